package com.ixrivik.multimode_billing_vac.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class VacEnsureOneTouchListener2 implements View.OnTouchListener {
    final VacEnsureOneDialog dialog;
    final Button button;

    VacEnsureOneTouchListener2(VacEnsureOneDialog paramDialog, Button paramButton) {
        this.dialog = paramDialog;
        this.button = paramButton;
    }
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        switch (paramMotionEvent.getAction()) {
            default:
                try {

                    this.button.setBackgroundDrawable(BitmapDrawable.createFromStream(VacEnsureOneDialog.getOwnerContext(this.dialog).getAssets().open("btn_ac.png"), "btn_ac.png"));
                } catch (Exception localException1) {
                    localException1.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                try {
                    this.button.setBackgroundDrawable(BitmapDrawable.createFromStream(VacEnsureOneDialog.getOwnerContext(this.dialog).getAssets().open("btn_ac_click.png"), "btn_ac_click.png"));

                } catch (Exception localException) {
                    localException.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:

                try {
                    this.button.setBackgroundDrawable(BitmapDrawable.createFromStream(VacEnsureOneDialog.getOwnerContext(this.dialog).getAssets().open("btn_ac.png"), "btn_ac.png"));

                } catch (Exception localException) {
                    localException.printStackTrace();
                }
                button.setClickable(false);
                VacEnsureOneDialog.getListener(this.dialog).OneSure(1);
                this.dialog.dismiss();
                break;

        }

        return true;
    }
}
