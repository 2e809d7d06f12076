/*
 * Confirm-button click handler for VacEnSureDialog. It disables the button before reporting
 * ENSUERE, so later taps on it no longer produce clicks while the dialog closes.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.view.View;
import android.widget.Button;

class VacEnsureSureClickListener implements View.OnClickListener{
	final VacEnSureDialog dialog;
	final Button button;
	
	VacEnsureSureClickListener(VacEnSureDialog dialog, Button button){
		this.dialog = dialog;
		this.button = button;
	}
	
	public void onClick(View v) {
		button.setClickable(false);
		VacEnSureDialog.getResultListener(dialog).VacResult(VacEnSureDialog.ENSUERE);
		dialog.dismiss();
	}
}
