package com.ixrivik.multimode_billing_vac.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.InputStream;

class PVacEnsureOneTouchListener2 implements View.OnTouchListener {
    final PVacEnsureOneDialog dialog;
    final Button button;
    PVacEnsureOneTouchListener2(PVacEnsureOneDialog paramPVacEnsureOneDialog, Button paramButton) {
        this.dialog = paramPVacEnsureOneDialog;
        this.button = paramButton;
    }
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        switch (paramMotionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                button.setClickable(false);
                try (InputStream in = PVacEnsureOneDialog.contextOf(this.dialog).getAssets().open("btn_an_click.png")) {
                    this.button.setBackgroundDrawable(BitmapDrawable.createFromStream(in, "btn_an_click.png"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PVacEnsureOneDialog.getListener(this.dialog).OneSure(5);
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
        return false;
    }
}
