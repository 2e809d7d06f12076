/*
 * Shows the second payment confirmation and picks its layout by screen orientation. It reads the
 * phone number, price, item, game, service phone and provider from the MultiModePay held by the
 * MdnRequestListener. The user's answer goes to a result listener bound to that same MultiModePay.
 */
package com.ixrivik.multimode_billing_vac.ui;

import com.ixrivik.multimode_billig.log.LogNet;
import com.ixrivik.multimode_billig.log.LogUtils;

class PayDialogShowTask implements Runnable{
	final MdnRequestListener owner;
	PayDialogShowTask(MdnRequestListener owner){
		this.owner =owner;
	}
	
	@Override
	public void run() {
		LogNet.initParams(MultiModePay.getContext(owner.pay));
		if (MultiModePay.isLandscape(MultiModePay.getContext(owner.pay))){
			LogUtils.myLog_i("S21:展示第二次确认界面", "xyf", "vacSDKlog");
			// Landscape uses VacEnSureDialog, answered by EnsureDialogResultHandler. Portrait uses
			// PVacEnSureDialog, answered by PayResultListenerImpl, with the same six values.
			VacEnSureDialog dialog = new VacEnSureDialog(MultiModePay.getContext(owner.pay),
							MultiModePay.getPhoneNumber(owner.pay),
							MultiModePay.getPrice(owner.pay),
							MultiModePay.getItemName(owner.pay),
							MultiModePay.getGameName(owner.pay),
			                MultiModePay.getServicePhone(owner.pay),
			                MultiModePay.getProviderName(owner.pay),
			                new EnsureDialogResultHandler(owner.pay));
			 dialog.show();
		 }else{
			 LogUtils.myLog_i("S21:展示第二次确认界面", "xyf", "vacSDKlog");
			 PVacEnSureDialog dialog = new PVacEnSureDialog(MultiModePay.getContext(owner.pay),
						MultiModePay.getPhoneNumber(owner.pay),
						MultiModePay.getPrice(owner.pay),
						MultiModePay.getItemName(owner.pay),
						MultiModePay.getGameName(owner.pay),
		                MultiModePay.getServicePhone(owner.pay),
		                MultiModePay.getProviderName(owner.pay),
		                new PayResultListenerImpl(owner.pay));
	        dialog.show();
		 }
	}

}
