package com.ixrivik.multimode_billing_vac.ui;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brasalia.game.xq.R;
import com.brasalia.stubs.StandIns;
import com.ixrivik.multimode_billig.log.LogUtils;
import com.zte.appstore.common.tool.crypt.CryptUtil;

/**
 * The SMS shadow below applies to every test in this class, so each one sends through
 * SplittingSmsManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MultiModePayTest.SplittingSmsManager.class)
public class MultiModePayTest {
	/**
	 * The authentication SMS text is built from IMSI and IMEI. MDN is the number the first test
	 * expects back and the one saveNumber stores.
	 */
	static final String IMSI = "460011234567890", IMEI = "861234567890123", MDN = "18634567890";

	/**
	 * SDK 35 的 SmsManager.divideMessage 抛 "Sms is not supported": 短短信只有一段. 沙盒里的 DEFAULT_INSTANCE
	 * 可能早在别的测试类里带着普通影子建好, getDefault 改给本测试新建的实例 (每个测试后 reset 清空).
	 */
	@Implements(SmsManager.class)
	public static class SplittingSmsManager extends ShadowSmsManager {
		@Implementation
		protected static SmsManager getDefault() {
			return SmsManager.getSmsManagerForSubscriptionId(SubscriptionManager.getDefaultSmsSubscriptionId());
		}

		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			// Copied into a new ArrayList because the return type is ArrayList and singletonList
			// is neither an ArrayList nor modifiable.
			return new ArrayList<String>(Collections.singletonList(text));
		}
	}

	private MainActivity act;
	private ShadowTelephonyManager phone;
	private ShadowSmsManager sms;
	/**
	 * Result codes in callback order. This list type lets another thread append while the test
	 * reads it between await's sleeps.
	 */
	private final List<String> codes = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() {
		// Stopped in tearDown. authenticationFailures stops it early so the gateway is absent and
		// the fetch gives 050.
		StandIns.start();
		// Granted before the activity is built, because reading subscriber and device ids needs
		// this permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		phone = shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSubscriberId(IMSI);
		phone.setDeviceId(IMEI);
		// Later tests switch this to SIM_STATE_ABSENT to get 032.
		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		sms = Shadow.extract(SmsManager.getDefault());
		// Several tests assert null here to prove that no SMS was sent, so each test starts with
		// nothing recorded.
		sms.clearLastSentTextMessageParams();
	}

	@After
	public void tearDown() {
		StandIns.stop();
	}

	/** 17: 演示界面的支付按钮, 竖屏, 短信鉴权取号, 未付费 → 失败对话框 → 返回游戏; 再付时读回加密保存的号码 */
	@Test
	public void payButtonAuthenticatesBySmsThenUnpaidShowsFailDialogAndNumberIsKept() throws Exception {
		payButton();
		assertTrue(texts(dialog()).contains("首次使用需0.1元短信费"));
		touch(button(dialog(), "确认话费支付"));
		assertEquals("imsi:" + IMSI + " imei:" + IMEI, sms.getLastSentTextMessageParams().getText());
		smsSent(true);
		// A step of 0 leaves the clock alone. It only runs due tasks and waits for background
		// work.
		await(0, () -> dialog() instanceof PVacEnSureDialog);
		String shown = texts(dialog());
		assertTrue(shown, shown.contains(MDN) && shown.contains("1.99") && shown.contains("购买100金币"));
		// The default is MDN, so this also fails if "p" was never written. When it passes, the
		// stored value is not the plain number.
		assertFalse(act.getSharedPreferences("vacmsg", 0).getString("p", MDN).contains(MDN));
		button(dialog(), "确定").performClick();
		await(0, () -> dialog() instanceof VacPayFailDialog);
		assertTrue(texts(dialog()).contains("您的话费余额不足。"));
		touch(button(dialog(), "返回游戏"));
		assertEquals("用户余额不足", ShadowToast.getTextOfLatestToast());

		sms.clearLastSentTextMessageParams();
		payButton();
		assertTrue(texts(dialog()).contains("轻松点击获得更多乐趣"));
		touch(button(dialog(), "确认话费支付"));
		// The second payment reads the saved number back: the second dialog shows MDN and no new
		// SMS goes out.
		assertTrue(dialog() instanceof PVacEnSureDialog && texts(dialog()).contains(MDN));
		assertNull(sms.getLastSentTextMessageParams());
	}

	/** 17: 横屏对话框, 付费 → 00000 与 "支付成功" */
	@Test
	public void landscapePaidGivesSuccess() throws Exception {
		act.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
		StandIns.setPaying(true);
		payButton();
		assertTrue(dialog() instanceof VacEnsureOneDialog);
		touch(button(dialog(), "确认话费支付"));
		smsSent(true);
		await(0, () -> dialog() instanceof VacEnSureDialog);
		button(dialog(), "确定").performClick();
		await(0, () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		// The demo button pays with the same game code that vacPay passes.
		assertEquals(Arrays.asList("YOUR_GAME_CODE"), StandIns.vacPaidOrders());
	}

	/** 关闭第一次确认 030, 其他支付方式 5(游戏不支持时灰的按不了), 取消第二次确认 040; 竖屏和横屏 */
	@Test
	public void cancelAndOtherPayAtEachDialog() {
		// A saved number skips SMS authentication, so confirming the first dialog goes straight to
		// the second.
		saveNumber();
		for (int orientation : new int[] { SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_LANDSCAPE }) {
			act.setRequestedOrientation(orientation);
			vacPay();
			touch(button(dialog(), ""));
			vacPay();
			touch(button(dialog(), "其他支付方式"));
			// With other payment off, the greyed button ignores the touch. The dialog stays open,
			// and only the following close reports 030.
			vacPay(false);
			touch(button(dialog(), "其他支付方式"));
			touch(button(dialog(), ""));
			vacPay();
			touch(button(dialog(), "确认话费支付"));
			button(dialog(), "取消").performClick();
		}
		// Each orientation gives 030 (close), 5 (other pay), 030 (close after the ignored touch)
		// and 040 (cancel the second dialog).
		assertEquals(Arrays.asList("030", "5", "030", "040", "030", "5", "030", "040"), codes);
	}

	/** 游戏要求 sensorLandscape, 屏幕是横的: 两次确认都是横屏对话框 */
	@Test
	@Config(qualifiers = "land")
	public void sensorLandscapeShowsLandscapeDialogs() {
		saveNumber();
		act.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		vacPay();
		assertTrue(dialog() instanceof VacEnsureOneDialog);
		touch(button(dialog(), "确认话费支付"));
		assertTrue(dialog() instanceof VacEnSureDialog);
	}

	@Test
	public void noSimGives032AndTheHint() {
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		for (int orientation : new int[] { SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_LANDSCAPE }) {
			act.setRequestedOrientation(orientation);
			vacPay();
			touch(button(dialog(), "确认话费支付"));
		}
		assertEquals(Arrays.asList("032", "032"), codes);
		// One toast for each orientation.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请将SIM卡放入卡槽1后重试", ShadowToast.getTextOfLatestToast());
	}

	/** 网络在第一次确认后断开 → 032 (鉴权前); 在第二次确认时断开 → 032 (支付前) */
	@Test
	public void networkLostBeforeAuthenticationOrPaymentGives032() {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored later in the test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		vacPay();
		// Dropped while the first dialog is up, so the check before authentication fails and no
		// SMS is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		touch(button(dialog(), "确认话费支付"));
		assertNull(sms.getLastSentTextMessageParams());
		shadowOf(cm).setActiveNetworkInfo(online);
		// With a saved number the next confirm skips authentication, which lets the network drop
		// in front of the payment step instead.
		saveNumber();
		vacPay();
		touch(button(dialog(), "确认话费支付"));
		shadowOf(cm).setActiveNetworkInfo(null);
		button(dialog(), "确定").performClick();
		assertEquals(Arrays.asList("032", "032"), codes);
	}

	/** 非联通卡 033; 短信发送结果不来 → 超时 052 与提示; 网关不在 → 050 */
	@Test
	public void authenticationFailures() throws Exception {
		// A subscriber id the SDK does not accept gives 033 before any SMS is sent.
		phone.setSubscriberId("460001234567890");
		vacPay();
		touch(button(dialog(), "确认话费支付"));
		assertNull(sms.getLastSentTextMessageParams());
		phone.setSubscriberId(IMSI);
		vacPay();
		touch(button(dialog(), "确认话费支付"));
		// The sent result never comes. Moving the clock 10 s triggers the timeout, which gives 052
		// and the toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("用户鉴权失败，请重试...", ShadowToast.getTextOfLatestToast());
		vacPay();
		touch(button(dialog(), "确认话费支付"));
		StandIns.stop();
		smsSent(false);
		await(0, () -> codes.size() == 3);
		assertEquals(Arrays.asList("033", "052", "050"), codes);
	}

	/** 网关一直答 -1 (短信没到): 每 5 秒重取, 第 4 次后 037; 日志上传了这 4 次取号 */
	@Test
	public void numberNeverKnownGives037AfterTheRetries() throws Exception {
		vacPay();
		touch(button(dialog(), "确认话费支付"));
		smsSent(false);
		// Each round moves the clock 1 s. Four fetches 5 s apart fit well within 100 rounds, at
		// most 100 s of clock.
		await(1000, () -> !codes.isEmpty());
		assertEquals(Arrays.asList("037"), codes);
		await(0, () -> logWith("S542") != null);
		// Counts occurrences: 4 occurrences of "S531:" split the log into 5 pieces.
		assertEquals(4, logWith("S542").get("log").split("S531:").length - 1);
	}

	/** 18: 没有网络 → 114, 步骤写入日志文件并留待上传; 网络恢复后下次支付上传机型信息和日志, 成功后清除标志和文件 */
	@Test
	public void logIsKeptWithoutNetworkAndUploadedOnTheNextPay() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no network the pay call fails at once with 114 and shows no dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		vacPay();
		assertEquals(Arrays.asList("114"), codes);
		File file = new File(act.getFilesDir(), "vacSDKlog.txt");
		assertTrue(read(file).contains("S114:当前网络连接不可用"));
		assertTrue(LogUtils.getUpdateLog(act));
		shadowOf(cm).setActiveNetworkInfo(online);
		vacPay();
		// read gives "" for a missing file, so this also holds once the file is deleted.
		await(0, () -> !LogUtils.getUpdateLog(act) && !read(file).contains("S114"));
		assertEquals(IMSI, logWith("S114").get("imsi"));
		// The device-info upload is the one without a "log" key.
		assertTrue(StandIns.uploadedLogs().stream()
				.anyMatch(up -> !up.containsKey("log") && IMSI.equals(up.get("imsi")) && IMEI.equals(up.get("imei"))));
	}

	private void payButton() {
		act.findViewById(R.style.AlipayBGCanvas320x480).performClick();
		idle();
	}

	private void vacPay() {
		vacPay(true);
	}

	/** 游戏调用支付(参数同演示界面, otherPay: 是否支持其他支付方式), 记下回调的结果码 */
	private void vacPay(boolean otherPay) {
		// The singleton keeps this flag between calls, so vacPay() sets it back to true after a
		// vacPay(false).
		MultiModePay.getInstance().setSupportOtherPay(otherPay);
		MultiModePay.getInstance().vacPay(act, "示例开发商", "捕鱼达人纯净版", "购买100金币", "000 0000 000", "1.99",
				"130201102727", "YOUR_GAME_CODE", (state, message) -> codes.add(state));
		idle();
	}

	/** 如同取号成功后 SDK 所存: 加密的 IMSI 与号码 */
	private void saveNumber() {
		// Written with commit, which is synchronous, so the SDK reads both values straight away.
		// The keys "i" and "p" and the key constant must match what the SDK reads.
		act.getSharedPreferences("vacmsg", 0).edit().putString("i", CryptUtil.encryptBy3DesAndBase64(IMSI, MultiModePay.DES_KEY))
				.putString("p", CryptUtil.encryptBy3DesAndBase64(MDN, MultiModePay.DES_KEY)).commit();
	}

	/** 鉴权短信发往106500000; 短信网络送达网关(arrives), 发送结果 RESULT_OK, 5 秒后取号 */
	private void smsSent(boolean arrives) throws Exception {
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("106500000", sent.getDestinationAddress());
		if (arrives) {
			assertTrue(StandIns.smsArrived(sent.getText()));
		}
		// Fires the sent intent with RESULT_OK, as the radio would report a successful send.
		sent.getSentIntent().send(Activity.RESULT_OK);
		idle();
		// Moves the clock 5 s so the delayed number fetch runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/**
	 * Returns the first upload whose log contains step, or null if there is none. Uploads without
	 * a "log" key are skipped.
	 */
	private static Map<String, String> logWith(String step) {
		for (Map<String, String> up : StandIns.uploadedLogs()) {
			if (up.containsKey("log") && up.get("log").contains(step)) {
				return up;
			}
		}
		return null;
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 主线程时钟每轮前进 stepMs 并执行, 直到条件成立 (最多约 5 秒) */
	private static void await(long stepMs, BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds with a 50 ms sleep each, which comes to about 5 s of wall time.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
			Thread.sleep(50);
		}
		// Runs tasks posted during the last round before the final check. The check fails if the
		// condition never held.
		idle();
		assertTrue(done.getAsBoolean());
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Depth-first, with each parent before its children. Buttons are included because Button
	 * extends TextView.
	 */
	private static List<TextView> views(View v, List<TextView> out) {
		if (v instanceof TextView) {
			out.add((TextView) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			views(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	private static String texts(Dialog d) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : views(d.getWindow().getDecorView(), new ArrayList<TextView>())) {
			sb.append(t.getText()).append('\n');
		}
		return sb.toString();
	}

	/** 对话框里文字为 text 的按钮 (关闭按钮没有文字) */
	private static View button(Dialog d, String text) {
		for (TextView t : views(d.getWindow().getDecorView(), new ArrayList<TextView>())) {
			// The label is trimmed, so "" matches only a button with no visible text, such as the
			// close button.
			if (t instanceof Button && t.getText().toString().trim().equals(text)) {
				return t;
			}
		}
		throw new AssertionError("no button '" + text + "' in " + texts(d));
	}

	/** 按下再抬起 (这些按钮用 OnTouchListener) */
	private static void touch(View v) {
		// A disabled view does not pass these events to its OnTouchListener, so touching a greyed
		// button has no effect.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}
}
