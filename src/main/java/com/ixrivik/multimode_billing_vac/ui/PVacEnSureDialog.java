/*
 * Builds a full-screen, code-only confirmation dialog that shows the details of a pending
 * phone-bill purchase (product, phone number, price, game, provider and service phone) and reports
 * the user's choice to a listener. The constructor stores the values and then calls initView,
 * which measures the screen, creates the whole view tree, sets it as content and wires the two
 * buttons. Confirm, cancel and the back key each dismiss the dialog and pass ENSURE or CANCEL to
 * the listener's VacResult. Logo images come from the app's assets through getBitMapDrawable,
 * which reads each file into memory and decodes it at a reduced sample size.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrivik.MultimodeBilling.tools.DensityUtil;
import com.ixrivik.MultimodeBilling.tools.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 *  这个是优惠购买 二次确认界面 。
 *
 */
public class PVacEnSureDialog extends Dialog {

	/**
	 * Held as a plain Context but cast to Activity in several places, so it must really be an
	 * Activity.
	 */
	private Context mContext;
	private String phoneNumber;
	private String providerName;
	private String servicePhone;
	private String gameName;
	private String productName;
	private String price;
	/**
	 * Receives exactly one VacResult call per button click or first back press; it is dereferenced
	 * without a null check, so it must be non-null.
	 */
	private PVacEnSureResultListener resultListener;

	/**
	 * Callback through which the dialog reports the user's decision, using the ENSURE and CANCEL
	 * constants of this class.
	 */
	public interface PVacEnSureResultListener {
		public void VacResult(int result);
	}

	/**
	 * Built from the context in the constructor; the layout code itself converts sizes through
	 * DensityUtil's static dip2px.
	 */
	private DensityUtil densityUtil = null;

	/**
	 * The values are only copied into fields and then shown as text, so they must be set before
	 * initView runs, which is why initView is the constructor's last step.
	 */
	public PVacEnSureDialog(Context context, 
			String phoneNumber,
			String price, 
			String productName, 
			String gameName,
			String servicePhone, 
			String providerName, 
			PVacEnSureResultListener resultListener) {
		// The platform's full-screen theme makes the dialog cover the whole window rather than
		// float as a small box.
		super(context, android.R.style.Theme);
		// Throws ClassCastException if the caller passes a Context that is not an Activity.
		setOwnerActivity((Activity) context);
		mContext = context;
		this.phoneNumber = phoneNumber;
		this.providerName = providerName;
		this.servicePhone = servicePhone;
		this.gameName = gameName;
		this.productName = productName;
		this.price = price;
		this.resultListener = resultListener;
		densityUtil = new DensityUtil(mContext);
		// Builds and attaches the full view tree at construction time, so a caller only needs to
		// call show().
		initView();
	}

	/* 供按钮点击监听器获取支付结果监听 */
	static PVacEnSureResultListener getResultListener(PVacEnSureDialog dialog) {
		return dialog.resultListener;
	}

	/**
	 * Result codes passed to VacResult: ENSURE for the confirm button, CANCEL for the cancel
	 * button or the back key.
	 */
	public final static int ENSURE = 1;
	public final static int CANCEL = 2;

	private void initView() {
		// Must run before setContentView at the end of this method, because Android refuses to
		// change window features once content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Width and height come from the default display metrics; the mode computed from them is
		// not stored, and the layout below uses only density-scaled sizes.
		int screenWidth = getScreenWidth((Activity) mContext);
		int screenHeight = getScreenHeight((Activity) mContext);
		getMode(screenWidth, screenHeight);
		// Each size below is given in dip and converted to pixels, so the dividers, paddings and
		// logo heights keep the same physical size on screens of different densities.
		int line_width = DensityUtil.dip2px(1);
		int small_padding = DensityUtil.dip2px(3);
		int medium_padding = DensityUtil.dip2px(8);
		int large_padding = DensityUtil.dip2px(15);
		int text_top_padding = DensityUtil.dip2px(10);
		int line_padding = DensityUtil.dip2px(40);
		int view_width = DensityUtil.dip2px(50);
		int view_height = DensityUtil.dip2px(90);
		int third_height = DensityUtil.dip2px(110);
		int fourth_height = DensityUtil.dip2px(20);

		// The ScrollView wraps everything so that the details, buttons and logo section can still
		// be reached on short or landscape screens.
		ScrollView mainScrollView = new ScrollView(mContext);
		mainScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainScrollView.setBackgroundColor(Color.WHITE);

		LinearLayout rootLinearLayout_main = new LinearLayout(mContext);
		rootLinearLayout_main.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLinearLayout_main.setOrientation(LinearLayout.VERTICAL);
		rootLinearLayout_main.setBackgroundColor(Color.WHITE);

		LinearLayout rootLinearLayout_data = new LinearLayout(mContext);
		rootLinearLayout_data.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rootLinearLayout_data.setOrientation(LinearLayout.VERTICAL);
		// The light-gray padding of this container shows around the white detail card and button
		// row and forms their visible border.
		rootLinearLayout_data.setBackgroundColor(Color.LTGRAY);
		rootLinearLayout_data.setPadding(medium_padding, large_padding, medium_padding, medium_padding);

		LinearLayout rootLinearLayout_data_top = new LinearLayout(mContext);
		rootLinearLayout_data_top.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rootLinearLayout_data_top.setOrientation(LinearLayout.VERTICAL);
		rootLinearLayout_data_top.setBackgroundColor(Color.WHITE);

		// 第1行
		TextView text_first_pre = new TextView(mContext);
		text_first_pre.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		SpannableString ss;
		// Each row joins a fixed label with a value and colors the two parts separately, using the
		// label's length as the split offset.
		ss = new SpannableString("您即将购买：" + productName);
		String label = "您即将购买：";
		ss.setSpan(new ForegroundColorSpan(Color.GRAY), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The span ends at ss.length(), so it covers the whole value however long it is;
		// single-line mode keeps long values from wrapping.
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), label.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_first_pre.setText(ss);
		text_first_pre.setPadding(medium_padding, medium_padding, 0, medium_padding);
		text_first_pre.setSingleLine(true);

		View divider1 = new View(mContext);
		divider1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, line_width));
		divider1.setBackgroundColor(Color.GRAY);

		// 2
		TextView text_second_pre = new TextView(mContext);
		text_second_pre.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ss = new SpannableString("您的手机号码:" + phoneNumber);
		label = "您的手机号码:";
		ss.setSpan(new ForegroundColorSpan(Color.GRAY), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The phone number is drawn in red, unlike the other values, to make it stand out for the
		// user to check.
		ss.setSpan(new ForegroundColorSpan(Color.RED), label.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_second_pre.setText(ss);
		text_second_pre.setPadding(medium_padding, medium_padding, 0, medium_padding);
		text_second_pre.setSingleLine(true);

		View divider2 = new View(mContext);
		divider2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, line_width));
		divider2.setBackgroundColor(Color.GRAY);
		// 3 计费金额 ：
		TextView text_third_pre = new TextView(mContext);
		text_third_pre.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Three spans split this text into label, price and currency unit. For price "2", the text
		// has 9 characters: label 0–7 gray, price 7–8 red, the unit 8–9 black.
		ss = new SpannableString("共需支付话费：" + price + "元");
		label = "共需支付话费:";
		ss.setSpan(new ForegroundColorSpan(Color.GRAY), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// price is dereferenced here, so a null price throws NullPointerException, while the other
		// rows would just show the text "null".
		ss.setSpan(new ForegroundColorSpan(Color.RED), label.length(), label.length() + price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), label.length() + price.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_third_pre.setText(ss);
		text_third_pre.setPadding(medium_padding, medium_padding, 0, medium_padding);
		text_third_pre.setSingleLine(true);

		View divider3 = new View(mContext);
		divider3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, line_width));
		divider3.setBackgroundColor(Color.GRAY);

		// 4 游戏名称：
		TextView text_fourth_pre = new TextView(mContext);
		text_fourth_pre.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ss = new SpannableString("游戏名称：" + gameName);
		label = "游戏名称：";
		ss.setSpan(new ForegroundColorSpan(Color.GRAY), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), label.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_fourth_pre.setText(ss);
		text_fourth_pre.setPadding(medium_padding, medium_padding, 0, medium_padding);
		text_fourth_pre.setSingleLine(true);

		View divider4 = new View(mContext);
		divider4.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, line_width));
		divider4.setBackgroundColor(Color.GRAY);

		// 5 服务商名字：
		TextView text_fift_pre = new TextView(mContext);
		text_fift_pre.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ss = new SpannableString("游戏提供商：" + providerName);
		label = "游戏提供商：";
		ss.setSpan(new ForegroundColorSpan(Color.GRAY), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), label.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_fift_pre.setText(ss);
		text_fift_pre.setPadding(medium_padding, medium_padding, 0, medium_padding);
		text_fift_pre.setSingleLine(true);

		View divider5 = new View(mContext);
		divider5.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, line_width));
		divider5.setBackgroundColor(Color.GRAY);

		// 6 客服电话：***
		TextView text_sx_pre = new TextView(mContext);
		text_sx_pre.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ss = new SpannableString("客服电话：" + servicePhone);
		label = "客服电话：";
		ss.setSpan(new ForegroundColorSpan(Color.GRAY), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), label.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_sx_pre.setText(ss);
		text_sx_pre.setPadding(medium_padding, medium_padding, 0, medium_padding);
		text_sx_pre.setSingleLine(true);

		// A thin light-gray strip of medium_padding height separating the detail card from the
		// hint area.
		View sectionGap = new View(mContext);
		sectionGap.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, medium_padding));
		sectionGap.setBackgroundColor(Color.LTGRAY);

		LinearLayout rootLinearLayout_data_bottom = new LinearLayout(mContext);
		rootLinearLayout_data_bottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rootLinearLayout_data_bottom.setOrientation(LinearLayout.VERTICAL);
		rootLinearLayout_data_bottom.setBackgroundColor(Color.WHITE);
		TextView text_hint = new TextView(mContext);
		text_hint.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The hint text names the confirm button by its label, so the two texts need to match if
		// either is changed.
		text_hint.setText("请点击《确定》确认购买\n（本次支付不含通信费）");
		text_hint.setTextColor(Color.BLACK);
		text_hint.setPadding(medium_padding, text_top_padding, 0, medium_padding);
		text_hint.setGravity(Gravity.CENTER_HORIZONTAL);

		// 优惠二次确认的界面
		rootLinearLayout_data_top.addView(text_first_pre);
		rootLinearLayout_data_top.addView(divider1);
		rootLinearLayout_data_top.addView(text_second_pre);
		rootLinearLayout_data_top.addView(divider2);
		rootLinearLayout_data_top.addView(text_third_pre);
		rootLinearLayout_data_top.addView(divider3);
		rootLinearLayout_data_top.addView(text_fourth_pre);
		rootLinearLayout_data_top.addView(divider4);
		rootLinearLayout_data_top.addView(text_fift_pre);
		rootLinearLayout_data_top.addView(divider5);
		rootLinearLayout_data_top.addView(text_sx_pre);
		rootLinearLayout_data_bottom.addView(text_hint);
		LinearLayout rootLinearLayout_data_bottom_button = new LinearLayout(mContext);
		rootLinearLayout_data_bottom_button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLinearLayout_data_bottom_button.setOrientation(LinearLayout.HORIZONTAL);
		rootLinearLayout_data_bottom_button.setGravity(Gravity.CENTER_HORIZONTAL);
		rootLinearLayout_data_bottom_button.setPadding(0, large_padding, 0, 0);
		Button ensureButton = new Button(mContext);
		ensureButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ensureButton.setText("  确定  ");
		View buttonGap = new View(mContext);
		// A fixed-width light-gray spacer that keeps the confirm and cancel buttons apart inside
		// the centered row.
		buttonGap.setLayoutParams(new LayoutParams(large_padding, LayoutParams.MATCH_PARENT));
		buttonGap.setBackgroundColor(Color.LTGRAY);
		Button cancelButton = new Button(mContext);
		cancelButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		cancelButton.setText("  取消  ");

		rootLinearLayout_data_bottom_button.addView(ensureButton);
		rootLinearLayout_data_bottom_button.addView(buttonGap);
		rootLinearLayout_data_bottom_button.addView(cancelButton);

		rootLinearLayout_data.addView(rootLinearLayout_data_top);
		rootLinearLayout_data.addView(sectionGap);
		rootLinearLayout_data.addView(rootLinearLayout_data_bottom);
		rootLinearLayout_data.addView(rootLinearLayout_data_bottom_button);

		// The logo section places two asset images side by side, separated by a vertical line, and
		// a two-line name block below them.
		LinearLayout rootLinearLayout_logo = new LinearLayout(mContext);
		rootLinearLayout_logo.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLinearLayout_logo.setOrientation(LinearLayout.VERTICAL);
		rootLinearLayout_logo.setPadding(medium_padding, line_padding, medium_padding, medium_padding);
		rootLinearLayout_logo.setGravity(Gravity.CENTER);
		rootLinearLayout_logo.setBackgroundColor(Color.WHITE);
		// logo部分
		LinearLayout rootLinearLayout_logo_topfake = new LinearLayout(mContext);
		rootLinearLayout_logo_topfake.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rootLinearLayout_logo_topfake.setOrientation(LinearLayout.HORIZONTAL);
		rootLinearLayout_logo_topfake.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout unicomLogoLayout = new LinearLayout(mContext);		
		unicomLogoLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		unicomLogoLayout.setOrientation(LinearLayout.VERTICAL);
		unicomLogoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		unicomLogoLayout.setPadding(0, 0, medium_padding, 0);
		
		ImageView unicomLogo = new ImageView(mContext);
		// The height is fixed at view_height while the width wraps; with setAdjustViewBounds the
		// view keeps the image's aspect ratio at that height.
		unicomLogo.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, view_height));		
		// getBitMapDrawable returns null if the asset cannot be opened, which leaves this
		// ImageView empty without failing.
		unicomLogo.setImageBitmap(getBitMapDrawable("chinaunicom.png"));
		unicomLogo.setAdjustViewBounds(true);
		unicomLogoLayout.addView(unicomLogo);

		View midView = new View(mContext);
		// One dip wide and as tall as the logos, so it draws a vertical separator line between the
		// two images.
		midView.setLayoutParams(new LayoutParams(line_width, view_height));
		midView.setBackgroundColor(Color.LTGRAY);
		midView.setPadding(medium_padding, 0, medium_padding, 0);

		LinearLayout woStoreLayout = new LinearLayout(mContext);
		woStoreLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		woStoreLayout.setOrientation(LinearLayout.VERTICAL);
		woStoreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		woStoreLayout.setPadding(medium_padding, 0, 0, 0);

		ImageView woStore = new ImageView(mContext);
		woStore.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, view_height));
		woStore.setAdjustViewBounds(true);
		woStore.setImageBitmap(getBitMapDrawable("wostore_logo.png"));		
		woStoreLayout.addView(woStore);		

		rootLinearLayout_logo_topfake.addView(unicomLogoLayout);
		rootLinearLayout_logo_topfake.addView(midView);
		rootLinearLayout_logo_topfake.addView(woStoreLayout);

		LinearLayout rootLinearLayout_logo_topname = new LinearLayout(mContext);
		rootLinearLayout_logo_topname.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		rootLinearLayout_logo_topname.setOrientation(LinearLayout.VERTICAL);
		rootLinearLayout_logo_topname.setGravity(Gravity.CENTER_HORIZONTAL);

		// 名称
		TextView companyName_ch = new TextView(mContext);
		companyName_ch.setPadding(0, medium_padding, 0, 0);
		companyName_ch.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		companyName_ch.setText("中国联通");
		companyName_ch.setTextColor(Color.BLACK);
		companyName_ch.setTextSize(22);

		TextView companyName_en = new TextView(mContext);
		companyName_en.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		companyName_en.setText("China Unicom");
		companyName_en.setTextColor(Color.BLACK);
		companyName_en.setTextSize(13);

		rootLinearLayout_logo_topname.addView(companyName_ch);
		rootLinearLayout_logo_topname.addView(companyName_en);

		rootLinearLayout_logo.addView(rootLinearLayout_logo_topfake);
		rootLinearLayout_logo.addView(rootLinearLayout_logo_topname);

		LinearLayout rootLinearLayout_version = new LinearLayout(mContext);
		rootLinearLayout_version.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLinearLayout_version.setPadding(0, fourth_height, large_padding, 0);
		TextView versionName = new TextView(mContext);
		versionName.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The version text is right-aligned at the bottom of the last container.
		versionName.setText("V" + MyApplication.version);
		versionName.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		rootLinearLayout_version.addView(versionName);

		rootLinearLayout_main.addView(rootLinearLayout_data);
		rootLinearLayout_main.addView(rootLinearLayout_logo);
		rootLinearLayout_main.addView(rootLinearLayout_version);
		mainScrollView.addView(rootLinearLayout_main);
		// Setting the scroll view as content replaces the whole window content; it happens after
		// requestFeature as required.
		setContentView(mainScrollView);

		// Listeners are attached last, once the view tree is complete and set as content.
		ensureButton.setOnClickListener(new EnsureClickListener(this, ensureButton));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Reports CANCEL before dismissing, so the listener runs while the dialog is still showing.
	 */
	private class CancelClickListener implements android.view.View.OnClickListener {

		private PVacEnSureDialog classDialog;

		public CancelClickListener(PVacEnSureDialog dialog) {
			this.classDialog = dialog;
		}

		@Override
		public void onClick(View v) {
			classDialog.resultListener.VacResult(CANCEL);
			classDialog.dismiss();
		}

	}

	/**
	 * Dismisses first and then reports ENSURE through the outer instance's listener, the reverse
	 * order of the cancel path.
	 */
	private class EnsureClickListener implements android.view.View.OnClickListener {

		private PVacEnSureDialog classDialog;
		private View classView;

		public EnsureClickListener(PVacEnSureDialog dialog, View view) {
			this.classDialog = dialog;
			this.classView = view;
		}

		@Override
		public void onClick(View v) {
			classDialog.dismiss();
			PVacEnSureDialog.this.resultListener.VacResult(ENSURE);
		}
	}

	/**
	 * Loads an asset image and downsamples it so that large images are not decoded at full size.
	 * The first decode pass only reads the bounds; then the sample size is the height divided by
	 * 200, truncated, with a minimum of 1. For example, a height of 450 gives 2.25, so a sample
	 * size of 2, and a height of 150 gives 0, so the size stays 1.
	 */
	public Bitmap getBitMapDrawable(String image) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = this.mContext.getAssets().open(image);
			byte[] bitmapArray;
			// The whole asset is read into a byte array so that it can be decoded twice without
			// reopening the stream.
			bitmapArray = readInputStream(is);
			BitmapFactory.Options newop = new BitmapFactory.Options();
			newop.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, newop);
			// Cleared before the second pass; otherwise the second decode would again return only
			// bounds and no bitmap.
			newop.inJustDecodeBounds = false;
			int h = (int) (newop.outHeight / 200f);
			int s = 1;
			if (h > 0)
				s = h;
			newop.inSampleSize = s;
			// Returns null if the bytes are not a decodable image, and this method passes that
			// result on.
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, newop);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// readInputStream has already closed the stream on the normal path, so this close only
			// matters when an exception happens before that.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	/**
	 * Maps a screen size in pixels to a mode number by exact match only, with portrait and
	 * landscape pairs listed separately. For example, 1080 by 1776 gives 6 in either orientation,
	 * while 1080 by 1920 matches no pair and falls to the final branch, giving 3. The starting
	 * value of 5 is always replaced by one of the branches.
	 */
	public int getMode(int curPx, int curPy) {
		int mode = 5;
		if ((curPx == 320 && curPy == 480)) {
			mode = 1;
		} else if ((curPx == 480 && curPy == 800)) {
			mode = 2;
		} else if ((curPx == 540 && curPy == 960)) {
			mode = 2;
		} else if ((curPx == 640 && curPy == 960)) {
			mode = 4;
		} else if ((curPx == 720 && curPy == 1280)) {
			mode = 5;
		} else if ((curPx == 800 && curPy == 1280)) {
			mode = 5;
		} else if ((curPx == 768 && curPy == 1280)) {
			mode = 5;
		} else if ((curPx == 1080 && curPy == 1776)) {
			mode = 6;
		} else if (curPx == 480 && curPy == 320) {
			mode = 1;
		} else if (curPx == 800 && curPy == 480) {
			mode = 2;
		} else if (curPx == 960 && curPy == 540) {
			mode = 2;
		} else if (curPx == 960 && curPy == 640) {
			mode = 4;
		} else if (curPx == 1280 && curPy == 720) {
			mode = 5;
		} else if (curPx == 1280 && curPy == 800) {
			mode = 5;
		} else if (curPx == 1280 && curPy == 768) {
			mode = 5;
		} else if (curPx == 1776 && curPy == 1080) {
			mode = 6;
		} else {
			mode = 3;
		}
		return mode;
	}

	/**
	 * Each call builds new DisplayMetrics from the activity's default display, so the values are
	 * read fresh every time.
	 */
	public int getScreenHeight(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Same lookup as getScreenHeight but returns the width; initView calls both and passes the two
	 * values to getMode.
	 */
	public int getScreenWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			resultListener.VacResult(CANCEL);
			PVacEnSureDialog.this.dismiss();
		}
		return false;
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1. If a read fails,
	 * the error is printed and only the bytes read so far are returned, possibly none. The input
	 * stream is closed here, so callers must not read from it afterwards.
	 */
	public byte[] readInputStream(InputStream inStream) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bos.flush();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Taken outside the try block, so a partial result is still returned after a read error.
		byte[] data = bos.toByteArray();
		try {
			inStream.close();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}
}
