/*
 * Shows the payment result as a toast on the activity of its PayResultCallback: a fixed success
 * text for code "00000", otherwise the message it was given.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.widget.Toast;

class PayResultToast implements Runnable{
	final PayResultCallback parent;
	final String code;
	final String message;
	
	PayResultToast(PayResultCallback parent, String code, String message){
		this.parent = parent;
		this.code = code;
		this.message = message;
	}
	
	@Override
	public void run() {
		if(code.equals("00000")){
            Toast.makeText(parent.activity, "支付成功", 1000).show();
		}else{
			Toast.makeText(parent.activity, message, 1000).show();
		}
	}
}
