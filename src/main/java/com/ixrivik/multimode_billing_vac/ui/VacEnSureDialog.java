/*
 * Builds and shows a full-screen confirmation dialog for a charge to the phone bill, entirely in
 * code with no XML layout, then reports the user's choice through a callback. The constructor
 * stores the purchase details and calls buildLayout once; buildLayout reads them into labelled
 * text rows on the left and puts two asset logos, brand text, the confirm and cancel buttons and a
 * version label on the right. The logo images come from assets through getBitMapDrawable, which
 * reads the bytes with readInputStream and downsamples them. The screen size is read through the
 * owner Activity, and getMode picks the logo height from it. Button clicks go to separate listener
 * classes, which get the callback through getResultListener, and the Back key reports CANCEL
 * directly.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.TextView;

import com.ixrivik.MultimodeBilling.tools.DensityUtil;
import com.ixrivik.MultimodeBilling.tools.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Dialog that confirms a purchase; the Context it gets must be an Activity, because the
 * constructor and the layout code cast it to one.
 */
public class VacEnSureDialog extends Dialog



{
	/**
	 * Shown in red after its label; the price is also drawn in red, and the remaining values are
	 * drawn in black.
	 */
	private String phoneNumber;
	private String gameProvider;
	private String servicePhone;
	private String gameName;
	private String itemName;
	private String price;
	/**
	 * The Activity passed to the constructor, used to create views, open assets and read the
	 * screen metrics.
	 */
	private Context context;
	private DensityUtil densityUtil;
	/**
	 * Receives ENSUERE or CANCEL; onKeyDown calls it without a null check, so a listener is
	 * required.
	 */
	private VacEnSureResultListener resultListener;
	
	/**
	 * Result code for a confirmed purchase, passed to VacResult.
	 */
	public static final int ENSUERE=1;
	/**
	 * Result code for a declined purchase; onKeyDown sends it when Back is pressed.
	 */
	public static final int CANCEL=2;
	
	/**
	 * Callback that lets the caller react to the user's decision without holding on to the dialog.
	 */
	public interface VacEnSureResultListener {
		public void VacResult(int result);
	}
	

	/***
	 * 
	 * @param context
	 * @param phone					游戏购买者手机号码
	 * @param provider              游戏提供商
	 * @param service               游戏服务热线电话
	 * @param game                  游戏名称
	 * @param item                  游戏道具
	 * @param price                 游戏消费金额
	 * @param listener              支付结果监听
	 */
	public VacEnSureDialog(Context context,String phone, String price, String item,String game,String service,String provider, VacEnSureResultListener listener){
		// The full-screen platform theme makes the dialog cover the Activity; the layout is then
		// built at once, so the views exist before show() is called.
		super(context,android.R.style.Theme);
		this.setOwnerActivity((Activity) context);
		this.context=context;
		this.phoneNumber=phone;
		this.gameProvider=provider;
		this.servicePhone=service;
		this.gameName=game;
		this.itemName=item;
		this.price=price;
		this.resultListener=listener;
		densityUtil = new DensityUtil(context);
		buildLayout();
	}

	/* 供按钮点击监听器获取支付结果监听 */
	static VacEnSureResultListener getResultListener(VacEnSureDialog dialog) {
		// Static accessor so that click listeners in this package can reach the private callback
		// field of the dialog they serve.
		return dialog.resultListener;
	}

	private void buildLayout(){
		// The title feature has to be requested before setContentView, which this method calls at
		// its end; calling it after that raises an error.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		int width=getScreenWidth((Activity)context);
		int height=getScreenHeight((Activity)context);
		// The mode only sets the height of the two logo images further down; modes 1 and 2 give
		// 50dp and 60dp, and every other value gives 70dp.
		int mode=getMode(width,height);
		// Fixed dp sizes are turned into pixels once so that padding and divider thickness look
		// the same on every screen density.
		int OneSize=DensityUtil.dip2px(1);
		int ThreeSize=DensityUtil.dip2px(3);
		int EightSize=DensityUtil.dip2px(8);
		int FifteenSize=DensityUtil.dip2px(15);
		int TenSize=DensityUtil.dip2px(10);
		int FiftySize=DensityUtil.dip2px(50);
		int SixtySize=DensityUtil.dip2px(60);
		int SeventySize=DensityUtil.dip2px(70);
		int NinetySize=DensityUtil.dip2px(90);
		int OneHundredTenSize=DensityUtil.dip2px(110);
		int TwentySize=DensityUtil.dip2px(20);
		/*最外层*/
		LinearLayout ll_dialog = new LinearLayout(context);
		LayoutParams ll_dialogparams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll_dialog.setLayoutParams(ll_dialogparams);
		ll_dialog.setOrientation(LinearLayout.HORIZONTAL);
		ll_dialog.setBackgroundColor(Color.WHITE);
		
		/*左侧*/
		LinearLayout ll_left = new LinearLayout(context);
		// Both branches give the left column 3/5 of the screen width in pixels; on a
		// 1280-pixel-wide screen that is 768 pixels, and the right column fills what is left.
		if (mode == 1) {
			LayoutParams ll_leftparams = new LayoutParams(
					getScreenWidth((Activity) context) * 3 / 5,
					LayoutParams.MATCH_PARENT);
			ll_left.setLayoutParams(ll_leftparams);
		} else {
			LayoutParams ll_leftparams = new LayoutParams(
					getScreenWidth((Activity) context) * 3 / 5,
					LayoutParams.MATCH_PARENT);
			ll_left.setLayoutParams(ll_leftparams);
		}
		ll_left.setOrientation(LinearLayout.VERTICAL);
		ll_left.setBackgroundColor(Color.LTGRAY);
		ll_left.setPadding(EightSize, EightSize, EightSize, EightSize);
			/*左侧顶部具体信息*/
		LinearLayout ll_left_top = new LinearLayout(context);
		LayoutParams ll_top_params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_left_top.setLayoutParams(ll_top_params);
		ll_left_top.setOrientation(LinearLayout.VERTICAL);
		ll_left_top.setBackgroundColor(Color.WHITE);
		
		TextView tv_left_top1 = new TextView(context);
		LayoutParams left_tv1_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		tv_left_top1.setLayoutParams(left_tv1_params);
		// Each info row is one SpannableString with the label in gray and the value in its own
		// color; the span bounds come from the label's length, so changing a label's text moves
		// the split with it.
		SpannableString msp = new SpannableString("您即将购买："+itemName);  
		//设置字体前景色  
        msp.setSpan(new ForegroundColorSpan(Color.GRAY),0,"您即将购买：".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        msp.setSpan(new ForegroundColorSpan(Color.BLACK),"您即将购买：".length(),msp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		tv_left_top1.setText(msp);
		tv_left_top1.setPadding(EightSize, EightSize, 0, EightSize);
		tv_left_top1.setSingleLine();
		
		View view_divide = new View(context);
		LayoutParams view_divideParams = new LayoutParams(LayoutParams.MATCH_PARENT, OneSize);  
		view_divide.setLayoutParams(view_divideParams);
		view_divide.setBackgroundColor(Color.GRAY);
		
		TextView tv_left_top2 = new TextView(context);
		LayoutParams left_tv2_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		tv_left_top2.setLayoutParams(left_tv2_params);
		// The phone number is the only row besides the price that is drawn in red.
		SpannableString msp2 = new SpannableString("您的手机号码:"+phoneNumber);  
        msp2.setSpan(new ForegroundColorSpan(Color.GRAY),0,"您的手机号码:".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        msp2.setSpan(new ForegroundColorSpan(Color.RED),"您的手机号码:".length(),msp2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		tv_left_top2.setText(msp2);
		tv_left_top2.setPadding(EightSize, EightSize, 0, EightSize);
		tv_left_top2.setSingleLine();
		
		View view_divide2 = new View(context);
		LayoutParams view_divide2Params = new LayoutParams(LayoutParams.MATCH_PARENT, OneSize);  
		view_divide2.setLayoutParams(view_divide2Params);
		view_divide2.setBackgroundColor(Color.GRAY);
		
		TextView tv_left_top3 = new TextView(context);
		LayoutParams left_tv3_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		tv_left_top3.setLayoutParams(left_tv3_params);
		// The price row has three spans, because the currency sign after the number is black. With
		// price "2.00", the 7-character label is gray for 0..7, the number is red for 7..11, and
		// the sign is black for 11..12. Price must not be null, because its length is used for the
		// bounds.
		SpannableString msp3 = new SpannableString("共需支付话费："+price+"元");  
        msp3.setSpan(new ForegroundColorSpan(Color.GRAY),0,"共需支付话费:".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        // The span bounds use the length of a label written with a half-width colon, while the
        // text uses a full-width one; both colons are one character long, so the offsets still
        // match the text.
        msp3.setSpan(new ForegroundColorSpan(Color.RED),"共需支付话费:".length(),"共需支付话费:".length()+price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp3.setSpan(new ForegroundColorSpan(Color.BLACK),"共需支付话费:".length()+price.length(),msp3.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		tv_left_top3.setText(msp3);
		tv_left_top3.setPadding(EightSize, EightSize, 0, EightSize);
		tv_left_top3.setSingleLine();
		
		View view_divide3 = new View(context);
		LayoutParams view_divide3Params = new LayoutParams(LayoutParams.MATCH_PARENT, OneSize);  
		view_divide3.setLayoutParams(view_divide3Params);
		view_divide3.setBackgroundColor(Color.GRAY);
		
		TextView tv_left_top4 = new TextView(context);
		LayoutParams left_tv4_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		tv_left_top4.setLayoutParams(left_tv4_params);
		SpannableString msp4 = new SpannableString("游戏名称："+gameName);  
        msp4.setSpan(new ForegroundColorSpan(Color.GRAY),0,"游戏名称：".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        msp4.setSpan(new ForegroundColorSpan(Color.BLACK),"游戏名称：".length(),msp4.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		tv_left_top4.setText(msp4);
		tv_left_top4.setPadding(EightSize, EightSize, 0, EightSize);
		tv_left_top4.setSingleLine();
		
		View view_divide4 = new View(context);
		LayoutParams view_divide4Params = new LayoutParams(LayoutParams.MATCH_PARENT, OneSize);  
		view_divide4.setLayoutParams(view_divide4Params);
		view_divide4.setBackgroundColor(Color.GRAY);
		
		TextView tv_left_top5 = new TextView(context);
		LayoutParams left_tv5_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		tv_left_top5.setLayoutParams(left_tv5_params);
		SpannableString msp5 = new SpannableString("游戏提供商："+gameProvider);  
        msp5.setSpan(new ForegroundColorSpan(Color.GRAY),0,"游戏提供商：".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        msp5.setSpan(new ForegroundColorSpan(Color.BLACK),"游戏提供商：".length(),msp5.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		tv_left_top5.setText(msp5);
		tv_left_top5.setPadding(EightSize, EightSize, 0, EightSize);
		tv_left_top5.setSingleLine();
		
		View view_divide5 = new View(context);
		LayoutParams view_divide5Params = new LayoutParams(LayoutParams.MATCH_PARENT, OneSize);  
		view_divide5.setLayoutParams(view_divide5Params);
		view_divide5.setBackgroundColor(Color.GRAY);
		
		TextView tv_left_top6 = new TextView(context);
		LayoutParams left_tv6_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		tv_left_top6.setLayoutParams(left_tv6_params);
		SpannableString msp6 = new SpannableString("客服电话："+servicePhone);  
        msp6.setSpan(new ForegroundColorSpan(Color.GRAY),0,"客服电话：".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        msp6.setSpan(new ForegroundColorSpan(Color.BLACK),"客服电话：".length(),msp6.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		tv_left_top6.setText(msp6);
		tv_left_top6.setPadding(EightSize, EightSize, 0, EightSize);
		tv_left_top6.setSingleLine();
		
	    /*左侧中间分割线*/
		View view_horizontal=new View(context);
		// An 8dp light gray strip that separates the info block from the prompt below it, showing
		// the column's background color.
		LayoutParams view_horizontalparams = new LayoutParams(LayoutParams.MATCH_PARENT, EightSize);  
		view_horizontal.setLayoutParams(view_horizontalparams);
		view_horizontal.setBackgroundColor(Color.LTGRAY);
		
		
		/*左侧中部*/
		LinearLayout ll_left_middle = new LinearLayout(context);
		// This block is sized to 3/5 of the screen width itself, not to its parent, so it lines up
		// with the width of the left column.
		LayoutParams middle_params = new LayoutParams(
				getScreenWidth((Activity) context) * 3 / 5, LayoutParams.WRAP_CONTENT);
		ll_left_middle.setLayoutParams(middle_params);
		ll_left_middle.setOrientation(LinearLayout.VERTICAL);
		ll_left_middle.setBackgroundColor(Color.WHITE);
		TextView tv_left_middle = new TextView(context);
		LayoutParams tv_left_middle_params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_left_middle.setLayoutParams(tv_left_middle_params);
		// The prompt tells the user to press the confirm button, and the line break splits it over
		// two lines.
		tv_left_middle.setText("请点击《确定》确认购买\n（本次支付不含通信费）");
		tv_left_middle.setTextColor(Color.BLACK);
		tv_left_middle.setPadding(EightSize, TenSize, 0, EightSize);
		
		/*左边*/
		ll_left_top.addView(tv_left_top1);
		ll_left_top.addView(view_divide);
		ll_left_top.addView(tv_left_top2);
		ll_left_top.addView(view_divide2);
		ll_left_top.addView(tv_left_top3);
		ll_left_top.addView(view_divide3);
		
		ll_left_top.addView(tv_left_top4);
		ll_left_top.addView(view_divide4);
		ll_left_top.addView(tv_left_top5);
		ll_left_top.addView(view_divide5);
		ll_left_top.addView(tv_left_top6);
		
		ll_left_middle.addView(tv_left_middle);
		
		ll_left.addView(ll_left_top);
		ll_left.addView(view_horizontal);
		ll_left.addView(ll_left_middle);
		/*中间分割线*/
		View view=new View(context);
		LayoutParams viewparams = new LayoutParams(OneSize, LayoutParams.MATCH_PARENT);  
		view.setLayoutParams(viewparams);
		view.setBackgroundColor(Color.GRAY);
		/*右侧*/
		LinearLayout ll_right = new LinearLayout(context);
		LayoutParams ll_rightparams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    ll_right.setLayoutParams(ll_rightparams);

		ll_right.setOrientation(LinearLayout.VERTICAL);
		ll_right.setPadding(EightSize, FifteenSize, EightSize, EightSize);
		ll_right.setGravity(Gravity.CENTER);
		ll_right.setBackgroundColor(Color.WHITE);
		/*右侧logo*/
		LinearLayout ll_logo = new LinearLayout(context);
		LayoutParams ll_imagelogoparams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_logo.setLayoutParams(ll_imagelogoparams);
		ll_logo.setOrientation(LinearLayout.HORIZONTAL);
		ll_logo.setGravity(Gravity.CENTER);
			/*chinaunicom*/
		LinearLayout ll_logo_chinaunicom = new LinearLayout(context);
		LayoutParams ll_chinaunicomparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_logo_chinaunicom.setLayoutParams(ll_chinaunicomparams);
		ll_logo_chinaunicom.setOrientation(LinearLayout.VERTICAL);
		ll_logo_chinaunicom.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_logo_chinaunicom.setPadding(0, 0, EightSize, 0);
		
		ImageView iv_chinaunicom = new ImageView(context);
		// The same mode-based height is used for both logo images, so the two match; WRAP_CONTENT
		// width together with setAdjustViewBounds keeps each image's aspect ratio.
		if (mode == 1) {
			LayoutParams chinaunicomparams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, FiftySize);
			iv_chinaunicom.setLayoutParams(chinaunicomparams);
		} else if (mode == 2) {
			LayoutParams chinaunicomparams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, SixtySize);
			iv_chinaunicom.setLayoutParams(chinaunicomparams);
		} else {
			LayoutParams chinaunicomparams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, SeventySize);
			iv_chinaunicom.setLayoutParams(chinaunicomparams);
		}
	
		// If the asset cannot be read, getBitMapDrawable returns null and the ImageView stays
		// empty instead of failing.
		iv_chinaunicom.setImageBitmap(getBitMapDrawable("chinaunicom.png"));
		ll_logo_chinaunicom.addView(iv_chinaunicom);
		iv_chinaunicom.setAdjustViewBounds(true);
		/*右侧logo中间View*/
		
		View view_line=new View(context);
		// A 1dp by 90dp light gray line between the two logos.
		LayoutParams line_params = new LayoutParams(OneSize, NinetySize);  
		view_line.setLayoutParams(line_params);
		view_line.setBackgroundColor(Color.LTGRAY);
		view_line.setPadding(EightSize, 0, EightSize, 0);
		
		/*wostore*/
		LinearLayout ll_logo_wostore = new LinearLayout(context);
		LayoutParams ll_wostoreparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_logo_wostore.setLayoutParams(ll_wostoreparams);
		ll_logo_wostore.setOrientation(LinearLayout.VERTICAL);
		ll_logo_wostore.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_logo_wostore.setPadding(EightSize, 0, 0, 0);
		
		ImageView iv_wostore = new ImageView(context);
		if (mode == 1) {
			LayoutParams wostoreparams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, FiftySize);
			iv_wostore.setLayoutParams(wostoreparams);
		} else if (mode == 2) {
			LayoutParams wostoreparams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, SixtySize);
			iv_wostore.setLayoutParams(wostoreparams);
		} else {
			LayoutParams wostoreparams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, SeventySize);
			iv_wostore.setLayoutParams(wostoreparams);
		}
	
		iv_wostore.setImageBitmap(getBitMapDrawable("wostore_logo.png"));
		ll_logo_wostore.addView(iv_wostore);
		iv_wostore.setAdjustViewBounds(true);
		
		/*添加控件*/
		ll_logo.addView(ll_logo_chinaunicom);
		ll_logo.addView(view_line);
		ll_logo.addView(ll_logo_wostore);
		
		/*品牌*/
		LinearLayout ll_chinaunicom_text = new LinearLayout(context);
		LayoutParams chinaunicom_text_params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_chinaunicom_text.setLayoutParams(chinaunicom_text_params);
		ll_chinaunicom_text.setOrientation(LinearLayout.VERTICAL);
		ll_chinaunicom_text.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_chinaunicom_text.setPadding(0, EightSize, 0, EightSize);
		TextView tv_chinaunicom=new TextView(context);
		LayoutParams tv_chinaunicom_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		tv_chinaunicom.setLayoutParams(tv_chinaunicom_params);

		tv_chinaunicom.setText("中国联通");
		tv_chinaunicom.setTextColor(Color.BLACK);
		tv_chinaunicom.setTextSize(22);
		TextView tv_chinaunicom2=new TextView(context);
		LayoutParams tv_chinaunicom2_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		tv_chinaunicom2.setLayoutParams(tv_chinaunicom2_params);

		tv_chinaunicom2.setText("China Unicom");
		tv_chinaunicom2.setTextColor(Color.BLACK);
		tv_chinaunicom2.setTextSize(13);
		
		ll_chinaunicom_text.addView(tv_chinaunicom);
		ll_chinaunicom_text.addView(tv_chinaunicom2);
		/*确定取消*/
		LinearLayout ll_ensure = new LinearLayout(context);
		LayoutParams ensure_params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_ensure.setLayoutParams(ensure_params);
		ll_ensure.setOrientation(LinearLayout.HORIZONTAL);
		ll_ensure.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_ensure.setPadding(0, EightSize, 0, 0);
		
		Button btnEnsure=new Button(context);
		LayoutParams btnEnsureparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		btnEnsure.setLayoutParams(btnEnsureparams);
		btnEnsure.setText("确定");
		// Each button is 2/15 of the screen width; a 1280-pixel screen gives 170 pixels, because
		// integer division drops the fraction of 170.67.
		btnEnsure.setWidth(getScreenWidth((Activity) context) * 2 / 15);
		
		View ensure_view=new View(context);
		LayoutParams ensure_viewparams = new LayoutParams(FifteenSize,LayoutParams.MATCH_PARENT);  
		ensure_view.setLayoutParams(ensure_viewparams);
		ensure_view.setBackgroundColor(Color.WHITE);

		
		Button btnCancel=new Button(context);
		LayoutParams btnCancelparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		btnCancel.setLayoutParams(btnCancelparams);
		btnCancel.setText("取消");
		btnCancel.setWidth(getScreenWidth((Activity) context) * 2 / 15);
		
		ll_ensure.addView(btnEnsure);
		ll_ensure.addView(ensure_view);
		ll_ensure.addView(btnCancel);
		
		/*版本*/
		
		LinearLayout ll_version = new LinearLayout(context);
		LayoutParams version_params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll_version.setLayoutParams(version_params);
		ll_version.setOrientation(LinearLayout.VERTICAL);
		// The version block fills the remaining height, and its text sits at the bottom right.
		ll_version.setPadding(0, FifteenSize, 0, 0);
		
		TextView tv_version=new TextView(context);
		LayoutParams tv_version_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
		tv_version.setLayoutParams(tv_version_params);

		// The version text is MyApplication.version with the letter V in front.
		tv_version.setText("V"+MyApplication.version);
		tv_version.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
		
		ll_version.addView(tv_version);
		
		ll_right.addView(ll_logo);
		ll_right.addView(ll_chinaunicom_text);
		ll_right.addView(ll_ensure);
		ll_right.addView(ll_version);
		
		ll_dialog.addView(ll_left);
		ll_dialog.addView(ll_right);
		// Only the left and right columns are added to the root; the 1dp gray view created above
		// is not added anywhere.
		setContentView(ll_dialog);
		
		// The confirm listener also gets the button itself, as well as the dialog; both listeners
		// get the dialog and reach the callback through getResultListener.
		btnEnsure.setOnClickListener(new VacEnsureSureClickListener(this, btnEnsure));
		btnCancel.setOnClickListener(new VacEnSureCancelClickListener(this));
	}
	
	/**
	 * Loads an asset image by file name and decodes it at reduced resolution; returns null when
	 * the asset cannot be opened or read.
	 */
	public Bitmap getBitMapDrawable(String str) {
		InputStream inputStream = null;
		byte[] buffer = null;
		Bitmap bitmap = null;
		try {
			inputStream = context.getAssets().open(str);
			buffer = readInputStream(inputStream);// 通过流写成字节数
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		// A null buffer means opening or reading the asset failed; returning early skips the
		// decode calls, which would fail on a null array.
		if (buffer == null) {
			return bitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills in outWidth and outHeight, so the sample size can be chosen
		// without allocating the full bitmap.
		options.inJustDecodeBounds = true;// 不加载bitmap到内存中
		BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
		options.inJustDecodeBounds = false;// 允许加载内存
		// The sample size is the source height divided by 200 and truncated: a 450-pixel image
		// gives 2, which halves it to about 225, while a 150-pixel image gives 0, which is raised
		// to 1. The decoder may round a sample size down to a power of two, so 3 can act like 2.
		int scale = (int) (options.outHeight / 200f);
		options.inSampleSize = scale > 0 ? scale : 1;// 缩放比。1表示原比例；2表示1/2,3表示1/3
		// Decodes the same bytes a second time, now with the sample size applied, into the bitmap
		// that is returned.
		bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

		return bitmap;
	}

	/**
	 * 判断屏幕大小分辨率
	 */
	public int getMode(int width, int height) {
		
		// 3 is the default for any resolution not listed below; the mode is only correct when the
		// pixel sizes match exactly, in either orientation.
		int sign = 3;
		
		System.out.println("with:" + width + ";height:" + height);

		// Each check is a separate if, not an else-if; the listed sizes do not overlap, so at most
		// one of them sets the result.
		if ((width == 320 && height == 480) || (width == 480 && height == 320)) {
	
			sign = 1;
		}
		if ((width == 320 && height == 533) || (width == 533 && height == 320)) {	
			sign = 2;
		}
		if ((width == 480 && height == 800) || (width == 800 && height == 480)) {
			sign = 2;
		}
		if ((width == 540 && height == 960) || (width == 960 && height == 540)) {

			sign = 2;
		}
		if ((width == 640 && height == 960) || (width == 960 && height == 640)) {
		
			sign = 4;
		}
		// 720x1280, 800x1280 and 768x1280 all map to 5; for example, 1280x720 gives 5, which
		// buildLayout treats like 3, with 70dp logos.
		if ((width == 720 && height == 1280)
				|| (width == 1280 && height == 720)) {
			
			sign = 5;
		}
		if ((width == 800 && height == 1280)
				|| (width == 1280 && height == 800)) {
		
			sign = 5;
		}
		if ((width == 768 && height == 1280)
				|| (width == 1280 && height == 768)) {
		
			sign = 5;
		}
		if ((width == 1080 && height == 1776)
				|| (width == 1776 && height == 1080)) {
			
			sign = 6;
		}

		// 1 for 320x480; 2 for 320x533, 480x800 and 540x960; 4 for 640x960; 5 for the 1280-pixel
		// sizes; 6 for 1080x1776; and 3 otherwise.
		return sign;
	}
	
	/**
	 * Reads the display height in pixels through the Activity's window manager; it is the size of
	 * the default display, not of the dialog.
	 */
	public int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Read again at each use in buildLayout; all the width fractions of the layout are based on
	 * this value.
	 */
	public int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		return dm.widthPixels;
	}

	/**
	 * Copies the whole stream into a byte array, 1024 bytes at a time, and then closes the stream.
	 */
	public byte[] readInputStream(InputStream inputStream) {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// read returns -1 at the end of the stream; only the len bytes actually filled are
			// written, so a short final chunk adds no stale bytes.
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If a read fails part-way, the exception is printed and the bytes read so far are
		// returned, so the caller may get partial data.
		byte[] bytes = bos.toByteArray();
		try {
			// The stream is closed here and again in getBitMapDrawable's finally block; a second
			// close on an asset stream has no further effect.
			inputStream.close();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	
	/**
	 * The Back key ends the dialog as a cancellation, so the caller always receives a result code
	 * instead of the dialog just closing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
	    // Repeat count 0 means only the first key-down of a press is handled; a held key does not
	    // report CANCEL again.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
	    	resultListener.VacResult(CANCEL);
	    	this.dismiss();
	    }		
		// Returns false even after handling Back, so the key event is not marked as used by this
		// method.
		return false;
	}
}
