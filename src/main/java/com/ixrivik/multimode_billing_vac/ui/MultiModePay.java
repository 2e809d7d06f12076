/*
 * Runs a carrier-billing payment as one shared instance. vacPay stores the order and callback,
 * sets up logging, config and an error-message database, then shows a landscape or portrait first
 * confirmation dialog whose listener carries the flow on. The phone number comes from a cached
 * encrypted number whose cached IMSI matches the device, or else from SMS authentication: a
 * broadcast receiver is registered, an SMS with IMSI and IMEI is sent, and two countdown timers
 * run. Parameters for the GetMdnByIMSI and BuyConsumeCode2 services go into one shared Parameters
 * object, signed with a 3DES-and-Base64 hmac. Static package-level accessors let listener, task,
 * receiver and timer classes read and write this state.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;
import com.ixrivik.multimodeBilling_vac.beans.GetMdnRsp;
import com.ixrivik.multimodeBilling_vac.beans.PayviaVACRsp;
import com.ixrivik.multimode_billig.log.LogNet;
import com.ixrivik.multimode_billig.log.LogUtils;
import com.ixrivik.multimode_billing5.net.AsyncMultimode;
import com.ixrivik.multimode_billing5.net.HttpNet;
import com.ixrivik.multimode_billing5.net.MultimodeConfig;
import com.ixrivik.multimode_billing5.net.Parameters;
import com.unicom.errormsg.SqliteUtils;
import com.zte.appstore.common.tool.crypt.CryptUtil;

import java.util.List;

/**
 * @Description:多模Vac支付入口
 * 
 */
public class MultiModePay {

	public static final int OTHERPAY = 5;
	/**
	 * Replaced on every vacPay call and cast to Activity in loadLocalPhone and isLandscape, so
	 * callers must pass an Activity.
	 */
	private Context appContext;
	/**
	 * Created lazily by getInstance and then reused, so fields from an earlier vacPay call stay
	 * until the next call overwrites them.
	 */
	private static MultiModePay instance;

	/**
	 * Sent as payType inside the BuyConsumeCode2 hmac source.
	 */
	private static final String PAY_TYPE_CODE = "2";

	/** 3DES密钥: 网关hmac及本地保存的imsi、手机号都用它 */
	public static final String DES_KEY = "ixcuioeWxgHmv9GqlPsr5753";

	/**
	 * Package-visible task bound to this instance.
	 */
	Runnable phoneNumberTask = new PhoneNumberRequestTask(this);

	/**
	 * Once LogUtils.getCounts reaches this value or more, vacPay deletes the log file and clears
	 * the upload flag.
	 */
	private static final int MAX_LOG_COUNT=10;
	
	/**
	 * Matches the action of the sent-SMS PendingIntent, so the receiver registered in authenticate
	 * gets the send result.
	 */
	private IntentFilter smsIntentFilter;
	/**
	 * vacPay arguments, except metaAppId, metaCpId and fidVac, which checkStatus fills;
	 * productDesc holds the productId argument.
	 */
	private String vacAppId, vacFid, metaAppId, metaCpId, fidVac, productName,
			price, consumeCode, productDesc, orderId;

	/**
	 * Filled by same-package classes through setMdnResponse and setPayResponse.
	 */
	private GetMdnRsp getMdnRsp;
	private PayviaVACRsp payviaVacRsp;

	private AsyncMultimode asyncMultimode;
	private ProgressDialog progressDialog;
	private HttpNet httpNet;
	/**
	 * One object shared by both request builders; each builder clears it first, so it only ever
	 * holds the last request built.
	 */
	private Parameters parameters = new Parameters();
	private VacCallBack callBack;
	/**
	 * Created with the instance, so it binds to the looper of the thread that first calls
	 * getInstance.
	 */
	private Handler handler = new Handler();
	/**
	 * Empty until loadLocalPhone decrypts a cached number or setMdn stores one; it becomes the mdn
	 * in BuyConsumeCode2.
	 */
	private String phone = "";
	private PayTimeoutTimer payTimeoutTimer;
	private PayAuthCountdownTimer payAuthCountdownTimer;

	private boolean supportOtherPay=false;
	private SqliteUtils sqliteUtils;
	/**
	 * Static counter that vacPay resets to 0 at the start of each payment.
	 */
	public static int singleRequestTimes = 0;

	private SmsSentReceiver smsSentReceiver;

	

	private MultiModePay() {

	}

	/**
	 * 本地缓存取数据
	 * 
	 * @param preferenceName
	 *            首选项名
	 * @param key
	 * @return
	 */
	private String readPreference(Context context, String preferenceName,
			String key) {
		// Returns "" for a missing key, and callers read "" as nothing cached.
		SharedPreferences settings = context.getSharedPreferences(
				preferenceName, Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

	/**
	 * Sets the update flag before trying, so when there is no network, uploadStartupLogs on a
	 * later vacPay sends the log.
	 */
	private void uploadLog() {
		// 上传日志信息
		LogUtils.setUpdateLog(appContext, true);
		if (LogNet.isNetWorkAvaible(appContext)) {
			Log.v("vacsdk", "update log now");
			LogNet.getInstance()
					.UpdateHttpLog(
							MultimodeConfig.LOG_URL,
							LogUtils.GetTotalFilePath("vacSDKlog.txt"),
							appContext);
		}
	}

	/**
	 * 保存数据到本地缓存
	 * 
	 * @param preferenceName
	 *            首选项名
	 * @param key
	 * @param value
	 */
	private void writePreference(Context context, String preferenceName,
			String key, String value) {
		// commit writes synchronously, so a value saved here can be read straight back.
		SharedPreferences settings = context.getSharedPreferences(
				preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
    /**
     * Device info goes up only when network is available and LogUtils.getFirstUseSdk is true; a
     * log flagged by uploadLog is uploaded again here.
     */
    private void uploadStartupLogs(){
    	// 上传机型信息
		if (LogNet.isNetWorkAvaible(appContext)
				&& LogUtils.getFirstUseSdk(appContext)) {
			Log.v("vacsdk", "update usermessage now");
			LogNet.getInstance().UpdateHttpMessage(
					MultimodeConfig.LOG_URL, "",
					appContext);
		}
		// 上传之前未上传成功的日志
		if (LogUtils.getUpdateLog(appContext) && LogNet.isNetWorkAvaible(appContext)) {
			Log.v("vacsdk", "upload lasttime log");
			LogNet.getInstance().UpdateHttpLog(MultimodeConfig.LOG_URL, LogUtils.GetTotalFilePath("vacSDKlog.txt"),appContext);
		
		}
    }
	/**
	 * 构造 请求参数1
	 */
	private void buildGetMdnParams() {
		// Only imsi and imei carry values, giving
		// "appid=&consumeCode=&fid=&mdn=&imsi=<IMSI>&imei=<IMEI>"; that whole string travels
		// encrypted as hmac, not as separate parameters.
		StringBuffer source = new StringBuffer();
		source.append("appid=").append("").append("&consumeCode=").append("")
				.append("&fid=").append("").append("&mdn=").append("")
				.append("&imsi=").append(MultimodeConfig.getImsi())
				.append("&imei=").append(MultimodeConfig.getImei());
		String hmac = CryptUtil.encryptBy3DesAndBase64(source.toString(),
				DES_KEY);
		// Without the clear, fields from the previous request would go out with this one.
		parameters.clear();
		parameters.add("serviceid", "GetMdnByIMSI");
		parameters.add("hmac", hmac);
	}

	/**
	 * 构造 请求参数2
	 */
	private void buildBuyConsumeParams() {
		// Needs consumeCode, orderId and phone set beforehand; cpId is sent in the clear beside
		// the hmac but is not part of the signed string.
		StringBuffer source = new StringBuffer();
		source.append("appid=").append("").append("&consumeCode=")
				.append(consumeCode).append("&fid=")
				.append(MultimodeConfig.getFidvac()).append("&mdn=")
				.append(phone).append("&imsi=")
				.append(MultimodeConfig.getImsi()).append("&payType=")
				.append(PAY_TYPE_CODE).append("&returnUrl=")
				.append(MultimodeConfig.getCallbackUrl()).append("&orderid=")
				.append(orderId);
		Log.v("vacsdk", source.toString());
		String hmac = CryptUtil.encryptBy3DesAndBase64(source.toString(),
				DES_KEY);
		parameters.clear();
		parameters.add("serviceid", "BuyConsumeCode2");
		parameters.add("cpId", MultimodeConfig.getCpId());
		parameters.add("hmac", hmac);
	}

	// 发送鉴权短信
	private void startSmsSending() {
		
		// 组装通行码
		StringBuffer startSmsDataBuffer = new StringBuffer();
		// Message body has the form "imsi:<IMSI> imei:<IMEI>".
		startSmsDataBuffer.append("imsi:").append(MultimodeConfig.getImsi())
				.append(" ").append("imei:")
				.append(MultimodeConfig.getImei());
		String startSmsData = startSmsDataBuffer.toString();
		// 开始鉴权倒计时
		payAuthCountdownTimer = new PayAuthCountdownTimer(this, 20000, 1000);
		payAuthCountdownTimer.start();
		// Both timers start before the send, so every failure branch below must cancel both and
		// dismiss the dialog.
		payTimeoutTimer = new PayTimeoutTimer(this, 10000, 1000); // 10秒超时定时器
		payTimeoutTimer.start();

		// Action equals the filter registered in authenticate, which lets SmsSentReceiver see the
		// send outcome.
		Intent sendIntent = new Intent("com.ixrivik.multimodebilling.vac");
		PendingIntent sentPI = PendingIntent.getBroadcast(appContext, 0,
				sendIntent, PendingIntent.FLAG_ONE_SHOT);
		// 发送短信
		SmsManager smSmsManager = SmsManager.getDefault();

		// divideMessage splits the text when it exceeds one SMS; each part is sent with the same
		// sentPI.
		List<String> texts = smSmsManager.divideMessage(startSmsData);
		// Only cards passing isUnicomCard send the SMS; any other card ends with state 033.
		if (PhoneInfoTools.isUnicomCard(MultimodeConfig.getImsi())) {

			try {
				LogUtils.myLog_i("S41:" + "状态检测完毕，正在发送短信...", "vacsdk",
						"vacSDKlog");
				for (String text : texts) {
					smSmsManager.sendTextMessage("106500000", null, text,
							sentPI, null);
				}
				LogUtils.myLog_i("S51:" + "短信发出,开始等待回调...", "vacsdk",
						"vacSDKlog");
			} catch (Exception e) {
				// 没有使用支付通行证系统权限
				try {
					// Unregister errors are ignored, since the receiver may already be gone.
					appContext.unregisterReceiver(smsSentReceiver);
				} catch (Exception ex2) {
				}
				if (payTimeoutTimer != null) {
					payTimeoutTimer.cancel();
				}
				if (payAuthCountdownTimer != null) {
					payAuthCountdownTimer.cancel();
				}
				DismissProgressDialog();
				callBack.VacResult("033", "系统不允许发送短息");
				LogUtils.myLog_i("S46:" + "系统没开放短信发送权限...", "vacsdk",
						"vacSDKlog");
				uploadLog();
				
			}
		} else {
			// 非联通用户
			try {
				appContext.unregisterReceiver(smsSentReceiver);
			} catch (Exception e) {
			}
			if (payTimeoutTimer != null) {
				payTimeoutTimer.cancel();
			}
			if (payAuthCountdownTimer != null) {
				payAuthCountdownTimer.cancel();
			}
			DismissProgressDialog();
			LogUtils.myLog_i("S44:" + "状态检测失败,非LT卡...", "vacsdk", "vacSDKlog");
			callBack.VacResult("033", "非联通卡无法完成支付");
			uploadLog();
			
		}
	}

	/**
	 * The dialog is shown before any check. The receiver is registered before startSmsSending so
	 * the sent broadcast cannot arrive unheard. State 035 reports an exception; 032 reports a
	 * failed status check or no network.
	 */
	private void authenticate() {
		showProgressDialog("正在鉴权...");
		if (checkStatus()) {
			if (PhoneInfoTools.isNetAvailable(appContext)) {
				try {
					smsSentReceiver = new SmsSentReceiver(this);
					smsIntentFilter = new IntentFilter(
							"com.ixrivik.multimodebilling.vac");
					appContext.registerReceiver(smsSentReceiver,
							smsIntentFilter);
					startSmsSending();
				} catch (Exception e) {
					callBack.VacResult("035", e.getMessage());
					LogUtils.myLog_i(e.getMessage(), "vacsdk", "vacSDKlog");
					uploadLog();
					if (payAuthCountdownTimer != null) {
						payAuthCountdownTimer.cancel();
					}
					DismissProgressDialog();
				}
			} else {
				DismissProgressDialog();
				LogUtils.myLog_i("S47:" + "状态检测失败，网络连接不可用...", "vacsdk",
						"vacSDKlog");
				uploadLog();
				callBack.VacResult("032", "您的网络连接好像有问题，请重试");
				if (payAuthCountdownTimer != null) {
					payAuthCountdownTimer.cancel();
				}
				DismissProgressDialog();
			}
		} else {
			DismissProgressDialog();
			LogUtils.myLog_i("S45:" + "状态检测失败，配置文件错误...", "vacsdk", "vacSDKlog");
			uploadLog();
			callBack.VacResult("032", "获取手机必要信息失败!");
			if (payAuthCountdownTimer != null) {
				payAuthCountdownTimer.cancel();
			}
			DismissProgressDialog();

		}
	}

	/**
	 * 从本地读取手机号，如果没有，则取号
	 */
	private void loadLocalPhone() {
		// Keys "i" and "p" in "vacmsg" hold the encrypted IMSI and phone number.
		String tImsi = readPreference(appContext, "vacmsg", "i");
		String tPhone = readPreference(appContext, "vacmsg", "p");
		// The cache counts only if the stored IMSI decrypts to the device's current IMSI; a new
		// SIM forces authentication.
		if (!tImsi.equals("")
				&& CryptUtil.decryptBy3DesAndBase64(tImsi, DES_KEY).equals(
						PhoneInfoTools.getIMSI(appContext))) {
			// checkStatus also fills MultimodeConfig (appId, cpId, fid, IMSI, IMEI, UA), so a
			// cached number is used only once that config is set; it is skipped when no phone is
			// stored.
			if (tPhone.equals("") || !checkStatus()) {
				// 认证
				authenticate();
			} else {
				LogUtils.myLog_i("S202:" + "本地取号成功...", "vacsdk", "vacSDKlog");
				phone = CryptUtil
						.decryptBy3DesAndBase64(tPhone, DES_KEY);
				MultimodeConfig.setPhone(phone);
				LogNet.initParams(appContext);
				((Activity) appContext)
						.runOnUiThread(new ShowSecondConfirmTask(this));
			}
		} else {
			authenticate();
		}
	}

	/**
	 * Returns the same instance on every call after the first.
	 */
	public static MultiModePay getInstance() {
		if (instance == null)
			instance = new MultiModePay();
		return instance;
	}

	/**
	 * 销毁对话框
	 */
	public void DismissProgressDialog() {
		// Nulls the reference, so later calls do nothing until showProgressDialog makes a new
		// dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * 状态检测
	 * 
	 * @return
	 */
	public boolean checkStatus() {
		// Fails on missing meta values, an empty IMSI or an exception in those steps; IMEI is
		// optional, and the result turns true only when the UA is non-empty.
		boolean result = false;

		// 配置文件检测
		try {
			metaAppId = PhoneInfoTools.getMetaInfo(appContext, "AppId")
					.toString();
			// The first six characters of the AppId meta value are dropped, and five of cpId
			// below; a 10-character AppId leaves 4 characters, and a value too short to cut
			// throws, which returns false.
			MultimodeConfig.setAppId(metaAppId.substring(6,
					metaAppId.length()));
			metaCpId = PhoneInfoTools.getMetaInfo(appContext, "cpId")
					.toString();
			MultimodeConfig.setCpId(metaCpId.substring(5,
					metaCpId.length()));
			fidVac = PhoneInfoTools.getFidVac(appContext);
			MultimodeConfig.setFidvac(fidVac);
			if (metaAppId.equals("") || metaAppId == null
					|| metaCpId.equals("") || metaCpId == null
					|| fidVac.equals("") || fidVac == null) {
				result = false;
				return result;
			}
		} catch (Exception e) {
			return result;
		}
		try {
			if (PhoneInfoTools.getIMSI(appContext).equals("")) {

				result = false;
				return result;
			}

			else {
				MultimodeConfig.setImsi(PhoneInfoTools
						.getIMSI(appContext));
			}
		} catch (Exception e) {
			result = false;
			return result;
		}

		try {
			// An IMEI failure is only printed and does not affect the result.
			if (!PhoneInfoTools.getIMEI(appContext).equals("")) {
				MultimodeConfig.setImei(PhoneInfoTools
						.getIMEI(appContext));

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		try {
			// This is the single place result becomes true.
			if (!PhoneInfoTools.getUA(appContext).equals("")) {
				MultimodeConfig.setUA(PhoneInfoTools.getUA(appContext));
				result = true;
			}

		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * Pixel width of the activity's default display at the moment of the call.
	 */
	public int getScreenWidth(Activity act) {

		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public boolean isSupportOtherPay() {
		return supportOtherPay;
	}

	public void setSupportOtherPay(boolean supportOtherPay) {
		this.supportOtherPay = supportOtherPay;
	}

	/**
	 * Not cancelable, so the user cannot close it while authentication or requests are running.
	 */
	public void showProgressDialog(String msg) {
		progressDialog = new ProgressDialog(appContext);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * @param appContext
	 * @param vacAppId
	 * @param vacFid
	 * @param productName
	 * @param productId
	 * @param price
	 * @param consumeCode
	 * @param orderId
	 * @param callback
	 */
	public void vacPay(Context appContext, String vacAppId, String vacFid,
			String productName, String productId, String price, String consumeCode,
			String orderId, VacCallBack callback) {
		// Every argument overwrites state left by an earlier payment on the shared instance.
		this.appContext = appContext;
		this.vacAppId = vacAppId;
		this.vacFid = vacFid;
		this.productName = productName;
		this.price = price;
		this.consumeCode = consumeCode;
		this.productDesc = productId;
		this.orderId = orderId;
		this.callBack = callback;

		// New HTTP and async requesters for each payment.
		httpNet = new HttpNet();
		asyncMultimode = new AsyncMultimode(httpNet);
		sqliteUtils = new SqliteUtils(appContext);

		sqliteUtils.initDatabase(true);
		LogNet.initParams(appContext);// 初始化日志网络组件
		MultimodeConfig.initMessage(appContext);// 初始化MultimodeConfig
		
        uploadStartupLogs();
		
		// 初始化网络请求次数
		MultiModePay.singleRequestTimes = 0;
		if (LogUtils.getCounts(appContext) >= MAX_LOG_COUNT) {
			LogUtils.deleteFile("vacSDKlog", this.appContext);
			LogUtils.setUpdateLog(appContext, false);
		}
		LogUtils.myLog_i("--------------------", "vacsdk", "vacSDKlog");
		// Logs "[consumeCode|fid|appid|cpid]" as read from PhoneInfoTools.
		LogUtils.myLog_i("[" + consumeCode + "|"
				+ PhoneInfoTools.getFidVac(appContext) + "|"
				+ PhoneInfoTools.getAppid(appContext) + "|"
				+ PhoneInfoTools.getCpid(appContext) + "]", "vacsdk", "vacSDKlog");

		// With no network, state 114 is reported and no dialog appears.
		if (PhoneInfoTools.isNetAvailable(appContext)) {

			// 判断 横屏竖屏
			if (isLandscape(appContext)) {

				LogUtils.myLog_i("S11:" + "展示第一次确认界面", "vacsdk", "vacSDKlog");
				VacEnsureOneDialog vacEnsureOneDialog = new VacEnsureOneDialog(
						appContext, productName, price, productId,
						new MultiModePayOneSureListener(this));
				vacEnsureOneDialog.show();

			} else {

				LogUtils.myLog_i("S11:" + "展示第一次确认界面", "vacsdk", "vacSDKlog");
				PVacEnsureOneDialog pVacEnsureOneDialog = new PVacEnsureOneDialog(
						appContext, productName, price, productId,
						new SimConfirmListener(this));
				pVacEnsureOneDialog.show();

			}

		} else {
			// 当前网络连接不可用
			LogUtils.myLog_i("S114:" + "当前网络连接不可用", "vacsdk", "vacSDKlog");
			callback.VacResult("114", "当前网络连接不可用!");
			uploadLog();

		}

	}

	

	/* 供本包的监听器、任务类使用 */
	static Context getContext(MultiModePay pay) {
		// These static accessors take the instance, so same-package classes can reach its private
		// state without public getters.
		return pay.appContext;
	}

	/** 横屏: 游戏要求横屏, 或屏幕此时是横的(sensorLandscape、reverseLandscape、未指定等) */
	static boolean isLandscape(Context context) {
		// True if the activity requests landscape or the current configuration is landscape; an
		// unspecified request with the device held sideways gives true.
		return ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	static Handler getHandler(MultiModePay pay) {
		return pay.handler;
	}

	static VacCallBack getCallback(MultiModePay pay) {
		return pay.callBack;
	}

	static AsyncMultimode getNetRequester(MultiModePay pay) {
		return pay.asyncMultimode;
	}

	static Parameters getRequestParams(MultiModePay pay) {
		return pay.parameters;
	}

	/** 鉴权倒计时(进度框里的剩余秒数) */
	static PayAuthCountdownTimer getTimer(MultiModePay pay) {
		return pay.payAuthCountdownTimer;
	}

	/** 等待短信发送结果的超时定时器 */
	static PayTimeoutTimer getTimeoutTimer(MultiModePay pay) {
		return pay.payTimeoutTimer;
	}

	static ProgressDialog getProgressDialog(MultiModePay pay) {
		return pay.progressDialog;
	}

	static SmsSentReceiver getSmsSentReceiver(MultiModePay pay) {
		return pay.smsSentReceiver;
	}

	static PayviaVACRsp getPayResponse(MultiModePay pay) {
		return pay.payviaVacRsp;
	}

	static void setPayResponse(MultiModePay pay, PayviaVACRsp rsp) {
		pay.payviaVacRsp = rsp;
	}

	static GetMdnRsp getMdnResponse(MultiModePay pay) {
		return pay.getMdnRsp;
	}

	static void setMdnResponse(MultiModePay pay, GetMdnRsp rsp) {
		pay.getMdnRsp = rsp;
	}

	static void setMdn(MultiModePay pay, String mdn) {
		pay.phone = mdn;
	}

	static String getPhoneNumber(MultiModePay pay) {
		return pay.phone;
	}

	static String getPrice(MultiModePay pay) {
		return pay.price;
	}

	static String getItemName(MultiModePay pay) {
		return pay.productName;
	}

	/** vacPay 的第3个参数: 游戏名称 */
	static String getGameName(MultiModePay pay) {
		// Returns the stored vacFid argument.
		return pay.vacFid;
	}

	/** vacPay 的第5个参数: 客服电话 */
	static String getServicePhone(MultiModePay pay) {
		// Returns productDesc, which holds the productId argument.
		return pay.productDesc;
	}

	/** vacPay 的第2个参数: 游戏提供商 */
	static String getProviderName(MultiModePay pay) {
		// Returns the stored vacAppId argument.
		return pay.vacAppId;
	}

	static SqliteUtils getErrorMsgDb(MultiModePay pay) {
		return pay.sqliteUtils;
	}

	static void saveVacMessage(MultiModePay pay, Context context,
			String preferenceName, String key, String value) {
		// Writes through writePreference, so the value is committed synchronously.
		pay.writePreference(context, preferenceName, key, value);
	}

	/** 取号: 本地保存的号码, 没有则短信鉴权 */
	static void startPhoneRequest(MultiModePay pay) {
		// Goes through loadLocalPhone, so it either reaches the second confirmation or starts SMS
		// authentication.
		pay.loadLocalPhone();
	}

	/** GetMdnByIMSI 的请求参数 */
	static void prepareRequest(MultiModePay pay) {
		// Overwrites the shared Parameters that getRequestParams returns.
		pay.buildGetMdnParams();
	}

	/** BuyConsumeCode2 的请求参数 */
	static void resetPayState(MultiModePay pay) {
		// Builds the payment request and needs the phone number to be set first.
		pay.buildBuyConsumeParams();
	}

	/** 支付结束(失败)时上传日志 */
	static void releaseResources(MultiModePay pay) {
		// Only uploads the log; timers, receiver and dialog are left as they are.
		pay.uploadLog();
	}

	/**
	 * State codes sent from this class are 032, 033, 035 and 114.
	 */
	public static interface VacCallBack {
		void VacResult(String state, String message);
	}

}
