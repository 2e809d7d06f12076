/*
 * Starts the app in its host here (Robolectric) against the stand-in servers: the launcher DDZ opens, the login-gift
 * lottery fills from the stand-in game server, and what the user would see is printed and saved as a screenshot
 * (target/app-screen.png). Not a test (surefire does not pick it up by name): run it with the README's command.
 * The hall's login module is not part of this code: the run sets the logged-in user the way a login would.
 */
package com.brasalia.stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brasalia.andr.logingift.LotteryDrowDialog;
import com.brasalia.andr.model.HallDataManager;
import com.brasalia.andr.model.LotteryConfigInfo;
import com.brasalia.andr.model.LotteryItemInfo;
import com.brasalia.andr.provider.LotteryDrowProvider;
import com.brasalia.game.ddz.DDZ;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		StandIns.start();
		try {
			HallDataManager.getInstance().getUserMe().userID = 1001;
			DDZ ddz = Robolectric.buildActivity(DDZ.class).setup().get();
			LotteryDrowDialog dialog = LotteryDrowProvider.getInstance(ddz).dialog;
			LotteryConfigInfo config = LotteryConfigInfo.getInstance(ddz);
			File cache = new File(ddz.getCacheDir(), "lotterybmp");
			for (int i = 0; i < 100 && !(config.isConfigFinish && config.isTimesFinish && cacheFull(cache)); i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			Thread.sleep(300);
			ShadowLooper.idleMainLooper();
			System.out.println("lottery dialog showing: " + dialog.isShowing());
			System.out.println("config: version " + config.version + ", cost " + config.bCost + " beans, help " + config.hurl
					+ ", images " + config.lurl);
			System.out.println("draws left: " + config.lotLeftNo);
			XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
			p.setInput(new StringReader(config.xml == null ? "" : config.xml));
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG && p.getName().equals("b")) {
					LotteryItemInfo item = new LotteryItemInfo(p);
					System.out.println("prize: " + item.name + " x" + item.num + "  image "
							+ (new File(cache, item.fileName).exists() ? "downloaded" : "missing"));
				}
			}
			View view = dialog.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
					Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File png = new File("target/app-screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + png.getAbsolutePath());
		} finally {
			StandIns.stop();
		}
	}

	private static boolean cacheFull(File cache) {
		String[] files = cache.list();
		return files != null && files.length >= 16;
	}
}
