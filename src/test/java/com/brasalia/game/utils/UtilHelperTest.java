package com.brasalia.game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilHelperTest {

	/** 签名答复的状态XML: 元素的文字优先, 否则同名属性; 没有或XML坏了为 null */
	@Test
	public void parseStatusXmlReadsElementThenAttribute() {
		// money exists both as an element (500) and as an attribute (300), and the element must
		// win. canbuy exists only as an attribute.
		String xml = "<r canbuy=\"-1\" money=\"300\"><status>0</status><money>500</money></r>";
		assertEquals("0", UtilHelper.parseStatusXml(xml, "status"));
		assertEquals("500", UtilHelper.parseStatusXml(xml, "money"));
		assertEquals("-1", UtilHelper.parseStatusXml(xml, "canbuy"));
		assertNull(UtilHelper.parseStatusXml(xml, "orderid"));
		// Broken XML gives null rather than the partial text "12".
		assertNull(UtilHelper.parseStatusXml("<r><orderid>12", "orderid"));
		assertNull(UtilHelper.parseStatusXml(null, "status"));
	}
}
