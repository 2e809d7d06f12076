/*
 * Posted by SimConfirmListener when the SIM check fails; shows the hint on the pay context reached
 * through that listener.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.widget.Toast;

// Shows the SIM slot hint toast
class SimSlotHintTask implements Runnable
{
	final SimConfirmListener listener;

	SimSlotHintTask(SimConfirmListener listener)
	{
		super();
		this.listener = listener;
	}
	@Override
	public void run()
	{
		Toast.makeText(MultiModePay.getContext(listener.pay), "请将SIM卡放入卡槽1后重试", 1000).show();
	}
}
