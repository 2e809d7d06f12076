/*
 * Acts on the choice made in VacPayFailDialog. Retry resends the payment request for the shared
 * MultiModePay behind a progress dialog. Cancel reports the failed response's status and message
 * to the caller, then frees resources.
 */
package com.ixrivik.multimode_billing_vac.ui;

import com.ixrivik.multimode_billig.log.LogUtils;
import com.ixrivik.multimode_billing5.net.MultimodeConfig;

class PayFailOperationHandler implements VacPayFailDialog.VacPayFailListener {
	final MultiModePay pay;
	PayFailOperationHandler(MultiModePay pay){
		this.pay = pay;
	}
	
	@Override
	public void VacFailOperation(int state) {
		if (state == VacPayFailDialog.REPAY) {
			//调用支付流程
			LogUtils.myLog_i("S91:重新支付...", "xyf", "vacSDKlog");
			pay.showProgressDialog("正在支付...");
			MultiModePay.resetPayState(pay);
			MultiModePay.getNetRequester(pay).request(MultimodeConfig.URL,
					"GET", MultiModePay.getRequestParams(pay),
					new PayRequestListener(pay));
		} else if (state == VacPayFailDialog.CANCEL) {
			//返回游戏
			MultiModePay.getCallback(pay).VacResult(
					MultiModePay.getPayResponse(pay).getStatus(),
					MultiModePay.getPayResponse(pay).getMENO());
			LogUtils.myLog_i("S92:返回游戏...", "xyf", "vacSDKlog");
			// The response's status and memo are read as callback arguments, before resources are
			// released.
			MultiModePay.releaseResources(pay);
		}
	}
}
