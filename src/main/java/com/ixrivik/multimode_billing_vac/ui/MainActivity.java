/*
 * Launches a portrait-only screen from the action_activity layout and wires its button so that a
 * tap starts a multimode VAC payment through PayButtonClickListener.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.brasalia.game.xq.R;

public class MainActivity extends Activity {
	private Button payButton;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_activity);
		payButton = (Button) this.findViewById(R.style.AlipayBGCanvas320x480);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The listener keeps this activity as both the payment's Context and the target for the
		// result toast.
		payButton.setOnClickListener(new PayButtonClickListener(this));
	}
}
