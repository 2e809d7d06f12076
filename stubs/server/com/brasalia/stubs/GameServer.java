/*
 * Stand-in for the hall's game server (TCP on 127.0.0.1, port `port` of src/main/assets/config.properties):
 * point zone (18/x), login-gift lottery (19/x), props shop, backpack and signing (17/x), user beans (20/x).
 * Frame both ways: int32 BE length (4 + body), int16 BE main, int16 BE sub, body. Bodies are coded here with
 * java.nio.ByteBuffer in the byte order each packet uses, not with the app's TDataInput/OutputStream.
 * State lives in memory, per user; purchases, charge-ups and SMS buys are paid only after StandIns.setPaying(true).
 */
package com.brasalia.stubs;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GameServer {
	static final ByteOrder LE = ByteOrder.LITTLE_ENDIAN;
	static final ByteOrder BE = ByteOrder.BIG_ENDIAN;
	/** 记录与背包每包最多条数 */
	static final int PAGE = 5;
	/** 签名请求的计费点超过它时答 canbuy=-1(兑换过多) */
	static final int SIGN_LIMIT = 10000;
	static final int START_BEANS = 5000;
	/** 商城: 商品ID, 道具ID, 单价(点数, 百分之一元), 道具名, 说明, 业务代码 */
	static final Object[][] SHOP = {
			{ 101, 1001, 200, "记牌器", "显示对手已出的牌", "JPQ101" },
			{ 102, 1002, 100, "小喇叭", "在大厅喊话一次", "XLB102" },
			{ 103, 1003, 500, "双倍积分卡", "一局内积分翻倍", "SBK103" } };

	static class Rec {
		String date, name, code;
		int point;
	}

	static class Prop {
		int propId, count;
		long indexId, lastUse;
		String name;
	}

	static class User {
		int id, balance, beans = START_BEANS, draws, freeLeft;
		String freeDay = "";
		List<Rec> charges = new ArrayList<Rec>(), consumes = new ArrayList<Rec>();
		Map<Integer, Prop> pack = new LinkedHashMap<Integer, Prop>();
	}

	static class Order {
		Conn conn;
		int shopId, userId;
		boolean confirmed;
	}

	final int port, webPort;
	private ServerSocket server;
	private Thread acceptor;
	private final List<Conn> conns = new ArrayList<Conn>();
	private final Map<Integer, User> users = new HashMap<Integer, User>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private int orderSeq = 0;
	private String lotteryXml, lotteryVersion;
	private int costPower, cost, freeDraws;
	private List<String> games;
	private int[][] prizes;

	GameServer(int port, int webPort) {
		this.port = port;
		this.webPort = webPort;
	}

	void start() throws IOException {
		loadLottery(new File(StandIns.DATA, "lottery/lottery.xml"));
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		acceptor = daemon("GameServer-accept", new Runnable() {
			public void run() {
				try {
					while (true) {
						Conn c = new Conn(server.accept());
						synchronized (GameServer.this) {
							conns.add(c);
						}
						daemon("GameServer-conn", c);
					}
				} catch (IOException e) {
					// 停止时 accept 抛出
				}
			}
		});
	}

	synchronized void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// 已关闭
		}
		for (Conn c : new ArrayList<Conn>(conns)) {
			c.close();
		}
	}

	static Thread daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** 等到接受连接的线程结束: 那时端口才真正释放 */
	void awaitStopped() throws InterruptedException {
		acceptor.join(5000);
	}

	private void loadLottery(File file) throws IOException {
		byte[] raw = Files.readAllBytes(file.toPath());
		lotteryXml = new String(raw, StandardCharsets.UTF_8);
		lotteryVersion = WebServer.md5(lotteryXml);
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			costPower = Integer.parseInt(root.getAttribute("costPower"));
			cost = Integer.parseInt(root.getAttribute("cost"));
			freeDraws = Integer.parseInt(root.getAttribute("free"));
			games = Arrays.asList(root.getAttribute("games").split(","));
			NodeList bs = root.getElementsByTagName("b");
			prizes = new int[bs.getLength()][];
			for (int i = 0; i < prizes.length; i++) {
				Element b = (Element) bs.item(i);
				prizes[i] = new int[] { Integer.parseInt(b.getAttribute("type")), Integer.parseInt(b.getAttribute("num")) };
			}
		} catch (Exception e) {
			throw new IOException("bad " + file + ": " + e, e);
		}
	}

	/** 一条客户端连接; userId 为这条连接上最近的请求中的用户 */
	class Conn implements Runnable {
		final Socket socket;
		int userId;

		Conn(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int len = in.readInt();
					if (len < 4 || len > 1024 * 1024) {
						throw new IOException("bad frame length " + len);
					}
					int main = in.readShort(), sub = in.readShort();
					byte[] body = new byte[len - 4];
					in.readFully(body);
					try {
						handle(this, main, sub, body);
					} catch (BufferUnderflowException e) {
						System.err.println("GameServer: short body in " + main + "/" + sub);
					}
				}
			} catch (IOException e) {
				close();
			}
		}

		void send(int main, int sub, byte[] body) {
			ByteBuffer f = ByteBuffer.allocate(8 + body.length);
			f.putInt(4 + body.length).putShort((short) main).putShort((short) sub).put(body);
			try {
				synchronized (this) {
					OutputStream out = socket.getOutputStream();
					out.write(f.array());
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			synchronized (GameServer.this) {
				conns.remove(this);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// 已关闭
			}
		}
	}

	/** 包体读取 */
	static class In {
		final ByteBuffer b;

		In(byte[] body, ByteOrder order) {
			b = ByteBuffer.wrap(body).order(order);
		}

		String str(int n) {
			byte[] s = new byte[n];
			b.get(s);
			return new String(s, StandardCharsets.UTF_8);
		}

		String s1() {
			return str(b.get() & 0xFF);
		}

		String s2() {
			return str(b.getShort() & 0xFFFF);
		}

		/** n字节定长字段, 去掉补的0 */
		String fixed(int n) {
			String s = str(n);
			int end = s.indexOf('\0');
			return end < 0 ? s : s.substring(0, end);
		}
	}

	/** 包体写出 */
	static class Out {
		final ByteBuffer b;

		Out(ByteOrder order) {
			b = ByteBuffer.allocate(64 * 1024).order(order);
		}

		Out b(int v) {
			b.put((byte) v);
			return this;
		}

		Out s(int v) {
			b.putShort((short) v);
			return this;
		}

		Out i(int v) {
			b.putInt(v);
			return this;
		}

		Out l(long v) {
			b.putLong(v);
			return this;
		}

		Out s1(String s) {
			byte[] d = s.getBytes(StandardCharsets.UTF_8);
			b.put((byte) d.length).put(d);
			return this;
		}

		Out s2(String s) {
			byte[] d = s.getBytes(StandardCharsets.UTF_8);
			b.putShort((short) d.length).put(d);
			return this;
		}

		byte[] bytes() {
			return Arrays.copyOf(b.array(), b.position());
		}
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	User user(int id) {
		User u = users.get(id);
		if (u == null) {
			u = new User();
			u.id = id;
			users.put(id, u);
		}
		if (!u.freeDay.equals(today())) {
			u.freeDay = today();
			u.freeLeft = freeDraws;
		}
		return u;
	}

	static Object[] shop(int shopId) {
		for (Object[] s : SHOP) {
			if ((Integer) s[0] == shopId) {
				return s;
			}
		}
		return null;
	}

	synchronized void handle(Conn c, int main, int sub, byte[] body) {
		In in = new In(body, LE);
		switch (main * 1000 + sub) {
		case 18003: {
			int userId = c.userId = in.b.getInt();
			in.s1();
			in.s1();
			chargeUp(c, user(userId), in.b.getShort());
			break;
		}
		case 18005: {
			int userId = c.userId = in.b.getInt();
			Out out = new Out(LE);
			if (userId <= 0) {
				out.b(1).s(4).s1("用户不存在");
			} else {
				out.b(0).s(0).s(user(userId).balance);
			}
			c.send(18, 6, out.bytes());
			break;
		}
		case 18007:
		case 18009: {
			int userId = c.userId = in.b.getInt();
			in.s1();
			in.s1();
			records(c, sub + 1, userId, in.fixed(8), in.fixed(8));
			break;
		}
		case 19001: {
			user(c.userId = in.b.getInt());
			String game = String.valueOf(in.b.getShort());
			Out out = new Out(LE);
			if (!games.contains(game)) {
				out.b(1);
			} else {
				out.b(0).b(costPower).i(cost).s(prizes.length).s2(lotteryVersion)
						.s2(WebServer.url(webPort, "/help.html")).s2(WebServer.url(webPort, "/lottery/")).s2(lotteryXml);
			}
			c.send(19, 2, out.bytes());
			break;
		}
		case 19003: {
			User u = user(c.userId = in.b.getInt());
			String game = String.valueOf(in.b.getShort());
			draw(c, u, games.contains(game), in.b.get());
			break;
		}
		case 19007: {
			User u = user(c.userId = in.b.getInt());
			String game = String.valueOf(in.b.getShort());
			c.send(19, 8, games.contains(game) ? new Out(LE).b(0).s(u.freeLeft).bytes() : new Out(LE).b(1).bytes());
			break;
		}
		case 20001: {
			int userId = c.userId = in.b.getInt();
			c.send(20, 2, userId <= 0 ? new Out(LE).b(1).bytes() : new Out(LE).b(0).i(user(userId).beans).bytes());
			break;
		}
		case 17756:
			buy(c, in);
			break;
		case 17780:
			useProp(c, in);
			break;
		case 17795:
			backpack(c, user(c.userId = in.b.getInt()));
			break;
		case 17790:
			sign(c, in);
			break;
		default:
			System.err.println("GameServer: unknown packet " + main + "/" + sub);
		}
	}

	/** 18/3 充值(元): 上限为 short 能表示的余额 */
	private void chargeUp(Conn c, User u, int yuan) {
		Out out = new Out(LE);
		if (u.id <= 0) {
			out.b(1).s(4).s1("用户不存在");
		} else if (yuan <= 0) {
			out.b(1).s(2).s1("充值金额无效");
		} else if (u.balance + yuan * 100 > Short.MAX_VALUE) {
			out.b(1).s(3).s1("点数余额将超过上限" + Short.MAX_VALUE / 100 + "元");
		} else if (!StandIns.isPaying()) {
			out.b(1).s(1).s1("计费平台未扣费, 充值没有完成");
		} else {
			u.balance += yuan * 100;
			Rec r = new Rec();
			r.date = today();
			r.point = yuan * 100;
			u.charges.add(r);
			out.b(0).s(0).i(u.balance);
		}
		c.send(18, 4, out.bytes());
	}

	/** 18/8 充值记录, 18/10 耗点记录: 按日期段筛选, 每包最多 PAGE 条 */
	private void records(Conn c, int sub, int userId, String start, String end) {
		boolean consume = sub == 10;
		String error = null;
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			if (start.length() != 8 || end.length() != 8 || f.parse(start).after(f.parse(end))) {
				error = "查询日期错误: " + start + "-" + end;
			}
		} catch (ParseException e) {
			error = "查询日期错误: " + start + "-" + end;
		}
		if (error == null && userId <= 0) {
			error = "用户不存在";
		}
		if (error != null) {
			Out out = new Out(LE).b(1).s1(error);
			c.send(18, sub, consume ? out.s(0).s(0).bytes() : out.bytes());
			return;
		}
		User u = user(userId);
		List<Rec> found = new ArrayList<Rec>();
		for (Rec r : consume ? u.consumes : u.charges) {
			if (r.date.compareTo(start) >= 0 && r.date.compareTo(end) <= 0) {
				found.add(r);
			}
		}
		int i = 0;
		do {
			List<Rec> page = found.subList(i, Math.min(i + PAGE, found.size()));
			Out out = new Out(LE).b(0).s1("").s(found.size()).s(page.size());
			for (Rec r : page) {
				out.s1(r.date).i(r.point);
				if (consume) {
					out.s1(r.name).s1(r.code);
				}
			}
			c.send(18, sub, out.bytes());
			i += PAGE;
		} while (i < found.size());
	}

	/** 19/4 抽奖: 有免费次数且请求免费抽时用一次, 否则花乐豆; 奖品位置 = (userId + 已抽次数) % 奖品数 + 1 */
	private void draw(Conn c, User u, boolean game, int type) {
		Out out = new Out(LE);
		if (!game) {
			out.b(1).s(0);
		} else if (type == 1 && u.freeLeft > 0) {
			u.freeLeft--;
			out.b(0).s(prize(u));
		} else if (costPower != 1) {
			out.b(2).s(0);
		} else if (u.beans < cost) {
			out.b(10).s(0);
		} else {
			u.beans -= cost;
			out.b(0).s(prize(u));
		}
		c.send(19, 4, out.bytes());
	}

	private int prize(User u) {
		int index = Math.floorMod(u.id + u.draws, prizes.length) + 1;
		u.draws++;
		if (prizes[index - 1][0] == 2) {
			u.beans += prizes[index - 1][1];
		}
		return index;
	}

	/** 17/757 购买结果(大端) */
	private void buy(Conn c, In in) {
		int userId = c.userId = in.b.getInt();
		in.b.getInt();
		in.b.getShort();
		int shopId = in.b.getInt();
		in.s2();
		in.s2();
		in.s2();
		long cliSec = in.b.getLong();
		int count = in.b.getShort();
		Object[] s = shop(shopId);
		String info;
		if (s == null) {
			info = "商品不存在";
		} else if (count <= 0) {
			info = "购买数量错误";
		} else if (!StandIns.isPaying()) {
			info = "计费未成功, 没有扣费, 请稍后再试";
		} else {
			info = null;
		}
		c.send(17, 757, bought(userId, s, count, info, cliSec));
	}

	/** 购买应答; info 为 null 时已付费: 道具入背包并记一条耗点记录 */
	private byte[] bought(int userId, Object[] s, int count, String info, long cliSec) {
		Out out = new Out(BE).i(userId).i(s == null ? 0 : (Integer) s[1]);
		if (info != null) {
			return out.b(1).s2(info).l(cliSec).b(0).bytes();
		}
		User u = user(userId);
		int propId = (Integer) s[1];
		Prop p = u.pack.get(propId);
		if (p == null) {
			p = new Prop();
			p.propId = propId;
			p.indexId = (long) userId << 32 | propId;
			p.name = (String) s[3];
			u.pack.put(propId, p);
		}
		p.count += count;
		Rec r = new Rec();
		r.date = today();
		r.point = (Integer) s[2] * count;
		r.name = (String) s[3];
		r.code = (String) s[5];
		u.consumes.add(r);
		return out.b(0).s2("购买成功: " + s[3] + " x" + count).l(cliSec).b(1).i(propId).s2((String) s[3]).s2((String) s[4]).bytes();
	}

	/** 17/781 使用道具(大端): 数量减一, 答一段说明 */
	private void useProp(Conn c, In in) {
		User u = user(c.userId = in.b.getInt());
		int propId = in.b.getInt();
		long indexId = in.b.getLong();
		int exData = in.b.getInt();
		Prop p = u.pack.get(propId);
		long last = 0;
		String text;
		if (p == null || p.count <= 0) {
			text = "背包里没有这个道具";
		} else if (p.indexId != indexId) {
			text = "道具索引不符: " + p.name;
		} else {
			last = p.lastUse;
			p.lastUse = System.currentTimeMillis();
			p.count--;
			if (p.count == 0) {
				u.pack.remove(propId);
			}
			text = "使用了" + p.name + ", 还剩" + p.count + "个";
		}
		c.send(17, 781, new Out(BE).i(u.id).i(propId).i(exData).l(last).s1(text).bytes());
	}

	/** 17/763 背包(小端), 每包最多 PAGE 种 */
	private void backpack(Conn c, User u) {
		List<Prop> all = new ArrayList<Prop>(u.pack.values());
		int i = 0;
		do {
			List<Prop> page = all.subList(i, Math.min(i + PAGE, all.size()));
			Out out = new Out(LE).s(all.size()).s(page.size());
			for (Prop p : page) {
				out.i(p.propId).l(p.indexId).i(p.count).s2(p.name);
			}
			c.send(17, 763, out.bytes());
			i += PAGE;
		} while (i < all.size());
	}

	/** 17/791 签名: 一份XML同时带移动、联通、电信短信和支付宝用到的全部标签 */
	private void sign(Conn c, In in) {
		int dataType = in.b.get(), signType = in.b.get();
		int point = in.b.getInt(), shopId = in.b.getInt(), count = in.b.getInt();
		String external = in.s2();
		Object[] s = shop(shopId);
		Out out = new Out(LE);
		if (s == null || point <= 0 || count <= 0) {
			c.send(17, 791, out.b(1).s2(s == null ? "商品不存在: " + shopId : "计费点错误: " + point).bytes());
			return;
		}
		String orderId = "SO" + shopId + "P" + point + "N" + (++orderSeq);
		Order o = new Order();
		o.conn = c;
		o.shopId = shopId;
		o.userId = c.userId;
		orders.put(orderId, o);
		String content = "PAY#" + shopId + "#" + point + "#" + orderId;
		String xml = "<r><canbuy>" + (point > SIGN_LIMIT ? -1 : 1) + "</canbuy><orderId>" + orderId + "</orderId>"
				+ "<phonenum>1065800" + shopId + "</phonenum><pass>" + content + "</pass>"
				+ "<num>1066916" + shopId + "</num><msg>" + content + "</msg>"
				+ "<posturl>" + WebServer.url(webPort, "/shop/confirm_pay.php") + "</posturl>"
				+ "<key>" + WebServer.md5(orderId + point + shopId) + "</key><context>" + content + "</context>"
				+ "<company>博雅莉游戏</company><phone>4008001000</phone><gamename>斗地主</gamename>"
				+ "<daoju>" + s[3] + "</daoju><money>" + point + "</money><consumecode>" + s[5] + "</consumecode>"
				+ "<orderid>" + orderId + "</orderid><subject>" + s[3] + "</subject><body>" + esc(external) + "</body>"
				+ "<sign>" + WebServer.md5(content + external) + "</sign></r>";
		try {
			String packed = URLEncoder.encode(xml, "UTF-8");
			c.send(17, 791, out.b(0).b(dataType).b(signType).s(packed.length()).s2(packed).bytes());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 网站收到签名正确的短信购买确认: 在签名的连接上推送 17/757; 未知或已确认的订单返回 false */
	synchronized boolean smsConfirmed(String orderId) {
		Order o = orders.get(orderId);
		if (o == null || o.confirmed) {
			return false;
		}
		o.confirmed = true;
		Object[] s = shop(o.shopId);
		o.conn.send(17, 757, bought(o.userId, s, 1, StandIns.isPaying() ? null : "短信计费未成功, 没有扣费", 0));
		return true;
	}
}
