package com.ixrivik.MultimodeBilling.xmlParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixrivik.multimodeBilling_vac.beans.GetMdnRsp;
import com.ixrivik.multimodeBilling_vac.beans.PayviaVACRsp;

@RunWith(RobolectricTestRunner.class)
public class XMLUtilTest {

	private static Object parse(Class<?> cls, String xml) {
		// UTF-8 bytes match the declaration and keep the Chinese text in MENO intact.
		return XMLUtil.parserXml(cls, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/** 网关应答的子元素按名字填入同名字段 (大小写照原样), 不认识的元素略过 */
	@Test
	public void fillsTheBeanFromTheGatewayAnswer() {
		// balance is empty, and extra has no matching field. Neither may stop the other fields
		// from being filled.
		PayviaVACRsp pay = (PayviaVACRsp) parse(PayviaVACRsp.class, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<PayviaVACRsp><cpId>86000000</cpId><HRet>0</HRet><status>10007</status><balance></balance>"
				+ "<encrypt>ab12</encrypt><extra>x</extra><MENO>用户余额不足</MENO></PayviaVACRsp>");
		assertEquals("0", pay.getHRet());
		assertEquals("10007", pay.getStatus());
		assertEquals("用户余额不足", pay.getMENO());
		assertEquals("ab12", pay.getEncrypt());
		assertEquals("86000000", pay.getCpId());
		// The same parser fills a different bean class from its own root element.
		assertEquals("18634567890", ((GetMdnRsp) parse(GetMdnRsp.class, "<GetMdnRsp><mdn>18634567890</mdn></GetMdnRsp>")).getMdn());
	}

	/** 别的文档 (错误页、另一种应答) 没有对象: MdnRequestListener 的 036、PayRequestListener 的 11111 */
	@Test
	public void otherDocumentsGiveNoBean() {
		// A root element that does not match the class gives null, and so does input that is not
		// XML at all, instead of a failure.
		assertNull(parse(GetMdnRsp.class, "<PayviaVACRsp><HRet>0</HRet></PayviaVACRsp>"));
		assertNull(parse(PayviaVACRsp.class, "<html><body>502 Bad Gateway</body></html>"));
		assertNull(parse(PayviaVACRsp.class, "not xml"));
	}
}
