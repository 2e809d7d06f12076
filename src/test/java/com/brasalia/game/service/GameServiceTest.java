package com.brasalia.game.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.brasalia.game.ddz.DDZ;
import com.brasalia.game.utils.AppConfig;
import com.brasalia.game.utils.Util;
import com.brasalia.game.xq.R;
import com.brasalia.stubs.StandIns;
import com.mingyou.accountInfo.LoginInfoManager;

@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {
	private static final long MINUTE = 60 * 1000;
	private Application app;
	private ShadowNotificationManager notes;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppConfig.mContext = app;
		AppConfig.readChannelId(app);
		AppConfig.readIpPortFormConfig();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandIns.start();
		// Shadows of the system services, used to read posted notifications and scheduled alarms.
		notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@AfterClass
	public static void stopStandIns() {
		StandIns.stop();
	}

	/**
	 * About 5 seconds in all. The main looper is idled each round so results posted by background
	 * work are handled.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** 发广播(清单里的 GameReceiver 收到), 再运行它启动的服务 */
	private void broadcast(Intent intent) {
		// The receiver runs on the main looper and only asks for the service. Robolectric does not
		// run started services, so runService builds and starts it here.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		runService(shadowOf(app).getNextStartedService());
	}

	private static void runService(Intent intent) {
		assertEquals(GameService.class.getName(), intent.getComponent().getClassName());
		// Flags 0 and start id 1.
		Robolectric.buildService(GameService.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String hm(int minutes) {
		// A clock time relative to now: hm(120) is the HH:mm two hours ahead. minutes * MINUTE is
		// a long product, so it does not overflow.
		return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutes * MINUTE));
	}

	private static String msg(int id, int at, String uri) {
		return "<msg id=\"" + id + "\" title=\"T" + id + "\" content=\"C" + id + "\" at=\"" + at + "\" uri=\"" + uri + "\" tspan=\"0\"/>";
	}

	/** 把通知XML存到服务保存它的地方, 再发通知广播 */
	private void notifyFromFile(int max, int dft, int det, String... msgs) {
		// max is the daily limit. dft and det bound the quiet hours, given as minutes from now.
		String xml = "<bg><ctrl tspan=\"60\" max=\"" + max + "\" dft=\"" + hm(dft) + "\" det=\"" + hm(det) + "\"/>"
				+ String.join("", msgs) + "</bg>";
		// bootFetchesAndPostsDueMessagesThenAlarmRepeats checks that the service writes its
		// fetched XML to this same path.
		Util.saveToFile(Environment.getExternalStorageDirectory() + "/.mingyouGames/100/notifiy.xml", xml);
		broadcast(new Intent("mykj.game.intent.action.BOOT_BROADCAST"));
	}

	/** 7: 开机 → 取通知XML, 发出到期的消息, 定下次闹钟; 闹钟 → 按保存的间隔再取, 已发的不再发 */
	@Test
	public void bootFetchesAndPostsDueMessagesThenAlarmRepeats() throws Exception {
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Exactly ids 1 and 2 must be posted after the boot fetch.
		waitFor(() -> notes.size() >= 2);
		assertEquals("登录礼包", notes.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
		assertNotNull(notes.getNotification(2));
		assertNull(notes.getNotification(3));
		assertTrue(Util.readFromFile(Environment.getExternalStorageDirectory() + "/.mingyouGames/100/notifiy.xml").contains("周末比赛"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(SystemClock.elapsedRealtime() + 60 * MINUTE, alarm.triggerAtTime);
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		broadcast(shadowOf(alarm.operation).getSavedIntent());
		alarm = alarms.getNextScheduledAlarm();
		assertEquals(SystemClock.elapsedRealtime() + 120 * MINUTE, alarm.triggerAtTime);	// ctrl tspan="120"
		assertEquals("mykj.game.intent.action.ALARM_BOOT_BROADCAST", shadowOf(alarm.operation).getSavedIntent().getAction());
		// Gives the alarm's background fetch time to post anything it would before checking that
		// nothing came.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notes.size());
	}

	/** 7: 通知广播 → 从保存的文件发出消息 */
	@Test
	public void notifyBroadcastPostsFromSavedFile() {
		notifyFromFile(5, 120, 180, msg(7, 0, ""));
		assertEquals("C7", notes.getNotification(7).extras.getString(Notification.EXTRA_TEXT));
	}

	/** 不发消息的时段 dft-det(也可跨过半夜): 只在时段外发 */
	@Test
	public void postsOnlyOutsideTheQuietHours() {
		// Each row is dft, det and 1 if a post is expected. Row 1 spans now from −1 h to +1 h, so
		// no post. Row 2 runs from +1 h past midnight to −1 h, which leaves now outside, so a
		// post. Row 3 runs from −1 h past midnight to −2 h, which covers now, so no post.
		int[][] windows = { { 120, 180, 1 }, { -60, 60, 0 }, { 60, -60, 1 }, { -60, -120, 0 } };
		for (int i = 0; i < windows.length; i++) {
			// A distinct id per row lets each row's post be checked on its own.
			notifyFromFile(99, windows[i][0], windows[i][1], msg(10 + i, 0, ""));
			assertEquals("window " + i, windows[i][2] == 1, notes.getNotification(10 + i) != null);
		}
	}

	/** 每天最多发 max 条, 换了一天重新计数 */
	@Test
	public void postsAtMostTheDailyMaximum() {
		// With max 2, the third message must wait for another day.
		notifyFromFile(2, 120, 180, msg(21, 0, ""), msg(22, 0, ""), msg(23, 0, ""));
		assertEquals(2, notes.size());
		assertNull(notes.getNotification(23));
		Util.setIntSharedPreferences(app, "monthDay", 1300);	// 上次发送不在今天
		notifyFromFile(2, 120, 180, msg(23, 0, ""));
		assertNotNull(notes.getNotification(23));
	}

	private View popupFor(int id) {
		// The notification's content intent starts the service that shows the popup. The newest
		// window view is that popup.
		Intent show = shadowOf(notes.getNotification(id).contentIntent).getSavedIntent();
		runService(show);
		List<View> views = windowViews();
		return views.get(views.size() - 1);
	}

	private List<View> windowViews() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** 8: 点通知 → 浮动框显示内容; 确定打开网址(at=1)或游戏 DDZ; 取消只关掉 */
	@Test
	public void popupOpensUriOrGameOrCloses() {
		notifyFromFile(9, 120, 180, msg(31, 1, "http://127.0.0.1/help.html"), msg(32, 0, ""));
		View popup = popupFor(31);
		assertEquals("        C31", ((TextView) popup.findViewById(R.id.tvContent)).getText().toString());
		popup.findViewById(R.id.tvYES).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1/help.html", opened.getDataString());
		// Confirming also removes the popup.
		assertTrue(windowViews().isEmpty());
		popupFor(32).findViewById(R.id.tvYES).performClick();
		assertEquals(DDZ.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		popupFor(32).findViewById(R.id.tvNO).performClick();
		assertTrue(windowViews().isEmpty());
		// Cancel only removes the popup and starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** 两个浮动框同时在(服务还没停又收到一个): 各自的取消关掉各自的 */
	@Test
	public void twoPopupsEachCloseTheirOwn() {
		notifyFromFile(9, 120, 180, msg(33, 0, ""), msg(34, 0, ""));
		// One service instance gets both starts before stopping, so both popups exist at the same
		// time.
		ServiceController<GameService> service = Robolectric.buildService(GameService.class).create();
		service.withIntent(shadowOf(notes.getNotification(33).contentIntent).getSavedIntent()).startCommand(0, 1);
		service.withIntent(shadowOf(notes.getNotification(34).contentIntent).getSavedIntent()).startCommand(0, 2);
		List<View> views = windowViews();
		assertEquals(2, views.size());
		views.get(0).findViewById(R.id.tvNO).performClick();
		// Closing the first leaves exactly the second, so each cancel button is tied to its own
		// window.
		assertEquals(views.subList(1, 2), windowViews());
		views.get(1).findViewById(R.id.tvNO).performClick();
		assertTrue(windowViews().isEmpty());
	}

	/** 9: 白名单绑定 → 请求带着令牌和ID到达绑定网址, 手机上保存服务器给的登录令牌 */
	@Test
	public void bindReachesBindUrlAndKeepsLogin() throws Exception {
		GameService.serviceCallWhiteBind(app, 2, "http://example.invalid/bind", "tok-1", true, 77, 4321, "广东");
		runService(shadowOf(app).getNextStartedService());
		LoginInfoManager.initManager(app, 2);
		// The token appears only after the background request has returned and been saved. It is
		// reloaded from storage on every poll.
		waitFor(() -> {
			LoginInfoManager.getInstance().loadNativeLoginInfo();
			return !LoginInfoManager.getInstance().getToken().isEmpty();
		});
		Map<String, String> q = StandIns.bindRequests().get(0);
		assertEquals("tok-1|77|4321|广东|1", q.get("token") + "|" + q.get("muid") + "|" + q.get("userid") + "|"
				+ q.get("province") + "|" + q.get("bind"));
		// The expected token is recomputed from the same fields the request carried: "W", the user
		// id, "-", then the first 16 hex digits of the MD5.
		assertEquals("W4321-" + Util.md5("tok-1|77|4321|1").substring(0, 16), LoginInfoManager.getInstance().getToken());
	}
}
