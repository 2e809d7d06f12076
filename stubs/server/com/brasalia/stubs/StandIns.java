/*
 * Starts the stand-ins for the servers the app talks to: GameServer (game server, TCP) and WebServer (hall web
 * servers and the VAC gateway, HTTP), on the host ports of src/main/assets/config.properties. Run from the project
 * directory (it reads src/main/assets/ and stubs/data/). main() for running by hand; start()/stop() for tests.
 * Billing peers (purchases, charge-up, SMS buys, VAC BuyConsumeCode2) answer unpaid until a test calls setPaying(true).
 */
package com.brasalia.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StandIns {
	/** 代用服务器的数据文件 */
	static final File DATA = new File("stubs/data");
	private static GameServer game;
	private static WebServer web;
	private static volatile boolean paying = false;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-ins: game server 127.0.0.1:" + gamePort() + ", web server http://127.0.0.1:" + webPort() + "/");
		Thread.currentThread().join();
	}

	/** 启动两个服务器(已启动时只复位付费开关); 状态从空开始 */
	public static synchronized void start() {
		paying = false;
		if (game != null) {
			return;
		}
		try {
			Properties p = new Properties();
			try (InputStreamReader in = new InputStreamReader(new FileInputStream("src/main/assets/config.properties"),
					StandardCharsets.UTF_8)) {
				p.load(in);
			}
			int gamePort = Integer.parseInt(p.getProperty("port").trim());
			int webPort = new URL(p.getProperty("msg_url").trim()).getPort();
			GameServer g = new GameServer(gamePort, webPort);
			g.start();
			WebServer w = new WebServer(webPort, g);
			try {
				w.start();
			} catch (IOException e) {
				g.stop();
				throw e;
			}
			game = g;
			web = w;
		} catch (IOException e) {
			throw new UncheckedIOException("stand-ins did not start", e);
		}
	}

	/** 停止两个服务器并丢弃状态 */
	public static synchronized void stop() {
		paying = false;
		if (game != null) {
			web.stop();
			game.stop();
			try {
				game.awaitStopped();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			game = null;
			web = null;
		}
	}

	/** 计费方(购买、充值、短信购买、VAC支付)是否付费; 只有测试自己调用 */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	static boolean isPaying() {
		return paying;
	}

	public static synchronized int gamePort() {
		return game == null ? -1 : game.port;
	}

	public static synchronized int webPort() {
		return web == null ? -1 : web.port;
	}

	/** 短信网络: 把手机发往106500000的短信交给VAC网关; 认出其中的 imsi 时返回 true */
	public static boolean smsArrived(String text) {
		return running().smsArrived(text);
	}

	/** 日志服务器收到的上传(表单字段) */
	public static List<Map<String, String>> uploadedLogs() {
		WebServer w = running();
		synchronized (w) {
			return new ArrayList<Map<String, String>>(w.logs);
		}
	}

	/** 收到的短信购买确认(表单字段, 另加 valid=true/false 表示签名是否正确) */
	public static List<Map<String, String>> smsConfirms() {
		WebServer w = running();
		synchronized (w) {
			return new ArrayList<Map<String, String>>(w.confirms);
		}
	}

	/** 收到的绑定请求(查询参数) */
	public static List<Map<String, String>> bindRequests() {
		WebServer w = running();
		synchronized (w) {
			return new ArrayList<Map<String, String>>(w.binds);
		}
	}

	/** VAC网关已付费的订单号 */
	public static List<String> vacPaidOrders() {
		WebServer w = running();
		synchronized (w) {
			return new ArrayList<String>(w.vacPaid);
		}
	}

	private static synchronized WebServer running() {
		if (web == null) {
			throw new IllegalStateException("stand-ins are not running");
		}
		return web;
	}
}
