/*
 * Confirm-button handler for PVacEnSureDialog that disables the button, reports ENSURE to the
 * dialog's result listener and then dismisses the dialog.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.view.View;
import android.widget.Button;

class PVacEnSureConfirmClickListener implements View.OnClickListener {
    final PVacEnSureDialog dialog;
    final Button button;
    PVacEnSureConfirmClickListener(PVacEnSureDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }
    public void onClick(View view) {
        this.button.setClickable(false);
        PVacEnSureDialog.getResultListener(this.dialog).VacResult(PVacEnSureDialog.ENSURE);
        this.dialog.dismiss();
    }
}
