/*
 * Touch handler for the confirm button of VacEnsureOneDialog that swaps the button background
 * between normal and pressed asset images. On release it reports ENSURE to the dialog's listener
 * and dismisses the dialog.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class VacEnsureOneConfirmTouchListener implements View.OnTouchListener {
    final VacEnsureOneDialog dialog;
    final Button button;

    VacEnsureOneConfirmTouchListener(VacEnsureOneDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // The order of case labels does not matter. Any action other than DOWN and UP, such as
            // a move or a cancel, restores the normal btn_ac.png image.
            default:
                try {

                    this.button.setBackgroundDrawable(BitmapDrawable.createFromStream(VacEnsureOneDialog.getOwnerContext(this.dialog).getAssets().open("btn_ac.png"), "btn_ac.png"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A press shows btn_ac_click.png until another action replaces it.
            case MotionEvent.ACTION_DOWN:
                try {
                    this.button.setBackgroundDrawable(BitmapDrawable.createFromStream(VacEnsureOneDialog.getOwnerContext(this.dialog).getAssets().open("btn_ac_click.png"), "btn_ac_click.png"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:

                try {
                    this.button.setBackgroundDrawable(BitmapDrawable.createFromStream(VacEnsureOneDialog.getOwnerContext(this.dialog).getAssets().open("btn_ac.png"), "btn_ac.png"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The normal image is restored first so the dismissed button does not keep its
                // pressed look. A failure to load it only prints a stack trace, so the confirm
                // still runs.
                button.setClickable(false);
                VacEnsureOneDialog.getListener(this.dialog).OneSure(VacEnsureOneDialog.ENSURE);
                this.dialog.dismiss();
                break;

        }

        // Returning true consumes every touch event, so the button's default click handling never
        // sees these touches.
        return true;
    }
}
