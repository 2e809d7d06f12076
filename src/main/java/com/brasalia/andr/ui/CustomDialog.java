/*
 * Shows a message in a prompt dialog with a confirm button and an optional cancel area. The
 * message and whether cancel is shown are fixed at construction. onCreate inflates the layout,
 * hides the cancel container when it was not requested, and wires both buttons. Each button
 * dismisses the dialog first and then forwards the click to the listener given through the
 * setters, if one was set.
 */
package com.brasalia.andr.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasalia.game.xq.R;

/** 提示对话框*/
public class CustomDialog extends Dialog{

	private CharSequence msg;
	
	View.OnClickListener confirmCallBack;
	View.OnClickListener cancelCallBack;
	
	private TextView tvMsg;
	private Button btnConfirm;
	private Button btnCancel;
	private boolean mShowCancle;
	
	public CustomDialog(Context context, CharSequence msg) {
		super(context, R.style.dialog);
		this.msg = msg;
		mShowCancle = false;
	}
	
	public CustomDialog(Context context, CharSequence msg,boolean showCancle) {
		super(context, R.style.dialog);
		this.msg = msg;
		mShowCancle = showCancle;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prompt_dialog);
		// Only the left container is hidden; the cancel button inside it still gets its listener.
		if (!mShowCancle ) {
			findViewById(R.id.system_pop_ll_left).setVisibility(View.GONE);
		}
		btnConfirm = (Button) findViewById(R.id.btnConfir);
		btnConfirm.setOnClickListener(new ConfirmCallBack());
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new CancelCallBack());
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		// A null message leaves the layout's default text in place.
		if (msg != null) {
			tvMsg.setText(msg);			
		}
	}
	
	/**
	 * Can be called before or after the dialog is shown, because the inner listener reads this
	 * field only at click time.
	 */
	public void setConfirmCallBack(View.OnClickListener confirmCallBack) {
		this.confirmCallBack = confirmCallBack;
	}
	
	public void setCancelCallBack(View.OnClickListener cancelCallBack) {
		this.cancelCallBack = cancelCallBack;
	}
	
	private class ConfirmCallBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
			if (confirmCallBack != null) {
				confirmCallBack.onClick(v);
			}
		}
		
	}

	private class CancelCallBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
			if (cancelCallBack != null) {
				cancelCallBack.onClick(v);
			}
		}
		
	}
	
	

}
