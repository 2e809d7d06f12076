package com.brasalia.andr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSmsManager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;

import com.brasalia.game.utils.AppConfig;
import com.brasalia.stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SmsPayTest {
	private Application app;
	private Replies replies;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppConfig.mContext = app;
		AppConfig.readChannelId(app);
		AppConfig.readIpPortFormConfig();
		StandIns.start();
		replies = new Replies();
		// The alarm manager is static and can still belong to an earlier test's Application.
		// Clearing it makes alarms land in this app's shadow.
		Field alarms = SmsPay.class.getDeclaredField("mAlarmManager");	// 上一个测试的 Application 的闹钟
		alarms.setAccessible(true);
		alarms.set(null, null);
	}

	@AfterClass
	public static void stopStandIns() {
		StandIns.stop();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 250 × 20 ms gives at most 5 seconds.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** 移动卡签名, 发出购买短信, 短信已发出时通知计费网站; 返回的购买结果 → 7 */
	private ShadowSmsManager.TextSmsParams signAndSend(int shopId) throws Exception {
		// The first argument 1 selects the 移动卡 flow. 2 and 3 are the 联通 and 电信 cases below.
		SmsPay.smsBuyMarketGoods(1, 1, 1, 200, "", shopId, replies);
		Message m = replies.next();
		assertEquals(3, m.what);
		SmsPay.SMSContent sms = (SmsPay.SMSContent) m.obj;
		// The number is a fixed prefix followed by the shop id, e.g. 1065800101 for shop 101.
		assertEquals("1065800" + shopId, sms.smsPhoneNumber);
		SmsPay.sendSMSBuying(shopId, sms.smsPhoneNumber, sms.smsContent, sms.smsOrder, replies, app);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Number and text are compared as one string, so a failure shows both.
		assertEquals(sms.smsPhoneNumber + "|" + sms.smsContent, sent.getDestinationAddress() + "|" + sent.getText());
		return sent;
	}

	/** 网站收到的这笔订单的确认(签名正确) */
	private static boolean confirmed(ShadowSmsManager.TextSmsParams sent) {
		// The order id is the text after the last '#' of the SMS.
		String order = sent.getText().substring(sent.getText().lastIndexOf('#') + 1);
		for (Map<String, String> c : StandIns.smsConfirms()) {
			// Only a confirmation whose signature the site found valid counts.
			if (order.equals(c.get("orderid")) && "true".equals(c.get("valid"))) {
				return true;
			}
		}
		return false;
	}

	private void assertConfirmedAndBought(ShadowSmsManager.TextSmsParams sent) throws Exception {
		waitFor(() -> confirmed(sent));
		assertEquals(7, replies.next().what);
	}

	/** 12: 短信购买 → 短信发出, 发送成功的结果到来时确认付费送到网站, 购买完成 */
	@Test
	public void smsPurchaseConfirmedWhenSent() throws Exception {
		StandIns.setPaying(true);
		ShadowSmsManager.TextSmsParams sent = signAndSend(101);
		// Nothing is confirmed until the sent result arrives.
		assertFalse(confirmed(sent));
		sent.getSentIntent().send(Activity.RESULT_OK);
		assertConfirmedAndBought(sent);
	}

	/** 短信没发出: 它的购买结果监听随之移除, 之后的游戏币购买得到自己的应答 */
	@Test
	public void failedSendLeavesNoWaitingListener() throws Exception {
		StandIns.setPaying(true);
		ShadowSmsManager.TextSmsParams sent = signAndSend(102);
		// A failed send result. Its purchase listener must go away with it.
		sent.getSentIntent().send(SmsManager.RESULT_ERROR_NO_SERVICE);
		shadowOf(Looper.getMainLooper()).idle();
		Replies bought = new Replies();
		// This buy must get its own answer (shop 103) and not be taken by the failed SMS's
		// listener. replies must stay empty.
		CmwapPay.cmwapBuyMarketGoods(604, 1, (short) 1, 103, "tk", "1001", "key", 0L, (short) 2, 100, bought);
		assertEquals(103, bought.next().arg1);
		assertEquals(0, replies.pending());
	}

	/** 短信发出时没有网络: 定时由 GameReceiver(SEND_SMS_WEB)再送确认; 在没读过设置的新进程里送不到时, 下次仍送同一地址 */
	@Test
	public void confirmRetriedByReceiverWithoutNetwork() throws Exception {
		StandIns.setPaying(true);
		ShadowSmsManager.TextSmsParams sent = signAndSend(102);
		// With no active network, the confirmation cannot be sent now and an alarm is scheduled
		// instead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		sent.getSentIntent().send(Activity.RESULT_OK);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// getNextScheduledAlarm removes the alarm, so the peek below sees only a newly scheduled
		// retry.
		ShadowAlarmManager.ScheduledAlarm retry = alarms.getNextScheduledAlarm();
		assertFalse(confirmed(sent));
		AppConfig.SMS_CONFIRM_URL = null;	// 闹钟唤醒的新进程
		// With the site down, the first retry fails and must schedule another.
		web("stop");
		retry.operation.send();	// 闹钟到时: 广播交给清单里的 GameReceiver
		shadowOf(Looper.getMainLooper()).idle();
		// The failed retry must leave a new alarm behind.
		waitFor(() -> alarms.peekNextScheduledAlarm() != null);
		web("start");
		// The second retry reaches the same confirm address although SMS_CONFIRM_URL was cleared.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertConfirmedAndBought(sent);
	}

	/** 停下或再启动网站(游戏服务器照常) */
	private static void web(String stopOrStart) throws Exception {
		// The site is stopped and started through StandIns' private web field. The game server is
		// not touched.
		Field web = StandIns.class.getDeclaredField("web");
		web.setAccessible(true);
		Method m = web.getType().getDeclaredMethod(stopOrStart);
		m.setAccessible(true);
		m.invoke(web.get(null));
	}

	/** 联通卡与电信卡的签名内容 */
	@Test
	public void signsForUnicomAndTelecom() throws Exception {
		SmsPay.smsBuyMarketGoods(2, 1, 1, 500, "", 103, replies);
		Message m = replies.next();
		assertEquals(3, m.what);
		SmsPay.UnicomContent unicom = (SmsPay.UnicomContent) m.obj;
		// A price of 500 appears as money "5.0", i.e. divided by 100. The consume code is SBK plus
		// the shop id.
		assertEquals("5.0|SBK103|双倍积分卡|" + AppConfig.SMS_CONFIRM_URL, unicom.money + "|" + unicom.consumecode + "|"
				+ unicom.daoju + "|" + unicom.posturl);
		// The order id starts with SO, the shop id, P and the price.
		assertTrue(unicom.orderid.startsWith("SO103P500"));
		SmsPay.smsBuyMarketGoods(3, 1, 1, 500, "", 103, replies);
		SmsPay.SMSContent telecom = (SmsPay.SMSContent) replies.next().obj;
		// The 电信 number is its own prefix followed by the shop id 103.
		assertEquals("1066916103", telecom.smsPhoneNumber);
		assertTrue(telecom.smsContent.startsWith("PAY#103#500#SO103P500"));
	}

	/** 没有这个商品 → 4, 兑换过多 → 20, 答复缺少短信内容 → 4 */
	@Test
	public void failuresGoToHandler4AndTooMuchTo20() throws Exception {
		SmsPay.smsBuyMarketGoods(1, 1, 1, 200, "", 999, replies);
		assertEquals(4, replies.next().what);
		SmsPay.smsBuyMarketGoods(3, 1, 1, 20000, "", 101, replies);
		Message m = replies.next();
		assertEquals(20, m.what);
		assertEquals(20000, m.arg1);
		// A reply body built by hand: three single bytes, the XML length twice as little-endian
		// shorts, then the URL-encoded XML without the SMS fields.
		byte[] xml = "%3Cr%3E%3Ccanbuy%3E1%3C%2Fcanbuy%3E%3C%2Fr%3E".getBytes(StandardCharsets.UTF_8);
		byte[] body = ByteBuffer.allocate(7 + xml.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0).put((byte) 1)
				.put((byte) 1).putShort((short) xml.length).putShort((short) xml.length).put(xml).array();
		// Served as subcommand 791 on a new connection. A reply missing the SMS content must go to
		// 4.
		Replies.serve(791, () -> SmsPay.smsBuyMarketGoods(1, 1, 1, 200, "", 101, replies), body);
		assertEquals(4, replies.next().what);
	}
}
