package com.ixrivik.multimode_billing_vac.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

// Touch on the cancel button of the single-confirm dialog: reports cancel (2) and closes the dialog
class OneSureTouchListener implements View.OnTouchListener
{
	final VacEnsureOneDialog dialog;
	final Button button;

	OneSureTouchListener(VacEnsureOneDialog dialog, Button closeButton)
	{
		super();
		this.dialog = dialog;
		button = closeButton;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_UP:
			// Clickability is dropped before the result is reported, so later touches no longer
			// count as clicks on this button.
			button.setClickable(false);
			VacEnsureOneDialog.getListener(dialog).OneSure(VacEnsureOneDialog.CANCEL);
			dialog.dismiss();
			break;
		}
		// Returning false leaves the event to the button's own touch handling.
		return false;
	}
}
