package com.mingyou.distributor;

import com.brasalia.comm.io.TDataInputStream;
import com.brasalia.comm.io.TDataOutputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 游戏服务器协议包: 主命令 main, 子命令 sub, 包体 body。
 *
 * TCP 帧格式(两个方向相同, 帧头固定大端):
 *   int32  len   后面的字节数 = 4 + body 长度
 *   int16  main  主命令
 *   int16  sub   子命令
 *   byte[] body  包体(字节序由各协议自定, 见调用处的 setFront)
 * len 超过 MAX_FRAME 的帧视为连接出错。
 */
public class NetSocketPak {
	public static final int MAX_FRAME = 1024 * 1024;

	private final short main;
	private final short sub;
	private byte[] body;

	public NetSocketPak(short main, short sub, TDataOutputStream tdos) {
		this(main, sub, tdos == null ? new byte[0] : tdos.toByteArray());
	}

	public NetSocketPak(short main, short sub, byte[] body) {
		this.main = main;
		this.sub = sub;
		this.body = body;
	}

	public short getMainCmd() {
		return main;
	}

	public short getSubCmd() {
		return sub;
	}

	/** 读取包体的新输入流(默认大端); free() 之后返回 null */
	public TDataInputStream getDataInputStream() {
		byte[] b = body;
		if (b == null) {
			return null;
		}
		return new TDataInputStream(b);
	}

	/** 释放包体 */
	public void free() {
		body = null;
	}

	/** 编成一帧 */
	public byte[] toFrame() {
		byte[] b = body == null ? new byte[0] : body;
		ByteBuffer frame = ByteBuffer.allocate(8 + b.length);
		frame.putInt(4 + b.length);
		frame.putShort(main);
		frame.putShort(sub);
		frame.put(b);
		return frame.array();
	}

	/** 从流中读出一帧, 流结束或帧错误时抛出 IOException */
	public static NetSocketPak readFrame(InputStream in) throws IOException {
		DataInputStream dis = new DataInputStream(in);
		int len = dis.readInt();
		if (len < 4 || len > MAX_FRAME) {
			throw new IOException("bad frame length " + len);
		}
		short main = dis.readShort();
		short sub = dis.readShort();
		byte[] b = new byte[len - 4];
		dis.readFully(b);
		return new NetSocketPak(main, sub, b);
	}
}
