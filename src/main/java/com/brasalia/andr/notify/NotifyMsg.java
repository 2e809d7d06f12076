package com.brasalia.andr.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brasalia.game.service.GameService;
import com.brasalia.game.xq.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

/**
 * 排队广播消息: 通知XML中的一条 &lt;msg&gt;
 * &lt;msg id="1" title="标题" content="内容" at="1" uri="http://..." bt="2024-01-01 00:00" et="2024-12-31 23:59" tspan="1440"/&gt;
 * at: 点击后1打开uri, 其他打开游戏; bt/et: 消息的有效时间段(可无); tspan: 再次发送的间隔分钟, 0或无只发一次
 */
public class NotifyMsg {
	/** 保存每条消息发送时间的SharedPreferences文件名 */
	private static final String SP_NAME = "notify_msg";
	/**
	 * bt and et use this minute-precision pattern. They are parsed in the device's default time
	 * zone.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

	private Context mContext;
	private int id;
	private String title;
	private String content;
	private int at;
	private String uri;
	private String bt;
	private String et;
	/**
	 * Stored as a long so that tspan * 60 * 1000 is computed in long arithmetic and cannot
	 * overflow for any int minute count.
	 */
	private long tspan;

	public NotifyMsg(Context context, XmlPullParser p) {
		mContext = context;
		// A missing or non-numeric id, at or tspan becomes 0, because parseInt turns any
		// exception, including null input, into 0.
		id = parseInt(p.getAttributeValue(null, "id"));
		title = p.getAttributeValue(null, "title");
		content = p.getAttributeValue(null, "content");
		at = parseInt(p.getAttributeValue(null, "at"));
		uri = p.getAttributeValue(null, "uri");
		bt = p.getAttributeValue(null, "bt");
		et = p.getAttributeValue(null, "et");
		tspan = parseInt(p.getAttributeValue(null, "tspan"));
	}

	public int getID() {
		return id;
	}

	/** 现在是否在消息的有效时间段内 */
	public boolean isInNotifiyTime() {
		long now = System.currentTimeMillis();
		long begin = parseTime(bt);
		long end = parseTime(et);
		// A negative bound means that side is open. Both bounds are inclusive.
		return (begin < 0 || now >= begin) && (end < 0 || now <= end);
	}

	/** 是否可以发送: 没发送过, 或离上次发送已过了间隔 */
	public boolean isAllowNotifiySendTime() {
		long last = getPreferences().getLong("send_" + id, 0);
		// 0 means the message has never been sent, so the first send is allowed whatever tspan is.
		if (last == 0) {
			return true;
		}
		// Example: tspan 1440 needs 86,400,000 ms (one day) since the last send. With tspan 0 the
		// message is never sent again.
		return tspan > 0 && System.currentTimeMillis() - last >= tspan * 60 * 1000;
	}

	/** 通知栏消息, 点击后由GameService弹出消息框 */
	public Notification getMsgNotification(Context context) {
		Intent intent = new Intent(context, GameService.class);
		intent.setAction("mykj.game.intent.action.SHOW_VIEW");
		intent.putExtra("at", at);
		intent.putExtra("content", content);
		intent.putExtra("uri", uri);
		// The message id is the request code, so each message keeps its own PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes the extras for the same id.
		PendingIntent pi = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(title)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
	}

	/** 记录本条消息的发送时间 */
	public void setMsgNotifiySendTime() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putLong("send_" + id, System.currentTimeMillis());
		// commit writes synchronously, so the send time is on disk before this returns.
		editor.commit();
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static int parseInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 时间串转毫秒, 没有或格式不对时返回-1(不限制) */
	private static long parseTime(String str) {
		if (str == null || str.length() == 0) {
			return -1;
		}
		try {
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
			Date date = new SimpleDateFormat(TIME_FORMAT).parse(str);
			return date.getTime();
		} catch (ParseException e) {
			return -1;
		}
	}
}
