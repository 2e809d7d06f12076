/*
 * Shows a full-screen failure page built entirely in code from an error-message bean. The
 * constructor stores the context, listener and bean, then calls buildLayout, which reads display
 * metrics and stacks a title bar, logo row, separator, error row, notice and advice texts, and a
 * button row inside a scroll view. Images come from assets. The bean's notice and advice strings
 * fill the texts, and the advice is split on ";:;". Choices reach the VacPayFailListener through
 * the back button's touch listener or the BACK key, which reports CANCEL. The context must be an
 * Activity, since both the constructor and buildLayout cast it.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixrivik.MultimodeBilling.tools.DensityUtil;
import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;
import com.unicom.errormsg.ErrorMsgBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VacPayFailDialog extends Dialog{
	
	/**
	 * Must be an Activity; it supplies window metrics, assets and the owner activity.
	 */
	private Context mContext;
	/**
	 * Within this class only onKeyDown calls it, always with CANCEL.
	 */
	private VacPayFailListener mListener;
	private DensityUtil mDensityUtil;
	/**
	 * Read by buildLayout through getNotice and getAdv, so it has to be set before buildLayout
	 * runs.
	 */
	private ErrorMsgBean mErrorBean;
	
	/**
	 * Action codes handed to VacFailOperation: 1 repay, 2 cancel, 0 other.
	 */
	public static final int REPAY = 1;
	public static final int CANCEL = 2;
	public static final int OTHER = 0;
	
	/**
	 * Implemented by the caller, for example PayFailOperationHandler from ShowPayFailTask, to act
	 * on the chosen code.
	 */
	public interface VacPayFailListener{
		void VacFailOperation(int result);
	}
	
	/**
	 * Order matters: the fields are assigned before buildLayout, because the layout code reads
	 * mContext and mErrorBean.
	 */
	public VacPayFailDialog(Context context,ErrorMsgBean errorBean,VacPayFailListener listener) {
		super(context,android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		// This cast throws ClassCastException when the context is not an Activity.
		setOwnerActivity((Activity) context);
		mContext = context;
		mListener = listener;
		mErrorBean = errorBean;
		mDensityUtil = new DensityUtil(mContext);
		buildLayout();
	}

	// Accessors used by the touch listener class
	static VacPayFailListener getListener(VacPayFailDialog dialog) {
		return dialog.mListener;
	}

	/**
	 * Static accessor for helper classes in this package that need the host context.
	 */
	static Context getHostContext(VacPayFailDialog dialog) {
		return dialog.mContext;
	}

	// Builds the whole dialog layout in code
	private void buildLayout() {
		// These pixel sizes drive the separator length, the button width and the portrait or
		// landscape label choice.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The scroll view lets the whole page scroll when the screen is shorter than the stacked
		// content.
		ScrollView scrollView = new ScrollView(mContext);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		scrollView.setBackgroundColor(Color.WHITE);
		
		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER);
		
		// --- Title Bar ---
		RelativeLayout titleBar = new RelativeLayout(mContext);
		titleBar.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		titleBar.setPadding(0, DensityUtil.dip2px(3F), 0, DensityUtil.dip2px(3F));
		PhoneInfoTools.toCornerTop(titleBar, 0.0f);
		
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		TextView titleText = new TextView(mContext);
		titleText.setText("手机话费支付");
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(20F);
		titleText.setLayoutParams(titleLp);
		titleBar.addView(titleText);
		
		// --- Logo Row ---
		LinearLayout logoRow = new LinearLayout(mContext);
		logoRow.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		logoRow.setOrientation(LinearLayout.HORIZONTAL);
		logoRow.setGravity(Gravity.CENTER_HORIZONTAL);
		logoRow.setPadding(0, DensityUtil.dip2px(10F), 0, DensityUtil.dip2px(10F));
		
		LinearLayout unicomBox = new LinearLayout(mContext);
		unicomBox.setLayoutParams(new ViewGroup.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		unicomBox.setOrientation(LinearLayout.VERTICAL);
		unicomBox.setGravity(Gravity.CENTER_HORIZONTAL);
		unicomBox.setPadding(0, 0, DensityUtil.dip2px(10F), 0);
		
		ImageView unicomIcon = new ImageView(mContext);
		unicomIcon.setLayoutParams(new ViewGroup.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(60F)));
		// getBitMapDrawable returns null when the asset cannot be opened, so the icon may be left
		// empty.
		unicomIcon.setImageBitmap(getBitMapDrawable("chinaunicom.png"));
		unicomBox.addView(unicomIcon);
		
		View divider = new View(mContext);
		divider.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(1F), DensityUtil.dip2px(60F)));
		// Alpha 0 makes the divider fully transparent, so it only reserves 1dp by 60dp of space
		// between the two logo boxes.
		divider.setBackgroundColor(Color.argb(0, 255, 240, 240));
		divider.setPadding(DensityUtil.dip2px(30F), 0, DensityUtil.dip2px(30F), 0);
		
		LinearLayout woBox = new LinearLayout(mContext);
		woBox.setLayoutParams(new ViewGroup.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		woBox.setOrientation(LinearLayout.VERTICAL);
		woBox.setGravity(Gravity.CENTER_HORIZONTAL);
		woBox.setPadding(DensityUtil.dip2px(10F), 0, 0, 0);
		
		ImageView woIcon = new ImageView(mContext);
		woIcon.setLayoutParams(new ViewGroup.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(60F)));
		woIcon.setImageBitmap(getBitMapDrawable("wostore_logo.png"));
		woBox.addView(woIcon);
		
		logoRow.addView(unicomBox);
		logoRow.addView(divider);
		logoRow.addView(woBox);
		
		// --- Separator Line ---
		View separator = new View(mContext);
		separator.setLayoutParams(new ViewGroup.LayoutParams(
			(int)(dm.widthPixels * 0.9), DensityUtil.dip2px(2F)));
		separator.setBackgroundColor(Color.GRAY);
		
		// --- Error Message Row ---
		LinearLayout errorRow = new LinearLayout(mContext);
		errorRow.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		errorRow.setGravity(Gravity.CENTER);
		errorRow.setPadding(0, DensityUtil.dip2px(5F), 0, DensityUtil.dip2px(5F));
		
		ImageView errorIcon = new ImageView(mContext);
		errorIcon.setLayoutParams(new ViewGroup.LayoutParams(
			DensityUtil.dip2px(40F), DensityUtil.dip2px(40F)));
		// If the asset is missing, the IOException is only printed and the icon keeps no
		// background.
		try {
			InputStream is = mContext.getAssets().open("chahao.jpg");
			Drawable bgDrawable = Drawable.createFromStream(is, "chahao.jpg");
			errorIcon.setBackgroundDrawable(bgDrawable);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		TextView errorText = new TextView(mContext);
		errorText.setLayoutParams(new ViewGroup.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		errorText.setGravity(Gravity.CENTER_VERTICAL);
		errorText.setText("啊哦，支付失败了……");
		errorText.setTextColor(Color.RED);
		errorText.setTextSize(20F);
		
		errorRow.addView(errorIcon);
		errorRow.addView(errorText);
		
		// --- Notice + Advice Section ---
		LinearLayout infoSection = new LinearLayout(mContext);
		infoSection.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		infoSection.setOrientation(LinearLayout.VERTICAL);
		infoSection.setGravity(Gravity.CENTER);
		infoSection.setPadding(0, DensityUtil.dip2px(10F), 0, 0);
		
		TextView noticeText = new TextView(mContext);
		noticeText.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		noticeText.setText(mErrorBean.getNotice());
		noticeText.setGravity(Gravity.CENTER);
		noticeText.setPadding(0, 0, 0, DensityUtil.dip2px(10F));
		
		TextView adviceText1 = new TextView(mContext);
		adviceText1.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adviceText1.setGravity(Gravity.CENTER);
		
		TextView adviceText2 = new TextView(mContext);
		adviceText2.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adviceText2.setGravity(Gravity.CENTER);
		
		infoSection.addView(noticeText);
		infoSection.addView(adviceText1);
		infoSection.addView(adviceText2);
		
		// The delimiter has no regex metacharacters, so split matches it literally. "A;:;B" fills
		// both advice lines with A and B. "A" has one part and fills only the first line.
		// "A;:;B;:;C" still shows only A and B.
		String[] advParts = mErrorBean.getAdv().split(";:;");
		if (advParts.length > 1) {
			adviceText1.setText("建议您:1." + advParts[0]);
			adviceText2.setText("      2." + advParts[1]);
		} else {
			adviceText1.setText("建议您:" + advParts[0]);
		}
		
		// --- Button Table ---
		TableLayout buttonTable = new TableLayout(mContext);
		buttonTable.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		buttonTable.setPadding(0, DensityUtil.dip2px(10F), 0, 0);
		
		TableRow buttonRow = new TableRow(mContext);
		buttonRow.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Each button has weight 1 within the sum of 4, plus a fixed width of one fifth of the
		// screen (1080px gives 216px) and 10dp side margins; the same params object is shared by
		// both buttons.
		buttonRow.setWeightSum(4F);
		buttonRow.setGravity(Gravity.CENTER);
		
		TableRow.LayoutParams btnLp = new TableRow.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnLp.weight = 1.0f;
		btnLp.width = dm.widthPixels / 5;
		btnLp.setMargins(DensityUtil.dip2px(10F), 0, DensityUtil.dip2px(10F), 0);
		
		// Other payment button
		Button otherButton = new Button(mContext);
		otherButton.setLayoutParams(btnLp);
		// Width below height means portrait, where the label is split across two lines.
		if (dm.widthPixels < dm.heightPixels) {
			otherButton.setText("其它\r\n支付方式");
		} else {
			otherButton.setText("其它支付方式");
		}
		otherButton.setTextColor(Color.rgb(100, 100, 100));
		try {
			InputStream is3 = mContext.getAssets().open("btn_an.jpg");
			Drawable bg3 = Drawable.createFromStream(is3, "btn_an.jpg");
			otherButton.setBackgroundDrawable(bg3);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		// Back to game button
		Button backButton = new Button(mContext);
		backButton.setLayoutParams(btnLp);
		if (dm.widthPixels < dm.heightPixels) {
			backButton.setText("返回游戏");
		} else {
			backButton.setText("返回游戏");
		}
		backButton.setTextColor(Color.WHITE);
		try {
			InputStream is4 = mContext.getAssets().open("back.png");
			Drawable bg4 = Drawable.createFromStream(is4, "back.png");
			backButton.setBackgroundDrawable(bg4);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Taps on this button are handled by VacPayFailTouchListener, which receives both this
		// dialog and the button.
		backButton.setOnTouchListener(new VacPayFailTouchListener(this, backButton));
		buttonRow.addView(backButton);
		
		buttonTable.addView(buttonRow);
		
		// --- Assemble root layout ---
		rootLayout.addView(titleBar);
		// rootLayout is vertical, so sections appear top to bottom in the order they are added.
		rootLayout.addView(logoRow);
		rootLayout.addView(separator);
		rootLayout.addView(errorRow);
		rootLayout.addView(infoSection);
		rootLayout.addView(buttonTable);
		
		scrollView.addView(rootLayout);
		// A ScrollView takes a single child, which is why every section is first gathered into
		// rootLayout.
		setContentView(scrollView);
	}

	// Loads a bitmap from assets, downsampled to roughly 200px height.
	public Bitmap getBitMapDrawable(String filename){
		InputStream is = null;
		Bitmap result = null;
		byte[] data = null;

		try {
			is = mContext.getAssets().open(filename);
			// The asset is read fully into memory once so the same bytes can be decoded twice.
			data = readInputStream(is);
			
			BitmapFactory.Options bOptions = new BitmapFactory.Options();
			// With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
			// allocates no pixels.
			bOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bOptions);
			bOptions.inJustDecodeBounds = false;
			// The integer part of height / 200 becomes the sample size: 450px gives 2, and 150px
			// gives 0, which is clamped to 1 so small images decode at full size. The decoder
			// rounds other values down to a power of two, so 650px gives 3 but decodes at 2.
			int sampleRate = (int)(bOptions.outHeight / 200.0F);
			if (sampleRate <= 0) {
				sampleRate = 1;
			}
			bOptions.inSampleSize = sampleRate;
			result = BitmapFactory.decodeByteArray(data, 0, data.length, bOptions);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Null when the asset cannot be opened or the bytes cannot be decoded as an image.
		return result;
	}
	
	// On BACK key -> notify listener with CANCEL, then dismiss
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A zero repeat count ignores the auto-repeat events sent while BACK is held, so the
		// listener hears CANCEL once per press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mListener.VacFailOperation(VacPayFailDialog.CANCEL);
			VacPayFailDialog.this.dismiss();
		}
		
		// Every key, BACK included, still goes on to Dialog's default handling.
		return super.onKeyDown(keyCode, event);
	}

	// Read stream fully into byte array
	public byte[] readInputStream(InputStream is) {
		// Copies in 1024-byte chunks until read returns -1. A read error is only printed, and the
		// bytes copied before it are still returned.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int n = 0;
		
		try {
			while ((n = is.read(buf)) != -1) {
				baos.write(buf, 0, n);
			}
			
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		byte data[] = baos.toByteArray();
		
		try {
			// The caller's stream is closed here, so it must not be used after this call.
			is.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return data;
	}

}
