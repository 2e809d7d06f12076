package com.brasalia.andr.model;

import android.content.Context;
import android.util.Log;

import com.brasalia.comm.io.TDataInputStream;
import com.brasalia.game.utils.Util;

/**
 * 抽奖机(登录礼包)的配置、抽奖结果和剩余次数, 由游戏服务器的应答填入(包体小端)。
 * 配置 19/2:  byte 结果(0成功), byte bCostPower, int bCost, short total,
 *            UTFShort version, UTFShort hurl, UTFShort lurl, UTFShort xml
 * 结果 19/4:  byte resultCode(0成功, 10乐豆不足), short index(奖品位置, 从1开始, 未中为0)
 * 次数 19/8:  byte 结果(0成功), 成功时 short lotLeftNo
 */
public class LotteryConfigInfo {
	private static final String TAG = "LotteryConfigInfo";
	private static LotteryConfigInfo instance = null;
	private final Context mContext;

	/** 免费次数用完后能否花乐豆抽奖: 1能, 0不能 */
	public byte bCostPower;
	/** 花乐豆抽奖一次的乐豆数 */
	public int bCost;
	/** 奖品个数 */
	public int total;
	/** 配置版本, 存入 lottery_version 供下次请求比较 */
	public String version = "";
	/** 秘籍(帮助)网址, 没有时为 null */
	public String hurl;
	/** 奖品图片网址前缀, 加上奖品的 fileName 即图片地址 */
	public String lurl = "";
	/** 奖品配置XML(b 元素, 见 LotteryItemInfo) */
	public String xml = "";
	/** 剩余免费抽奖次数 */
	public short lotLeftNo;
	/** 抽奖结果码: 0成功, 10乐豆不足 */
	public int resultCode;
	/** 抽中奖品在转盘上的位置, 从1开始; 0: 没有抽中 */
	public int index;
	public boolean isConfigFinish = false;
	public boolean isResultFinish = false;
	public boolean isTimesFinish = false;

	private LotteryConfigInfo(Context context) {
		mContext = context;
	}

	public static synchronized LotteryConfigInfo getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new LotteryConfigInfo(app != null ? app : context);
		}
		return instance;
	}

	/** 读抽奖机配置, 读完整时 isConfigFinish 为 true 并保存版本; 新配置清除上次的抽奖结果 */
	public void setLotteryConfig(TDataInputStream tdis) {
		isConfigFinish = false;
		if (tdis == null) {
			return;
		}
		try {
			tdis.setFront(false);
			byte result = tdis.readByte();
			if (result != 0) {
				Log.e(TAG, "lottery config refused: " + result);
				return;
			}
			byte costPower = tdis.readByte();
			int cost = tdis.readInt();
			short count = tdis.readShort();
			String ver = tdis.readUTFShort();
			String help = tdis.readUTFShort();
			String imgUrl = tdis.readUTFShort();
			String items = tdis.readUTFShort();
			if (ver == null || help == null || imgUrl == null || items == null) {
				Log.e(TAG, "lottery config incomplete");
				return;
			}
			bCostPower = costPower;
			bCost = cost;
			total = count;
			version = ver;
			hurl = help.length() > 0 ? help : null;
			lurl = imgUrl;
			xml = items;
			resultCode = 0;
			index = 0;
			Util.setStringSharedPreferences(mContext, "lottery_version", version);
			isConfigFinish = true;
		} catch (RuntimeException e) {
			Log.e(TAG, "lottery config: " + e);
		}
	}

	/** 读抽奖结果 */
	public void setLotteryResult(TDataInputStream tdis) {
		isResultFinish = false;
		if (tdis == null) {
			return;
		}
		try {
			tdis.setFront(false);
			int code = tdis.readByte();
			int pos = tdis.readShort();
			resultCode = code;
			index = code == 0 ? pos : 0;
			isResultFinish = true;
		} catch (RuntimeException e) {
			Log.e(TAG, "lottery result: " + e);
		}
	}

	/** 读剩余抽奖次数 */
	public void setLotteryTimes(TDataInputStream tdis) {
		isTimesFinish = false;
		if (tdis == null) {
			return;
		}
		try {
			tdis.setFront(false);
			byte result = tdis.readByte();
			if (result != 0) {
				Log.e(TAG, "lottery times refused: " + result);
				return;
			}
			lotLeftNo = tdis.readShort();
			isTimesFinish = true;
		} catch (RuntimeException e) {
			Log.e(TAG, "lottery times: " + e);
		}
	}
}
