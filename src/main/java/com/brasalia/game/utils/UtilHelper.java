package com.brasalia.game.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.DatePicker;

import com.brasalia.andr.ui.CustomDialog;

import java.io.StringReader;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 大厅界面与数据的辅助方法: 提示框、记录列表、日期选择、状态XML解析、打开网页
 */
public class UtilHelper {
	private static final String TAG = "UtilHelper";

	/** 日期选择的回调 */
	public interface DateCallBack {
		String onDateCallBack(int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * 取状态XML中名为tag的元素的文本, 没有该元素时取名为tag的属性值
	 * @return 找不到或XML有误时返回null
	 */
	public static String parseStatusXml(String xml, String tag) {
		// An empty or null xml or tag gives null without parsing.
		if (Util.isEmptyStr(xml) || Util.isEmptyStr(tag)) {
			return null;
		}
		String attrValue = null;
		try {
			XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
			p.setInput(new StringReader(xml));
			// An element named tag wins as soon as it is reached, even if an earlier element
			// carried an attribute with that name.
			for (int eventType = p.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = p.next()) {
				if (eventType != XmlPullParser.START_TAG) {
					continue;
				}
				if (tag.equals(p.getName())) {
					// If the element has child elements, nextText throws, and the catch returns
					// null.
					return p.nextText();
				}
				// Only the first attribute found is kept. Later ones are ignored.
				if (attrValue == null) {
					attrValue = p.getAttributeValue(null, tag);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parseStatusXml fail: " + e.getMessage());
			return null;
		}
		return attrValue;
	}

	/** 提示对话框 */
	public static void showCustomDialog(Context context, String msg) {
		new CustomDialog(context, msg).show();
	}

	/** 以列表显示记录 */
	public static void showListViewRecord(Context context, String title, String[] records) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setItems(records, null)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/** 日期选择对话框, 选定后回调 */
	public static void showDatePickDialog(Activity activity, final DateCallBack callBack) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, as DatePicker gives it. The callback's return value
				// is ignored.
				callBack.onDateCallBack(year, monthOfYear, dayOfMonth);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** 用浏览器打开网页 */
	public static void onWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
