package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class PVacEnsureOneDialog extends Dialog {

	private Context context;
	private PVacOneSureListener listener;
	/**
	 * Flags passed to PVacOneSureListener.OneSure.
	 */
	public static final int ENSURE = 1;
	public static final int CANCEL = 2;
	public static final int OTHERPAY = 5;
	
	private DensityUtil density;

	public interface PVacOneSureListener {
		void OneSure(int flag);
	}

	public PVacEnsureOneDialog(Context context, String productName, String price,String servicePhone,
			PVacOneSureListener listener) {
		super(context, android.R.style.Theme_Dialog);
		this.context = context;
		this.listener = listener;
		this.density = new DensityUtil(this.context);
		InitView(productName, price,servicePhone);
	}

	/* 供按钮触摸监听器使用 */
	static Context contextOf(PVacEnsureOneDialog dialog) {
		return dialog.context;
	}

	static PVacOneSureListener getListener(PVacEnsureOneDialog dialog) {
		return dialog.listener;
	}

	/**
	 * Returns "" when the key is absent, which is why callers test against "" rather than null.
	 */
	private String readPreference(Context c, String PREFERENCE_NAME, String key) {
		SharedPreferences settings = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

	
	/**
	 * Builds the whole view tree in code and runs from the constructor. requestWindowFeature has
	 * to come before setContentView at the end, or Android rejects the feature request.
	 */
	private void InitView(String productName, String price,String servicePhone) {
		// 设置窗体属性：无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final int dp1 = DensityUtil.dip2px(1);
		final int dp2 = DensityUtil.dip2px(2);
		final int dp3 = DensityUtil.dip2px(3);
		final int dp5 = DensityUtil.dip2px(5);
		final int dp20 = DensityUtil.dip2px(20);
		final int dp30 = DensityUtil.dip2px(30);
		final int dp40 = DensityUtil.dip2px(40);
		final int dp10 = DensityUtil.dip2px(10);
		final int dp50 = DensityUtil.dip2px(50);
		final int dp70 = DensityUtil.dip2px(70);
		final int dp110 = DensityUtil.dip2px(70);
		final int dp150 = DensityUtil.dip2px(110);
		final int dp200 = DensityUtil.dip2px(150);
		final int dp250 = DensityUtil.dip2px(200);

		final WindowManager.LayoutParams params = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// The window gets 90% of the screen width. The 60% height is never applied to the window;
		// it only scales the spacing below.
		int width = (int) (dm.widthPixels * 0.9);
		int height = (int) (dm.heightPixels * 0.6);
		
		// Spacing units are 1/40, 2/40 and 3/40 of that height, multiplied before dividing. For
		// example, a 1280 px screen gives height 768, so h10 = 19, h20 = 38 and h30 = 57.
		int h10 = height / 40;
		int h20 = height * 2 / 40;
		int h30 = height * 3 / 40;

		Log.v("vacui", "dm.widthPixels =" + dm.widthPixels
				+ ";dm.heightPixels = " + dm.heightPixels);

		// A fully transparent window background (alpha 0) lets the rounded corners of mLL_main
		// show instead of a rectangular frame.
		getWindow().setBackgroundDrawable(
				PhoneInfoTools.GetCorner(0.1f, Color.argb(0, 255, 255, 255)));

		ScrollView mSV = new ScrollView(context);

		ViewGroup.LayoutParams mSV_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mSV.setLayoutParams(mSV_Params);
		// The top padding leaves a transparent gap above the card.
		mSV.setPadding(0, h30, 0, 0);

		LinearLayout mLL_main = new LinearLayout(context);
		ViewGroup.LayoutParams mLL_main_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mLL_main.setLayoutParams(mLL_main_Params);
		mLL_main.setOrientation(LinearLayout.VERTICAL);
		mLL_main.setBackgroundDrawable(PhoneInfoTools.GetCorner(10f,
				Color.rgb(240, 240, 240)));

		RelativeLayout mRL_title = new RelativeLayout(context);
		ViewGroup.LayoutParams mRL_title_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, dp40);
		mRL_title.setLayoutParams(mRL_title_Params);
		mRL_title.setPadding(0, dp3, dp5, dp3);// 参数：左上右下
		PhoneInfoTools.toCornerTop(mRL_title, 10f);

		RelativeLayout.LayoutParams btn_closeLayoutParams = new RelativeLayout.LayoutParams(
				dp30, dp30);
		btn_closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams TxtLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TxtLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView mTxtName = new TextView(context);
		mTxtName.setText("中国联通沃商店游戏中心");
		mTxtName.setTextColor(Color.WHITE);
		mTxtName.setLayoutParams(TxtLayoutParams);

		Button closeButton = new Button(context);
		try {
			closeButton.setBackgroundDrawable(Drawable.createFromStream(context
					.getAssets().open("close.png"), "close.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeButton.setLayoutParams(btn_closeLayoutParams);
		mRL_title.addView(mTxtName);
		mRL_title.addView(closeButton);

		LinearLayout mLL_Loge = new LinearLayout(context);
		ViewGroup.LayoutParams mLL_Loge_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams. FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mLL_Loge.setLayoutParams(mLL_Loge_Params);
		mLL_Loge.setOrientation(LinearLayout.HORIZONTAL);
		mLL_Loge.setGravity(Gravity.CENTER_HORIZONTAL);
		mLL_Loge.setBackgroundColor(Color.rgb(255, 240, 240));
		mLL_Loge.setPadding(0, h20, 0, h20);
		// 中国联通LOGO
		LinearLayout mLL_Cu = new LinearLayout(context);
		ViewGroup.LayoutParams mLL_Cu_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLL_Cu.setLayoutParams(mLL_Cu_Params);
		mLL_Cu.setOrientation(LinearLayout.VERTICAL);
		mLL_Cu.setGravity(Gravity.CENTER_HORIZONTAL);
		mLL_Cu.setPadding(0, 0, dp10, 0);// 参数：左上右下
		ImageView ImV = new ImageView(context);
		ViewGroup.LayoutParams ImV_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, height * 8 / 40);
		ImV.setLayoutParams(ImV_Params);
		ImV.setImageBitmap(getBitMapDrawable("chinaunicom.png"));
		ImV.setAdjustViewBounds(true);
		mLL_Cu.addView(ImV);

		// 分隔符
		View Line_Loge = new View(context);
		ViewGroup.LayoutParams Line_Loge_Params = new ViewGroup.LayoutParams(
				dp1, ViewGroup.LayoutParams.FILL_PARENT);
		Line_Loge.setLayoutParams(Line_Loge_Params);
		Line_Loge.setBackgroundColor(Color.rgb(255, 240, 240));
		Line_Loge.setPadding(h10, 0, h10, 0);

		// 沃商店LOGO
		LinearLayout mLL_St = new LinearLayout(context);
		ViewGroup.LayoutParams mLL_St_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLL_St.setLayoutParams(mLL_St_Params);
		mLL_St.setOrientation(LinearLayout.VERTICAL);
		mLL_St.setGravity(Gravity.CENTER_HORIZONTAL);
		mLL_St.setPadding(dp10, 0, 0, 0);// 参数：左上右下
		ImageView ImVSt = new ImageView(context);
		ViewGroup.LayoutParams ImVSt_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, height * 8 / 40);
		ImVSt.setLayoutParams(ImVSt_Params);
		ImVSt.setAdjustViewBounds(true);
		ImVSt.setImageBitmap(getBitMapDrawable("wostore_logo.png"));
		mLL_St.addView(ImVSt);

		mLL_Loge.addView(mLL_Cu);
		mLL_Loge.addView(Line_Loge);
		mLL_Loge.addView(mLL_St);
		// 分隔线
		View Line_charge = new View(context);
		ViewGroup.LayoutParams Line_charge_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,dp1);
		Line_charge.setLayoutParams(Line_charge_Params);
		Line_charge.setBackgroundColor(Color.rgb(116, 116, 116));
		// 计费信息
		LinearLayout mLL_center = new LinearLayout(context);
		ViewGroup.LayoutParams mLL_center_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLL_center.setLayoutParams(mLL_center_Params);
		mLL_center.setPadding(h20, dp3, h20, dp3);
		String newA="您将选择使用『"+productName+"』业务\t共需花费人民币 ";
		TextView mTV = new TextView(context);
		ViewGroup.LayoutParams mTV__center_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mTV.setLayoutParams(mTV__center_Params);
		SpannableString spanna = new SpannableString(
				newA + price + " 元");
		// The text is newA + price + " 元". The gray span covers newA, and the red span ends two
		// characters before the end, so only the price is red and " 元" keeps the default color. An
		// empty price yields an empty red span.
		spanna.setSpan(new ForegroundColorSpan(Color.rgb(100, 100, 100)), 0, newA.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanna.setSpan(new ForegroundColorSpan(Color.RED), newA.length(),
				spanna.length() -2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTV.setText(spanna);
		mTV.setTextSize(12f);
		mTV.setGravity(Gravity.CENTER);
		mLL_center.addView(mTV);
		
		LinearLayout mLL_But = new LinearLayout(context);
		ViewGroup.LayoutParams mLL_But_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLL_But.setLayoutParams(mLL_But_Params);
		mLL_But.setOrientation(LinearLayout.VERTICAL);
		mLL_But.setPadding(0, h20, 0, h10);
		mLL_But.setGravity(Gravity.CENTER_HORIZONTAL);
		
		Button confirmButton = new Button(context);
		ViewGroup.LayoutParams confirmButtonParams = new ViewGroup.LayoutParams(
				width/2, dp50);
		confirmButton.setLayoutParams(confirmButtonParams);
		confirmButton.setText("确认话费支付");
		confirmButton.setTextColor(Color.WHITE);
		try{
			confirmButton.setBackgroundDrawable(BitmapDrawable.createFromStream(context.getAssets().open("btn_ac.png"), "btn_ac.png"));
		}catch (Exception e){
			e.printStackTrace();
		}
		
		View Line2 = new View(context);
		ViewGroup.LayoutParams Line2_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				dp20);
		Line2.setLayoutParams(Line2_Params);
		
		Button otherPayButton = new Button(context);
		ViewGroup.LayoutParams otherPayButtonParams = new ViewGroup.LayoutParams(
				width/3, dp50);
		otherPayButton.setLayoutParams(otherPayButtonParams);
		otherPayButton.setText("其他支付方式");
		
		// 如果其他支付方式不支持 则背景色置成灰色并不能点击
		if (MultiModePay.getInstance().isSupportOtherPay()) {
			try {
				otherPayButton.setBackgroundDrawable(BitmapDrawable.createFromStream(
						context.getAssets().open("btn_an.png"), "btn_an.png"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			otherPayButton.setTextColor(Color.WHITE);
		} else {
			// When other payment is not supported, the button gets the .jpg asset and gray text,
			// and is disabled.
			try {
				otherPayButton.setBackgroundDrawable(BitmapDrawable.createFromStream(
						context.getAssets().open("btn_an.jpg"), "btn_an.jpg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			otherPayButton.setTextColor(Color.rgb(100, 100, 100));
			otherPayButton.setEnabled(false);
		}
		otherPayButton.setTextSize(12f);
		
		mLL_But.addView(confirmButton);
		mLL_But.addView(Line2);
		mLL_But.addView(otherPayButton);
		
		LinearLayout mLL_Last = new LinearLayout(context);
		ViewGroup.LayoutParams mLL_Last_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLL_Last.setLayoutParams(mLL_Last_Params);
		mLL_Last.setGravity(Gravity.CENTER_HORIZONTAL);
		mLL_Last.setOrientation(LinearLayout.VERTICAL);
		mLL_Last.setPadding(0, h10, 0, 0);
		View LineLast = new View(context);
		ViewGroup.LayoutParams Line_Last_Params = new ViewGroup.LayoutParams(
				(int) (width * 0.8), dp1);
		LineLast.setLayoutParams(Line_Last_Params);
		LineLast.setBackgroundColor(Color.rgb(150, 150, 150));
		mLL_Last.addView(LineLast);
		
		LinearLayout LLMes = new LinearLayout(context);
		ViewGroup.LayoutParams LLMes_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LLMes.setLayoutParams(LLMes_Params);
		LLMes.setOrientation(LinearLayout.VERTICAL);
		
		LLMes.setPadding(0, h10, 0, h10);
		
		TextView m_Txt = new TextView(context);
		ViewGroup.LayoutParams m_Txt_Params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		m_Txt.setLayoutParams(m_Txt_Params);
		m_Txt.setGravity(Gravity.CENTER);
		
		String str_msg = "感谢支持正版游戏(首次使用需0.1元短信费)";
		final String msgi = "i";
		final String msgp = "p";
		// 根据已保存的IMSI及记录选择提示信息
		String savedImsi = readPreference(context, "vacmsg", msgi);
		String savedPhone = readPreference(context, "vacmsg", msgp);
		// The fee-free text is shown only when a value is stored under "i" and it, decrypted with
		// MultiModePay.DES_KEY, equals the current IMSI, and a phone value is also stored. Any
		// other case, including a changed SIM, shows the first-use fee text.
		if (!savedImsi.equals("")
				&& CryptUtil.decryptBy3DesAndBase64(savedImsi, MultiModePay.DES_KEY)
						.equals(PhoneInfoTools.getIMSI(context))) {
			if (!savedPhone.equals("")) {
				str_msg = "感谢支持正版游戏，轻松点击获得更多乐趣！";
			} else {
				str_msg = "感谢支持正版游戏(首次使用需0.1元短信费)";
			}
		} else {
			str_msg = "感谢支持正版游戏(首次使用需0.1元短信费)";
		}

		m_Txt.setText(str_msg);
		m_Txt.setTextColor(Color.rgb(100, 100, 100));
		m_Txt.setTextSize(12f);

		TextView m_Txt2 = new TextView(context);
		ViewGroup.LayoutParams m_Txt_Params2 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		m_Txt2.setLayoutParams(m_Txt_Params2);
		m_Txt2.setGravity(Gravity.CENTER);

		String str_msg1 = "客服电话:" + servicePhone;
		SpannableString spanna2 = new SpannableString(str_msg1);
		// indexOf finds the colon in the fixed prefix, since it comes before servicePhone, even if
		// the number contains a colon. The prefix including the colon is gray and the number is
		// blue.
		spanna2.setSpan(new ForegroundColorSpan(Color.rgb(100, 100, 100)), 0,
				str_msg1.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanna2.setSpan(
				new ForegroundColorSpan(Color.rgb(14, 36, 241)),
				str_msg1.indexOf(":") + 1, spanna2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_Txt2.setText(spanna2);
		m_Txt2.setTextSize(12f);
		
		LLMes.addView(m_Txt);
		LLMes.addView(m_Txt2);

		mLL_main.addView(mRL_title);
		mLL_main.addView(mLL_Loge);
		mLL_main.addView(Line_charge);
		mLL_main.addView(mLL_center);
		mLL_main.addView(mLL_But);
		
		mLL_main.addView(mLL_Last);
		mLL_main.addView(LLMes);
		// ScrollView accepts a single child, so every section is nested in mLL_main first.
		mSV.addView(mLL_main);	
		
		
		confirmButton.setOnTouchListener(new PVacEnsureOneButtonTouchListener(this
				,confirmButton));
		// A disabled view does not deliver touches to its OnTouchListener, so this listener stays
		// silent while the button is disabled.
		otherPayButton.setOnTouchListener(new PVacEnsureOneOtherPayTouchListener(this
				,otherPayButton));
		
		closeButton.setOnTouchListener(new PVacEnsureOneTouchListener(this,closeButton));
		setContentView(mSV);
		// params was taken before the content was set. Only the width is changed, and it is
		// reapplied here.
		params.width = width;
		getWindow().setAttributes(params);
		// Taps outside don't dismiss the dialog, so within this class CANCEL reaches the listener
		// only through the back key.
		this.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Loads an asset fully into memory, then decodes it scaled so its height lands near 200 px.
	 * Returns null if the asset can't be opened or decoded.
	 */
	public Bitmap getBitMapDrawable(String name)  {  
        Bitmap bmp=null;  
        int be = 1;  
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream in = null;  
        try {  
            in = context.getAssets().open(name);  
            // readInputStream already closes this stream, so the close in finally is a second
            // close on it.
            byte[] buffer=readInputStream(in);  
            options.inJustDecodeBounds = true;    
            BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);    
            // Must be reset before the second decode; otherwise only bounds are filled in and bmp
            // stays null.
            options.inJustDecodeBounds = false;    
            //计算缩放比    
            be = (int)(options.outHeight / (float)200);    
            // Sample size is the decoded height divided by 200, truncated. For example, a 450 px
            // high asset gives be = 2 and is decoded at about half size. Anything under 200 px, or
            // a failed bounds decode (outHeight -1), gives 0, which is clamped to 1.
            if (be <= 0)    
                    be = 1;    
            options.inSampleSize = be;    
            //重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false    
            bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);    
        } catch(IOException e) {  
            e.printStackTrace();  
        } finally {  
            if(in != null) {  
                try {  
                    in.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
          
        return bmp;  
    }
	public int getScreenWidth(Activity context) {

		DisplayMetrics dm = new DisplayMetrics();

		// Full width in pixels of the default display of the given Activity.
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event reports CANCEL, so holding the key doesn't repeat the
		// callback. The listener is told before the dialog is dismissed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			listener.OneSure(CANCEL);
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	* 从输入流中获取字节数组 
	*/  
    public  byte[] readInputStream(InputStream inputStream)  {  
       ByteArrayOutputStream bos = new ByteArrayOutputStream();  
       byte[] buffer = new byte[1024];  
       int len = 0;  
       try{
	       while( (len=inputStream.read(buffer)) != -1 ){  
	           bos.write(buffer, 0, len);  
	       }  
	       bos.flush(); 
       } catch(IOException e){
    	
    	   e.printStackTrace();
       }
       byte[] data = bos.toByteArray(); 
       try {
    	   inputStream.close();
    	   bos.close();
       } catch(IOException ex) {
    	   ex.printStackTrace();
       }
       return data;  
   }  

}
