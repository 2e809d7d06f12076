package com.brasalia.andr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Message;

import com.brasalia.andr.model.BackPackItem;
import com.brasalia.andr.provider.BackPackItemProvider;
import com.brasalia.game.utils.AppConfig;
import com.brasalia.stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CmwapPayTest {
	private Replies replies;

	@Before
	public void setUp() {
		AppConfig.mContext = RuntimeEnvironment.getApplication();
		AppConfig.readChannelId(AppConfig.mContext);
		AppConfig.readIpPortFormConfig();
		StandIns.start();
		replies = new Replies();
	}

	@AfterClass
	public static void stopStandIns() {
		StandIns.stop();
	}

	/**
	 * Every buy goes through the same channel, token, price and Replies, so the tests differ only
	 * by user and shop.
	 */
	private void buy(int userId, int shopId) {
		CmwapPay.cmwapBuyMarketGoods(userId, 1, (short) 1, shopId, "tk", "1001", "key", 0L, (short) 1, 100, replies);
	}

	/** 11: 付了费的购买 → 7 带道具(同时在途的两笔各得自己的应答); 背包列表 → 8; 用背包里的道具 → 6 带服务器的说明 */
	@Test
	public void buyListAndUseProp() throws Exception {
		// From here on, purchases at the game server count as paid.
		StandIns.setPaying(true);
		Replies other = new Replies();
		buy(601, 101);
		// The second buy is sent before the first reply is read. Each handler must still receive
		// the answer for its own goods.
		CmwapPay.cmwapBuyMarketGoods(601, 1, (short) 1, 103, "tk", "1001", "key", 0L, (short) 1, 100, other);
		Message m = replies.next();
		assertEquals(7, m.what);
		assertEquals(101, m.arg1);
		assertEquals("记牌器", ((BuyGoods) m.obj).propData[0].PropName);
		assertEquals("双倍积分卡", ((BuyGoods) other.next().obj).propData[0].PropName);
		CmwapPay.requestBackPackList(601, 101, (BuyGoods) m.obj, replies);
		assertEquals(8, replies.next().what);
		// The list request fills the provider singleton, which the use request below reads.
		BackPackItem item = BackPackItemProvider.getInstance().getBackPackList().get(0);
		assertEquals("记牌器", item.name);
		CmwapPay.requestUseMarketGoods(601, item.propID, item.indexID, 0, 0L, (byte) 0, replies);
		m = replies.next();
		assertEquals(6, m.what);
		assertEquals("使用了记牌器, 还剩0个", m.obj);
	}

	/** 没付费的购买 → 5; 空背包 → 9 */
	@Test
	public void unpaidBuyAndEmptyBackpack() throws Exception {
		buy(602, 102);
		assertEquals(5, replies.next().what);
		CmwapPay.requestBackPackList(602, 102, null, replies);
		assertEquals(9, replies.next().what);
	}

	/**
	 * Layout (little-endian): short total items, short items in this packet, then per item an int
	 * id, a long index (id * 10), int 1, a short name length and the UTF-8 name. Example: pack(3,
	 * 3) gives index 30.
	 */
	private static byte[] pack(int total, int... propIds) {
		ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN).putShort((short) total).putShort((short) propIds.length);
		for (int id : propIds) {
			byte[] name = ("道具" + id).getBytes(StandardCharsets.UTF_8);
			b.putInt(id).putLong(id * 10L).putInt(1).putShort((short) name.length).put(name);
		}
		byte[] body = new byte[b.position()];
		b.rewind();
		b.get(body);
		return body;
	}

	/** 背包分几包到达: 全部到了才发 8 */
	@Test
	public void backpackInSeveralPacketsArrivesWhole() throws Exception {
		// Two frames of subcommand 763 together carry all 3 items. Only then is message 8 sent,
		// exactly once.
		Replies.serve(763, () -> CmwapPay.requestBackPackList(603, 0, null, replies), pack(3, 1, 2), pack(3, 3));
		assertEquals(8, replies.next().what);
		List<BackPackItem> items = BackPackItemProvider.getInstance().getBackPackList();
		assertEquals(3, items.size());
		assertEquals(30L, items.get(2).indexID);
		assertEquals(0, replies.pending());
		// 连接在列表中途断了: 下一次列表重新计数, 收齐发 8
		Replies.serve(763, () -> CmwapPay.requestBackPackList(603, 0, null, replies), pack(3, 1, 2));
		Replies.serve(763, () -> CmwapPay.requestBackPackList(603, 0, null, replies), pack(2, 1, 2));
		assertEquals(8, replies.next().what);
	}
}
