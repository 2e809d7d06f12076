package com.brasalia.andr.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.xmlpull.v1.XmlPullParser;

import android.os.Environment;
import android.util.Xml;

import com.brasalia.game.utils.AppConfig;
import com.brasalia.stubs.StandIns;

/**
 * Each test builds a ThemeResItem from one parsed item element and then watches the static
 * AppConfig.bgPath to see whether the background was taken.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeResItemTest {
	private byte[] served;
	private File local;

	@Before
	public void setUp() throws Exception {
		AppConfig.mContext = RuntimeEnvironment.getApplication();
		// bgPath is static and outlives each test, so it is cleared first. Every wait for "not
		// null" below depends on it starting empty.
		AppConfig.bgPath = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandIns.start();
		// The expected bytes and their MD5 come from the same file the local web server returns
		// for /theme/bg_default.png.
		served = Files.readAllBytes(new File("stubs/data/theme/bg_default.png").toPath());
		local = new File(Environment.getExternalStorageDirectory(), ".mingyouGames/theme/bg_default.png");
	}

	@AfterClass
	public static void stopStandIns() {
		StandIns.stop();
	}

	private static String md5(byte[] data) throws Exception {
		// Signum 1 keeps the digest positive. %032x restores leading zeros that BigInteger drops,
		// so a digest whose first byte is 0x0f still gives 32 hex digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	/** 换肤XML中的一项 */
	private static void item(String path, String md5) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		p.setInput(new StringReader("<item url=\"http://127.0.0.1:" + StandIns.webPort() + path + "\" md5=\""
				+ md5 + "\" desc=\"默认\"/>"));
		// Moves the parser onto the item start tag before the constructor reads its attributes.
		p.nextTag();
		new ThemeResItem(RuntimeEnvironment.getApplication(), p);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 250 rounds of 20 ms give up after about 5 seconds.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** 15: 没有本地文件 → 下载, MD5 对了才用作背景 */
	@Test
	public void downloadsCheckedBackground() throws Exception {
		item("/theme/bg_default.png", md5(served));
		waitFor(() -> AppConfig.bgPath != null);
		assertEquals(local.getPath(), AppConfig.bgPath);
		assertArrayEquals(served, Files.readAllBytes(local.toPath()));
	}

	/** MD5 相符的本地文件直接用(不分大小写); 不符的重新下载; 下载的也不符就不用 */
	@Test
	public void md5DecidesKeepOrDownload() throws Exception {
		local.getParentFile().mkdirs();
		Files.write(local.toPath(), served);
		// Nothing can be downloaded from this path. bgPath is checked with no wait, so the
		// matching local file must be used at once, even though the digest is upper case.
		item("/none/bg_default.png", md5(served).toUpperCase());	// 网上没有, 只能用本地的
		assertEquals(local.getPath(), AppConfig.bgPath);
		AppConfig.bgPath = null;
		Files.write(local.toPath(), new byte[] { 1, 2, 3 });
		item("/theme/bg_default.png", md5(served));
		waitFor(() -> AppConfig.bgPath != null);
		assertArrayEquals(served, Files.readAllBytes(local.toPath()));
		AppConfig.bgPath = null;
		Files.write(local.toPath(), new byte[] { 1, 2, 3 });
		// This digest matches neither the local bytes nor the downloaded ones.
		item("/theme/bg_default.png", md5(new byte[] { 1, 2 }));
		// Waits until the download has replaced the local file. The pause then gives the digest
		// check time to finish, and bgPath must stay null.
		waitFor(() -> local.length() == served.length);
		Thread.sleep(200);
		assertNull(AppConfig.bgPath);
	}
}
