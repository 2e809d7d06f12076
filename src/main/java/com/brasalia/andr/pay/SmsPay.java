/*
 * Requests a signed SMS payment order from the game server over the socket connection, parses the
 * reply for the card type and passes the result to the caller's Handler as a Message. The caller
 * then calls sendSMSBuying, which registers a receiver for the send-result broadcast, builds the
 * confirmation parameters, sends the SMS and records the purchase start time. When the broadcast
 * reports success, the receiver posts the confirmation to the web endpoint at once, or schedules
 * it with an alarm 10 seconds later if there is no network. The static fields params, mReceiver,
 * mListener, mAlarmManager and count are shared across calls, and each new purchase overwrites
 * them.
 */
package com.brasalia.andr.pay;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.SmsManager;

import com.mingyou.distributor.NetPrivateListener;
import com.mingyou.distributor.NetSocketPak;
import com.minyou.android.net.HttpConnector;
import com.minyou.android.net.IRequest;
import com.minyou.android.net.NetService;
import com.brasalia.andr.net.NetSocketManager;
import com.brasalia.andr.notify.GameReceiver;
import com.brasalia.comm.io.TDataInputStream;
import com.brasalia.comm.io.TDataOutputStream;
import com.brasalia.game.utils.AppConfig;
import com.brasalia.game.utils.CenterUrlHelper;
import android.util.Log;
import com.brasalia.game.utils.Util;
import com.brasalia.game.utils.UtilHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SmsPay {
	/**
	 * The receiver in sendSMSBuying is registered only for this action, so only broadcasts
	 * carrying it reach ServiceReceiver.
	 */
	public static String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	
	/**
	 * Main command group used for both the signature request and its response packet.
	 */
	private static final short MDM_PROP = 17;
	/** 移动短信验证请求 */
	private static final short MSUB_CMD_SIGNATURE_REQ = 790;
	/** 移动短信验证响应 */
	private static final short MSUB_CMD_SIGNATURE_RESP = 791;
	private static final String TAG = "SmsPay";
	/**
	 * Confirmation query string built in sendSMSBuying and read later by ServiceReceiver; it
	 * always holds the most recent purchase.
	 */
	private static String params;
	private static ServiceReceiver mReceiver;//接受短信发送广播
	private static NetPrivateListener mListener;//这条短信的购买结果监听
	private static AlarmManager mAlarmManager;//延时请求发送定时器
	/**
	 * Counts consecutive failed web confirmations; it is shared by every request and reset only
	 * after the third failure.
	 */
	private static int count = 0;
		/**
		 * Payload for card types 1 and 3, sent to the handler as msg.obj.
		 */
		static class SMSContent {
		public String smsPhoneNumber;
		public String smsContent;
		public String smsOrder;
	}
		
		/**
		 * Payload for card type 2; money holds the server amount divided by 100.
		 */
		static class UnicomContent {
			public String posturl, key, context, company, phone, gamename, daoju, money, consumecode, orderid;
		}

	/**
	 * 短信通道购买
	 * @param mobileCardType 卡类型：1移动、2联通、3电信
	 * @param dataType 数据类型
	 * @param signType 验证码类型
	 * @param point 计费点
	 * @param external 附加参数
	 */
	public static void smsBuyMarketGoods(int mobileCardType,int dataType, int signType, int point,
			String external,final int shopID,final Handler handler) {

		// The server must read the fields in this exact order: byte dataType, byte signType, int
		// point, int shopID, int quantity 1, then the short-length UTF external string.
		TDataOutputStream tdos = new TDataOutputStream(false);
		tdos.writeByte((byte) dataType);// 数据类型
		tdos.writeByte((byte) signType);// 请求验证类型
		tdos.writeInt(point);// 验证点
		tdos.writeInt(shopID);// 商品ID
		tdos.writeInt(1);// 购买数量
		tdos.writeUTFShort(external);

		NetSocketPak signatureReq = new NetSocketPak(MDM_PROP,
				MSUB_CMD_SIGNATURE_REQ, tdos);

		// This listener handles only packets with main command 17 and sub command 791.
		short[][] parseProtocol = {// 协议处理
		{ MDM_PROP, MSUB_CMD_SIGNATURE_RESP } };

		NetPrivateListener nPListener = new NetPrivateListener(parseProtocol) {

			@Override
			public boolean doReceive(NetSocketPak netSocketPak) {
				TDataInputStream tdis = netSocketPak.getDataInputStream();
				tdis.setFront(false);
				byte result = tdis.readByte();
				if (result == 0) {// 成功
					// A byte, a byte and a short are read and discarded only to advance the stream
					// to the signed string.
					tdis.readByte();
					tdis.readByte();
					tdis.readShort();
					String signParam = "";
					try {
						signParam = URLDecoder.decode(tdis.readUTFShort(),
								"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// When canbuy is "-1" and third-party payment is open, what=20 is sent with
					// point and shopID; any other canbuy value falls through to the card-type
					// branches.
					boolean canNotBuy = "-1".equals(UtilHelper
							.parseStatusXml(signParam, "canbuy"));
					if (canNotBuy && AppConfig.isOpenPayByThird()) {
						Message msg = handler.obtainMessage();
						msg.what = 20;
						msg.arg1 = point;
						msg.arg2 = shopID;
						handler.sendMessage(msg);
					} else if (mobileCardType == 1) {
						String smsPhoneNumber = UtilHelper.parseStatusXml(signParam,
								"phonenum");
						String smsContent = UtilHelper.parseStatusXml(signParam,
								"pass");
						String smsOrder = UtilHelper.parseStatusXml(signParam,
								"orderId");
					// Missing content or phone number sends what=4; an empty orderId is still
					// accepted.
					if (Util.isEmptyStr(smsContent) || Util.isEmptyStr(smsPhoneNumber)) {
						Log.e(TAG, "移动卡：返回消息格式错误:" + signParam);
						handler.sendEmptyMessage(4);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.arg1 = mobileCardType;
						msg.arg2 = shopID;
						SMSContent sms = new SMSContent();
						sms.smsPhoneNumber = smsPhoneNumber;
						sms.smsContent = smsContent;
						sms.smsOrder = smsOrder;
						msg.obj = sms;
						handler.sendMessage(msg);
					}
				} else if (mobileCardType == 2) {
					String posturl = UtilHelper.parseStatusXml(signParam, "posturl");
					String key = UtilHelper.parseStatusXml(signParam, "key");

					String context = UtilHelper.parseStatusXml(signParam, "context");
					String company = UtilHelper.parseStatusXml(signParam, "company");
					String phone = UtilHelper.parseStatusXml(signParam, "phone");
					String gamename = UtilHelper.parseStatusXml(signParam, "gamename");
					String daoju = UtilHelper.parseStatusXml(signParam, "daoju");
					String money = UtilHelper.parseStatusXml(signParam, "money");
					try{
						// Converts the amount by dividing by 100, e.g. "600" becomes "6.0"; a
						// missing or non-numeric value becomes "0".
						money = String.valueOf(Double.parseDouble(money)/100);
					}catch(Exception ex){
						money = "0";
						Log.e("UtilHelper.parseStatusXml(signParam,\"money\")", ex.getMessage());						
					}
					
					String consumecode = UtilHelper.parseStatusXml(signParam, "consumecode");
					String orderid = UtilHelper.parseStatusXml(signParam, "orderid");

					UnicomContent unicomSms = new UnicomContent();
					unicomSms.posturl = posturl;
					unicomSms.key = key;
					unicomSms.context = context;
					unicomSms.company = company;
					unicomSms.gamename = gamename;
					unicomSms.daoju = daoju;
					unicomSms.phone = phone;
					unicomSms.money = money;
					unicomSms.consumecode = consumecode;
					unicomSms.orderid = orderid;

					// This branch requires orderid and key, and unlike the other branches it
					// leaves arg2 unset.
					if (Util.isEmptyStr(orderid)||Util.isEmptyStr(key)) {
					Log.e("sms_error", "联通卡：返回消息格式错误:" + signParam);
					handler.sendEmptyMessage(4);
				  } else {
					 Message msg = handler.obtainMessage();
					 msg.what = 3;
					 msg.arg1 = mobileCardType;
					 msg.obj = unicomSms;
					 handler.sendMessage(msg);
				     }
				}else if(mobileCardType ==3){
					// Card type 3 reads the tags num and msg instead of phonenum and pass.
					String smsPhoneNumber = UtilHelper.parseStatusXml(signParam, "num");
					String smsContent = UtilHelper.parseStatusXml(signParam, "msg");
					String smsOrder = UtilHelper.parseStatusXml(signParam, "orderId");

				if (Util.isEmptyStr(smsContent) || Util.isEmptyStr(smsPhoneNumber)) {
						Log.e("sms_error", "电信卡：返回消息格式错误:" + signParam);
						handler.sendEmptyMessage(4);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.arg1 = mobileCardType;
						msg.arg2 = shopID;
						SMSContent sms = new SMSContent();
						sms.smsPhoneNumber = smsPhoneNumber;
						sms.smsContent = smsContent;
						sms.smsOrder = smsOrder;
						msg.obj = sms;
						handler.sendMessage(msg);
					}
				}
			} else if(result==1){
					String error = tdis.readUTFShort();
					if (!Util.isEmptyStr(error)) {
						Log.e(TAG, error);
					}
					Message msg = handler.obtainMessage();
					msg.what = 4;
					handler.sendMessage(msg);
				}
				return true;
			}
		};

		// The listener is added before the request is sent so the response cannot arrive before it
		// is in place.
		NetSocketManager.getInstance().addPrivateListener(nPListener);
		NetSocketManager.getInstance().sendData(signatureReq);
		signatureReq.free();

	}
	
	
	/**
	 * 发送短信
	 * @param mContext
	 */
	public static void sendSMSBuying(int shopID,String smsPhoneNumber,String content,String msgOrder, Handler handler,Context mContext) {
		
		// This listener is removed by ServiceReceiver if the SMS fails to send.
		mListener = CmwapPay.netReceive(shopID,handler);
		//接受短信发送广播
		IntentFilter mFilter = new IntentFilter(SMS_SEND_ACTIOIN);
		mReceiver = new ServiceReceiver();
		// Registered before the SMS is sent so the send-result broadcast is caught;
		// ServiceReceiver unregisters itself after the first result.
		mContext.registerReceiver(mReceiver, mFilter);
		
		//拼装参数
		params = getParams(msgOrder);
		
		// 发送短信
		Util.sendTextSMS(smsPhoneNumber, content, mContext);
		long startTime = System.currentTimeMillis();
		PayManager.setBuyingRecord(shopID, startTime);
		
	}
	
	/**
	 * Produces a string like method=confirm&orderid=A1&op=<current millis>&status=0, with the
	 * signature appended directly, no separator.
	 */
	private static String getParams(String msgOrder) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("method=").append("confirm");
		buffer.append("&orderid=").append(msgOrder);
		buffer.append("&op=").append(System.currentTimeMillis());
		buffer.append("&status=").append("0");
		String params = buffer.toString();
		// 签名直接拼接在参数串之后
		String sign = CenterUrlHelper.getSign(params, "YOUR_SIGN_KEY");
		return params+sign;
	}
	
	
	/**
	 * web后台请求通知计费
	 * @param url
	 * @param params
	 * @param context
	 */
	public static void requestStateToWeb(String url, final String params,final Context context) {
		HttpConnector http = NetService.getInstance().createHttpConnection(null);
		http.addEvent(new IRequest() {
			@Override
			public void handler(byte[] data) {
				String ret = TDataInputStream.getUTF8String(data);
				// 请求成功
				Log.v(TAG, "ret"+ret);		
			}

			/**
			 * 请求失败
			 */
			@Override
			public void doError(Message msg) {
				// Retries are scheduled on the first and second failures (count 1 and 2); the
				// third failure sets count to 3, resets it to 0 and schedules nothing.
				count++;
				// The AlarmManager is fetched lazily from the context and cached in the static
				// field for later calls.
				if (mAlarmManager == null) {					
					if (context != null) {
						mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					} 					
				}
				if (count < 3) {
					if (mAlarmManager != null) {
						if (context != null) {
							requestDelay(context,mAlarmManager,url,params);
						}						
					}	
				} else {
					count = 0;
				}
				super.doError(msg);
			}

			@Override
			public String getParam() {
				Log.v(TAG, "params"+params);					
				return params;
			}

			@Override
			public String getHttpUrl() {
				Log.v(TAG, "url"+url);		
				return url;
			}
		});
		
		http.connect();
	}
	
	/**
	 * 延时 重新请求web后台
	 * @param context
	 * @param url
	 * @param params
	 */
	private static void requestDelay(Context context,AlarmManager alarmMgr,String url, String params) {
		Intent intent = new Intent();
		intent.setClass(context, GameReceiver.class);
		intent.setAction("mykj.game.intent.action.SEND_SMS_WEB");
		intent.putExtra("sms_url", url);
		intent.putExtra("sms_params", params);
		// Request code 0 and FLAG_UPDATE_CURRENT make every retry reuse one PendingIntent with
		// updated extras, so setting the alarm replaces any earlier pending retry.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Uses elapsed time since boot, which is unaffected by clock changes; e.g. at 50000 ms the
		// alarm fires at 60000 ms and can wake the device.
		long firstTime = SystemClock.elapsedRealtime();
		long delay = 10 * 1000;
		firstTime=firstTime+delay;
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pi);
		Log.v(TAG, "定时10s发送短信成功web请求");
	}
	
	private static class ServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// 根据短信发送结果处理
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Log.v(TAG, "购买短信发送success");
					boolean netState = Util.isNetworkConnected(context);
					if (netState) {
						// With a network the confirmation is posted immediately; without one a
						// single alarm repeats it 10 seconds later with the same params.
						requestStateToWeb(AppConfig.SMS_CONFIRM_URL, params, context);
					} else {
						if (mAlarmManager == null) {					
							if (context != null) {
								mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
							} 					
						}
						if (mAlarmManager != null) {
							if (context != null) {
								requestDelay(context,mAlarmManager,AppConfig.SMS_CONFIRM_URL,params);
							}						
						}
					}
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Log.v(TAG, "购买短信发送fail");
					// Removing the purchase listener stops any later purchase result from reaching
					// the handler.
					NetSocketManager.getInstance().removePrivateListener(mListener);
					break;
				default:
					NetSocketManager.getInstance().removePrivateListener(mListener);
					break;
				}
				// Unregistering after any result means each registration handles exactly one
				// broadcast; exceptions here are caught and ignored.
				context.unregisterReceiver(mReceiver);
				
			}
			catch (Exception e) {
				e.getStackTrace();
			}
			
		}
	}
	




}
