/*
 * Static helpers for files, MD5 hex digests, preferences, connectivity and phone info, HTTP GET,
 * and SMS. The file and HTTP helpers catch IOException, log it and return "", null or false
 * instead of throwing, and close their streams in finally through close. getConfigXmlByHttp and
 * downloadResByHttp share getByHttp, which holds the whole body in memory before decoding or
 * writing it.
 */
package com.brasalia.game.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brasalia.andr.pay.SmsPay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 大厅常用工具: 文件、MD5、本地保存的设置、网络与手机信息、短信
 */
public class Util {
	private static final String TAG = "Util";
	/** 本地保存设置的SharedPreferences文件名 */
	private static final String SP_NAME = "brasalia_game";
	/**
	 * Used for both the connect timeout and the read timeout, so one GET may wait up to 10 s in
	 * each phase.
	 */
	private static final int HTTP_TIMEOUT = 10 * 1000;

	public static boolean isEmptyStr(String str) {
		// Only null or zero length counts as empty, so "  " is not empty.
		return str == null || str.length() == 0;
	}

	/** 字符串(UTF-8)的MD5, 32位小写十六进制; 空串或null返回"" */
	public static String md5(String str) {
		if (isEmptyStr(str)) {
			return "";
		}
		try {
			// The 16-byte digest becomes 32 lowercase hex characters via toHex; any failure,
			// including the encoding lookup, returns "".
			return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			Log.e(TAG, "md5 fail: " + e.getMessage());
			return "";
		}
	}

	/** 读取文本文件(UTF-8), 不存在时返回"" */
	public static String readFromFile(String path) {
		// A missing path, a directory and an unreadable file all return "", the same as an empty
		// file.
		if (isEmptyStr(path) || !new File(path).isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "readFromFile fail: " + e.getMessage());
			return "";
		} finally {
			close(in);
		}
	}

	/** 保存文本到文件(UTF-8), 目录不存在时创建 */
	public static boolean saveToFile(String path, String str) {
		if (isEmptyStr(path) || str == null) {
			return false;
		}
		OutputStream out = null;
		try {
			File file = new File(path);
			// getParentFile is null for a bare name such as "a.txt". If mkdirs fails, the error
			// surfaces as an IOException from FileOutputStream.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(str.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			Log.e(TAG, "saveToFile fail: " + e.getMessage());
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean isMediaMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static int getIntSharedPreferences(Context context, String key, int defValue) {
		// All preference helpers share one file, so keys such as "lottery_version" written by
		// LotteryConfigInfo live beside any others.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void setIntSharedPreferences(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		// commit stores synchronously before returning, so a read right after sees the value.
		editor.commit();
	}

	public static String getStringSharedPreferences(Context context, String key, String defValue) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setStringSharedPreferences(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and so false; a network that exists but is not connected
		// also gives false.
		return info != null && info.isConnected();
	}

	/** HTTP GET 取得配置(XML)文本, 失败返回null */
	public static String getConfigXmlByHttp(String url) {
		byte[] data = getByHttp(url);
		// The body is decoded as UTF-8 whatever charset the server declares.
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/** HTTP GET 下载资源保存到path, 成功返回true */
	public static boolean downloadResByHttp(String url, String path) {
		byte[] data = getByHttp(url);
		// On a failed GET no file or directory is created.
		if (data == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "downloadResByHttp " + path + " fail: " + e.getMessage());
			return false;
		} finally {
			close(out);
		}
	}

	/** HTTP GET 的应答内容, 不是200或失败返回null */
	private static byte[] getByHttp(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = openGet(url);
			// Only status 200 is accepted, so 204 or 206 also return null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "GET " + url + " code=" + conn.getResponseCode());
				return null;
			}
			in = conn.getInputStream();
			return readAll(in);
		} catch (IOException e) {
			Log.e(TAG, "GET " + url + " fail: " + e.getMessage());
			return null;
		} finally {
			// The stream is closed before disconnect, and both steps are skipped when they were
			// never opened.
			close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 校验文件的MD5(不分大小写) */
	public static boolean downloadFileMD5Check(File file, String md5) {
		// Returns false rather than throwing for a missing file, a directory or an empty expected
		// hash.
		if (file == null || !file.isFile() || isEmptyStr(md5)) {
			return false;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Hashes in 4096-byte chunks, so large files never sit whole in memory.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				digest.update(buf, 0, len);
			}
			// equalsIgnoreCase lets an uppercase expected hash match the lowercase output of
			// toHex.
			return md5.equalsIgnoreCase(toHex(digest.digest()));
		} catch (IOException | NoSuchAlgorithmException e) {
			Log.e(TAG, "downloadFileMD5Check fail: " + e.getMessage());
			return false;
		} finally {
			close(in);
		}
	}

	/** 网址最后一段(去掉参数)作为文件名 */
	public static String getFileNameFromUrl(String url) {
		String name = url;
		int end = name.indexOf('?');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the IMSI needs the phone-state permission; the SecurityException thrown
			// without it is caught and gives "".
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			Log.e(TAG, "getIMSI fail: " + e.getMessage());
			return "";
		}
	}

	/** 运营商: 1移动, 2联通, 3电信, 0未知(由SIM卡的MCC+MNC判断) */
	public static int getOPID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM operator string is MCC plus MNC; for example, "46001" matches the second group
		// and returns 2.
		String op = tm == null ? null : tm.getSimOperator();
		if (isEmptyStr(op)) {
			return 0;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
			return 1;
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return 2;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 3;
		}
		return 0;
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	public static String getOSVerion() {
		return Build.VERSION.RELEASE;
	}

	/** 发送短信, 发送结果以SmsPay.SMS_SEND_ACTIOIN广播返回 */
	public static void sendTextSMS(String number, String text, Context context) {
		Intent sent = new Intent(SmsPay.SMS_SEND_ACTIOIN);
		// setPackage limits the result broadcast to this app.
		sent.setPackage(context.getPackageName());
		// With request code 0 and FLAG_UPDATE_CURRENT, every send shares one PendingIntent, so
		// results cannot be told apart by intent. FLAG_IMMUTABLE makes it immutable, which newer
		// Android versions require flags for.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Only a sent-result intent is passed; no delivery report is requested.
		SmsManager.getDefault().sendTextMessage(number, null, text, sentPI, null);
	}

	private static HttpURLConnection openGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(HTTP_TIMEOUT);
		conn.setReadTimeout(HTTP_TIMEOUT);
		conn.setRequestMethod("GET");
		return conn;
	}

	/**
	 * Reads to end of stream; the caller owns and closes the stream.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff makes negative bytes print as two hex digits, so -1 becomes "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Close errors are printed and not thrown, so they don't replace the result already being
	 * returned.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
