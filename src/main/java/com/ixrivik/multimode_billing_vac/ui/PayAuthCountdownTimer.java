/*
 * Rewrites the MultiModePay progress dialog's message on each Android CountDownTimer tick with the
 * whole seconds left, and does nothing when the countdown ends.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.os.CountDownTimer;

// Countdown that shows the remaining authentication time in the progress dialog
class PayAuthCountdownTimer extends CountDownTimer
{
	final MultiModePay pay;
	
	public PayAuthCountdownTimer(MultiModePay pay, long millisInFuture,
			long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.pay = pay;
	}
	@Override
	public void onFinish()
	{
	}
	@Override
	public void onTick(long millisUntilFinished)
	{
		// The update is skipped while no dialog exists. Integer division truncates, so 2999 ms
		// left shows as 2 seconds.
		if (MultiModePay.getProgressDialog(pay) != null)
			MultiModePay.getProgressDialog(pay).setMessage("用户鉴权中，请耐心等待（" + millisUntilFinished / 1000 + "秒）……");
	}
}
