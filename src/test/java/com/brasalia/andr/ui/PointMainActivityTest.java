package com.brasalia.andr.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brasalia.andr.model.HallDataManager;
import com.brasalia.andr.pay.CmwapPay;
import com.brasalia.game.utils.AppConfig;
import com.brasalia.game.xq.R;
import com.brasalia.stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PointMainActivityTest {
	/** 四个字节各不相同, 最低字节的高位为1: 用户ID的字节序错了, 服务器就认不出这个用户 */
	static final int USER = 0x010203C8;
	/**
	 * Computed once when the class loads. A run that crosses midnight would expect the wrong date
	 * in the records.
	 */
	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
	PointMainActivity activity;

	@Before
	public void setUp() {
		StandIns.start();
		AppConfig.mContext = RuntimeEnvironment.getApplication();	// 如同启动界面 DDZ
		// These steps repeat what DDZ does at start, as DDZTest checks, so PointMainActivity can
		// be opened directly without the launch screen.
		AppConfig.readChannelId(AppConfig.mContext);
		AppConfig.readIpPortFormConfig();
		HallDataManager.getInstance().getUserMe().userID = USER;	// 如同登录
	}

	@After
	public void tearDown() {
		StandIns.stop();
	}

	/** 打开: 四个页卡, 点页卡和滑动都换页, 打开时查询余额, 返回关闭 */
	@Test
	public void opensWithFourTabsQueriesBalanceAndCloses() throws Exception {
		activity = Robolectric.buildActivity(PointMainActivity.class).setup().get();
		assertEquals("点数专区", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.mPointViewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// The balance is queried when the activity opens. Before any charge, this text is what the
		// field shows.
		awaitText(activity.tvPointBalance, "点数余额不足");
		// arg1 is the balance in hundredths of a yuan. 101 shows as "1.01元", and 1000 later shows
		// as "10元" with no trailing zeros.
		activity.handler.obtainMessage(PointMainActivity.HANDLER_POINT_BALANCE_SUCCESS, 101, 0).sendToTarget();	// 1.01元按101返回
		// Runs the posted message so the label is updated before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1.01元", activity.tvPointBalance.getText().toString());

		// Dragging 0.7 of the page width passes the halfway point, so the pager settles on page 1
		// instead of springing back to 0.
		assertTrue(pager.beginFakeDrag());	// 向左滑过大半页
		pager.fakeDragBy(-pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		assertTabLit(R.id.tvBalance);
		activity.findViewById(R.id.tvPersonDetail).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTabLit(R.id.tvPersonDetail);

		activity.findViewById(R.id.tvBack).performClick();
		assertTrue(activity.isFinishing());
	}

	/** 充值: 没有金额时提示; 未扣费时显示原因; 扣费后显示新余额, 再打开时查到的余额相同 */
	@Test
	public void rechargeAsksForAmountThenChargesUp() throws Exception {
		activity = Robolectric.buildActivity(PointMainActivity.class).setup().get();
		activity.btnEnsure.performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

		// Paying is not switched on yet, so billing does not charge. The amount field must then be
		// cleared.
		assertEquals("失败原因:计费平台未扣费, 充值没有完成", text(charge("10")));
		assertEquals("", activity.etRecharge.getText().toString());
		assertEquals("失败原因:点数余额将超过上限327元", text(charge("40000")));	// 金额框只收4位

		StandIns.setPaying(true);
		// 10 yuan is 1000 points.
		assertEquals("充值成功!\n当前点数余额:1000\n本次充值10元\n点数可在游戏中消费", text(charge("10")));
		assertEquals("10元", activity.tvPointBalance.getText().toString());
		// A fresh activity queries the balance again, so the 10元 must come from the server side
		// and not from the old label.
		activity = Robolectric.buildActivity(PointMainActivity.class).setup().get();
		awaitText(activity.tvPointBalance, "10元");
	}

	/** 充值记录: 当天、最近10天、日期框选的月份(未选时提示) */
	@Test
	public void rechargeRecordsOfTodayTenDaysAndPickedMonth() throws Exception {
		activity = Robolectric.buildActivity(PointMainActivity.class).setup().get();
		StandIns.setPaying(true);
		charge("3");
		charge("4");
		// Each yuan charged gives 100 points, so 3 gives 300 and 4 gives 400, in charge order.
		String[] records = { "日期:" + TODAY + "\n 点数:300", "日期:" + TODAY + "\n 点数:400" };
		assertArrayEquals(records, items(clickForDialog(activity.btnQueryGroup1)));
		activity.rdoNear1.performClick();
		assertArrayEquals(records, items(clickForDialog(activity.btnQueryGroup1)));

		activity.rdoMonth1.performClick();
		activity.btnQueryGroup1.performClick();
		assertEquals("请选择月份", ShadowToast.getTextOfLatestToast());
		// All charges were made today, so the same month last year has none.
		assertEquals("没有查询到记录", text(clickForDialog(pickLastYearsMonth(activity.tvMonth1))));
	}

	/** 耗点记录: 日期, 点数, 业务名称, 业务代码; 未选月份时提示; 没有记录时提示 */
	@Test
	public void consumptionRecordsOfTodayAndPickedMonth() throws Exception {
		StandIns.setPaying(true);
		buy(1);
		activity = Robolectric.buildActivity(PointMainActivity.class).setup().get();
		// One purchase of item 101 records 200 points, with the business name and code.
		assertArrayEquals(new String[] { "消费日期:" + TODAY + "\n 消费点数:200\n 业务名称:记牌器\n 业务代码:JPQ101" },
				items(clickForDialog(activity.btnQueryGroup2)));

		activity.rdoMonth.performClick();
		activity.btnQueryGroup2.performClick();
		assertEquals("请选择月份", ShadowToast.getTextOfLatestToast());
		assertEquals("没有查询到记录", text(clickForDialog(pickLastYearsMonth(activity.tvMonth2))));
	}

	/** 服务器拒绝(未登录的用户): 余额处显示原因, 两种记录都显示错误框 */
	@Test
	public void refusedQueriesShowTheServersReason() throws Exception {
		// User 0 is refused. The balance field and both record queries must show the server's
		// reason.
		HallDataManager.getInstance().getUserMe().userID = 0;
		activity = Robolectric.buildActivity(PointMainActivity.class).setup().get();
		awaitText(activity.tvPointBalance, "用户不存在");
		assertEquals("用户不存在", text(clickForDialog(activity.btnQueryGroup1)));
		assertEquals("用户不存在", text(clickForDialog(activity.btnQueryGroup2)));
	}

	/** 超过一包(5条)的记录分几包到达, 两种查询同时进行: 各自收齐后一次显示全部, 按顺序; 再查一次不重复 */
	@Test
	public void recordsOfSeveralPacketsInFlightShownWholeOnce() throws Exception {
		StandIns.setPaying(true);
		// Six of each kind is more than the five records in one packet, so each list arrives in
		// two packets.
		buy(6);
		activity = Robolectric.buildActivity(PointMainActivity.class).setup().get();
		for (int yuan = 1; yuan <= 6; yuan++) {
			charge(String.valueOf(yuan));
		}
		// The second round must again show 6 records, not 12. Packets from the first query must
		// not be kept and shown again.
		for (int i = 0; i < 2; i++) {
			int shown = ShadowDialog.getShownDialogs().size();
			// Both queries are in flight at once, so packets of one must not end up in the other's
			// list.
			activity.btnQueryGroup1.performClick();
			activity.btnQueryGroup2.performClick();
			await(() -> ShadowDialog.getShownDialogs().size() == shown + 2);
			// This expects the recharge list to be shown before the consumption list.
			String[] charges = items(ShadowDialog.getShownDialogs().get(shown));
			assertEquals(6, charges.length);
			assertEquals("日期:" + TODAY + "\n 点数:100", charges[0]);
			assertEquals("日期:" + TODAY + "\n 点数:600", charges[5]);
			assertEquals(6, items(ShadowDialog.getShownDialogs().get(shown + 1)).length);
		}
	}

	private void assertTabLit(int lit) {
		for (int id : new int[] { R.id.tvRecharge, R.id.tvBalance, R.id.tvPersonDetail, R.id.tvPointHelp }) {
			int color = ((TextView) activity.findViewById(id)).getCurrentTextColor();
			// The lit tab is white. The others are white at alpha 0x80.
			assertEquals(id == lit ? Color.WHITE : Color.argb(0x80, 255, 255, 255), color);
		}
	}

	private Dialog charge(String yuan) throws InterruptedException {
		activity.etRecharge.setText(yuan);
		return clickForDialog(activity.btnEnsure);
	}

	/** 用游戏币买 n 次记牌器(商品101), 每次记一条耗点记录 */
	private void buy(int n) throws InterruptedException {
		final int[] bought = { 0 };
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				// Only messages with what 7 are counted.
				bought[0] += msg.what == 7 ? 1 : 0;
			}
		};
		for (int i = 1; i <= n; i++) {
			CmwapPay.cmwapBuyMarketGoods(USER, 1, (short) 1, 101, "", "", "", 0, (short) 1, AppConfig.gameId, handler);
			final int want = i;
			// Each purchase waits for its own count before the next starts, so purchases never
			// overlap.
			await(() -> bought[0] == want);
		}
	}

	/** 点月份框, 在日期框里选去年的这个月 */
	private View pickLastYearsMonth(TextView month) throws InterruptedException {
		DatePickerDialog picker = (DatePickerDialog) clickForDialog(month);
		Calendar c = Calendar.getInstance();
		// Day 1 exists in every month. Last year holds no records made by these tests.
		picker.updateDate(c.get(Calendar.YEAR) - 1, c.get(Calendar.MONTH), 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Calendar.MONTH counts from 0, hence the +1. %02d pads a single-digit month, so the third
		// month shows as "03".
		assertEquals(String.format("%d%02d", c.get(Calendar.YEAR) - 1, c.get(Calendar.MONTH) + 1), month.getText().toString());
		return month == activity.tvMonth1 ? activity.btnQueryGroup1 : activity.btnQueryGroup2;
	}

	/** 点击, 等到新的对话框出现 */
	private static Dialog clickForDialog(View view) throws InterruptedException {
		// Counting before the click detects a new dialog even when earlier ones are still listed.
		// The latest one is taken as the result.
		int shown = ShadowDialog.getShownDialogs().size();
		view.performClick();
		await(() -> ShadowDialog.getShownDialogs().size() > shown);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog prompt) {
		return ((TextView) prompt.findViewById(R.id.tvMsg)).getText().toString();
	}

	private static String[] items(Dialog list) {
		CharSequence[] items = shadowOf((AlertDialog) list).getItems();
		String[] s = new String[items.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = items[i].toString();
		}
		return s;
	}

	private static void awaitText(TextView view, String text) throws InterruptedException {
		await(() -> text.equals(view.getText().toString()));
	}

	/** 处理主线程消息, 等到条件成立(最多5秒) */
	static void await(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 10 ms is about 5 seconds. Idling the main looper each round runs anything
		// background threads post to it.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
