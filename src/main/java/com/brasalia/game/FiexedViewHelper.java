/*
 * Asks the game server for the current user's bean count and writes the answer into the shared
 * UserInfo; it also reports the game type from AppConfig. requestUserBean encodes a little-endian
 * request body, registers a response listener, sends, then frees the packet. Freeing is possible
 * because sendData has already built the frame.
 */
package com.brasalia.game;

import android.util.Log;

import com.brasalia.andr.model.HallDataManager;
import com.brasalia.andr.model.UserInfo;
import com.brasalia.andr.net.NetSocketManager;
import com.brasalia.comm.io.TDataInputStream;
import com.brasalia.comm.io.TDataOutputStream;
import com.brasalia.game.utils.AppConfig;
import com.mingyou.distributor.NetPrivateListener;
import com.mingyou.distributor.NetSocketPak;

/**
 * 大厅与游戏共用的帮助类: 当前游戏类型, 向服务器刷新用户乐豆。
 * 乐豆协议(包体小端):
 *   请求 20/1: int userID, short gameId
 *   应答 20/2: byte 结果(0成功), 成功时 int 乐豆数
 */
public class FiexedViewHelper {
	private static final String TAG = "FiexedViewHelper";
	/** 游戏服务器_命令码_用户 */
	public static final short MDM_USER = 20;
	/** 请求用户乐豆 */
	public static final short MSUB_CMD_USER_BEAN_REQ = 1;
	/** 返回用户乐豆 */
	public static final short MSUB_CMD_USER_BEAN_RESP = 2;

	private static FiexedViewHelper instance = null;

	private FiexedViewHelper() {
	}

	public static synchronized FiexedViewHelper getInstance() {
		if (instance == null) {
			instance = new FiexedViewHelper();
		}
		return instance;
	}

	/** 当前游戏类型(玩法id): 大厅所开的游戏, 即 AppConfig.gameId(100斗地主, 121国标麻将) */
	public int getGameType() {
		return AppConfig.gameId;
	}

	/** 向服务器请求用户乐豆, 收到后更新 UserInfo.bean */
	public void requestUserBean() {
		final UserInfo user = HallDataManager.getInstance().getUserMe();
		// false selects little-endian for the whole body, matching what the listener reads.
		TDataOutputStream tdos = new TDataOutputStream(false);
		tdos.writeInt(user.userID);
		// The int gameId is written as 2 bytes, so only its low 16 bits go out.
		tdos.writeShort(AppConfig.gameId);
		NetSocketPak pak = new NetSocketPak(MDM_USER, MSUB_CMD_USER_BEAN_REQ, tdos);

		short[][] parseProtocol = new short[][] { { MDM_USER, MSUB_CMD_USER_BEAN_RESP } };
		// Registered before sendData, so its seq is not above the send's tag; if that send fails
		// or the connection drops afterwards, NetSocketManager removes it.
		NetPrivateListener listener = new NetPrivateListener(parseProtocol) {
			@Override
			public boolean doReceive(NetSocketPak netSocketPak) {
				TDataInputStream tdis = netSocketPak.getDataInputStream();
				if (tdis == null) {
					return false;
				}
				tdis.setFront(false);
				// An empty body makes readByte throw IndexOutOfBoundsException, which dispatch
				// catches and treats as handled.
				byte result = tdis.readByte();
				if (result == 0) {
					// Runs on the NetSocketManager reader thread, so bean is written from that
					// thread.
					user.bean = tdis.readInt();
				} else {
					Log.e(TAG, "user bean refused: " + result);
				}
				// Returns true even on refusal, so the response counts as handled.
				return true;
			}
		};
		NetSocketManager.getInstance().addPrivateListener(listener);
		NetSocketManager.getInstance().sendData(pak);
		pak.free();
	}
}
