package com.ixrivik.multimode_billing_vac.ui;

import android.widget.Toast;

// Shows the SIM slot hint toast
class SimSlotHintTask implements Runnable
{
	final SimConfirmListener handler;

	SimSlotHintTask(SimConfirmListener context)
	{
		super();
		handler = context;
	}
	@Override
	public void run()
	{
		Toast.makeText(MultiModePay.getContext(handler.pay), "请将SIM卡放入卡槽1后重试", 1000).show();
	}
}
