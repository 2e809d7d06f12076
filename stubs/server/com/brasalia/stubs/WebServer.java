/*
 * Stand-in for the hall's web servers and the Unicom VAC gateway (HTTP on 127.0.0.1, the port of msg_url in
 * src/main/assets/config.properties): notify XML, account bind, SMS pay confirm, SDK log server, VAC gateway (/vac),
 * and plain files under stubs/data/ (lottery prize images, theme files, help page). smsArrived() stands in for the
 * SMS network delivering the VAC authentication SMS to the gateway; BuyConsumeCode2 pays only after
 * StandIns.setPaying(true).
 */
package com.brasalia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class WebServer {
	/** 短信购买确认的签名密钥(SmsPay 的 CenterUrlHelper.getSign 所用) */
	static final String SIGN_KEY = "YOUR_SIGN_KEY";
	/** VAC SDK 加密 hmac 的3DES密钥(MultiModePay.DES_KEY), DESede/ECB/PKCS5Padding 后 Base64 */
	static final String DES_KEY = "ixrivikVacSdk3DesKey2013";
	private static final Pattern RELATIVE = Pattern.compile("\\$\\{(time|hm)([+-]\\d+)\\}");

	final int port;
	private final GameServer game;
	private HttpServer server;
	private ExecutorService pool;
	private final Map<String, String> errors = new HashMap<String, String>();
	private final Set<String> authenticated = new HashSet<String>();
	private final Set<String> paidOrders = new HashSet<String>();
	final List<Map<String, String>> logs = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> confirms = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> binds = new ArrayList<Map<String, String>>();
	final List<String> vacPaid = new ArrayList<String>();

	WebServer(int port, GameServer game) {
		this.port = port;
		this.game = game;
	}

	void start() throws IOException {
		for (String line : Files.readAllLines(new File("src/main/assets/errormsg.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (f.length > 1 && !line.startsWith("#")) {
				errors.put(f[0].trim(), f[1].trim());
			}
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "WebServer");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(pool);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					route(ex);
				} catch (RuntimeException e) {
					reply(ex, 500, "text/plain", e.toString());
				}
			}
		});
		server.start();
	}

	void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	static String url(int port, String path) {
		return "http://127.0.0.1:" + port + path;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** k=v&k=v 解码成表 */
	static Map<String, String> form(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw != null && raw.length() > 0) {
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		String xml = "text/xml; charset=UTF-8";
		if (path.equals("/notify/msg.xml")) {
			if (!"msg".equals(q.get("method"))) {
				reply(ex, 400, "text/plain", "method=msg expected");
				return;
			}
			reply(ex, 200, xml, relative(new String(Files.readAllBytes(new File(StandIns.DATA, "notify/msg.xml").toPath()),
					StandardCharsets.UTF_8)));
		} else if (path.equals("/bind")) {
			reply(ex, 200, xml, bind(q));
		} else if (path.equals("/shop/confirm_pay.php")) {
			confirm(ex, body);
		} else if (path.equals("/log-app/sendLog")) {
			Map<String, String> f = form(body);
			synchronized (this) {
				logs.add(f);
			}
			boolean ok = f.containsKey("imsi") || f.containsKey("key");
			reply(ex, 200, "application/json", "{\"result\":\"" + ok + "\"}");
		} else if (path.equals("/vac")) {
			vac(ex, q);
		} else {
			file(ex, path);
		}
	}

	/** 通知XML中的 ${time+分钟} 换成 yyyy-MM-dd HH:mm, ${hm+分钟} 换成 HH:mm, 都相对于现在 */
	static String relative(String text) {
		Matcher m = RELATIVE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Date at = new Date(System.currentTimeMillis() + Long.parseLong(m.group(2)) * 60000);
			m.appendReplacement(sb, new SimpleDateFormat(m.group(1).equals("time") ? "yyyy-MM-dd HH:mm" : "HH:mm").format(at));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** 绑定: 令牌和正整数用户ID齐全时 status 0, 新令牌 = "W" + userid + "-" + md5(token|muid|userid|bind) 前16位 */
	private synchronized String bind(Map<String, String> q) {
		binds.add(q);
		String token = q.get("token"), userId = q.get("userid");
		if (token == null || token.isEmpty() || userId == null || !userId.matches("[1-9][0-9]*")) {
			return "<bind><status>1</status><msg>token/userid missing</msg></bind>";
		}
		String sign = md5(token + "|" + q.get("muid") + "|" + userId + "|" + q.get("bind")).substring(0, 16);
		return "<bind><status>0</status><token>W" + userId + "-" + sign + "</token></bind>";
	}

	/** 短信购买确认: 正文 = 参数串 + "&sign=" + md5(参数串 + SIGN_KEY); 签名不对答 403 */
	private void confirm(HttpExchange ex, String body) throws IOException {
		int at = body.lastIndexOf("&sign=");
		boolean valid = at > 0 && md5(body.substring(0, at) + SIGN_KEY).equals(body.substring(at + 6));
		Map<String, String> f = form(body);
		f.put("valid", String.valueOf(valid));
		synchronized (this) {
			confirms.add(f);
		}
		if (!valid) {
			reply(ex, 403, "text/xml; charset=UTF-8", "<r><status>1</status><msg>sign error</msg></r>");
			return;
		}
		boolean pushed = game.smsConfirmed(f.get("orderid"));
		reply(ex, 200, "text/xml; charset=UTF-8", "<r><status>0</status><orderid>" + GameServer.esc(f.get("orderid"))
				+ "</orderid><known>" + pushed + "</known></r>");
	}

	/** 网关手机号: "186" + IMSI 的后8位; IMSI 不足8位时没有号码 */
	static String mdnFor(String imsi) {
		return imsi == null || imsi.length() < 8 ? "-1" : "186" + imsi.substring(imsi.length() - 8);
	}

	/** 短信网络把手机发往106500000的鉴权短信("imsi:X imei:Y")交给网关 */
	synchronized boolean smsArrived(String text) {
		Matcher m = Pattern.compile("imsi:(\\S+)").matcher(text == null ? "" : text);
		if (!m.find()) {
			return false;
		}
		authenticated.add(m.group(1));
		return true;
	}

	/** hmac: Base64 后 3DES 解密, 解不开时返回 null */
	static Map<String, String> hmac(String hmac) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(
					new DESedeKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
			String plain = new String(c.doFinal(Base64.getDecoder().decode(hmac.trim())), StandardCharsets.UTF_8);
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (String kv : plain.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					m.put(kv.substring(0, eq), kv.substring(eq + 1));
				}
			}
			return m;
		} catch (Exception e) {
			return null;
		}
	}

	private synchronized void vac(HttpExchange ex, Map<String, String> q) throws IOException {
		String xml = "text/xml; charset=UTF-8";
		Map<String, String> h = q.get("hmac") == null ? null : hmac(q.get("hmac"));
		if ("GetMdnByIMSI".equals(q.get("serviceid"))) {
			String imsi = h == null ? null : h.get("imsi");
			String mdn = imsi != null && authenticated.contains(imsi) ? mdnFor(imsi) : "-1";
			reply(ex, 200, xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetMdnRsp><mdn>" + mdn + "</mdn></GetMdnRsp>");
			return;
		}
		if (!"BuyConsumeCode2".equals(q.get("serviceid"))) {
			reply(ex, 400, "text/plain", "unknown serviceid " + q.get("serviceid"));
			return;
		}
		Map<String, String> p = h == null ? new HashMap<String, String>() : h;
		String orderId = p.get("orderid"), imsi = p.get("imsi");
		int status;
		if (h == null) {
			status = 10002;
		} else if (empty(p.get("consumeCode")) || empty(orderId) || empty(imsi) || empty(q.get("cpId"))) {
			status = 10001;
		} else if (!mdnFor(imsi).equals(p.get("mdn"))) {
			status = 10005;
		} else if (paidOrders.contains(orderId)) {
			status = 10010;
		} else if (!StandIns.isPaying()) {
			status = 10007;
		} else {
			status = 0;
			paidOrders.add(orderId);
			vacPaid.add(orderId);
		}
		String code = String.format("%05d", status);
		String meno = status == 0 ? "支付成功" : errors.get(String.valueOf(status));
		reply(ex, 200, xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PayviaVACRsp><cpId>" + GameServer.esc(val(q.get("cpId")))
				+ "</cpId><consumeCode>" + GameServer.esc(val(p.get("consumeCode"))) + "</consumeCode><payType>"
				+ GameServer.esc(val(p.get("payType"))) + "</payType><imsi>" + GameServer.esc(val(imsi)) + "</imsi><HRet>"
				+ (h == null ? 1 : 0) + "</HRet><status>" + code + "</status><balance></balance><encrypt>"
				+ (status == 0 ? md5(orderId + p.get("consumeCode") + p.get("mdn")) : "") + "</encrypt><MENO>" + meno
				+ "</MENO></PayviaVACRsp>");
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String val(String s) {
		return s == null ? "" : s;
	}

	/** stubs/data/ 下的文件(GET), 其他 404 */
	private void file(HttpExchange ex, String path) throws IOException {
		File base = StandIns.DATA.getCanonicalFile();
		File f = new File(base, path).getCanonicalFile();
		if (!"GET".equals(ex.getRequestMethod()) || !f.getPath().startsWith(base.getPath() + File.separator) || !f.isFile()) {
			reply(ex, 404, "text/plain", "not found: " + path);
			return;
		}
		String name = f.getName();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=UTF-8"
				: name.endsWith(".xml") ? "text/xml; charset=UTF-8" : "application/octet-stream";
		reply(ex, 200, type, Files.readAllBytes(f.toPath()));
	}
}
