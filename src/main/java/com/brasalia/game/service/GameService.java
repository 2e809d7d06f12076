/*
 * Runs one of several tasks for each start intent, then asks to stop itself: a whitelist bind that
 * passes its extras to WLANLogin, an alarm-driven download of a notification XML, a re-parse of
 * the saved XML, and a floating popup window. Downloaded XML is parsed on a worker thread into
 * NotifyMsgList and into the four rule fields, which are also saved to shared preferences. The
 * thread reports to mServiceHandler, which on the main thread checks the allowed time window and
 * then posts notifications while counting sends per day in shared preferences. setWatchdog keeps
 * the cycle going by scheduling the next alarm broadcast to GameReceiver.
 */
package com.brasalia.game.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mingyou.accountInfo.LoginInfoManager;
import com.brasalia.andr.notify.GameReceiver;
import com.brasalia.andr.notify.NotifyMsg;
import com.brasalia.game.ddz.DDZ;
import com.brasalia.game.gbmj.GBMJ;
import com.brasalia.game.utils.AppConfig;
import android.util.Log;
import com.brasalia.game.utils.Util;
import com.brasalia.game.xq.R;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("HandlerLeak")
public class GameService extends Service
{
	/**
	 * The handler dispatches on these three values, so they must stay distinct; 1 and 2 are the
	 * download thread's results, and 21 triggers the actual sending.
	 */
	public static final int SERVICE_NOTIFIY_MSG = 21;	

	public static final int GET_NOTIFIY_XML_SUCCESS = 1;	
	public static final int GET_NOTIFIY_XML_FAIL = 2;
	
	/**
	 * One hour in milliseconds; getConnectFrequency uses it instead of the tspan interval whenever
	 * there is no network.
	 */
	private static final long WATCHDOG_DELAY = 1000 * 60 * 60;
	/**
	 * Static, so it is set by serviceCallWhiteBind in the same process and later read by getToken;
	 * it stays -1 if that method was never called in this process.
	 */
	private static int mStartTpye = -1;

	private static final String TAG = "GameService";

	private Context mContext;
	
	private NotificationManager mNotificationManager;
	
	private AlarmManager mAlarmManager;
	//排队广播信息的时间间隔
	private String mTspan;
	//排队广播信息的每天最大发送条数
	private String mMax;
	//排队广播信息开启连接的开始时间
	private String mDft;
	//排队广播信息开启连接的截止时间
	private String mDet;
	
	/**
	 * Replaced on every SHOW_VIEW request, so each popup's click listeners keep their own
	 * reference to the view they must remove.
	 */
	private WindowManager wm = null;
    private WindowManager.LayoutParams wmParams = null;
    private View myFV = null;
	
	//排队广播消息数据
	private List<NotifyMsg> NotifyMsgList = new CopyOnWriteArrayList<NotifyMsg>();//下载线程解析加入, 主线程遍历、清空
	
	//服务通讯Handler
	private Handler mServiceHandler = new Handler()
	{
		// Created without a looper while the service is constructed, so messages are handled on
		// the main thread even when they are sent from the download thread.
		public void handleMessage(Message msg)
		{
			Log.v(TAG, "mServiceHandler ,msg.what=" + msg.what);
			switch (msg.what)
			{
				//处理排队广播信息
				case SERVICE_NOTIFIY_MSG:
					notifiyQueueMsg();
					break;
				case GET_NOTIFIY_XML_SUCCESS:
					beginNotifiyMsg();
					break;
				case GET_NOTIFIY_XML_FAIL:
				{
					Log.e(TAG, "GET_NOTIFIY_XML_FAIL");
					break;
				}
			}
		}
	};
	
	/**
	 * Binding is not supported; every entry point goes through startService and onStartCommand.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{		
		return null;
	}
	//以白名单绑定方式启动服务
	public static void serviceCallWhiteBind(Context context,int startupType,String bindUrl,String token,boolean isBindAcc,int muid,int userid,String province)
	{
		// Stored before startService so getToken can later pass the same startup type to
		// LoginInfoManager.
		mStartTpye = startupType;
		Intent intent = new Intent();
		intent.setClass(context, GameService.class);
		// Must match the action string tested in onStartCommand, or the extras are ignored.
		intent.setAction("mykj.game.intent.action_BOOT_BUND");
		Bundle bundle = new Bundle();
		bundle.putInt("startupType", startupType);
		bundle.putString("token", token);
		bundle.putString("bindurl", bindUrl);
		bundle.putBoolean("isBindAcc",isBindAcc);
		bundle.putInt("muid", muid);
		bundle.putInt("userid", userid);
		bundle.putString("province", province);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.v(TAG, "GameService is onCreate");
		this.mContext = this;
		this.mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		this.mAlarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		
		// Loads the channel id and server address settings that the message URL and bind URL later
		// depend on.
		AppConfig.readChannelId(mContext);
		AppConfig.readIpPortFormConfig();
	}

	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		String action = intent.getAction();
		if (action != null)
		{
			//加载以白名单bind的服务
			if (action.equals("mykj.game.intent.action_BOOT_BUND"))
			{
				Bundle bundle = intent.getExtras();
				int startupType = bundle.getInt("startupType");
				String token = bundle.getString("token");
				String bindurl = bundle.getString("bindurl");
				boolean isBindAcc = bundle.getBoolean("isBindAcc");
				int muid = bundle.getInt("muid");
				int userid = bundle.getInt("userid");
				String province = bundle.getString("province");
				// Config is reread here so that, off the outer network, the caller's bind URL is
				// replaced by AppConfig.BIND_URL.
				AppConfig.readIpPortFormConfig();
				if(!AppConfig.isOuterNet())
				{
					bindurl = AppConfig.BIND_URL;
				}
				Log.v(TAG, "onStartCommand...");
				WLANLogin wlanLogin = new WLANLogin(this,startupType,token,bindurl,isBindAcc,muid, userid,province);
				wlanLogin.startLogin();
				
			}
			else if (action.equals("myky.game.service.NOTIFY_MSG"))
			{
				//安卓本地广播消息
				Log.v(TAG, "myky.game.service.NOTIFY_MSG");
				// The list is cleared before parsing so messages from an earlier parse are not
				// sent twice; sending then happens right away on the main thread.
				String notifiyStr = Util.readFromFile(getNotifyPath());
				NotifyMsgList.clear();
				if (parseNotifyXml(notifiyStr))
				{
					beginNotifiyMsg();
				}
			}
			else if (action.equals("myky.game.service.JUST_BOOT_SERVICE"))
			{				
				// Only reschedules the alarm, without downloading anything.
				setWatchdog(mAlarmManager);
			}
			//服务间隔定时启动
			else if (action.equals("mykj.game.service.BOOT_SERVICE"))
			{				
				// The alarm is rescheduled before the network check, so the cycle continues while
				// offline and simply skips the download.
				setWatchdog(mAlarmManager);
				if (Util.isNetworkConnected(mContext))
				{
					getNotifyMsgConfigXml();
				}
			}
			else if (action.equals("mykj.game.intent.action.SHOW_VIEW"))
			{
				Bundle bundle = intent.getExtras();
				LayoutInflater layoutinflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        myFV = layoutinflate.inflate(R.layout.popup_view, null);
		        // Captured for the listeners because myFV may point to a newer popup by the time a
		        // button is clicked.
		        final View popup = myFV;//点击时关掉的是这一个浮动框, 之后再弹出的会换掉 myFV
		        final int at = bundle.getInt("at");
				String content = bundle.getString("content");
		        final String muri = bundle.getString("uri");
		        TextView tvContent = (TextView) myFV.findViewById(R.id.tvContent);
		        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance()) ;
		        // The leading spaces indent the first line of the scrolling text.
		        tvContent.setText("        " + content);
		        TextView tvYES = (TextView) myFV.findViewById(R.id.tvYES);
		        tvYES.setOnClickListener(new View.OnClickListener()
		        {			
					@Override
					public void onClick(View v)
					{
						Intent in = new Intent();
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// With at equal to 1 the button opens the given uri through a VIEW intent;
						// otherwise it starts the activity chosen by AppConfig.gameId, DDZ for 100
						// and GBMJ for 121.
						if (1 == at)
						{
							Uri uri = Uri.parse(muri);
							in.setAction("android.intent.action.VIEW");
							in.setData(uri);
						}
						else
						{
							if (AppConfig.gameId == 100)
							{
								in.setClass(mContext, DDZ.class);	
							}
							else if (AppConfig.gameId == 121)
							{
								in.setClass(mContext,GBMJ.class);
							}
						}
						
						// The popup is removed before the new activity starts, so it never stays
						// over it.
						wm.removeView(popup);
						startActivity(in);
					}
				});  
		        TextView tvNO = (TextView) myFV.findViewById(R.id.tvNO);
		        
		        tvNO.setOnClickListener(new View.OnClickListener()
		        {					
					@Override
					public void onClick(View v)
					{
						wm.removeView(popup);
					}
				});
		        
		        
		        
				wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				wmParams = new WindowManager.LayoutParams();
                // TYPE_SYSTEM_ALERT draws above other apps, which Android allows only with the
                // system alert window permission.
                wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;    
				wmParams.format = 1;   
				// NOT_TOUCH_MODAL lets touches outside the popup reach the windows below, and
				// NOT_FOCUSABLE keeps key input away from it.
				wmParams.flags =WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 				
				wmParams.gravity = Gravity.CENTER;
				wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;   
				wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT; 
		
		        wm.addView(myFV, wmParams);  
			}
		}
		// stopSelf(startId) stops the service only if no newer start request has arrived;
		// START_NOT_STICKY tells the system not to recreate it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public void onDestroy()
	{
		super.onDestroy();
		Log.v(TAG, "GameService on destroy...");
	}

	// 设置下次闹钟的间隔时间
	private void setWatchdog(AlarmManager alarmMgr)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, GameReceiver.class);
		intent.setAction("mykj.game.intent.action.ALARM_BOOT_BROADCAST");
		// Request code 0 plus FLAG_UPDATE_CURRENT reuse one PendingIntent, so each call replaces
		// the earlier alarm instead of adding another.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long timeNow = SystemClock.elapsedRealtime();
		long nextCheckTime = timeNow + getConnectFrequency();
		// ELAPSED_REALTIME_WAKEUP counts from boot, including sleep, and wakes the device when the
		// alarm fires.
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextCheckTime, pi);
		Log.v(TAG, "定时注册广播发送PendingIntent");
	}
	
	//开始检测消息数据是否符合业务
	private void beginNotifiyMsg()
	{
		// Outside the allowed window nothing is posted and the parsed messages stay in the list
		// until the next parse.
		if (isConnectTime())
		{
			Message msg = mServiceHandler.obtainMessage();
			msg.what = SERVICE_NOTIFIY_MSG;
			mServiceHandler.sendMessage(msg);
		}
	}
	
	//处理排队发送广播数据
	private void notifiyQueueMsg()
	{
		Log.v(TAG, "notifiyQueueMsg...");
		for(NotifyMsg msg : NotifyMsgList)
		{		
			// The daily cap is checked again before every send, and the return skips the clear
			// below, so unsent messages stay in the list.
			if (msg.isInNotifiyTime() && msg.isAllowNotifiySendTime())
			{
				int NotifiyId = msg.getID();
				Log.v(TAG, "notifiy msgID=" + NotifiyId);
				
				if (!isNeedNotifiyMsg())
				{
					Log.v(TAG, "当天不允许发送消息!!!!");
					return;
				}
				mNotificationManager.notify(NotifiyId, msg.getMsgNotification(mContext));
				// Each send increments the per-day counter and stamps the message's own send time,
				// which its next isAllowNotifiySendTime check reads.
				setNotifiyTimesEveryday();
				msg.setMsgNotifiySendTime();
			}
		}
		NotifyMsgList.clear();
	}
	
	//判断每日消息到了那天，是否超过设置的最大数量
	private boolean isNeedNotifiyMsg()
	{
		boolean isNeed = true;
		
		Time t=new Time();
		t.setToNow(); // 取得系统时间。
		int month = t.month;
		int date = t.monthDay;
		int sendTimes = getNotifiyTimesEveryday();
		int allowTimes = getXmlNotifiyTimes();		

		// Time.month counts from 0, so 5 March gives 2*100+5 = 205; the value is never 0 because
		// monthDay starts at 1.
		int senddate = month*100 + date;	
		int savedDate = Util.getIntSharedPreferences(mContext, "monthDay", 0);
	
		// A different saved date means the stored count belongs to another day, so sending is
		// allowed; setNotifiyTimesEveryday resets the count. On the same day with a cap of 3, a
		// count of 3 refuses.
		if (senddate - savedDate != 0)
		{
			Log.v(TAG,"消息已经不在当天了");
		}
		else
		{
			if(sendTimes >= allowTimes)
			{
				isNeed = false;
				Log.v(TAG,"当天消息发送条数达到上限!!!!");
			}
		}
		
		return isNeed;
	}

	//设置每日已经发送消息的条数
	private void setNotifiyTimesEveryday()
	{
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int month = t.month;
		int date = t.monthDay;
		int senddate = month*100 + date;
		
		int savedDate = Util.getIntSharedPreferences(mContext, "monthDay", 0);
		
		// A saved date of 0 means nothing has been sent yet, so the first send stores today and a
		// count of 1.
		if (savedDate == 0)
		{
			Util.setIntSharedPreferences(mContext, "monthDay", senddate);
			Util.setIntSharedPreferences(mContext, "notifiytimes", 1);
		}
		else if(senddate - savedDate == 0)
		{
			int atTimes = Util.getIntSharedPreferences(mContext, "notifiytimes", 0);
			atTimes++;
			Util.setIntSharedPreferences(mContext, "notifiytimes", atTimes);
		}
		else if (senddate - savedDate != 0)
		{
			Util.setIntSharedPreferences(mContext, "monthDay", senddate);
			Util.setIntSharedPreferences(mContext, "notifiytimes", 1);
		}
	}
	
	//获取当天已经发送消息的总数
	private int getNotifiyTimesEveryday()
	{
		return Util.getIntSharedPreferences(mContext, "notifiytimes", 0);
	}
	
	//获取排队消息每天发送的总条数上限
	private int getXmlNotifiyTimes()
	{
		int atTimes = 0;
		// The latest parsed cap wins, and the saved value is the fallback; Integer.parseInt throws
		// NumberFormatException if the value is not a number.
		if (mMax != null)
		{
			atTimes = Integer.parseInt(mMax);
		}
		else
		{
			String maxStr = Util.getStringSharedPreferences(mContext, "max", "0");
			atTimes = Integer.parseInt(maxStr);
		}
		return atTimes;
	}
	
	//判断是否在排队消息允许发送消息的时间内
	@SuppressLint("SimpleDateFormat") 
	private boolean isConnectTime()
	{
		boolean isAllow = false;

		String beginStr;
		String endStr;
		// Saved values are used only when both fields are null, that is, before any ctrl tag has
		// been parsed in this service instance.
		if (mDft == null && mDet == null)
		{
			beginStr = Util.getStringSharedPreferences(mContext, "dft", "");
			endStr = Util.getStringSharedPreferences(mContext, "det", "");			
		}
		else
		{
			beginStr = mDft;
			endStr = mDet;
		}
		
		Log.v(TAG, "isConnectTime beginStr=" + beginStr);
		Log.v(TAG, "isConnectTime endStr=" + endStr);
		
		// If either bound is empty there is no window, so sending is always allowed.
		if ("".equals(beginStr) || "".equals(endStr))
		{ 
			isAllow = true;
			Log.v(TAG, "Connect time is allowed");
		}
		else 
		{
			Date date = new Date();  
	        SimpleDateFormat df = new SimpleDateFormat("HH:mm");  
	        String time = df.format(date);  
	          
	        Log.v(TAG, "isConnectTime now time=" + time);
	        
	        // The bounds and the current time are compared as strings, which orders zero-padded
	        // HH:mm values correctly. With dft 01:00 and det 08:00, 03:00 is refused while 01:00
	        // and 09:00 are allowed.
	        if (beginStr.compareTo(endStr) < 0)
	        {
	        	Log.v(TAG, "beginStr 小于 endStr");
	        	if ((time.compareTo(beginStr) > 0) && (time.compareTo(endStr) < 0))
	        	{
	        		Log.v(TAG, "Connect time is refused");
	        	}
	        	else
	    		{
	        		isAllow = true;
	    			Log.v(TAG, "Connect time is allowed");
	    		}
	        }
	        else
	        {
	        	Log.v(TAG, "beginStr 大于 endStr");
	        	// When dft is not before det, only times from det to dft inclusive are allowed:
	        	// with dft 22:00 and det 08:00, 12:00 passes and 23:00 is refused.
	        	if ((time.compareTo(beginStr) <= 0) && (time.compareTo(endStr) >= 0))
	        	{
	        		isAllow = true;
	        		Log.v(TAG, "Connect time is allowed");
	        	}
	        	else
	    		{
	    			Log.v(TAG, "Connect time is refused");
	    		}
	        }
		}
		return isAllow;
	}
	
	//获取和服务器连接的频率
	private long getConnectFrequency()
	{
		// tspan is in minutes and is clamped to 60 to 4320 (72 hours). For example, "30" becomes
		// 60 and gives 3,600,000 ms, and "5000" becomes 4320 and gives 259,200,000 ms.
		String timeStr = Util.getStringSharedPreferences(mContext, "tspan", "0");
		long time = Long.parseLong(timeStr);
		if (time < 60)
		{
			time = 60;
		}
		else if (time > 72 * 60)
		{
			time = 72 * 60;
		}
		long res = time * 60 * 1000;

		if (!Util.isNetworkConnected(mContext))
			res = WATCHDOG_DELAY;
		return res;
	}
	
	//从服务器获取排队广播数据信息
	private void getNotifyMsgConfigXml()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// Runs off the main thread. The server copy is saved only when its MD5 differs
				// from the local file, and the local file is used only when the download comes
				// back empty.
				Message msg = mServiceHandler.obtainMessage();
				String local = Util.readFromFile(getNotifyPath());
				String localmd5 = Util.md5(local);
				String url = getNotifiyConfigXmlUrl("method=msg");
				Log.v(TAG, "getNotifiyConfigXmlUrl=" + url);
				String wapstr = Util.getConfigXmlByHttp(url);
				String wapmd5 = Util.md5(wapstr);
				String parsestr;
				if (!Util.isEmptyStr(wapstr))
				{
					if (!localmd5.equals(wapmd5))
					{
						Util.saveToFile(getNotifyPath(), wapstr);
					}
					parsestr = wapstr;
				}
				else if (!Util.isEmptyStr(local))
				{
					parsestr = local;
				}
				else
				{
					Log.v(TAG, "notify wap & local xml is null");
					// With no text from either source no message is sent, so the handler never
					// hears about this attempt.
					return;
				}
				
				
				// The parse runs on this thread, filling the copy-on-write list and rule fields
				// before the handler is told.
				if (parseNotifyXml(parsestr))
				{
					msg.what = GET_NOTIFIY_XML_SUCCESS;
				}
				else
				{
					msg.what = GET_NOTIFIY_XML_FAIL;
					Log.e(TAG, "parseNotifiyXml game version xml fail");
				}
				mServiceHandler.sendMessage(msg);
				Log.v(TAG, "getNotifyMsgConfigXml  xml is finished");
			}
		}.start();
	}

	//获取保存在本地的排队消息数据的sd卡路径
	private String getNotifyPath()
	{
		String str = "";
		// Without mounted media the path is empty, and both the read and save calls get that empty
		// path.
		if (Util.isMediaMounted())
		{
			str = Util.getSdcardPath() + "/.mingyouGames/" + AppConfig.gameId + "/notifiy.xml";
		}
		return str;
	}

	//获取排队消息的服务器url地址
	private String getNotifiyConfigXmlUrl(String cmd)
	{
		// The model and OS version are URL-encoded as UTF-8 and become empty if encoding fails;
		// the token comes already encoded from getToken, and the other values are appended
		// unencoded.
		StringBuffer sb = new StringBuffer();
		sb.append(AppConfig.MSG_URL);
		sb.append("?");
		sb.append(cmd);
		sb.append("&");
		sb.append("Token");
		sb.append("=");
		sb.append(getToken());
		sb.append("&");
		sb.append("IMSI");
		sb.append("=");
		sb.append(Util.getIMSI(mContext));
		sb.append("&");
		sb.append("PID");
		sb.append("=");
		sb.append(AppConfig.channelId);
		sb.append("&");
		sb.append("fid");
		sb.append("=");
		sb.append(AppConfig.childChannelId);
		sb.append("&");
		sb.append("m");
		sb.append("=");
		try
		{
			sb.append(URLEncoder.encode(Util.getMobileModel(), "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			sb.append("");
		}
		sb.append("&");
		sb.append("v");
		sb.append("=");
		try
		{
			sb.append(URLEncoder.encode(Util.getOSVerion(), "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			sb.append("");
		}
		sb.append("&");
		sb.append("game");
		sb.append("=");
		sb.append(AppConfig.gameId);
		sb.append("&");
		sb.append("opid");
		sb.append("=");
		sb.append(Util.getOPID(mContext));
		return sb.toString();
	}

	//获取自己的token登陆令牌
	private String getToken()
	{
		String token = "";
		// Loads the stored login info using the startup type from serviceCallWhiteBind, and
		// returns the token URL-encoded, or empty when none is stored.
		LoginInfoManager.initManager(mContext,mStartTpye);
		LoginInfoManager.getInstance().loadNativeLoginInfo();
		String str = LoginInfoManager.getInstance().getToken();
		if (!Util.isEmptyStr(str))
		{
			try
			{
				token = URLEncoder.encode(str, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return token;
	}

	//解析XML文件
	private boolean parseNotifyXml(String strXml)
	{
		boolean isParseSuccess = false;
		try
		{
			XmlPullParserFactory f = XmlPullParserFactory.newInstance();
			XmlPullParser p = f.newPullParser();
			p.setInput(new StringReader(strXml));
			// A parse counts as successful once any bg or msg tag has been seen; a ctrl tag only
			// updates the rules.
			for (int eventType = p.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = p.next())
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						String tagName = p.getName();
						if (tagName.equals("bg"))
						{
							isParseSuccess = true;
						}
						else if (tagName.equals("ctrl"))
						{
							mTspan = p.getAttributeValue(null, "tspan");
							mMax = p.getAttributeValue(null, "max");
							mDft = p.getAttributeValue(null, "dft");
							mDet = p.getAttributeValue(null, "det");
							// Rules are saved as soon as the ctrl tag is read, so they persist
							// even if a later tag throws.
							writeConnectRule();
						}
						else if (tagName.equals("msg"))
						{
							NotifyMsgList.add(new NotifyMsg(mContext, p));
							isParseSuccess = true;
						}
						break;
				}
			}
		}
		catch (Exception e)
		{
			// Any exception reports failure, but messages added before it stay in the list.
			isParseSuccess = false;
		}
		return isParseSuccess;
	}

	//将服务器设置的排队广播消息的规则保存在本地
	private void writeConnectRule()
	{
		// Only attributes that were present are written, so an attribute the server omits keeps
		// its previously saved value.
		if (mTspan != null)
			Util.setStringSharedPreferences(mContext, "tspan", mTspan);
		if (mMax != null)
			Util.setStringSharedPreferences(mContext, "max", mMax);
		if (mDft != null)
			Util.setStringSharedPreferences(mContext, "dft", mDft);
		if (mDet != null)
			Util.setStringSharedPreferences(mContext, "det", mDet);
	}
}
