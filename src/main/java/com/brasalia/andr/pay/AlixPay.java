/*
 * Asks the server for a payment signature for one shop item and turns the reply into a handler
 * message. The method writes the order fields into a packet and registers a listener for the
 * matching response before sending the packet. It then frees the packet. The listener decodes the
 * returned pack string and posts message 21 to go on with payment, or message 22 to show a refusal
 * or failure.
 */
package com.brasalia.andr.pay;

import android.os.Handler;
import android.os.Message;

import com.mingyou.distributor.NetPrivateListener;
import com.mingyou.distributor.NetSocketPak;
import com.brasalia.andr.net.NetSocketManager;
import com.brasalia.comm.io.TDataInputStream;
import com.brasalia.comm.io.TDataOutputStream;
import com.brasalia.game.utils.AppConfig;
import android.util.Log;
import com.brasalia.game.utils.Util;
import com.brasalia.game.utils.UtilHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AlixPay {
	private static final String TAG = "AliPay";
	/*protocol*/
	private static final short MDM_PROP  				= 17; 
	private static final short MSUB_CMD_SIGNATURE_REQ  	= 790; // 渠道附属参数获取
	private static final short MSUB_CMD_SIGNATURE_RESP  = 791; // 渠道附属参数应答
	
	/**
	 * On success the handler gets what 21 with the decoded pack string as obj. It gets what 22
	 * when the purchase is over the limit or the server reports failure.
	 */
	static public void alipayBuyMarketGoods(int dataType, int signType, int point, String external, final int shopID, final Handler handler) {
		
		TDataOutputStream tdos = new TDataOutputStream(false);
		tdos.writeByte((byte)dataType); // 订单类型
		tdos.writeByte((byte)signType); // 签约和获取签名合二为一
		tdos.writeInt(point); 			// 价格的8倍
		tdos.writeInt(shopID);			// 道具ID/商品的ID
		tdos.writeInt(1);				// 数量
		tdos.writeUTFShort(external);	// 附属数据 作为描述
		
		NetSocketPak signatureReq=new NetSocketPak(MDM_PROP,MSUB_CMD_SIGNATURE_REQ,tdos);
		
		// Copied into a final local so the anonymous listener can put the price into arg1 of
		// message 22.
		final int price = point;
		//获取PrivateListener
		short[][] parseProtocol =new short[][]{
				{MDM_PROP,MSUB_CMD_SIGNATURE_RESP},
		};
		
		NetPrivateListener nPListener = new NetPrivateListener(parseProtocol){

			@Override
			public boolean doReceive(NetSocketPak netSocketPak) {
				boolean canNotPay = false;
				TDataInputStream tdis = netSocketPak.getDataInputStream();
				tdis.setFront(false);
				
				byte result = tdis.readByte(); // 请求结果
				if(result == 0) { // 成功
					// subCmd, gameID and packLen are read only to move the stream up to the pack
					// string; their values are not used.
					int subCmd = tdis.readByte();
					int gameID = tdis.readByte();
					int packLen = tdis.readShort();
					
					String packStr = "";
					try {
						// If decoding throws, packStr stays empty and the code goes on with that
						// value.
						packStr = URLDecoder.decode(tdis.readUTFShort(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					// -1, 兑换过多, 弹出提示框.
					if("-1".equals(UtilHelper.parseStatusXml(packStr, "canbuy"))){
						canNotPay = true;
					}
					
					 // 兑换过多, 弹出提示框.
					if(canNotPay && AppConfig.isOpenPayByThird()) {
						Message msg = handler.obtainMessage();
						msg.what = 22;
						msg.arg1 = price;
						msg.arg2 = shopID;
						handler.sendMessage(msg);
					} // 获取支付信息, 请求相应的支付, 然后创建定单		
					else {
						Message msg = handler.obtainMessage(21);
						msg.what = 21;
						msg.obj = packStr;
						handler.sendMessage(msg);
					} // 获取请求结果为不存在该商品信息.
				} else if(result == 1) {
					String str = tdis.readUTFShort();
					if(!Util.isEmptyStr(str)) {
						Log.e(TAG, str);
					} // 弹出失败界面
					Message msg = handler.obtainMessage();
					msg.what = 22;
					handler.sendMessage(msg);
				} 
				
				return true;
			}
		};
		//添加Listener
		NetSocketManager.getInstance().addPrivateListener(nPListener);
		//发送协议数据包
		NetSocketManager.getInstance().sendData(signatureReq);
		//释放协议包
		signatureReq.free();
		
	}
	
	
}
