/*
 * Touch handler for the single confirm button of PVacEnsureOneDialog. It swaps the button image
 * between the pressed and normal assets, and on release it reports ENSURE and closes the dialog.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class PVacEnsureOneButtonTouchListener implements View.OnTouchListener{
	final PVacEnsureOneDialog dialog;
	final Button button;
	
	PVacEnsureOneButtonTouchListener(PVacEnsureOneDialog dialog, Button button){
		this.dialog = dialog;
		this.button = button;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			try{
				// A failed asset load is only logged, so the button keeps its old image and the
				// touch is still handled.
				button.setBackgroundDrawable(BitmapDrawable.createFromStream(PVacEnsureOneDialog.contextOf(dialog).getAssets().open("btn_ac_click.png"), "btn_ac_click.png"));
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
		case MotionEvent.ACTION_UP:{
			try{
				button.setBackgroundDrawable(BitmapDrawable.createFromStream(PVacEnsureOneDialog.contextOf(dialog).getAssets().open("btn_ac.png"), "btn_ac.png"));
			}catch(Exception e){
				e.printStackTrace();
			}
			button.setClickable(false);
			PVacEnsureOneDialog.getListener(dialog).OneSure(PVacEnsureOneDialog.ENSURE);
			dialog.dismiss();
			break;
		}
		// Any other action, such as a move or a cancel, restores the normal image.
		default:{
			try{
				button.setBackgroundDrawable(BitmapDrawable.createFromStream(PVacEnsureOneDialog.contextOf(dialog).getAssets().open("btn_ac.png"), "btn_ac.png"));
			}catch(Exception e){
			e.printStackTrace();
			}
		}
			break;
		}
		// Returning true consumes every event, so the button's own onTouchEvent and any click
		// listener are not invoked.
		return true;
		}
}
