/*
 * Runs the lottery machine screen: showing its dialog sends a config request over the game socket,
 * and each reply arrives in a NetPrivateListener that fills LotteryConfigInfo and posts a code to
 * mLotteryHandler. The handler then asks for the remaining draw count, parses the prize XML into
 * lotteryInfos, and either shows cached prize images or starts a background download. When the
 * download ends, the handler decodes bitmaps into the dialog. It keeps a download-complete flag in
 * the "lottery.cfg" preferences and compares the locally stored "lottery_version" with the
 * server's version to decide whether files must be fetched again.
 */
package com.brasalia.andr.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mingyou.distributor.NetPrivateListener;
import com.mingyou.distributor.NetSocketPak;
import com.brasalia.andr.logingift.LotteryDrowDialog;
import com.brasalia.andr.model.HallDataManager;
import com.brasalia.andr.model.LotteryConfigInfo;
import com.brasalia.andr.model.LotteryItemInfo;
import com.brasalia.andr.model.UserInfo;
import com.brasalia.andr.net.NetSocketManager;
import com.brasalia.comm.io.TDataInputStream;
import com.brasalia.comm.io.TDataOutputStream;
import com.brasalia.game.utils.AppConfig;
import android.util.Log;
import com.brasalia.game.utils.Util;
import com.brasalia.game.xq.R;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LotteryDrowProvider  {
	private final static String TAG = "LotteryDrowProvider";
	/**游戏服务器_命令码_彩票机*/
	public final static short MDM_LOTTERY = 19;
	
	/**请求游戏彩票配置，用来决定是否开放彩票机功能*/
	public final static short LSUB_CMD_LOT_CONFIG_REQ = 1;
	/**返回彩票游戏配置，根据此结果来判断能访问彩票机；*/
	public final static short LSUB_CMD_LOT_CONFIG_RESP  = 2;
	/**请求随机抽奖一个奖品*/
	public final static short LSUB_CMD_LOTTERY_REQ      = 3;
	/**返回抽奖结果，根据此结果来判断抽到何种奖品；*/
	public final static short LSUB_CMD_LOTTERY_RESP     = 4;
	/**更新抽奖次数*/
	public final static short LSUB_CMD_UPDATE_LOT_TIMES_REQ  = 5;
	/**
	 * Reply command to LSUB_CMD_UPDATE_LOT_TIMES_REQ under MDM_LOTTERY.
	 */
	public final static short LSUB_CMD_UPDATE_LOT_TIMES_RESP = 6;
	/**向服务器请求获得剩余的抽奖次数*/
	public final static short LSUB_CMD_GET_LOT_TIMES_REQ   = 7;
	/**
	 * Reply command matched by the listener in requestLotteryNum.
	 */
	public final static short LSUB_CMD_GET_LOT_TIMES_RESP  = 8;

	
	/**
	 * Draw type sent by the draw button while lotLeftNum is above zero.
	 */
	public byte unableLDDrow = 1;
	/**
	 * Draw type sent when no draws are left and the config's bCostPower is 1.
	 */
	public byte ldDorwType = 0;
	/**
	 * 抽奖机单例
	 */
	private static LotteryDrowProvider instance = null;
	/**
	 * Message codes for mLotteryHandler. Network listeners and the download thread post codes 301
	 * to 307, and requestLotteryConfig posts 401 before it sends so the dialog switches to its
	 * download view.
	 */
	public static final int HANDLER_LOTTERY_CONFIG_SUCCESS = 301;
	public static final int HANDLER_LOTTERY_CONFIG_FAIL = 304;
	public static final int HANDLER_LOTTERY_RESULT_SUCCESS = 302;
	public static final int HANDLER_LOTTERY_NUM_SUCCESS = 303;
	public static final int HANDLER_LOTTERY_NUM_FAIL = 305;
	public static final int HANDLER_LOTTERY_SHOW_BMP = 306;
	public static final int HANDLER_LOTTERY_DL_FAIL = 307;
	public static final int HANDLER_LOTTERY_CONFIG_REQ = 401;
	
	/**
	 * Gates every failure toast in the handler, and showing the dialog turns it back on.
	 */
	private boolean isMakeText = true;

	/**
	 * Static, so it is computed once from the first context passed to getInstance and shared by
	 * every later instance.
	 */
	private static String parentFilePath = null;
	/**
	 * 上下文环境
	 */
	private Context mContext = null;
	/**
	 * Created lazily and reused by later showLotteryDialog calls on the same instance, and the
	 * handler checks it for null before each use.
	 */
	public LotteryDrowDialog dialog;
	
	private ArrayList<LotteryItemInfo> lotteryInfos = new ArrayList<LotteryItemInfo>();
	private LotteryDrowProvider(Context context){
		this.mContext = context;
	}
	
	/**
	 * 获取抽奖机单例
	 * @param context 上下文环境
	 * @return 抽奖机单例
	 */
	public static LotteryDrowProvider getInstance(Context context){
		// A different context replaces the whole instance, so the dialog, parsed items and handler
		// all start fresh for the new screen.
		if(null == instance || instance.mContext != context){//再次启动时用新的界面, 已关闭的界面不能再显示对话框
			instance = new LotteryDrowProvider(context);		
		}
		// With a mounted SD card, images go under the SD card path, and otherwise they go under
		// the app cache directory, each in a lotterybmp folder.
		if(parentFilePath == null){
			boolean sdCardExist = Environment.getExternalStorageState()
					.equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在  
			if(!sdCardExist){
				parentFilePath = context.getCacheDir().getAbsolutePath() + "/lotterybmp";
			}else{
				parentFilePath = Util.getSdcardPath() + "/.mingyouGames" + "/lotterybmp";
			}
			
		}

		return instance;
	}
	
	@SuppressLint("NewApi")
	public void showLotteryDialog(){
		if(dialog == null){
			dialog = new LotteryDrowDialog(mContext);	
		}
		// This listener runs on every show, so each time the dialog opens it re-enables toasts and
		// fetches the config afresh.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface edialog) {
				setIsMakeText(true); 
				requestLotteryConfig();
			}
		});
		dialog.show();
		// Example: with lotLeftNum 0 and bCostPower 1, this sends ldDorwType (0). With lotLeftNum
		// 2, it sends unableLDDrow (1). With lotLeftNum 0 and bCostPower 0, nothing is sent.
		dialog.setOnDrowClickListener(new LotteryDrowDialog.LotteryOnClickListener() {
			@Override
			public void onclick() {
				byte  bCostPower = LotteryConfigInfo.getInstance(mContext).bCostPower;
				if(dialog.lotLeftNum == 0 && bCostPower == 1){
					requestLotteryResult(ldDorwType);
				}else if (dialog.lotLeftNum > 0) {
					requestLotteryResult(unableLDDrow);
				}
				
			}
		});
	}
	
	
	/**
	 * 请求抽奖机配置信息
	 */
	public void requestLotteryConfig(){
		//用户ID
		UserInfo user = HallDataManager.getInstance().getUserMe();
		
		//上次抽奖机version
		final String lotteryVersion = Util.getStringSharedPreferences(mContext, "lottery_version", "");
		
		int id = user.userID;
		// Integer.parseInt throws NumberFormatException if either channel id string is not
		// numeric.
		int channelID = Integer.parseInt(AppConfig.channelId);
		int childChannelID = Integer.parseInt(AppConfig.childChannelId);
		
		TDataOutputStream tdos = new TDataOutputStream();
		tdos.setFront(false);
		// Request body is the user id as an int, then game, channel and child channel as shorts,
		// then the stored version string.
		tdos.writeInt(id);
		tdos.writeShort(AppConfig.gameId);
		tdos.writeShort(channelID);
		tdos.writeShort(childChannelID);
		tdos.writeUTF(lotteryVersion, 32);
		// 发送数据到服务器
		mLotteryHandler.sendEmptyMessage(HANDLER_LOTTERY_CONFIG_REQ);  
		NetSocketPak configReq = new NetSocketPak(MDM_LOTTERY, LSUB_CMD_LOT_CONFIG_REQ, tdos);
		
		// The listener only receives packets with this main and sub command pair.
		short[][] parseProtocol = new short[][] { { MDM_LOTTERY, LSUB_CMD_LOT_CONFIG_RESP } };
		NetPrivateListener nPListener = new NetPrivateListener(parseProtocol) {
			@Override
			public boolean doReceive(NetSocketPak netSocketPak) {
				TDataInputStream tdis = netSocketPak.getDataInputStream();	
				// Success is judged only by the isConfigFinish flag, which is read right after the
				// stream is parsed.
				LotteryConfigInfo.getInstance(mContext).setLotteryConfig(tdis);
				if(LotteryConfigInfo.getInstance(mContext).isConfigFinish){
					Message msg = new Message();
					// The stored version travels with the message so the handler can compare it
					// with the version the server just sent.
					msg.obj = lotteryVersion;
					msg.what = HANDLER_LOTTERY_CONFIG_SUCCESS;
					mLotteryHandler.sendMessage(msg);
				}else{
					mLotteryHandler.sendEmptyMessage(HANDLER_LOTTERY_CONFIG_FAIL);
				}
				return true;
			}
		};
		// The listener is added before sendData, so it is in place when the reply comes back.
		NetSocketManager.getInstance().addPrivateListener(nPListener);
		NetSocketManager.getInstance().sendData(configReq);
		configReq.free();
	}
	
	
	/**
	 * 请求抽奖结果
	 * @param drowType 抽奖类型
	 */
	public void requestLotteryResult(byte drowType){
		//用户ID
		UserInfo user = HallDataManager.getInstance().getUserMe();
		TDataOutputStream tdos = new TDataOutputStream();
		tdos.setFront(false);
		// Body is the user id as an int, the game id as a short, then the draw type as one byte.
		tdos.writeInt(user.userID);
		tdos.writeShort(AppConfig.gameId);
		tdos.writeByte(drowType);
		
		NetSocketPak resultReq = new NetSocketPak(MDM_LOTTERY, LSUB_CMD_LOTTERY_REQ, tdos);
		
		short[][] parseProtocol = new short[][] { { MDM_LOTTERY, LSUB_CMD_LOTTERY_RESP } };
		NetPrivateListener nPListener = new NetPrivateListener(parseProtocol) {
			@Override
			public boolean doReceive(NetSocketPak netSocketPak) {
				TDataInputStream tdis = netSocketPak.getDataInputStream();	
				LotteryConfigInfo.getInstance(mContext).setLotteryResult(tdis);
				// When isResultFinish is false nothing is posted, so the dialog stays as it was.
				if(LotteryConfigInfo.getInstance(mContext).isResultFinish){
					mLotteryHandler.sendEmptyMessage(HANDLER_LOTTERY_RESULT_SUCCESS);
				}				
				return true;
			}
		};
		NetSocketManager.getInstance().addPrivateListener(nPListener);
		NetSocketManager.getInstance().sendData(resultReq);
		resultReq.free();
	}
	
	/**
	 * 请求获得剩余的抽奖次数
	 */
	public void requestLotteryNum(){
		//用户ID
		UserInfo user = HallDataManager.getInstance().getUserMe();
		int id = user.userID;

		TDataOutputStream tdos = new TDataOutputStream();
		tdos.setFront(false);
		tdos.writeInt(id);
		tdos.writeShort(AppConfig.gameId);

		// 发送数据到服务器
		NetSocketPak timesReq = new NetSocketPak(MDM_LOTTERY, LSUB_CMD_GET_LOT_TIMES_REQ, tdos);

		short[][] parseProtocol = new short[][] { { MDM_LOTTERY, LSUB_CMD_GET_LOT_TIMES_RESP } };
		NetPrivateListener nPListener = new NetPrivateListener(parseProtocol) {
			@Override
			public boolean doReceive(NetSocketPak netSocketPak) {
				TDataInputStream tdis = netSocketPak.getDataInputStream();	
				LotteryConfigInfo.getInstance(mContext).setLotteryTimes(tdis);
				if(LotteryConfigInfo.getInstance(mContext).isTimesFinish){
					mLotteryHandler.sendEmptyMessage(HANDLER_LOTTERY_NUM_SUCCESS);
				}else{
					mLotteryHandler.sendEmptyMessage(HANDLER_LOTTERY_NUM_FAIL);
				}
				return true;
			}
		};
		NetSocketManager.getInstance().addPrivateListener(nPListener);
		NetSocketManager.getInstance().sendData(timesReq);
		timesReq.free();
	}
	
	
	/**
	 * 解析抽奖配置信息
	 * @param lotteryXml 抽奖机配置信息
	 * @return true表示解析成功,false表示解析失败
	 */ 
	private boolean parseLotteryXml(String lotteryXml){
		/** 解析是否成功  */
		boolean isParseSuccess = false;
		// Null or empty XML returns false without touching the current item list.
		if(Util.isEmptyStr(lotteryXml)){
			return isParseSuccess;
		}				
		lotteryInfos = new ArrayList<LotteryItemInfo>();//每次解析用新列表, 不与上次的奖品叠加
		try{
			XmlPullParserFactory f = XmlPullParserFactory.newInstance();
			XmlPullParser p = f.newPullParser();
			p.setInput(new StringReader(lotteryXml));
			for (int eventType = p.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = p.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Only "b" elements become prize items, but any start tag, including the root,
					// marks the parse as successful.
					if (p.getName().equals("b")) {
						LotteryItemInfo info = new LotteryItemInfo(p);
						lotteryInfos.add(info);
					}
					isParseSuccess = true;
					break;
				default:
					break;
				}
			}
		}catch(Exception e){
			// Any exception, including one thrown while building a LotteryItemInfo, turns the
			// result into false. Items added before the error stay in the list.
			Log.e(TAG, "抽奖机解析XML文件出错！XML文件格式有误,或者文件保存格式有误！");
			isParseSuccess = false;
		}
		return isParseSuccess;
	}
	
	public boolean isDLFinish(){
		ArrayList<LotteryItemInfo> lotteryInfos = this.lotteryInfos;//界面线程再次解析时换了列表, 本次下载只读开始时的这一份
		// With no parsed items there is nothing to fetch, so the result is false and the caller
		// posts HANDLER_LOTTERY_DL_FAIL.
		if(lotteryInfos == null || lotteryInfos.size() <= 0){
			return false;
		}
		LotteryConfigInfo lottery = LotteryConfigInfo.getInstance(mContext);
		String lurl = lottery.lurl;
		ArrayList<String> fileNames = new ArrayList<String>();
		for(int i = 0; i < lotteryInfos.size(); i++){
			LotteryItemInfo loItem = lotteryInfos.get(i);
			String fileName = loItem.fileName;			
			boolean isExistFileName = false;
			for(int j = 0; j < fileNames.size(); j++){
				if(fileNames.get(j) == fileName){
					isExistFileName = true;
					break;
				}
			}
			if(!isExistFileName){
				fileNames.add(fileName);
			}						
		}
		for(int j = 0; j < fileNames.size(); j++){
			String fileName = fileNames.get(j);
			String pathName = getResPathName(fileName);
			// One file name that falls outside the image folder aborts the whole download.
			if(pathName == null){
				return false;
			}
			File file = new File(pathName);
			// The old copy is deleted first, so a failed download leaves no stale image behind.
			if(file.exists()){
				file.delete();
			}
			String url = lurl + fileName;
			boolean isDLFinish = false;
			int downloadNum = 0;
			mContext.getSharedPreferences("lottery.cfg", Context.MODE_PRIVATE).edit();
			// Attempts at most four times: downloadNum reaches 4 after the fourth failure and the
			// loop breaks.
			while(!isDLFinish){
				isDLFinish = Util.downloadResByHttp(url, pathName);
				// A partial file from a failed attempt is removed before the next try.
				if(!isDLFinish && file.exists()){
					file.delete();
				} 
				
				downloadNum++;
				if(downloadNum > 3){
					break;
				}				
			}
			if(!isDLFinish){
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取资源文件路径，文件必须位于资源目录之内
	 * @param fileName 资源文件名
	 * @return 资源文件路径，不在资源目录内时返回null
	 */
	private static String getResPathName(String fileName){
		if(fileName == null){
			return null;
		}
		try{
			// Both paths are made canonical, so a name such as "../x.png" resolves outside the
			// base and is rejected. The separator suffix also rejects a sibling folder like
			// "lotterybmpX" and a name that resolves to the base itself.
			File base = new File(parentFilePath).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			if(target.getPath().startsWith(base.getPath() + File.separator)){
				// The path returned is built from the non-canonical base plus the name, for
				// example parentFilePath + "/a.png".
				return parentFilePath + "/" + fileName;
			}
		}catch(IOException e){
			Log.e(TAG, "抽奖机资源路径解析出错！");
		}
		return null;
	}

	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the provider, so the
	 * UI work below runs there even when the message was posted from the download thread.
	 */
	public Handler mLotteryHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LotteryConfigInfo lottery = LotteryConfigInfo.getInstance(mContext);
			switch(msg.what){
			case HANDLER_LOTTERY_CONFIG_SUCCESS:
				String lotteryVersion = (String)msg.obj;
				String xml = lottery.xml;
				
				if(dialog != null){
					dialog.setLotteryConfig(lottery);
				}
				
				// The times request goes out before the XML is parsed, and its answer comes back
				// later as HANDLER_LOTTERY_NUM_SUCCESS or HANDLER_LOTTERY_NUM_FAIL.
				requestLotteryNum();
				boolean isParseXml = parseLotteryXml(xml);
				if(isParseXml){
					if(dialog != null){
						// The dialog gets the items now without bitmaps, and again after
						// HANDLER_LOTTERY_SHOW_BMP with bitmaps filled in.
						dialog.setLotteryData(lotteryInfos);
					}
					
					//判断是否下载完成
					SharedPreferences sharedPref = mContext.getSharedPreferences("lottery.cfg", Context.MODE_PRIVATE);
					// A missing key counts as downloaded, so on first run only the file check and
					// version check decide.
					boolean isDownloadFinish = sharedPref.getBoolean("isDownloadFinish", true);
					String resPathName = getResPathName(lotteryInfos.get(0).fileName);
					boolean isNeedDL  = true;
					// Only the first item's file is checked. If it exists and the flag is true,
					// the download can be skipped.
					if(resPathName != null && new File(resPathName).exists() && isDownloadFinish){
						isNeedDL = false;
					}
					
					//判断是否有版本更新
					if(!lotteryVersion.equals("") && lotteryVersion.equals(lottery.version) && !isNeedDL){//没有版本更新
						mLotteryHandler.sendEmptyMessage(HANDLER_LOTTERY_SHOW_BMP);

					}else{//有版本更新或需要重新下载
						// The download runs on a plain thread, and its outcome comes back to the
						// handler's thread as a message.
						new Thread(){
							public void run(){
								if(isDLFinish()){					
									mLotteryHandler.sendEmptyMessage(HANDLER_LOTTERY_SHOW_BMP);			
								}else{
									mLotteryHandler.sendEmptyMessage(HANDLER_LOTTERY_DL_FAIL);
								}
							}
						}.start();					
					}


				}
				
				break;
			case HANDLER_LOTTERY_RESULT_SUCCESS:
			
				if(dialog != null){
					dialog.setLotteryConfig(lottery);
				}
				break;
			case HANDLER_LOTTERY_NUM_SUCCESS:
				if(dialog != null){
					dialog.setLotteryConfig(lottery);
				}
				break;
				
			// Config failure and times failure act the same way: an optional toast, then the
			// dialog is dismissed.
			case HANDLER_LOTTERY_CONFIG_FAIL:
				if(isMakeText){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.lucky_is_failed), Toast.LENGTH_SHORT).show();				
				}
				if(dialog != null){
					dialog.dismiss();
				}
				break;		
			case HANDLER_LOTTERY_NUM_FAIL:

				if(isMakeText){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.lucky_is_failed), Toast.LENGTH_SHORT).show();				
				}
				if(dialog != null){
					dialog.dismiss();
				}
				break;
			case HANDLER_LOTTERY_SHOW_BMP:
				
				// Marking success lets the next config reply skip the download if the version also
				// matches.
				SharedPreferences.Editor successDLEditor = mContext.getSharedPreferences("lottery.cfg", Context.MODE_PRIVATE).edit();
				successDLEditor.putBoolean("isDownloadFinish", true);
				successDLEditor.commit();
				
				for(int i = 0; i < lotteryInfos.size(); i++){
					LotteryItemInfo loItem = lotteryInfos.get(i);
					String fileName = loItem.fileName;
					String pathName = getResPathName(fileName);
					// A rejected path gives a null bitmap, and BitmapFactory.decodeFile also
					// returns null for a missing or undecodable file.
					Bitmap bitmap = pathName == null ? null : BitmapFactory.decodeFile(pathName);
					lotteryInfos.get(i).bitmap = bitmap;
				}
				if(dialog != null){
					dialog.setLotteryData(lotteryInfos);
					dialog.UIShow(LotteryDrowDialog.LOTTERY_PREVIOUS);
				}
				break;
			case HANDLER_LOTTERY_DL_FAIL:

				// Clearing the flag forces a fresh download on the next config reply, whatever the
				// version.
				SharedPreferences.Editor failDLEditor = mContext.getSharedPreferences("lottery.cfg", Context.MODE_PRIVATE).edit();
				failDLEditor.putBoolean("isDownloadFinish", false);
				failDLEditor.commit();
				
				if(isMakeText){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.lucky_net_error), Toast.LENGTH_SHORT).show();					
				}
				break;
			case HANDLER_LOTTERY_CONFIG_REQ:
				if(dialog != null){
					// Sent before the config request, so the dialog shows its resource-download
					// view while waiting for the reply.
					dialog.UIShow(LotteryDrowDialog.LOTTERY_DOWNLOAD_RESOURCE);
				}
				break;		
			}
			
		}
		
	};
	/**
	 * Turns the failure toasts in mLotteryHandler on or off.
	 */
	public void setIsMakeText(boolean isMakeText) {
		this.isMakeText = isMakeText;
	}
}
