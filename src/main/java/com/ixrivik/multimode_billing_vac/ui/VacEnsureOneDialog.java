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
	public static final int ENSURE = 1;
	public static final int CANCEL = 2;
	public static final int OTHERPAY = 5;
	private VacOneSureListener listener;

	public VacEnsureOneDialog(Context context, String gamaName, String price,
			String info, VacOneSureListener listener) {
		super(context, android.R.style.Theme_Dialog);
		this.ownerContext = context;
		this.listener = listener;
		densityUtil = new DensityUtil(ownerContext);
		this.buildLayout(gamaName, price, info);
	}

	static VacOneSureListener getListener(VacEnsureOneDialog dialog) {
		return dialog.listener;
	}

	static Context getOwnerContext(VacEnsureOneDialog dialog) {
		return dialog.ownerContext;
	}
	
	private String getPreferenceValue(Context context, String name,
			String key) {
		SharedPreferences shareData = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		String value = shareData.getString(key, "");
		return value;
	}

	@SuppressWarnings("deprecation")
	private void buildLayout(String gamaName, String price, String info) {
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
		int mWidth=(int) (dm.widthPixels*0.8);
		int sendHei = (int) (dm.heightPixels);
		int heitPad = sendHei/40;
		int heitPad2 = sendHei*2/40;
		int heitPad3 = sendHei*3/40;
		Log.v("xyf", "dm.widthPixels ="+dm.widthPixels+";dm.heightPixels = "+dm.heightPixels);
		System.out.println("dipwith = "+mWidth);
		this.getWindow().setBackgroundDrawable(
				PhoneInfoTools.GetCorner((float)0.1,Color.argb(0, 255, 255, 255)));
		
		ScrollView sview = new ScrollView(ownerContext);
		sview.setLayoutParams(new ViewGroup.LayoutParams(mWidth,sendHei));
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
		rl.setPadding(0, cornWidth, closeChou, cornWidth);
		PhoneInfoTools.toCornerTop(rl,10f);
		
		RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams(
				closeChow, closeChow);
		parms1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		parms1.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		parms2.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView title = new TextView(ownerContext);
		title.setText("中国联通沃商店游戏中心");
		title.setTextColor(Color.WHITE);
		title.setLayoutParams(parms2);
		Button closeb = new Button(ownerContext);
		try {
			InputStream abc = ownerContext.getAssets().open("close.png");
			Drawable cls = Drawable.createFromStream(abc, "close.png");
			closeb.setBackgroundDrawable(cls);
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeb.setLayoutParams(parms1);
		rl.addView(title);
		rl.addView(closeb);
		
		//第二行
		LinearLayout billLl2 = new LinearLayout(ownerContext);
		billLl2.setLayoutParams(new ViewGroup.LayoutParams(-1,-2));
		billLl2.setOrientation(LinearLayout.HORIZONTAL);
		billLl2.setGravity(Gravity.CENTER_HORIZONTAL);
		billLl2.setBackgroundColor(Color.rgb(255, 240, 240));
		billLl2.setPadding(0,heitPad, 0, heitPad);
		//联通图片
		LinearLayout billLl3 = new LinearLayout(ownerContext);
		billLl3.setLayoutParams(new ViewGroup.LayoutParams(-2,-2));
		billLl3.setOrientation(LinearLayout.VERTICAL);
		billLl3.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView img = new ImageView(ownerContext);
		img.setLayoutParams(new ViewGroup.LayoutParams(-2,sendHei*8/40));
		img.setImageBitmap(getBitMapDrawable("chinaunicom.png"));
		img.setAdjustViewBounds(true);
		billLl3.addView(img);
		//分割线
		View line = new View(ownerContext);
		line.setLayoutParams(new ViewGroup.LayoutParams(bench,-1));
		line.setBackgroundColor(Color.rgb(255, 240, 240));
		line.setPadding(closeChow,0, closeChow, 0);
		//沃商店图片
		LinearLayout billLl4 = new LinearLayout(ownerContext);
		billLl4.setLayoutParams(new ViewGroup.LayoutParams(-2,-2));
		billLl4.setOrientation(LinearLayout.VERTICAL);
		billLl4.setGravity(Gravity.CENTER_HORIZONTAL);
		billLl4.setPadding(lineMar, 0, 0, 0);
		ImageView img3 = new ImageView(ownerContext);
		img3.setLayoutParams(new ViewGroup.LayoutParams(-2, sendHei*8/40));
		img3.setImageBitmap(getBitMapDrawable("wostore_logo.png"));
		img3.setAdjustViewBounds(true);
		billLl4.addView(img3);
		
		billLl2.addView(billLl3);
		billLl2.addView(line);
		billLl2.addView(billLl4);
		//第三行
		View view = new View(ownerContext);
		view.setLayoutParams(new ViewGroup.LayoutParams(-1,bench));
		view.setBackgroundColor(Color.rgb(116, 116, 116));
		
		//第四行
		LinearLayout billLl5 = new LinearLayout(ownerContext);
		billLl5.setLayoutParams(new ViewGroup.LayoutParams(-1,-2));
		billLl5.setPadding(cornWidth, heitPad, cornWidth, heitPad2);
		//介绍文字
		TextView textView2 = new TextView(ownerContext);
		textView2.setLayoutParams(new ViewGroup.LayoutParams(-1,-2));
		String textOne = "您将选择使用『"+gamaName+"』业务"+"\t共需花费人民币 ";
		String textTwo = price;
		String textThree = " 元";
		String textfull = textOne+textTwo+textThree;
		SpannableString sp = new SpannableString(textfull);
		sp.setSpan(new ForegroundColorSpan(Color.rgb(100, 100, 100)), 0, textOne.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.RED), textOne.length(), sp.length()-2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.rgb(100, 100, 100)), sp.length()-2, sp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView2.setText(sp);//设置文本内容
		textView2.setTextSize(12);//设置文本字体大小			
		textView2.setGravity(Gravity.CENTER);// 设置文本对齐方式
		
		billLl5.addView(textView2);
		
		//第六块 联通话费支付按钮
		LinearLayout billLl6 = new LinearLayout(ownerContext);
		billLl6.setLayoutParams(new ViewGroup.LayoutParams(-1,-2));
		billLl6.setOrientation(LinearLayout.HORIZONTAL);
		billLl6.setPadding(0, heitPad, 0, heitPad);
		billLl6.setGravity(Gravity.CENTER);
		//确认支付
		Button confirmBill = new Button(ownerContext);
		confirmBill.setLayoutParams(new ViewGroup.LayoutParams(mWidth*4/10,btnHei));
		confirmBill.setText("确认话费支付");
		confirmBill.setTextColor(Color.WHITE);
		try {
			InputStream abc = ownerContext.getAssets().open("btn_ac.png");
			Drawable cls = Drawable.createFromStream(abc, "btn_ac.png");
			confirmBill.setBackgroundDrawable(cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		View view2 = new View(ownerContext);
		view2.setLayoutParams(new ViewGroup.LayoutParams(closeChow,btnHei));
		//其他支付
		Button otherPay = new Button(ownerContext);
		otherPay.setLayoutParams(new ViewGroup.LayoutParams(mWidth*3/13,btnHei));
		otherPay.setText("其他支付方式");		
		if(MultiModePay.getInstance().isSupportOtherPay()){
			try {
				InputStream abc = ownerContext.getAssets().open("btn_an.png");
				Drawable cls = Drawable.createFromStream(abc, "btn_an.png");
				otherPay.setBackgroundDrawable(cls);
			} catch (Exception e) {
				e.printStackTrace();
			}
			otherPay.setTextColor(Color.WHITE);
		}else{
			try {
				InputStream abc = ownerContext.getAssets().open("btn_an.jpg");
				Drawable cls = Drawable.createFromStream(abc, "btn_an.jpg");
				otherPay.setBackgroundDrawable(cls);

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
		billLl7.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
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
		billLl8.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		billLl8.setOrientation(LinearLayout.VERTICAL);
		billLl8.setPadding(0, heitPad, 0, heitPad);
		//短信费提示文字
		TextView textView3 = new TextView(ownerContext);
		textView3.setLayoutParams(new ViewGroup.LayoutParams(-1,-2));
		textView3.setGravity(Gravity.CENTER);
		
		String iminformationsign =  getPreferenceValue(ownerContext, "vacmsg", "i");
		String clinkValue = getPreferenceValue(ownerContext, "vacmsg", "p");
		if (iminformationsign.equals("") || !CryptUtil.decryptBy3DesAndBase64(iminformationsign,MultiModePay.DES_KEY).equals(PhoneInfoTools.getIMSI(ownerContext))) {
			textView3.setText("感谢支持正版游戏(首次使用需0.1元短信费)");	
		}else{
			if (!clinkValue.equals("")) {
				textView3.setText("感谢支持正版游戏，轻松点击获得更多乐趣！");	
			}else{
				textView3.setText("感谢支持正版游戏(首次使用需0.1元短信费)");	
			}
		}
		textView3.setTextColor(Color.rgb(100, 100, 100));
		textView3.setTextSize(10);//设置文本字体大小			
		TextView textView4 = new TextView(ownerContext);
		textView4.setLayoutParams(new ViewGroup.LayoutParams(-1,-2));
		textView4.setGravity(Gravity.CENTER);
		String info1 = "客服电话:";
		SpannableString spa = new SpannableString(info1+info);
		spa.setSpan(new ForegroundColorSpan(Color.rgb(100, 100, 100)), 0, info1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spa.setSpan(new ForegroundColorSpan(Color.rgb(14, 36, 241)), info1.length(), spa.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView4.setText(spa);//设置文本内容
		textView4.setTextSize(10);//设置文本字体大小	
		billLl8.addView(textView3);
		billLl8.addView(textView4);
		
		llmain.addView(rl);
		llmain.addView(billLl2);
		llmain.addView(view);
		llmain.addView(billLl5);
		llmain.addView(billLl6);
		llmain.addView(billLl7);
		llmain.addView(billLl8);

		sview.addView(llmain);
		
		confirmBill.setOnTouchListener(new VacEnsureOneTouchListener2(this, confirmBill));
		otherPay.setOnTouchListener(new VacEnsureOneTouchListener(this, otherPay));
		closeb.setOnTouchListener(new OneSureTouchListener(this, closeb));
		this.setContentView(sview);
		lp.width=mWidth;
		lp.height=sendHei;
		this.getWindow().setAttributes(lp);
		this.setCanceledOnTouchOutside(false);
	}
	
	public static interface VacOneSureListener {
		void OneSure(int flag);
	}
	
	public  Bitmap getBitMapDrawable(String ad){
		InputStream abc = null;
		try {
			abc = ownerContext.getAssets().open(ad);
			BitmapFactory.Options opts1 = new BitmapFactory.Options();
			opts1.inJustDecodeBounds = true;
			byte[] data = readInputStream(abc);
			
			BitmapFactory.decodeByteArray(data, 0, data.length, opts1);
			opts1.inJustDecodeBounds = false;
			int sampleSize = (int)(opts1.outHeight / (float)200);
			opts1.inSampleSize = sampleSize > 0 ? sampleSize : 1; 
			Bitmap stitchbmp = BitmapFactory.decodeByteArray(data, 0, data.length,opts1);
			return stitchbmp;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (abc != null) {
				try {
					abc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	
	public int getScreenWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		return dm.widthPixels;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
			listener.OneSure(CANCEL);
			this.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}
	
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
