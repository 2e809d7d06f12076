/*
 * Builds a protocol message in a growing in-memory byte array. Each write appends at count in the
 * byte order that applies at that call, and toByteArray copies out just the bytes written.
 */
package com.brasalia.comm.io;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 协议数据输出流(内存中)。
 * front = true: 高位在前(大端, 与 java.io.DataOutputStream 相同, 默认);
 * front = false: 低位在前(小端)。
 * 字符串: writeUTFByte = 1字节长度 + UTF-8; writeUTFShort = 2字节长度(当前字节序) + UTF-8;
 * writeUTF(s, n) = n字节定长 UTF-8, 不足补0, 超出截断。
 */
public class TDataOutputStream {
	private byte[] buf = new byte[64];
	private int count = 0;
	private boolean front = true;

	public TDataOutputStream() {
	}

	public TDataOutputStream(boolean front) {
		this.front = front;
	}

	public void setFront(boolean front) {
		this.front = front;
	}

	private void ensure(int more) {
		if (count + more > buf.length) {
			// Grows to double the size or to the exact need, whichever is larger. For example,
			// with 64 bytes full, writing 200 more grows the array to 264.
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + more));
		}
	}

	private void writeNumber(long v, int size, boolean bigEndian) {
		ensure(size);
		for (int i = 0; i < size; i++) {
			int shift = bigEndian ? (size - 1 - i) * 8 : i * 8;
			// Keeps the low 8 bits of each shifted value, so writeShort(0x1234) writes 12 34
			// big-endian or 34 12 little-endian. Bits beyond size are dropped: writeByte(300)
			// writes 0x2C.
			buf[count++] = (byte) (v >>> shift);
		}
	}

	private void writeBytes(byte[] b, int len) {
		ensure(len);
		System.arraycopy(b, 0, buf, count, len);
		count += len;
	}

	private static byte[] utf8(String s) {
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}

	public void writeByte(int v) {
		writeNumber(v, 1, front);
	}

	public void writeShort(int v) {
		writeNumber(v, 2, front);
	}

	public void writeInt(int v) {
		writeNumber(v, 4, front);
	}

	/** 按指定字节序写入这一个int, 不改变流的字节序 */
	public void writeInt(int v, boolean front) {
		writeNumber(v, 4, front);
	}

	public void writeLong(long v) {
		writeNumber(v, 8, front);
	}

	/** 1字节长度(最多255字节) + UTF-8 */
	public void writeUTFByte(String s) {
		byte[] b = utf8(s);
		// Longer strings are cut to 255 bytes, so the length prefix always matches the bytes that
		// follow.
		int len = Math.min(b.length, 0xFF);
		writeByte(len);
		writeBytes(b, len);
	}

	/** 2字节长度(最多65535字节) + UTF-8 */
	public void writeUTFShort(String s) {
		byte[] b = utf8(s);
		int len = Math.min(b.length, 0xFFFF);
		writeShort(len);
		writeBytes(b, len);
	}

	/** fixedLen 字节定长字段: UTF-8, 不足补0, 超出截断 */
	public void writeUTF(String s, int fixedLen) {
		byte[] b = utf8(s);
		// For example, writeUTF("ab", 4) writes 61 62 00 00, and writeUTF("abcdef", 4) writes only
		// 61 62 63 64.
		int len = Math.min(b.length, fixedLen);
		writeBytes(b, len);
		ensure(fixedLen - len);
		for (int i = len; i < fixedLen; i++) {
			buf[count++] = 0;
		}
	}

	/** 已写入的数据 */
	public byte[] toByteArray() {
		return Arrays.copyOf(buf, count);
	}
}
