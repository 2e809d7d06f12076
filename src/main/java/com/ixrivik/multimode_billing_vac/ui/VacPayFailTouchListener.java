/*
 * Touch handler for the back button of VacPayFailDialog. It shows the pressed image while the
 * button is held and restores the normal one on release or any other action. On release it also
 * reports CANCEL to the dialog's failure listener and dismisses the dialog.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

class VacPayFailTouchListener implements View.OnTouchListener{
	final VacPayFailDialog dialog;
	final Button button;
	
	VacPayFailTouchListener(VacPayFailDialog dialog, Button button){
		this.dialog = dialog;
		this.button = button;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Only an IOException from opening the asset is caught and logged; the button then
			// keeps its current background.
			try {
				button.setBackgroundDrawable(Drawable.createFromStream(
						VacPayFailDialog.getHostContext(dialog).getAssets().open("back_click.png"),
						"back_click.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			try {
				button.setBackgroundDrawable(Drawable.createFromStream(
						VacPayFailDialog.getHostContext(dialog).getAssets().open("back.png"), "back.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			button.setClickable(false);
			VacPayFailDialog.getListener(dialog).VacFailOperation(VacPayFailDialog.CANCEL);
			dialog.dismiss();
			break;
		}
		default: {
			try {
				button.setBackgroundDrawable(Drawable.createFromStream(
						VacPayFailDialog.getHostContext(dialog).getAssets().open("back.png"), "back.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			break;
		}
		// Returning false lets the view's own touch handling run after this one.
		return false;
	}
}
