/*
 * Cancel button for the portrait confirm dialog: it reports CANCEL to the dialog's result
 * listener, then dismisses the dialog.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.view.View;

class PVacEnSureCancelListener implements View.OnClickListener{
	final PVacEnSureDialog dialog;
	PVacEnSureCancelListener(PVacEnSureDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		PVacEnSureDialog.getResultListener(dialog).VacResult(PVacEnSureDialog.CANCEL);
		dialog.dismiss();
	}
}
