/*
 * Handles the portrait confirmation result. ENSURE first checks the network: when it is down,
 * resources are released and the callback gets code 032. Otherwise it shows a progress dialog,
 * resets the pay state and sends a GET request to MultimodeConfig.URL whose reply goes to a new
 * PayRequestListener. CANCEL reports code 040, and any other value is ignored.
 */
package com.ixrivik.multimode_billing_vac.ui;

import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;
import com.ixrivik.multimode_billig.log.LogUtils;
import com.ixrivik.multimode_billing5.net.MultimodeConfig;

// Listener for the portrait second confirmation dialog result
class PayResultListenerImpl implements PVacEnSureDialog.PVacEnSureResultListener
{
	final MultiModePay pay;
	
	PayResultListenerImpl(MultiModePay pay)
	{
		super();
		this.pay = pay;
	}

	@Override
	public void VacResult(int result)
	{
		if(result == PVacEnSureDialog.ENSURE)
		{
			//检测手机网络可用性
			if(!PhoneInfoTools.isNetAvailable(MultiModePay.getContext(pay)))
			{
				LogUtils.myLog_i("S47:状态检测失败，网络连接不可用...", "devtag", "vacSDKlog");
				MultiModePay.releaseResources(pay);
				MultiModePay.getCallback(pay).VacResult("032", "您的网络连接好像有问题，请重试");
				// Returning here keeps the progress dialog and the request from starting while
				// offline.
				return;
			}
			LogUtils.myLog_i("S81:开始支付请求...", "devtag", "vacSDKlog");
			pay.showProgressDialog("正在支付...");
			MultiModePay.resetPayState(pay);
			MultiModePay.getNetRequester(pay).request(MultimodeConfig.URL, "GET", MultiModePay.getRequestParams(pay), new PayRequestListener(pay));
		}else if(result == PVacEnSureDialog.CANCEL){

			//返回结果
			MultiModePay.getCallback(pay).VacResult("040", "用户取消购买");
			LogUtils.myLog_i("S32："+"用户取消支付...", "devtag", "vacSDKlog");
		}
	}
}
