/*
 * Touch handler for VacEnsureOneDialog's button. On release it disables the button, reports
 * OTHERPAY to the dialog's listener and dismisses the dialog.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class VacEnsureOneTouchListener implements View.OnTouchListener{
	final VacEnsureOneDialog dialog;
	final Button button;
	
	VacEnsureOneTouchListener(VacEnsureOneDialog dialog, Button button){
		this.dialog = dialog;
		this.button = button;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			break;
		}
		// With no break, a release runs on into the default case, so the pressed image set here is
		// replaced by the normal one right away.
		case MotionEvent.ACTION_UP: {
			button.setClickable(false);
			try {
				button.setBackgroundDrawable(BitmapDrawable.createFromStream(
						VacEnsureOneDialog.getOwnerContext(dialog).getAssets().open("btn_an_click.png"),
						"btn_an_click.png"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			VacEnsureOneDialog.getListener(dialog).OneSure(VacEnsureOneDialog.OTHERPAY);
			dialog.dismiss();
		}
		default: {
			try {
				button.setBackgroundDrawable(BitmapDrawable.createFromStream(
						VacEnsureOneDialog.getOwnerContext(dialog).getAssets().open("btn_an.png"),
						"btn_an.png"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		}
		// Returning false lets the button's own touch handling run as well.
		return false;
	}
}
