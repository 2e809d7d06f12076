package com.brasalia.game.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;

import com.brasalia.andr.logingift.LotteryDrowDialog;
import com.brasalia.game.service.GameService;
import com.brasalia.game.utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class DDZTest {
	/** 启动: 读设置, 启动 GameService, 显示登录有礼抽奖(没有服务器时也显示); 进程还在时再次启动也一样 */
	@Test
	public void startReadsSettingsStartsServiceAndShowsLottery() throws Exception {
		Properties settings = new Properties();
		// The expected values come from the config.properties asset the app itself ships.
		settings.load(RuntimeEnvironment.getApplication().getAssets().open("config.properties"));
		// The second pass starts DDZ again in the same process, with the statics left over from
		// the first pass.
		for (int start = 0; start < 2; start++) {
			// Clearing these first proves that this start read the settings again rather than
			// keeping the earlier values.
			AppConfig.HOST = null;
			AppConfig.PORT = 0;
			AppConfig.gameId = 0;
			ActivityController<DDZ> controller = Robolectric.buildActivity(DDZ.class).setup();
			DDZ ddz = controller.get();
			assertSame(ddz, AppConfig.mContext);
			assertEquals(settings.getProperty("host"), AppConfig.HOST);
			assertEquals(settings.getProperty("port"), String.valueOf(AppConfig.PORT));
			assertEquals(settings.getProperty("game_id"), String.valueOf(AppConfig.gameId));
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(GameService.class.getName(), service.getComponent().getClassName());
			assertEquals("myky.game.service.JUST_BOOT_SERVICE", service.getAction());
			Dialog lottery = ShadowDialog.getLatestDialog();
			assertTrue(lottery instanceof LotteryDrowDialog && lottery.isShowing());
			// The dialog's context wraps DDZ. getBaseContext unwraps it to compare the activity
			// itself.
			assertSame(ddz, ((ContextWrapper) lottery.getContext()).getBaseContext());
			// The activity is destroyed before the next pass, as on a real exit.
			controller.pause().stop().destroy();
		}
	}
}
