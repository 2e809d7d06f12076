/*
 * Cancel-button handler that reports CANCEL to the VacEnSureDialog result listener before
 * dismissing the dialog.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.view.View;

class VacEnSureCancelClickListener implements View.OnClickListener {
    final VacEnSureDialog dialog;

    VacEnSureCancelClickListener(VacEnSureDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        VacEnSureDialog.getResultListener(this.dialog).VacResult(VacEnSureDialog.CANCEL);
        this.dialog.dismiss();
    }
}
