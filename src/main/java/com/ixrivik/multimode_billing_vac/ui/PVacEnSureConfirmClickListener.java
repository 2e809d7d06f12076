package com.ixrivik.multimode_billing_vac.ui;

import android.view.View;
import android.widget.Button;

class PVacEnSureConfirmClickListener implements View.OnClickListener {
    final PVacEnSureDialog dialog;
    final Button button;
    PVacEnSureConfirmClickListener(PVacEnSureDialog paramPVacEnSureDialog, Button paramButton) {
        this.dialog = paramPVacEnSureDialog;
        this.button = paramButton;
    }
    public void onClick(View paramView) {
        this.button.setClickable(false);
        PVacEnSureDialog.getResultListener(this.dialog).VacResult(1);
        this.dialog.dismiss();
    }
}
