package com.brasalia.andr.pay;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Message;

import com.brasalia.game.utils.AppConfig;
import com.brasalia.game.utils.Util;
import com.brasalia.game.utils.UtilHelper;
import com.brasalia.stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AlixPayTest {
	private Replies replies;

	@Before
	public void setUp() {
		// The context must be set before the channel and the server address are read.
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

	/** 10: 支付宝订单签名 → 21 带服务器签好的订单 */
	@Test
	public void signedOrderGoesToHandler21() throws Exception {
		// The server's subject is the goods name, not the passed text. The signature covers the
		// shop id, the price, the order id and the full passed text.
		AlixPay.alipayBuyMarketGoods(2, 1, 500, "双倍积分卡一张", 103, replies);
		Message m = replies.next();
		assertEquals(21, m.what);
		String xml = (String) m.obj;
		String order = UtilHelper.parseStatusXml(xml, "orderid");
		assertEquals("双倍积分卡", UtilHelper.parseStatusXml(xml, "subject"));
		assertEquals(Util.md5("PAY#103#500#" + order + "双倍积分卡一张"), UtilHelper.parseStatusXml(xml, "sign"));
	}

	/** 没有这个商品 → 22; 兑换过多(canbuy=-1, 开放第三方支付) → 22 带价格和商品 */
	@Test
	public void unknownGoodsOrTooMuchGoesToHandler22() throws Exception {
		AlixPay.alipayBuyMarketGoods(2, 1, 500, "", 999, replies);
		assertEquals(22, replies.next().what);
		// A price of 20000 is too much to exchange. The reply carries the price in arg1 and the
		// goods id in arg2.
		AlixPay.alipayBuyMarketGoods(2, 1, 20000, "", 101, replies);
		Message m = replies.next();
		assertEquals(22, m.what);
		assertEquals(20000, m.arg1);
		assertEquals(101, m.arg2);
	}
}
