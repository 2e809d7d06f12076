package com.ixrivik.multimode_billing_vac.ui;

import android.widget.Toast;

// Shows the authentication failure toast
class AuthFailToastTask implements Runnable
{
	final PayTimeoutTimer handler;
	
	AuthFailToastTask(PayTimeoutTimer context)
	{
		super();
		handler = context;
	}
	@Override
	public void run()
	{
		Toast.makeText(MultiModePay.getContext(handler.pay), "用户鉴权失败，请重试...", 1000).show();
	}
}
