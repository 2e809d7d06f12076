package com.ixrivik.multimode_billing_vac.ui;

import android.view.View;

class VacEnSureCancelClickListener implements View.OnClickListener {
    final VacEnSureDialog dialog;

    VacEnSureCancelClickListener(VacEnSureDialog paramDialog) {
        this.dialog = paramDialog;
    }

    public void onClick(View paramView) {
        VacEnSureDialog.getResultListener(this.dialog).VacResult(2);
        this.dialog.dismiss();
    }
}
