/*
 * Touch handler for the other-payment button of PVacEnsureOneDialog. On release it shows the
 * pressed asset image, disables the button, reports OTHERPAY to the dialog's listener and
 * dismisses the dialog.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.InputStream;

class PVacEnsureOneOtherPayTouchListener implements View.OnTouchListener {
    final PVacEnsureOneDialog dialog;
    final Button button;
    PVacEnsureOneOtherPayTouchListener(PVacEnsureOneDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN leaves the background as it is. Every other action, including ACTION_UP
        // after its own work, ends by loading the normal btn_an.png image.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                button.setClickable(false);
                // A failure to load the image only prints a stack trace, so OneSure and dismiss
                // still run.
                try (InputStream in = PVacEnsureOneDialog.contextOf(this.dialog).getAssets().open("btn_an_click.png")) {
                    this.button.setBackgroundDrawable(BitmapDrawable.createFromStream(in, "btn_an_click.png"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PVacEnsureOneDialog.getListener(this.dialog).OneSure(PVacEnsureOneDialog.OTHERPAY);
                this.dialog.dismiss();
                // falls through to restore the normal background
            default:
                try (InputStream in = PVacEnsureOneDialog.contextOf(this.dialog).getAssets().open("btn_an.png")) {
                    this.button.setBackgroundDrawable(BitmapDrawable.createFromStream(in, "btn_an.png"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still receives it.
        return false;
    }
}
