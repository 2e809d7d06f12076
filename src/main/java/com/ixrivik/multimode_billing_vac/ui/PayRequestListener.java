/*
 * Handles the HTTP reply to a VAC payment request by parsing the XML body into a PayviaVACRsp,
 * storing it on the MultiModePay instance and routing on its fields. HRet "0" with status "00000"
 * stores the reply's encrypt value and reports success to the game callback. Any other reply posts
 * a UI-thread task: ShowPayFailTask, PayFailureDisplayTask or NetworkDisconnectNotifier.
 * Exceptions and request errors report a result code to the callback and release the payment's
 * resources.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;

import com.ixrivik.MultimodeBilling.tools.Utilities;
import com.ixrivik.MultimodeBilling.xmlParser.XMLUtil;
import com.ixrivik.multimodeBilling_vac.beans.PayviaVACRsp;
import com.ixrivik.multimode_billig.log.LogUtils;
import com.ixrivik.multimode_billing5.net.AsyncMultimode;

import java.io.InputStream;

/**
 * http网络请求回调
 */
class PayRequestListener implements AsyncMultimode.RequestListener {
	final MultiModePay pay;
	PayRequestListener(MultiModePay pay){
		this.pay = pay;
	}
	@Override
	public void onComplete(InputStream xml) {
		try {
			// The progress dialog is dismissed first, so it is gone whichever branch follows.
			pay.DismissProgressDialog();
			MultiModePay.setPayResponse(pay, (PayviaVACRsp) XMLUtil.parserXml(PayviaVACRsp.class,
					xml));
			// A null parse result takes the NetworkDisconnectNotifier branch at the end.
			if (MultiModePay.getPayResponse(pay) != null) {
				// HRet is checked before status. HRet "0" with any other status goes to
				// ShowPayFailTask, and any other HRet goes to PayFailureDisplayTask; both branches
				// cast the context to Activity to reach runOnUiThread.
				if (MultiModePay.getPayResponse(pay).getHRet().equals("0")) {
					if (MultiModePay.getPayResponse(pay).getStatus().equals("00000")) {
						//给游戏发送支付成功回调结果
						LogUtils.myLog_i("S71:给游戏发送支付成功回调结果...", "xyf", "vacSDKlog");
						Utilities.getInstances().setEncrypt(MultiModePay.getPayResponse(pay).getEncrypt());
						MultiModePay.getCallback(pay).VacResult(MultiModePay.getPayResponse(pay).getStatus(), MultiModePay.getPayResponse(pay).getMENO());
					} else {
						((Activity) MultiModePay.getContext(pay))
								.runOnUiThread(new ShowPayFailTask(this));
					}
				} else {
					((Activity) MultiModePay.getContext(pay))
							.runOnUiThread(new PayFailureDisplayTask(this));
				}
			} else {
				((Activity) MultiModePay.getContext(pay))
						.runOnUiThread(new NetworkDisconnectNotifier(this));
			}
		} catch (Exception e) {
			// An exception in any step above, including a failed cast or a null HRet or status,
			// ends the payment with code "035" and the exception message. It also stops the
			// timeout timer, so its expiry cannot report a second result.
			MultiModePay.getCallback(pay).VacResult(
					"035",
					e.getMessage());
			LogUtils.myLog_i(e.getMessage(), "xyf",
					"vacSDKlog");
			MultiModePay.releaseResources(pay);
			if(MultiModePay.getTimeoutTimer(pay) != null){
				MultiModePay.getTimeoutTimer(pay).cancel();
			}
			pay.DismissProgressDialog();
		}
	}

	@Override
	public void onError(Exception error) {
		pay.DismissProgressDialog();
		// A failed request reports code "050" with the error message to the game callback before
		// resources are released.
		MultiModePay.getCallback(pay).VacResult(
				"050",
				error.getMessage());
		LogUtils.myLog_i("S73:异常" + error.getMessage(), "xyf",
				"vacSDKlog");
		MultiModePay.releaseResources(pay);
	}
}
