/*
 * Chooses the confirmation dialog by orientation. A landscape context gets a VacEnSureDialog
 * answered by EnsureDialogResultHandler; any other context gets a PVacEnSureDialog answered by
 * PayResultListenerImpl. Both dialogs receive the same phone number, price, item, game, service
 * phone and provider values read from the pay object.
 */
package com.ixrivik.multimode_billing_vac.ui;

import com.ixrivik.multimode_billig.log.LogUtils;

// Shows the second confirmation dialog, landscape or portrait variant
class ShowSecondConfirmTask implements Runnable
{
	final MultiModePay pay;
	
	ShowSecondConfirmTask(MultiModePay pay)
	{
		super();
		this.pay = pay;
	}
	@Override
	public void run()
	{
		// Only the dialog class and its result handler differ between branches; the logged step is
		// identical.
		if (MultiModePay.isLandscape(MultiModePay.getContext(pay)))
		{
			LogUtils.myLog_i("S21:"+"展示第二次确认界面", "devtag", "vacSDKlog");
			VacEnSureDialog dialog = new VacEnSureDialog(MultiModePay.getContext(pay), MultiModePay.getPhoneNumber(pay),
					MultiModePay.getPrice(pay), MultiModePay.getItemName(pay), MultiModePay.getGameName(pay),
					MultiModePay.getServicePhone(pay), MultiModePay.getProviderName(pay), new EnsureDialogResultHandler(pay));
			dialog.show();
		}
		else
		{
			LogUtils.myLog_i("S21:"+"展示第二次确认界面", "devtag", "vacSDKlog");
			PVacEnSureDialog dialog = new PVacEnSureDialog(MultiModePay.getContext(pay), MultiModePay.getPhoneNumber(pay),
					MultiModePay.getPrice(pay), MultiModePay.getItemName(pay), MultiModePay.getGameName(pay),
					MultiModePay.getServicePhone(pay), MultiModePay.getProviderName(pay), new PayResultListenerImpl(pay));
			dialog.show();
		}
	}
}
