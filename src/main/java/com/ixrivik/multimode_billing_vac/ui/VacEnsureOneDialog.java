/*
 * Builds a payment confirmation dialog entirely in code: a header with title and close button, two
 * logo images, a line stating product name and price, a confirm button, an other-payment button, a
 * notice picked from stored preferences, and a service phone line. The constructor stores the
 * context and listener, then calls buildLayout, which creates every view, attaches the touch
 * listener objects and sizes the window. The back key reports CANCEL to the listener and dismisses
 * the dialog. The context must be an Activity, because buildLayout casts it to read the display
 * metrics.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrivik.MultimodeBilling.tools.DensityUtil;
import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;
import com.zte.appstore.common.tool.crypt.CryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VacEnsureOneDialog extends Dialog{
	private Context ownerContext;
	private DensityUtil densityUtil;
	/**
	 * Flag values for VacOneSureListener.OneSure; within this file only CANCEL is sent, from
	 * onKeyDown.
	 */
	public static final int ENSURE = 1;
	public static final int CANCEL = 2;
	public static final int OTHERPAY = 5;
	private VacOneSureListener listener;

	/**
	 * The whole layout is built here, so the dialog is complete as soon as it is constructed;
	 * productName, price and servicePhone are concatenated into the displayed text as given.
	 */
	public VacEnsureOneDialog(Context context, String productName, String price,
			String servicePhone, VacOneSureListener listener) {
		super(context, android.R.style.Theme_Dialog);
		this.ownerContext = context;
		this.listener = listener;
		densityUtil = new DensityUtil(ownerContext);
		this.buildLayout(productName, price, servicePhone);
	}

	/**
	 * Package-visible static accessors expose the listener and owner context of a given dialog to
	 * other classes in this package.
	 */
	static VacOneSureListener getListener(VacEnsureOneDialog dialog) {
		return dialog.listener;
	}

	static Context getOwnerContext(VacEnsureOneDialog dialog) {
		return dialog.ownerContext;
	}
	
	/**
	 * Returns "" when the key is absent, and buildLayout treats "" as not stored.
	 */
	private String getPreferenceValue(Context context, String name,
			String key) {
		SharedPreferences shareData = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		return shareData.getString(key, "");
	}

	@SuppressWarnings("deprecation")
	private void buildLayout(String productName, String price, String servicePhone) {
		// Must run before setContentView, which is called at the end of this method.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int bench = DensityUtil.dip2px(1f);
		int lineWidth = DensityUtil.dip2px(2f);
		int cornWidth = DensityUtil.dip2px(3f);
		int closeChou = DensityUtil.dip2px(5f);
		int closeCoom = DensityUtil.dip2px(20f);
		int closeChow = DensityUtil.dip2px(30f);
		int senMar = DensityUtil.dip2px(40f);
		int lineMar = DensityUtil.dip2px(10f);
		int btnHei = DensityUtil.dip2px(50f);
		int btnZif = DensityUtil.dip2px(70f);
		int imgWidth = DensityUtil.dip2px(70f);
		int imgHeit = DensityUtil.dip2px(70f);
		int btn2Wid = DensityUtil.dip2px(110f);
		int btn2Hei = DensityUtil.dip2px(150f);
		int line2Hei = DensityUtil.dip2px(200f);
		
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        DisplayMetrics dm =new DisplayMetrics();
        ((Activity)ownerContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dialog is 80% of the screen width and truncated to int, e.g. 1080 px gives 864.
		int mWidth=(int) (dm.widthPixels*0.8);
		int screenHeight = dm.heightPixels;
		// Vertical spacing scales with screen height using integer division, e.g. 1920 px gives
		// 48, 96 and 144 px for the three pads.
		int heitPad = screenHeight/40;
		int heitPad2 = screenHeight*2/40;
		int heitPad3 = screenHeight*3/40;
		Log.v("xyf", "dm.widthPixels ="+dm.widthPixels+";dm.heightPixels = "+dm.heightPixels);
		System.out.println("dipwith = "+mWidth);
		// Alpha 0 makes the window background transparent, so only llmain's rounded grey
		// background is visible.
		this.getWindow().setBackgroundDrawable(
				PhoneInfoTools.GetCorner((float)0.1,Color.argb(0, 255, 255, 255)));
		
		ScrollView sview = new ScrollView(ownerContext);
		// The scroll view spans the full screen height, and its top padding of heitPad3 pushes the
		// content down from the top edge.
		sview.setLayoutParams(new ViewGroup.LayoutParams(mWidth,screenHeight));
		sview.setPadding(0, heitPad3, 0, 0);
		
		LinearLayout llmain = new LinearLayout(ownerContext);
		llmain.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		llmain.setOrientation(LinearLayout.VERTICAL);
		llmain.setBackgroundDrawable(PhoneInfoTools.GetCorner(10f,
				Color.rgb(240, 240, 240)));
		// 标题
		RelativeLayout rl = new RelativeLayout(ownerContext);
		rl.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, senMar));
		// The header row is senMar (40 dp) high, with extra right padding so the close button sits
		// inside the rounded corner.
		rl.setPadding(0, cornWidth, closeChou, cornWidth);
		PhoneInfoTools.toCornerTop(rl,10f);
		
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				closeChow, closeChow);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView title = new TextView(ownerContext);
		title.setText("中国联通沃商店游戏中心");
		title.setTextColor(Color.WHITE);
		title.setLayoutParams(titleParams);
		Button closeb = new Button(ownerContext);
		try {
			// If the asset cannot be opened, the exception is printed and the close button keeps
			// its default background.
			InputStream in = ownerContext.getAssets().open("close.png");
			Drawable drawable = Drawable.createFromStream(in, "close.png");
			closeb.setBackgroundDrawable(drawable);
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeb.setLayoutParams(closeParams);
		rl.addView(title);
		rl.addView(closeb);
		
		//第二行
		LinearLayout billLl2 = new LinearLayout(ownerContext);
		billLl2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		billLl2.setOrientation(LinearLayout.HORIZONTAL);
		billLl2.setGravity(Gravity.CENTER_HORIZONTAL);
		billLl2.setBackgroundColor(Color.rgb(255, 240, 240));
		billLl2.setPadding(0,heitPad, 0, heitPad);
		//联通图片
		LinearLayout billLl3 = new LinearLayout(ownerContext);
		billLl3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		billLl3.setOrientation(LinearLayout.VERTICAL);
		billLl3.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView img = new ImageView(ownerContext);
		// Each logo is one fifth of the screen height (8/40), and setAdjustViewBounds lets the
		// width follow the image's aspect ratio.
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,screenHeight*8/40));
		img.setImageBitmap(getBitMapDrawable("chinaunicom.png"));
		img.setAdjustViewBounds(true);
		billLl3.addView(img);
		//分割线
		View line = new View(ownerContext);
		// A 1 dp view with the same colour as its row background, so it works as spacing rather
		// than a visible divider.
		line.setLayoutParams(new ViewGroup.LayoutParams(bench,ViewGroup.LayoutParams.MATCH_PARENT));
		line.setBackgroundColor(Color.rgb(255, 240, 240));
		line.setPadding(closeChow,0, closeChow, 0);
		//沃商店图片
		LinearLayout billLl4 = new LinearLayout(ownerContext);
		billLl4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		billLl4.setOrientation(LinearLayout.VERTICAL);
		billLl4.setGravity(Gravity.CENTER_HORIZONTAL);
		billLl4.setPadding(lineMar, 0, 0, 0);
		ImageView img3 = new ImageView(ownerContext);
		img3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, screenHeight*8/40));
		img3.setImageBitmap(getBitMapDrawable("wostore_logo.png"));
		img3.setAdjustViewBounds(true);
		billLl4.addView(img3);
		
		billLl2.addView(billLl3);
		billLl2.addView(line);
		billLl2.addView(billLl4);
		//第三行
		View view = new View(ownerContext);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,bench));
		view.setBackgroundColor(Color.rgb(116, 116, 116));
		
		//第四行
		LinearLayout billLl5 = new LinearLayout(ownerContext);
		billLl5.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		billLl5.setPadding(cornWidth, heitPad, cornWidth, heitPad2);
		//介绍文字
		TextView textView2 = new TextView(ownerContext);
		textView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// The text is split so each part can be coloured: textOne grey, the price red, and
		// textThree grey.
		String textOne = "您将选择使用『"+productName+"』业务"+"\t共需花费人民币 ";
		String textThree = " 元";
		String textfull = textOne+price+textThree;
		SpannableString sp = new SpannableString(textfull);
		sp.setSpan(new ForegroundColorSpan(Color.rgb(100, 100, 100)), 0, textOne.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// textThree is two characters long, so sp.length()-2 is where the price ends; e.g. price
		// "6" makes the red span exactly that one character, and an empty price leaves an empty
		// red range.
		sp.setSpan(new ForegroundColorSpan(Color.RED), textOne.length(), sp.length()-2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.rgb(100, 100, 100)), sp.length()-2, sp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView2.setText(sp);//设置文本内容
		textView2.setTextSize(12);//设置文本字体大小			
		textView2.setGravity(Gravity.CENTER);// 设置文本对齐方式
		
		billLl5.addView(textView2);
		
		//第六块 联通话费支付按钮
		LinearLayout billLl6 = new LinearLayout(ownerContext);
		billLl6.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		billLl6.setOrientation(LinearLayout.HORIZONTAL);
		billLl6.setPadding(0, heitPad, 0, heitPad);
		billLl6.setGravity(Gravity.CENTER);
		//确认支付
		Button confirmBill = new Button(ownerContext);
		// The confirm button takes 4/10 of the dialog width; otherPay below takes 3/13, with a 30
		// dp spacer between them.
		confirmBill.setLayoutParams(new ViewGroup.LayoutParams(mWidth*4/10,btnHei));
		confirmBill.setText("确认话费支付");
		confirmBill.setTextColor(Color.WHITE);
		try {
			InputStream in = ownerContext.getAssets().open("btn_ac.png");
			Drawable drawable = Drawable.createFromStream(in, "btn_ac.png");
			confirmBill.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		View view2 = new View(ownerContext);
		view2.setLayoutParams(new ViewGroup.LayoutParams(closeChow,btnHei));
		//其他支付
		Button otherPay = new Button(ownerContext);
		otherPay.setLayoutParams(new ViewGroup.LayoutParams(mWidth*3/13,btnHei));
		otherPay.setText("其他支付方式");		
		// When other payment is supported the button uses the png background and white text;
		// otherwise it gets the jpg background, grey text and is disabled, so it reacts to no
		// input.
		if(MultiModePay.getInstance().isSupportOtherPay()){
			try {
				InputStream in = ownerContext.getAssets().open("btn_an.png");
				Drawable drawable = Drawable.createFromStream(in, "btn_an.png");
				otherPay.setBackgroundDrawable(drawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
			otherPay.setTextColor(Color.WHITE);
		}else{
			try {
				InputStream in = ownerContext.getAssets().open("btn_an.jpg");
				Drawable drawable = Drawable.createFromStream(in, "btn_an.jpg");
				otherPay.setBackgroundDrawable(drawable);

			} catch (Exception e) {
				e.printStackTrace();
			}
			otherPay.setTextColor(Color.rgb(100, 100, 100));
			otherPay.setEnabled(false);
		}
		otherPay.setTextSize(11);
		billLl6.addView(confirmBill);
		billLl6.addView(view2);
		billLl6.addView(otherPay);
		//第七行
		LinearLayout billLl7 = new LinearLayout(ownerContext);
		billLl7.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		billLl7.setGravity(Gravity.CENTER_HORIZONTAL);
		billLl7.setOrientation(LinearLayout.VERTICAL);
		billLl7.setPadding(0, heitPad, 0, 0);
		//第七行分割线
		View view3 = new View(ownerContext);
		view3.setLayoutParams(new ViewGroup.LayoutParams((int)(mWidth*0.8), bench));
		view3.setBackgroundColor(Color.rgb(150, 150, 150));
		billLl7.addView(view3);
		
		//第八行
		LinearLayout billLl8 = new LinearLayout(ownerContext);
		billLl8.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		billLl8.setOrientation(LinearLayout.VERTICAL);
		billLl8.setPadding(0, heitPad, 0, heitPad);
		//短信费提示文字
		TextView textView3 = new TextView(ownerContext);
		textView3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		textView3.setGravity(Gravity.CENTER);
		
		// Both values are read from the "vacmsg" preferences, with key "i" holding the stored IMSI
		// in encrypted form and key "p" the stored phone.
		String savedImsi =  getPreferenceValue(ownerContext, "vacmsg", "i");
		String savedPhone = getPreferenceValue(ownerContext, "vacmsg", "p");
		// The first-use fee notice is shown unless the stored IMSI, after decryptBy3DesAndBase64
		// with MultiModePay.DES_KEY, equals the device's current IMSI; a different SIM therefore
		// brings the notice back.
		if (savedImsi.equals("") || !CryptUtil.decryptBy3DesAndBase64(savedImsi,MultiModePay.DES_KEY).equals(PhoneInfoTools.getIMSI(ownerContext))) {
			textView3.setText("感谢支持正版游戏(首次使用需0.1元短信费)");	
		}else{
			// Even with a matching IMSI, the returning-user text appears only when a phone value
			// is also stored.
			if (!savedPhone.equals("")) {
				textView3.setText("感谢支持正版游戏，轻松点击获得更多乐趣！");	
			}else{
				textView3.setText("感谢支持正版游戏(首次使用需0.1元短信费)");	
			}
		}
		textView3.setTextColor(Color.rgb(100, 100, 100));
		textView3.setTextSize(10);//设置文本字体大小			
		TextView textView4 = new TextView(ownerContext);
		textView4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		textView4.setGravity(Gravity.CENTER);
		String info1 = "客服电话:";
		SpannableString spa = new SpannableString(info1+servicePhone);
		spa.setSpan(new ForegroundColorSpan(Color.rgb(100, 100, 100)), 0, info1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The service phone number is drawn in blue after the grey label.
		spa.setSpan(new ForegroundColorSpan(Color.rgb(14, 36, 241)), info1.length(), spa.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView4.setText(spa);//设置文本内容
		textView4.setTextSize(10);//设置文本字体大小	
		billLl8.addView(textView3);
		billLl8.addView(textView4);
		
		// Rows are added top to bottom: header, logos, divider, price text, buttons, separator
		// line, notices.
		llmain.addView(rl);
		llmain.addView(billLl2);
		llmain.addView(view);
		llmain.addView(billLl5);
		llmain.addView(billLl6);
		llmain.addView(billLl7);
		llmain.addView(billLl8);

		sview.addView(llmain);
		
		// Each touch listener receives this dialog and its button, so button handling lives in
		// those listener classes.
		confirmBill.setOnTouchListener(new VacEnsureOneConfirmTouchListener(this, confirmBill));
		otherPay.setOnTouchListener(new VacEnsureOneTouchListener(this, otherPay));
		closeb.setOnTouchListener(new OneSureTouchListener(this, closeb));
		this.setContentView(sview);
		// The window is sized to match the scroll view, mWidth by the full screen height.
		lp.width=mWidth;
		lp.height=screenHeight;
		this.getWindow().setAttributes(lp);
		// Touches outside the window do not dismiss it; closing goes through the buttons or the
		// back key.
		this.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Callback receiving one of the ENSURE, CANCEL or OTHERPAY flags.
	 */
	public static interface VacOneSureListener {
		void OneSure(int flag);
	}
	
	/**
	 * Decodes an asset in two passes: first bounds only, then the real decode with a sample size
	 * of outHeight/200 truncated, at least 1. E.g. a 450 px tall image gives 2 and decodes at half
	 * resolution; a 150 px image gives 0, raised to 1. The asset is read into a byte array first
	 * because both passes need the same data. Returns null when the asset cannot be opened.
	 */
	public  Bitmap getBitMapDrawable(String ad){
		InputStream in = null;
		try {
			in = ownerContext.getAssets().open(ad);
			BitmapFactory.Options opts1 = new BitmapFactory.Options();
			opts1.inJustDecodeBounds = true;
			byte[] data = readInputStream(in);
			
			BitmapFactory.decodeByteArray(data, 0, data.length, opts1);
			opts1.inJustDecodeBounds = false;
			int sampleSize = (int)(opts1.outHeight / (float)200);
			opts1.inSampleSize = sampleSize > 0 ? sampleSize : 1; 
			return BitmapFactory.decodeByteArray(data, 0, data.length,opts1);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	
	/**
	 * Returns the width in pixels of the given activity's default display.
	 */
	public int getScreenWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		return dm.widthPixels;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; repeats from holding the key are ignored. The
		// listener gets CANCEL before the dialog is dismissed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
			listener.OneSure(CANCEL);
			this.dismiss();
		}
		// The superclass still receives the key event after the dismiss.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reads the stream in 1024-byte chunks into memory. On a read error it prints the exception
	 * and returns the bytes read so far. It closes inStream itself, so the caller's own close in
	 * getBitMapDrawable runs on an already closed stream.
	 */
	public byte[] readInputStream(InputStream inStream){
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();  
        byte[] data = new byte[1024];  
        int len = 0;  
        try {
			while( (len=inStream.read(data)) != -1 ){  
			    buffer.write(data, 0, len);  
			}
			buffer.flush();  
		} catch (IOException e) {
			e.printStackTrace();
		}
        byte[] b = buffer.toByteArray(); 
		try {
			inStream.close();
			buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}  
		return b;  
		
	}
	
}
