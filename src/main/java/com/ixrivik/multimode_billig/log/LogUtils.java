/*
 * Appends timestamped lines to text files in the app's files directory and keeps upload flags and
 * a call counter in the "vaclog" preferences file. File paths come from LogNet.context, so nothing
 * is written to file until LogNet.initParams has run. Deleting a log file also resets the counter
 * to 0, which keeps the counter tied to the current file. All preference writes use commit, so
 * they are on disk before the method returns.
 */
package com.ixrivik.multimode_billig.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK日志：每一步写入应用files目录下的日志文件，上传标志保存在首选项中
 */
public class LogUtils {
	private static final String PREF_NAME = "vaclog";
	private static final String KEY_UPDATE_LOG = "updateLog";
	private static final String KEY_FIRST_USE = "firstUseSdk";
	private static final String KEY_COUNT = "count";

	/**
	 * 写一行日志到 files/文件名.txt，格式：时间 标签 内容
	 */
	public static synchronized void myLog_i(String msg, String tag, String file) {
		// Logcat output happens before the context check, so messages still reach logcat even when
		// file logging is not yet possible.
		Log.i(tag, "" + msg);
		if (LogNet.context == null) {
			return;
		}
		// The pattern has a fixed width, so a line reads like "2024-01-02 03:04:05 tag message".
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
				+ " " + tag + " " + msg + "\n";
		FileOutputStream out = null;
		try {
			// Opening with append=true adds to the existing file; file "pay" maps to
			// files/pay.txt.
			out = new FileOutputStream(GetTotalFilePath(file + ".txt"), true);
			out.write(line.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(tag, "write log failed: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 日志文件的完整路径（应用files目录下）
	 */
	public static String GetTotalFilePath(String name) {
		// Throws NullPointerException if LogNet.initParams has not yet set the context.
		return new File(LogNet.context.getFilesDir(), name).getAbsolutePath();
	}

	/**
	 * 日志文件中已记录的支付次数（含本次）
	 */
	public static int getCounts(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Increments and stores on every call, so the first call after a reset returns 1 and the
		// next one 2.
		int count = settings.getInt(KEY_COUNT, 0) + 1;
		settings.edit().putInt(KEY_COUNT, count).commit();
		return count;
	}

	public static void deleteFile(String name, Context context) {
		// Appends ".txt" to match the names used by myLog_i, so deleteFile("pay") removes
		// files/pay.txt.
		deleteFileWithTotalPath(new File(context.getFilesDir(), name + ".txt").getAbsolutePath(), context);
	}

	/**
	 * 删除日志文件，次数清零
	 */
	public static void deleteFileWithTotalPath(String path, Context context) {
		// A failed or missing-file delete is ignored, and the counter is reset to 0 either way.
		new File(path).delete();
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_COUNT, 0).commit();
	}

	/**
	 * 是否有未上传的日志
	 */
	public static boolean getUpdateLog(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_UPDATE_LOG, false);
	}

	public static void setUpdateLog(Context context, boolean update) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_UPDATE_LOG, update).commit();
	}

	/**
	 * 机型信息是否还没上传
	 */
	public static boolean getFirstUseSdk(Context context) {
		// Defaults to true, so a fresh install counts as not yet reported until setFirstUseSdk is
		// called.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_FIRST_USE, true);
	}

	/**
	 * 机型信息已上传
	 */
	public static void setFirstUseSdk(Context context) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_FIRST_USE, false).commit();
	}
}
