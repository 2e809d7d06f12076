/*
 * Sends purchase, prop-use and backpack-list requests through the shared NetSocketManager and
 * passes each reply to a caller's Handler as a numbered message. Each request builds a packet,
 * adds a NetPrivateListener keyed on the response subcommand, sends the packet, then frees it. A
 * purchase also records the pending buy in PayManager with a start time, and the reply listener
 * removes that record. A backpack list may arrive over several packets, and a static counter adds
 * them up until it reaches the server's total.
 */
package com.brasalia.andr.pay;

import android.os.Handler;
import android.os.Message;

import com.mingyou.distributor.NetPrivateListener;
import com.mingyou.distributor.NetSocketPak;
import com.brasalia.andr.model.BackPackItem;
import com.brasalia.andr.model.HPropData;
import com.brasalia.andr.net.NetSocketManager;
import com.brasalia.andr.provider.BackPackItemProvider;
import com.brasalia.comm.io.TDataInputStream;
import com.brasalia.comm.io.TDataOutputStream;
import com.brasalia.game.FiexedViewHelper;

public class CmwapPay {

	/*protocol*/
	private static final short MDM_PROP     			 = 17; 

	private static final short  MSUB_CMD_BUY_SHOP_REQ= 756;
	private static final short  MSUB_CMD_BUY_SHOP_RESP= 757;
	private static final short  MSUB_CMD_PACK_PROP_LIST_REQ_EX = 795;//背包道具
    private static final short  MSUB_CMD_PACK_PROP_LIST_RESP = 763;//背包道具回复
    private static final short  MSUB_CMD_USE_PROP_REQ = 780;//使用道具
    private static final short  MSUB_CMD_USE_PROP_RESP = 781;//使用道具回复
    
	/**
	 * Items received so far for the current backpack list request. It is reset when a new request
	 * starts and when the total is reached.
	 */
	private static int curBackpackNum = 0;
    /**
	 * 请求商城购买商品的接口
	 * @param userID ：用户id
	 * @param platID： 商品id
	 * @param currency： 1-游戏币购买;2-房卡购买
	 * @param shopID： 原本服务器商品id
	 * @param token： 惯性刷卡获取的交易流水号
	 * @param channelID： token对应的推广渠道
	 * @param key： token和渠道合并之后的key，用于判断token前面是否被串改
	 * @param cliSec： 客户端时间戳差，用于服务器校验本地时间是否被串改
	 * @param shopCount： 购买商品数量
	 */
	public static void cmwapBuyMarketGoods(int userID, int platID, short currency, int shopID, String token,
			String channelID, String key, long cliSec, short shopCount, int gameId, Handler requestHandler) {
		int playid = FiexedViewHelper.getInstance().getGameType();
		TDataOutputStream tdos = new TDataOutputStream();
		tdos.setFront(false);
		tdos.writeInt(userID); 			// 用户ID
		tdos.writeInt(platID);			// 平台商品id
		tdos.writeShort(currency); // 1-游戏币购买;2-房卡购买
		tdos.writeInt(shopID);			// 原本服务器商品id		
		
		tdos.writeUTFShort(token);  // 惯性刷卡获取的交易流水号	
		tdos.writeUTFShort(channelID); 	// token对应的推广渠道
		tdos.writeUTFShort(key); // token和渠道合并之后的key，用于判断token前面是否被串改
		
		tdos.writeLong(cliSec); 		// 客户端时间砢差，用于服务器校验本地时间是否被串改
		tdos.writeShort(shopCount); 		// 购买商品数量
		tdos.writeInt(gameId); // 游戏id
		// 按机型类型写入玩法id
		switch (3) {
			case 2:
				tdos.writeByte(0);
				break;
			case 3:
				tdos.writeByte(playid);
				break;
			default:
				break;
		}
		
		NetSocketPak requestGoods=new NetSocketPak(MDM_PROP,MSUB_CMD_BUY_SHOP_REQ,tdos);
		
		// The response listener is registered before sending so that a receiver is in place for
		// the reply. The listener returned by netReceive is not kept here.
		CmwapPay.netReceive(shopID, requestHandler);
		NetSocketManager.getInstance().sendData(requestGoods);
		requestGoods.free();
		
		// The start time is stored under shopID; the reply listener clears it with the same id.
		long startTime = System.currentTimeMillis();
		PayManager.setBuyingRecord(shopID, startTime);	
	}
	
	/**
	 * Posts what 7 on success or 5 on failure, with the parsed BuyGoods as obj and shopId as arg1.
	 */
	public static NetPrivateListener netReceive(final int shopId, final Handler handler) {
		//获取PrivateListener
		short[][] parseProtocol =new short[][]{
				{MDM_PROP,MSUB_CMD_BUY_SHOP_RESP},
		};
		
		NetPrivateListener nPListener = new NetPrivateListener(parseProtocol){

			@Override
			public boolean doReceive(NetSocketPak netSocketPak) {
					//服务器返回购买结果
					TDataInputStream tdis = netSocketPak.getDataInputStream();
					// With no data stream, no message is sent and the buying record is left in
					// place.
					if(tdis == null) return  true;
						
				//数据解析
				{
                    BuyGoods goods=new BuyGoods();
                    goods.userId = tdis.readInt();
                    goods.propId = tdis.readInt();
                    // The read order must match the reply layout: userId, propId, result byte,
                    // info string, cliSec, a count byte, then that many prop records.
                    byte result = tdis.readByte(); // 0: 成功  1: 失败
                    goods.goodsInfo = tdis.readUTFShort();
                    goods.cliSec = tdis.readLong();
                    goods.propCount = tdis.readByte(); // 默认添加道具个数
                    // 获得添加的道具信息
                    HPropData[] prop = null;
                    // A count of 0 or less leaves propData null. With a count of 2, two HPropData
                    // records are read one after another from the same stream.
                    int len=goods.propCount;
                    if(len>0) {
                        prop=new HPropData[len];
                        for(int i=0;i<len;i++) {
                            prop[i]=new HPropData(tdis);
                        }
                    }
                    goods.propData=prop;

                    // The record is removed on both success and failure, before the message is
                    // posted.
                    PayManager.removeBuyingRecord(shopId);
                    
                    Message msg = handler.obtainMessage();
                    msg.obj = goods;
                    msg.arg1 = shopId;
                    if (result == 0) // 成功
                    	msg.what = 7;
                    else             // 失败
                    	msg.what = 5;
                    handler.sendMessage(msg);
				}
				return true;
			}
		};
		//添加Listener
		NetSocketManager.getInstance().addPrivateListener(nPListener);
		return nPListener;
	}


	/**
	 * The handler hears back (what 6, obj text) only when a text string remains after the optional
	 * time field.
	 */
	public static void requestUseMarketGoods(int userID, int propID, long indexID,
			int exData, long cliSec, byte cbType, final Handler handler) {
		TDataOutputStream tdos = new TDataOutputStream(false);
		tdos.writeInt(userID);
		tdos.writeInt(propID);
		tdos.writeLong(indexID);
		tdos.writeInt(exData);
		tdos.writeLong(cliSec);
		tdos.writeByte(cbType);
		
		NetSocketPak useGoods=new NetSocketPak(MDM_PROP,MSUB_CMD_USE_PROP_REQ,tdos);
		//获取PrivateListener
		short[][] parseProtocol =new short[][]{
				{MDM_PROP,MSUB_CMD_USE_PROP_RESP},
		};
		
		NetPrivateListener nPListener = new NetPrivateListener(parseProtocol){

			@Override
			public boolean doReceive(NetSocketPak netSocketPak) {
				//服务器返回使用道具结果
				try{								
					TDataInputStream tdis = netSocketPak.getDataInputStream();
					int userID = tdis.readInt();
					int propID = tdis.readInt();
					int exData = tdis.readInt();
					// Optional fields are found by checking the bytes left. If the long is present
					// it is read, so the text after it starts in the right place.
					if(tdis.available() > 0){
						long lastUseTime = tdis.readLong(); //小喇叭的上次抢喇叭时间
					}
					String msg = "";
					if(tdis.available() > 0){
						msg = tdis.readUTFByte();
						Message mmsg = handler.obtainMessage();
						mmsg.obj = msg;
						mmsg.what = 6;
						handler.sendMessage(mmsg);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return true;
			}
		};
		//添加Listener
		NetSocketManager.getInstance().addPrivateListener(nPListener);
		//发送协议数据包
		NetSocketManager.getInstance().sendData(useGoods);
		//释放协议包
		useGoods.free();
	}
	
	// 请求背包列表
	static public void requestBackPackList(int userID, final int shopId, final BuyGoods buyGoods, final Handler handler) {
		// The provider is initialised and the counter zeroed before sending, so items from an
		// unfinished earlier list do not count toward this list's total.
		BackPackItemProvider.getInstance().init();
		curBackpackNum = 0;//新的列表从头计数, 上次没收齐的不算
		
		TDataOutputStream tdos = new TDataOutputStream();
		tdos.writeInt(userID, false); 			// 用户ID
		
		NetSocketPak backPackListReq=new NetSocketPak(MDM_PROP,MSUB_CMD_PACK_PROP_LIST_REQ_EX,tdos);
		
		//获取PrivateListener
		short[][] parseProtocol =new short[][]{
				{MDM_PROP,MSUB_CMD_PACK_PROP_LIST_RESP},
		};
		
		NetPrivateListener nPListener = new NetPrivateListener(parseProtocol){

			@Override
			public boolean doReceive(NetSocketPak netSocketPak) {
				// 服务器返回背包列表
				TDataInputStream tdis = netSocketPak.getDataInputStream();
				tdis.setFront(false);
				
				// total is the item count across all packets and num is the count in this packet.
				// For example, 30 items arriving as 20 then 10: after the first packet the counter
				// is 20 and no message is sent. After the second it reaches 30, so message 8 goes
				// out with shopId and buyGoods, the provider is marked finished and the counter is
				// reset.
				int total = tdis.readShort();
				int num = tdis.readShort();
				if (num > 0) {
					BackPackItem[] backPackItems = new BackPackItem[num];
					for( int i = 0; i < num; i++){
						backPackItems[i] = new BackPackItem(tdis);
					}
					BackPackItemProvider.getInstance().setBackPackItem(backPackItems);
					curBackpackNum += num;
					if (curBackpackNum == total) { 
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = 8;
							msg.arg1 = shopId;
							msg.obj = buyGoods;
							handler.sendMessage(msg);
						}
						BackPackItemProvider.getInstance().setFinish(true);
						curBackpackNum = 0;
					}
				} else if (handler != null) { // 背包里为空
					Message msg = handler.obtainMessage();
					msg.what = 9;
					handler.sendMessage(msg);
				}
				return true;
			}
		};
		// Unlike the other listeners here, this one is set with setOnlyRun(false). The counting
		// above relies on it receiving every packet of a multi-packet list.
		nPListener.setOnlyRun(false);
		//添加Listener
		NetSocketManager.getInstance().addPrivateListener(nPListener);
		//发送协议数据包
		NetSocketManager.getInstance().sendData(backPackListReq);
		//释放协议包
		backPackListReq.free();
	}
	
}
