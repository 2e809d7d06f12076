package com.brasalia.andr.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brasalia.andr.logingift.LotteryDrowDialog;
import com.brasalia.andr.model.HallDataManager;
import com.brasalia.andr.model.UserInfo;
import com.brasalia.game.ddz.DDZ;
import com.brasalia.game.ddz.wxapi.WXEntryActivity;
import com.brasalia.game.utils.AppConfig;
import com.brasalia.stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LotteryDrowProviderTest {
	/** 字节序错了服务器就认不出这个用户; 他第一次抽中转盘位置1: 100乐豆 */
	static final int USER = 0x010203C0;
	/**
	 * Index of the button among the drawn bitmaps. -1 counts from the end, so CLOSE is the last
	 * one drawn.
	 */
	static final int DRAW = 1, CHEATS = 2, SHARE = 3, CLOSE = -1;
	/**
	 * Shared user singleton. setUp resets its ID and beans for each test.
	 */
	UserInfo me = HallDataManager.getInstance().getUserMe();
	DDZ ddz;
	LotteryDrowProvider provider;
	LotteryDrowDialog dialog;
	View wheel;

	/** 启动界面打开抽奖框, 等到配置、奖品图片都到了 */
	@Before
	public void setUp() throws Exception {
		StandIns.start();
		me.userID = USER;
		// Beans start at 0. After a draw the expected 5000 + 100 can only come from the server's
		// refresh.
		me.bean = 0;
		ddz = Robolectric.buildActivity(DDZ.class).setup().get();
		provider = LotteryDrowProvider.getInstance(ddz);
		dialog = provider.dialog;
		wheel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// The dialog is ready only when the text shows 3 draws left.
		await(() -> screen().contains("登录有礼,点击抽奖|剩余次数|3|"));
	}

	@After
	public void tearDown() {
		// Re-reads the channel config after a test has changed AppConfig.
		AppConfig.readChannelId(RuntimeEnvironment.getApplication());
		StandIns.stop();
	}

	/** 奖品图片下载到缓存并显示; 秘籍、分享; 抽奖: 转盘转动(不能关闭), 停在服务器给的奖品上, 乐豆刷新; 关闭 */
	@Test
	public void drawTurnsTheWheelToTheServedPrize() throws Exception {
		String shown = screen();
		assertTrue(shown.startsWith("乐豆|记牌器|乐豆|小喇叭|乐豆|话费|乐豆|双倍积分卡|"));	// 奖品XML里的前8个
		// Prize images p01 to p16 must be in cache/lotterybmp and byte-identical to the served
		// files.
		for (int i = 1; i <= 16; i++) {
			String name = String.format("p%02d.png", i);
			Matcher m = Pattern.compile("Bitmap for file:(\\S*/cache/lotterybmp/" + name + ")").matcher(shown);
			assertTrue(name, m.find());
			assertArrayEquals(Files.readAllBytes(new File("stubs/data/lottery/" + name).toPath()),
					Files.readAllBytes(new File(m.group(1)).toPath()));
		}

		tap(CHEATS);
		assertEquals("http://127.0.0.1:" + StandIns.webPort() + "/help.html",
				shadowOf(ddz).getNextStartedActivity().getDataString());
		tap(SHARE);
		Intent share = shadowOf(ddz).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("斗地主", share.getStringExtra("wx_title"));

		tap(DRAW);
		await(() -> screen().contains("剩余次数|2|"));
		tap(CLOSE);
		// Closing during the spin only shows a toast, and the dialog stays open.
		assertEquals("正在抽奖,请稍候", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// The wheel may take up to 20 seconds to stop.
		await(() -> screen().contains("恭喜获得|100乐豆|"), 20);
		await(() -> me.bean == 5000 + 100);
		idle(1);	// 中奖动画播完
		tap(CLOSE);
		assertFalse(dialog.isShowing());
	}

	/** 再次打开: 配置重新解析, 奖品仍是那16个, 不与上次的叠加 */
	@Test
	public void reopenedDialogKeepsOneSetOfPrizes() throws Exception {
		tap(CLOSE);
		provider.showLotteryDialog();
		await(() -> screen().contains("登录有礼,点击抽奖|剩余次数|3|"));
		Field prizes = LotteryDrowProvider.class.getDeclaredField("lotteryInfos");
		prizes.setAccessible(true);
		// Reopening must parse into a fresh list of 16, not append another 16.
		assertEquals(16, ((List<?>) prizes.get(provider)).size());
	}

	/** 图片横向按屏宽/800、纵向按屏高/480 缩放 */
	@Test
	public void imagesScaleByScreenWidthAndHeight() throws Exception {
		DisplayMetrics dm = new DisplayMetrics();
		ddz.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Bitmap bg = BitmapFactory.decodeStream(ddz.getAssets().open("lo/lottery_bg.png"));
		Bitmap close = BitmapFactory.decodeStream(ddz.getAssets().open("lo/lottery_close_btn_normal.png"));
		// Example: at 1600 × 960 both factors are 2.
		float sx = dm.widthPixels / 800f, sy = dm.heightPixels / 480f;
		// Measuring with 0, 0 is UNSPECIFIED, so the view reports its natural size: background
		// plus close button, each scaled.
		wheel.measure(0, 0);
		assertEquals(Math.round(bg.getWidth() * sx) + Math.round(close.getWidth() * sx), wheel.getMeasuredWidth());
		assertEquals(Math.round(bg.getHeight() * sy) + Math.round(close.getHeight() * sy), wheel.getMeasuredHeight());
	}

	/** 免费次数用完且乐豆不够时, 点抽奖只显示提示 */
	@Test
	public void noDrawsLeftAndTooFewBeansShowTheHint() throws Exception {
		for (int i = 0; i < 3; i++) {
			// Three requests use up the free draws without waiting for the wheel.
			provider.requestLotteryResult(provider.unableLDDrow);	// 如同点抽奖, 不等转盘
		}
		provider.requestLotteryNum();
		await(() -> screen().contains("免费次数已用完,抽一次需1000乐豆|剩余次数|0|"));
		tap(DRAW);
		// With 0 beans the hint appears at once, without a server round trip.
		assertTrue(screen().contains("乐豆不足,抽一次需1000乐豆|剩余次数|0|"));
	}

	/** 服务器不给配置(游戏未开放抽奖): 提示并关闭; setIsMakeText(false) 时不提示 */
	@Test
	public void refusedConfigClosesTheDialogWithAToast() throws Exception {
		// Game 101 gets no lottery config from the server.
		AppConfig.gameId = 101;
		provider.setIsMakeText(false);
		provider.requestLotteryConfig();
		await(() -> !dialog.isShowing());
		assertEquals(0, ShadowToast.shownToastCount());

		// Opened again, the same refusal now shows the failure toast.
		provider.showLotteryDialog();
		assertTrue(dialog.isShowing());
		await(() -> !dialog.isShowing());
		assertEquals("获取抽奖信息失败", ShadowToast.getTextOfLatestToast());
	}

	/** 画出转盘: 文字(以|分隔)加上画图记录 */
	private String screen() {
		// Every call draws onto a new canvas, so earlier frames don't mix in.
		ShadowCanvas shadow = shadowOf(draw());
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			s.append(shadow.getDrawnTextEvent(i).text).append('|');
		}
		return s.append('\n').append(shadow.getDescription()).toString();
	}

	private Canvas draw() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
		wheel.draw(canvas);
		return canvas;
	}

	/** 点画面上的按钮: 按钮是画出的第几个位图(背景之后依次是抽奖、秘籍、分享; 关闭最后画) */
	private void tap(int button) {
		String[] drawn = shadowOf(draw()).getDescription().split("\n");
		// A negative button counts from the end of the description lines. Otherwise the line is
		// button + 1.
		Matcher m = Pattern.compile("at \\((-?\\d+),(-?\\d+)\\)$").matcher(drawn[button < 0 ? drawn.length + button : button + 1]);
		assertTrue(m.find());
		// 5 px in from the bitmap's top-left corner, so the touch lands on the button.
		float x = Integer.parseInt(m.group(1)) + 5, y = Integer.parseInt(m.group(2)) + 5;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		await(done, 5);
	}

	/** 处理主线程消息, 等到条件成立(最多 seconds 秒) */
	private static void await(BooleanSupplier done, int seconds) throws InterruptedException {
		// seconds × 100 rounds of 10 ms each.
		for (int i = 0; i < seconds * 100 && !done.getAsBoolean(); i++) {
			idle(0.01);
		}
		assertTrue(done.getAsBoolean());
	}

	private static void idle(double seconds) throws InterruptedException {
		for (long end = System.currentTimeMillis() + (long) (seconds * 1000); System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
