/*
 * Reads numbers and length-prefixed UTF-8 strings in sequence from a byte array, with pos moving
 * forward after each read. setFront switches the byte order for all later reads, so callers set it
 * before parsing a little-endian body.
 */
package com.brasalia.comm.io;

import java.nio.charset.StandardCharsets;

/**
 * 协议数据输入流, TDataOutputStream 的读取端。
 * front = true: 高位在前(大端, 默认); front = false: 低位在前(小端)。
 * 数据不足时数值读取抛出 IndexOutOfBoundsException;
 * readUTFByte/readUTFShort 在数据已读完时返回 null。
 */
public class TDataInputStream {
	private final byte[] buf;
	private int pos = 0;
	private boolean front = true;

	public TDataInputStream(byte[] data) {
		// null data is treated as empty, so every read sees 0 bytes available.
		buf = data == null ? new byte[0] : data;
	}

	public void setFront(boolean front) {
		this.front = front;
	}

	/** 剩余可读字节数 */
	public int available() {
		return buf.length - pos;
	}

	private long readNumber(int size) {
		if (available() < size) {
			throw new IndexOutOfBoundsException("TDataInputStream: need " + size + " bytes, " + available() + " left");
		}
		long v = 0;
		for (int i = 0; i < size; i++) {
			// Masking stops sign extension, so byte 0x80 adds 128 rather than a negative value.
			long b = buf[pos + i] & 0xFF;
			// Bytes 01 02 read as 0x0102 = 258 big-endian, or as 0x0201 = 513 little-endian.
			int shift = front ? (size - 1 - i) * 8 : i * 8;
			v |= b << shift;
		}
		pos += size;
		return v;
	}

	public byte readByte() {
		// The narrowing cast restores the sign, so byte 0xFF gives -1.
		return (byte) readNumber(1);
	}

	public short readShort() {
		return (short) readNumber(2);
	}

	public int readInt() {
		return (int) readNumber(4);
	}

	public long readLong() {
		return readNumber(8);
	}

	private String readString(int len) {
		if (available() < len) {
			throw new IndexOutOfBoundsException("TDataInputStream: string of " + len + " bytes, " + available() + " left");
		}
		String s = new String(buf, pos, len, StandardCharsets.UTF_8);
		pos += len;
		return s;
	}

	/** 1字节长度 + UTF-8 */
	public String readUTFByte() {
		if (available() == 0) {
			return null;
		}
		// The length is masked to 0..255, so a prefix byte 0xC8 means 200 bytes, not -56. A zero
		// length gives "", while null means nothing was left at all.
		return readString(readByte() & 0xFF);
	}

	/** 2字节长度(当前字节序) + UTF-8 */
	public String readUTFShort() {
		if (available() == 0) {
			return null;
		}
		return readString(readShort() & 0xFFFF);
	}

	/** UTF-8 字节转字符串 */
	public static String getUTF8String(byte[] data) {
		if (data == null) {
			return null;
		}
		return new String(data, StandardCharsets.UTF_8);
	}
}
