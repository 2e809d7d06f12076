/*
 * Keeps one TCP connection to the game server and routes incoming packets to registered listeners.
 * sendData frames a packet at once and queues it on a single daemon sender thread, which connects
 * on demand and starts a daemon reader thread for each connection. The reader parses frames and
 * calls dispatch until the stream fails. Each listener carries an increasing sequence number, and
 * each send is tagged with the newest number at that moment, so on a failure lost removes just the
 * listeners registered up to the affected send.
 */
package com.brasalia.andr.net;

import android.util.Log;

import com.brasalia.game.utils.AppConfig;
import com.mingyou.distributor.NetPrivateListener;
import com.mingyou.distributor.NetSocketPak;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 与游戏服务器(AppConfig.HOST:AppConfig.PORT)的一条TCP连接。
 * 第一次 sendData 时在发送线程上连接; 读线程按 NetSocketPak 的帧格式拆包,
 * 交给协议相符的 NetPrivateListener(在读线程上调用): 服务器按请求的顺序应答, 一个包只是一个单次监听的应答。
 * 连接失败或断开只记日志: 在这条连接上等待应答的监听被移除, 下一次发送重新连接。
 */
public class NetSocketManager {
	private static final String TAG = "NetSocketManager";
	/**
	 * Connect timeout in milliseconds, so a send to an unreachable host blocks the sender thread
	 * for at most 5 s.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static NetSocketManager instance = null;

	/** 监听及其加入的序号 */
	private static class Entry {
		final NetPrivateListener listener;
		final long seq;

		Entry(NetPrivateListener listener, long seq) {
			this.listener = listener;
			this.seq = seq;
		}
	}

	/** 一条连接, sentSeq: 最后一帧发出时已加入的监听序号 */
	private static class Connection {
		final Socket socket;
		/**
		 * Set only after a frame is fully flushed. The value 0 means nothing was sent yet, so it
		 * removes no listener, since listener seqs start at 1.
		 */
		long sentSeq = 0;

		Connection(Socket socket) {
			this.socket = socket;
		}
	}

	private final List<Entry> listeners = new ArrayList<Entry>();
	private long listenerSeq = 0;
	private Connection connection = null;
	/**
	 * With one thread, frames go out in call order and connect never runs twice at once, so write
	 * can read and then set connection without holding a wider lock.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "NetSocketManager-send");
			t.setDaemon(true);
			return t;
		}
	});

	private NetSocketManager() {
	}

	public static synchronized NetSocketManager getInstance() {
		if (instance == null) {
			instance = new NetSocketManager();
		}
		return instance;
	}

	/** 加入监听; 多包监听(onlyRun=false)替换同样协议的旧多包监听 */
	public synchronized void addPrivateListener(NetPrivateListener listener) {
		if (listener == null) {
			return;
		}
		// Single-use listeners never replace anything, so two pending requests for one protocol
		// each keep their listener. The backward loop keeps indices valid while removing.
		if (!listener.isOnlyRun()) {
			for (int i = listeners.size() - 1; i >= 0; i--) {
				NetPrivateListener old = listeners.get(i).listener;
				if (!old.isOnlyRun() && Arrays.deepEquals(old.getProtocols(), listener.getProtocols())) {
					listeners.remove(i);
				}
			}
		}
		listeners.add(new Entry(listener, ++listenerSeq));
	}

	/** 移除还在等待的监听(它的应答不会来了) */
	public synchronized void removePrivateListener(NetPrivateListener listener) {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			if (listeners.get(i).listener == listener) {
				listeners.remove(i);
			}
		}
	}

	/** 发送协议包: 立即编帧(调用方随后会 free), 在发送线程上写出 */
	public void sendData(NetSocketPak pak) {
		if (pak == null) {
			return;
		}
		// Framing before returning lets the caller free the packet right after this call.
		final byte[] frame = pak.toFrame();
		final long seq;
		synchronized (this) {
			// Tags the send with the newest listener added so far. A listener added just before
			// sendData gets a seq no greater than this tag.
			seq = listenerSeq;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				write(frame, seq);
			}
		});
	}

	/** 发送线程: 需要时连接, 写出一帧 */
	private void write(byte[] frame, long seq) {
		Connection conn = null;
		try {
			synchronized (this) {
				conn = connection;
			}
			// A null connection, at startup or after lost, makes this thread connect again.
			if (conn == null) {
				conn = connect();
			}
			OutputStream out = conn.socket.getOutputStream();
			out.write(frame);
			out.flush();
			// Recorded only after flush succeeds, so a frame that fails in write is handled by the
			// catch below instead.
			synchronized (this) {
				conn.sentSeq = seq;
			}
		} catch (Exception e) {
			Log.e(TAG, "send to " + AppConfig.HOST + ":" + AppConfig.PORT + " failed: " + e);
			// conn is null when connect itself threw; lost then clears no connection but still
			// removes listeners. Example: with listeners 1 to 3 pending, a send tagged 3 fails and
			// all three are removed, while a listener 4 added later stays.
			lost(conn, seq);
		}
	}

	private Connection connect() throws IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(AppConfig.HOST, AppConfig.PORT), CONNECT_TIMEOUT);
			// Disables Nagle batching so small request frames go out at once.
			socket.setTcpNoDelay(true);
		} catch (IOException e) {
			// Closes the half-open socket before rethrowing for write to log.
			socket.close();
			throw e;
		} catch (RuntimeException e) {
			socket.close();
			throw e;
		}
		final Connection conn = new Connection(socket);
		synchronized (this) {
			connection = conn;
		}
		Thread reader = new Thread("NetSocketManager-read") {
			@Override
			public void run() {
				read(conn);
			}
		};
		reader.setDaemon(true);
		reader.start();
		return conn;
	}

	/** 读线程: 拆包并分发, 直到连接断开 */
	private void read(Connection conn) {
		try {
			InputStream in = conn.socket.getInputStream();
			while (true) {
				dispatch(NetSocketPak.readFrame(in));
			}
		} catch (IOException e) {
			Log.e(TAG, "connection closed: " + e);
		}
		long seq;
		synchronized (this) {
			// Uses the tag of the last frame that actually went out on this connection, read under
			// the same lock write uses to set it.
			seq = conn.sentSeq;
		}
		lost(conn, seq);
	}

	/** 连接失败或断开: 关闭它, 移除序号不大于 seq 的监听(它们的请求已在这条连接上发出) */
	private void lost(Connection conn, long seq) {
		synchronized (this) {
			// Clears the field only if it still points to this connection, so a late failure on an
			// old connection can't drop a newer one.
			if (conn != null && connection == conn) {
				connection = null;
			}
			for (int i = listeners.size() - 1; i >= 0; i--) {
				if (listeners.get(i).seq <= seq) {
					listeners.remove(i);
				}
			}
		}
		// Closing happens outside the lock, so other callers are not blocked on socket I/O.
		if (conn != null) {
			try {
				conn.socket.close();
			} catch (IOException e) {
				Log.e(TAG, "close: " + e);
			}
		}
	}

	/** 把包交给协议相符的监听; 单次监听处理后(返回true或出错)移除, 这个包不再给之后的单次监听; 多包监听都收到 */
	private void dispatch(NetSocketPak pak) {
		List<Entry> snapshot;
		synchronized (this) {
			// The copy lets doReceive add or remove listeners without concurrent modification, and
			// doReceive runs without holding the lock.
			snapshot = new ArrayList<Entry>(listeners);
		}
		boolean taken = false;
		for (Entry entry : snapshot) {
			// Once a single-use listener has handled the packet, later single-use listeners skip
			// it, but multi-packet listeners still receive it.
			if (!entry.listener.accept(pak) || (taken && entry.listener.isOnlyRun())) {
				continue;
			}
			boolean done;
			try {
				done = entry.listener.doReceive(pak);
			} catch (RuntimeException e) {
				Log.e(TAG, "listener failed on " + pak.getMainCmd() + "/" + pak.getSubCmd() + ": " + e);
				// A throwing listener counts as done, so a single-use one is removed rather than
				// fed the next packet.
				done = true;
			}
			// A single-use listener that returns false stays registered, and the packet goes on to
			// the next one. Removing by Entry object does nothing if lost already removed it.
			if (done && entry.listener.isOnlyRun()) {
				taken = true;
				synchronized (this) {
					listeners.remove(entry);
				}
			}
		}
	}
}
