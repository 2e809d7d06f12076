/*
 * Count-down timer that limits how long the SMS step of a payment may take. Each tick is only
 * logged. On expiry it unregisters the SMS-sent receiver, stops itself, dismisses the progress
 * dialog, shows AuthFailToastTask, reports code "052" to the game callback and releases resources.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.os.CountDownTimer;

import com.ixrivik.multimode_billig.log.LogUtils;

/**
 * 超时定时器
 */
class PayTimeoutTimer extends CountDownTimer {
	final MultiModePay pay;
	public PayTimeoutTimer(MultiModePay pay, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.pay = pay;
	}

	@Override
	public void onFinish() {
		//移除注册的短信状态广播
		try {
			// Unregistering throws when the receiver is no longer registered, for example after
			// SmsSentReceiver has removed itself, so the failure is only printed.
			MultiModePay.getContext(pay).unregisterReceiver(MultiModePay.getSmsSentReceiver(pay));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(MultiModePay.getTimeoutTimer(pay) != null){
			MultiModePay.getTimeoutTimer(pay).cancel();
		}
		pay.DismissProgressDialog();
        LogUtils.myLog_i("S521:超时失败,请重试...", "xyf", "vacSDKlog");
        ((Activity) MultiModePay.getContext(pay)).runOnUiThread(new AuthFailToastTask(this));
        // The callback is told of the timeout after the UI task is posted, and resources are
        // released last.
        MultiModePay.getCallback(pay).VacResult(
				"052",
				"超时失败,请重试");
    	MultiModePay.releaseResources(pay);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		LogUtils.myLog_i("开始计时..." + millisUntilFinished, "xyf",
				"vacSDKlog");
	}
}
