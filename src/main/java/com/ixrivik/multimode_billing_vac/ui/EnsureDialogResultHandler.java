/*
 * Turns the confirm-or-cancel choice from VacEnSureDialog into the next payment step for the
 * shared MultiModePay. Confirm checks the network, then either reports a failure or sends the pay
 * request; cancel reports back to the caller.
 */
package com.ixrivik.multimode_billing_vac.ui;

import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;
import com.ixrivik.multimode_billig.log.LogUtils;
import com.ixrivik.multimode_billing5.net.MultimodeConfig;

class EnsureDialogResultHandler implements VacEnSureDialog.VacEnSureResultListener {
	final MultiModePay pay;
	EnsureDialogResultHandler(MultiModePay pay){
		this.pay = pay;
	}
	
	@Override
	public void VacResult(int state) {
		if (state == VacEnSureDialog.ENSUERE) {
			// The network is checked before any progress dialog is shown, so an offline device
			// gets code 032 at once and never sees a spinner.
			if(!PhoneInfoTools.isNetAvailable(MultiModePay.getContext(pay))){
				LogUtils.myLog_i("S47:状态检测失败，网络连接不可用...", "xyf", "vacSDKlog");
				MultiModePay.releaseResources(pay);
				MultiModePay.getCallback(pay).VacResult(
						"032",
						"您的网络连接好像有问题，请重试");
			}else{
				LogUtils.myLog_i("S81:开始支付请求...", "xyf", "vacSDKlog");
				//支付请求
				pay.showProgressDialog("正在支付...");
				MultiModePay.resetPayState(pay);
				MultiModePay.getNetRequester(pay).request(MultimodeConfig.URL,
						"GET", MultiModePay.getRequestParams(pay),
						new PayRequestListener(pay));
			}
		} else if (state == VacEnSureDialog.CANCEL) {
			//用户取消支付
			MultiModePay.getCallback(pay).VacResult(
					"040",
					"用户取消购买");
			LogUtils.myLog_i("S32：用户取消支付...", "xyf", "vacSDKlog");
		}
	}
}
