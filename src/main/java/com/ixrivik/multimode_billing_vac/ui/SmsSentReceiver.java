/*
 * Receives the sent-status broadcast for the payment's SMS, ignores other actions and stops the
 * timeout timer. On RESULT_OK it counts the attempt and schedules pay.phoneNumberTask five seconds
 * later. Any other result reports "031" to the game callback and releases resources. In both cases
 * it then unregisters itself, so each registration handles one result.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrivik.multimode_billig.log.LogUtils;

class SmsSentReceiver extends BroadcastReceiver {
	/**
	 * Broadcasts with any other action fall through with no effect.
	 */
	private final static String ACTION = "com.ixrivik.multimodebilling.vac";
	final MultiModePay pay;
	SmsSentReceiver(MultiModePay pay){
		super();
		this.pay = pay;
	}
	
	@Override  
	public void onReceive(Context context, Intent intent) {  
	    String action = intent.getAction();  
	    if (action.equals(ACTION)) {    //判断是否是自己发送的广播
	    	if(MultiModePay.getTimeoutTimer(pay) != null){
	    		MultiModePay.getTimeoutTimer(pay).cancel();
	    	}
		    //短信发送返回结果
		    if (this.getResultCode() == Activity.RESULT_OK) {
		    	// singleRequestTimes is static, so the count is shared and is the attempt number
		    	// that PhoneNumberRequestTask logs.
		    	MultiModePay.singleRequestTimes ++;
		    	// The phone-number request runs on the pay handler 5000 ms after this broadcast,
		    	// not at once.
		    	MultiModePay.getHandler(pay).postDelayed(pay.phoneNumberTask, 5000);
		    	LogUtils.myLog_i("S522:短信发送成功，等待获取号码...", "xyf", "vacSDKlog");
		     } else {
		    	 if(MultiModePay.getTimeoutTimer(pay) != null){
		    		 MultiModePay.getTimeoutTimer(pay).cancel();
		    	 }
		    	 pay.DismissProgressDialog();
		        	MultiModePay.getCallback(pay).VacResult("031", "短信发送失败");
		            LogUtils.myLog_i("S523:短信发送失败...", "xyf", "vacSDKlog");
		            MultiModePay.releaseResources(pay);
		     }
		    // The timeout path may already have removed this receiver, so a failure to unregister
		    // is only printed.
		    try {
		    	MultiModePay.getContext(pay).unregisterReceiver(MultiModePay.getSmsSentReceiver(pay));
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }  
	}
}
