/*
 * Holds the PayTimeoutTimer only to reach its pay object's context, on which run() shows an
 * authentication-failure retry toast.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.widget.Toast;

// Shows the authentication failure toast
class AuthFailToastTask implements Runnable
{
	final PayTimeoutTimer timer;
	
	AuthFailToastTask(PayTimeoutTimer timer)
	{
		super();
		this.timer = timer;
	}
	@Override
	public void run()
	{
		Toast.makeText(MultiModePay.getContext(timer.pay), "用户鉴权失败，请重试...", 1000).show();
	}
}
