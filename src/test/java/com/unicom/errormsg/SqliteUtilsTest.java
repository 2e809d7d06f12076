package com.unicom.errormsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqliteUtilsTest {

	/** 支付失败对话框的文字: 按 status 的整数值查随包的 errormsg 数据; 每次支付都重新写入表, 不重复; 没有的码为 null */
	@Test
	public void looksUpTheShippedErrorTexts() {
		SqliteUtils db = new SqliteUtils(RuntimeEnvironment.getApplication());
		db.initDatabase(true);
		// Called twice, as two payments would. The lookups below still expect a single row for
		// each key.
		db.initDatabase(true);
		String[] columns = { db.COLUMN_ADV, db.COLUMN_KEY, db.COLUMN_MSG, db.COLUMN_NOTICE };
		ErrorMsgBean bean = db.QueryDB(columns, db.COLUMN_KEY + " = ?", new String[] { "" + Integer.valueOf("10007") });
		assertEquals(10007, bean.getKey());
		assertEquals("用户余额不足", bean.getMsg());
		assertEquals("您的话费余额不足。", bean.getNotice());
		assertEquals("请充值话费后再试;:;选择其它支付方式", bean.getAdv());
		assertEquals("系统繁忙", db.QueryDB(columns, db.COLUMN_KEY + " = ?", new String[] { "99999" }).getMsg());
		// Only codes absent from the shipped data give null. 99999 is present.
		assertNull(db.QueryDB(columns, db.COLUMN_KEY + " = ?", new String[] { "12345" }));
	}
}
