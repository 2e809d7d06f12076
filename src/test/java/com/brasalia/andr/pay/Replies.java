package com.brasalia.andr.pay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brasalia.andr.net.NetSocketManager;
import com.brasalia.game.utils.AppConfig;

/** 支付测试共用: 记下发给 Handler 的消息; 答一次自定包体的游戏服务器 */
class Replies extends Handler {
	private final List<Message> got = new ArrayList<Message>();

	Replies() {
		// Messages are handled only when a test idles the main looper.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// The message is copied because the original is recycled once handling returns.
		got.add(Message.obtain(msg));
	}

	/** 等下一条消息(最多5秒) */
	Message next() throws InterruptedException {
		// 250 × 20 ms gives the 5-second limit.
		for (int i = 0; i < 250 && got.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no handler message", got.isEmpty() ? null : got.get(0));
		return got.remove(0);
	}

	/** 还没取的消息数 */
	int pending() {
		shadowOf(Looper.getMainLooper()).idle();
		return got.size();
	}

	/** 连接一个新的游戏服务器: 收到一个请求后发出 bodies(小端包体, 各为 17/sub 的一帧, 相隔100毫秒) */
	static void serve(int sub, Runnable request, byte[]... bodies) throws Exception {
		// The socket manager singleton is cleared so that the request opens a new connection to
		// this port.
		Field instance = NetSocketManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Port 0 picks a free loopback port. The backlog of 1 is enough for the single expected
		// connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(5000);
			instance.set(null, null);
			AppConfig.PORT = server.getLocalPort();
			request.run();
			try (Socket s = server.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				// One request frame is read: a big-endian int length, then that many bytes.
				in.readFully(new byte[in.readInt()]);
				OutputStream out = s.getOutputStream();
				for (byte[] body : bodies) {
					// The frame header is big-endian: int length = 4 + body (the two shorts and
					// the body), short 17, short sub. Only the body is little-endian.
					out.write(ByteBuffer.allocate(8 + body.length).putInt(4 + body.length).putShort((short) 17)
							.putShort((short) sub).put(body).array());
					out.flush();
					// The gap makes the client read each body as a separate frame.
					Thread.sleep(100);
				}
			}
		} finally {
			// Runs even when the test fails, so later tests get a fresh connection and the
			// configured port.
			instance.set(null, null);
			AppConfig.readIpPortFormConfig();
		}
	}
}
