/*
 * Touch handler for PVacEnsureOneDialog that reports CANCEL on release and dismisses the dialog,
 * without changing the button image.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class PVacEnsureOneTouchListener implements View.OnTouchListener{
	final PVacEnsureOneDialog dialog;
	final Button button;
	PVacEnsureOneTouchListener(PVacEnsureOneDialog dialog, Button button){
		this.dialog = dialog;
		this.button = button;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_UP:button.setClickable(false);
			PVacEnsureOneDialog.getListener(dialog).OneSure(PVacEnsureOneDialog.CANCEL);
			dialog.dismiss();
		default:
			break;
		}
		// Returning false lets the button's own touch and click handling run after this listener.
		return false;
	}
}
