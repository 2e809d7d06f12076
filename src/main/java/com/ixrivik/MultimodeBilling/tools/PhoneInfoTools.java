/*
 * Static helpers that read SIM, device, network and manifest meta-data values for the billing and
 * log code, and that build rounded-corner backgrounds for the dialogs. The phone and meta-data
 * readers return "" instead of null, so callers can concatenate or URL-encode the results
 * directly.
 */
package com.ixrivik.MultimodeBilling.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

/**
 * 手机信息、manifest配置及对话框圆角背景
 */
public class PhoneInfoTools {
	/** 标题栏颜色 */
	private static final int TITLE_COLOR = Color.rgb(255, 102, 0);

	/** 读不到时返回"" */
	public static String getIMSI(Context context) {
		// Any exception, such as a SecurityException when the phone-state permission is missing,
		// is swallowed and turned into "".
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/** 读不到时返回"" */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** 机型 */
	public static String getUA(Context context) {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	/** SIM卡是否就绪 */
	public static boolean isSimVaild(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts as valid; absent, locked and unknown states all give false,
		// as does a missing telephony service.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** 联通卡: IMSI 以 46001/46006/46009 开头 */
	public static boolean isUnicomCard(String imsi) {
		// Matches on the 5-digit operator prefix, so "460011234567890" is true and
		// "460001234567890" is false; null or "" is false.
		return imsi != null
				&& (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi
						.startsWith("46009"));
	}

	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected, for example while connecting, counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	/** manifest 中 application 的 &lt;meta-data&gt; 值, 没有时返回null */
	public static Object getMetaInfo(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Without meta-data in the manifest the Bundle is null, so this check avoids a
			// NullPointerException.
			if (info.metaData == null) {
				return null;
			}
			return info.metaData.get(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static String getMetaString(Context context, String name) {
		Object value = getMetaInfo(context, name);
		// toString turns non-string meta-data into text, so an integer value 100 comes back as
		// "100"; a missing key gives "".
		return value == null ? "" : value.toString();
	}

	/** 渠道号: meta-data fid */
	public static String getFidVac(Context context) {
		return getMetaString(context, "fid");
	}

	public static String getAppid(Context context) {
		return getMetaString(context, "AppId");
	}

	public static String getCpid(Context context) {
		return getMetaString(context, "cpId");
	}

	/** 圆角纯色背景 */
	public static Drawable GetCorner(float radius, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(radius);
		drawable.setColor(color);
		return drawable;
	}

	/** 标题栏背景: 只有上边两个角是圆角 */
	public static void toCornerTop(View view, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		// The radii array holds x and y pairs for top-left, top-right, bottom-right and
		// bottom-left, so only the two top corners are rounded.
		drawable.setCornerRadii(new float[] { radius, radius, radius, radius,
				0, 0, 0, 0 });
		drawable.setColor(TITLE_COLOR);
		view.setBackgroundDrawable(drawable);
	}
}
