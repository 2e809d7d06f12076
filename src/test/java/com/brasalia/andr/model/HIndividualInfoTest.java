package com.brasalia.andr.model;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mingyou.distributor.NetSocketPak;

@RunWith(RobolectricTestRunner.class)
public class HIndividualInfoTest {

	/** 服务器的个人资料包体(小端): 账号, 昵称, ID, 性别, 七个 int, 三个 short, 扩展长度及扩展 */
	private static NetSocketPak packet(int sex, boolean extension) {
		ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
		// Each string is a one-byte UTF-8 length followed by the bytes. "小明" takes 6 bytes.
		for (String s : new String[] { "gh2013", "小明" }) {
			byte[] d = s.getBytes(StandardCharsets.UTF_8);
			b.put((byte) d.length).put(d);
		}
		// The ID is an 8-byte long and sex is one byte. The expected text reads 5000 as 乐豆, 30 and
		// 300 as the scores, 7 as the rank, 2 as 元宝 and 1 as 话费券.
		b.putLong(10086L).put((byte) sex).putInt(5000).putInt(30).putInt(300).putInt(7).putInt(2).putInt(1).putInt(9);
		b.putShort((short) 1).putShort((short) 2).putShort((short) 3);
		if (extension) {
			// The extension length 8 covers exactly short + int + short. The 1200 is checked as
			// masterScore.
			b.putShort((short) 8).putShort((short) 4).putInt(1200).putShort((short) 5);
		} else {
			b.putShort((short) 0);
		}
		byte[] body = new byte[b.position()];
		b.rewind();
		b.get(body);
		return new NetSocketPak((short) 20, (short) 3, body);
	}

	/** 13: 服务器的个人资料 → 资料文字与性别 */
	@Test
	public void infoFromServerPacket() {
		HIndividualInfo info = HIndividualInfo.getInstance(RuntimeEnvironment.getApplication());
		info.setHIndividualInfo(packet(1, true));
		assertEquals("昵称:   小明\n账号:   gh2013\nID:   10086\n性别:   男\n乐豆:   5000\n元宝:   2\n话费券:   1\n"
				+ "周积分:   30\n累计积分:   300\n周排名:   7", info.getString());
		assertEquals(1, info.getSexId());
		assertEquals(1200, info.masterScore);
		// The same singleton is reused, so the second packet must overwrite the sex from the
		// first.
		info.setHIndividualInfo(packet(0, false));
		assertEquals(0, info.getSexId());
		assertEquals("女", info.sex);
	}
}
