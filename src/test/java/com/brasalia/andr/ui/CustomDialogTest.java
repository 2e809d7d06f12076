package com.brasalia.andr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brasalia.game.xq.R;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

	/** 16: 提示框显示消息; 确定、取消各自关闭并回调; 不要取消时只有确定 */
	@Test
	public void showsMessageAndRunsCallbacks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> calls = new ArrayList<String>();
		// The same steps run once per button. The shared list records the order, so confirm must
		// come from the first dialog and cancel from the second.
		for (int button : new int[] { R.id.btnConfir, R.id.btnCancel }) {
			CustomDialog dialog = new CustomDialog(activity, "余额不足, 请充值", true);
			dialog.setConfirmCallBack(v -> calls.add("confirm"));
			dialog.setCancelCallBack(v -> calls.add("cancel"));
			dialog.show();
			assertEquals("余额不足, 请充值", ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
		}
		assertEquals("[confirm, cancel]", calls.toString());
		// The two-argument constructor has no cancel callback, and the left button area must be
		// hidden.
		CustomDialog plain = new CustomDialog(activity, "提示");
		plain.show();
		assertEquals(View.GONE, plain.findViewById(R.id.system_pop_ll_left).getVisibility());
	}
}
