/*
 * Shows a four-page points screen (recharge, balance, record queries and help) in a ViewPager
 * whose tab labels and sliding arrow follow the selected page. onCreate reads the user's game ID
 * and billing ID and key, builds the pages, places the arrow, then asks the server for the
 * balance. Every server call follows one pattern: write the fields into a packet, register a
 * listener for the matching reply command, send, and let the listener parse the reply and post a
 * message to handler, which updates the views. Record queries may be answered in several packets,
 * so their listeners collect the records into shared arrays and counters, which the query buttons
 * reset before each new request.
 */
package com.brasalia.andr.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mingyou.distributor.NetPrivateListener;
import com.mingyou.distributor.NetSocketPak;
import com.brasalia.andr.model.HallDataManager;
import com.brasalia.andr.model.QueryChargeRecordRsp;
import com.brasalia.andr.model.QueryConsumeRecordRsp;
import com.brasalia.andr.model.UserInfo;
import com.brasalia.andr.net.NetSocketManager;
import com.brasalia.comm.io.TDataInputStream;
import com.brasalia.comm.io.TDataOutputStream;
import com.brasalia.game.utils.AppConfig;
import android.util.Log;
import com.brasalia.game.utils.MobileHttpApiMgr;
import android.widget.Toast;
import com.brasalia.game.utils.UtilHelper;
import com.brasalia.game.xq.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 类功能说明:点数专区界面(充值、余额查询、个人详情、帮助)
 * 
 */

public class PointMainActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	/**
	 * The message codes from here through HANDLER_FAIL are what the network listeners post to
	 * handler; handleMessage switches on them, so each value must stay distinct.
	 */
	static final int HADNLER_GET_CONSUME_SUCCESS = 100;//获取消费记录成功(有数据)
	static final int HADNLER_GET_CONSUME_ERROR = 101;//获取消费记录错误
	static final int HANDLER_RECHARGE_SUCCESS = 80;
	static final int HANDLER_RECHARGE_ERROR = 81;//充值记录查询失败
	static final int HADNLER_SUCCESS_NOTDATA = 1000;//获取消费记录成功(但无数据)
	static final int HANDLER_RECHARGE_SUCCESS_NOTDATA = 800;
	public static final String CID = "cid";
	static final int HANDLER_CHARGEUP_SUCCESS   = 40;
	static final int HANDLER_CHARGEUP_FAIL   = 41;
	public static final int HANDLER_POINT_BALANCE_SUCCESS = 60;//点数余额查询成功
	public static final int HANDLER_POINT_BALANCE_FAIL = 61;//点数余额查询失败
	public static final int HANDLER_FAIL = 63;//网络错误
	/**
	 * Main command put in every request packet and in every reply filter below; each sub-command
	 * pair links a request to the reply code that its listener waits for.
	 */
	static final short LS_TRANSIT_LOGON =   18;
	static final short MSUB_CMD_QUERYBLANCE_REQ  =  5;//点数余额查询
	static final short MSUB_CMD_QUERYBLANCE_RESP =  6;//点数余额查询应答
	
    //================fragment-tab的相关变量========================
    /**声明布局加载器*/
    private LayoutInflater mInflater;
	/**
	 * Page views, inflated once in initTabContent and handed to the pager in this order: recharge,
	 * balance, details, help.
	 */
	private View mRechargeView;//充值
	private View mBalanceView;//余额查询
	private View mPersonDetailView; //个人查询
	private View mPointHelpView; //点数帮助
    /**内容ViewPager和TabContentPageAdapter*/
    private TabContentPageAdapter mPointPageAdapter;
    /**
     * The pager's page changes drive the arrow animation and the tab colors through the listener
     * set in initPager.
     */
    private ViewPager mViewPager;
    /**用来存放tabcontent内容界面*/
    private List<View> mviews;
    /**tab tab的相对应的内容*/
    private  TextView tvRecharge,tvBalance,tvPersonDetail,tvPointHelp;
    /**tab底部跳动图标相对应的imageview*/
    private ImageView ivArrows;
    /**用于stringget资源文件中的string*/
    private Resources mResource;
    /**
     * Page indexes; they must match the order in which initTabContent adds views to mviews,
     * because onPageSelected and setImageBackground map an index to a tab.
     */
    private static final int TAB_POINT_RECHARGE  = 0;//充值
    private static final int TAB_POINT_BALANCE   = 1;//余额
	private static final int TAB_POINT_PERSONDETAIL = 2;//个人详情
	private static final int TAB_POINT_POINTHELP = 3;//帮助说明
	 /**底部图标的宽度*/
    private int bmpW;
    /**底部图标的初始位置*/
    private int offset = 0;
    /**记录一个页卡*/
    int one = 0;
    /**记录2个页卡*/
    int two = 0;
    /**记录3个页卡*/
    int three = 0;
    
    //=============tab 充值-相关变量===============
	EditText etRecharge;
	 Button btnEnsure;
	//=============tab 余额-相关变量=================
	TextView tvPointBalance;
	Button btnQueryBalance;
	//=============tab 个人详情-相关变量===============
	RadioGroup rGroup1,rGroup2;
	RadioButton rdoCurrentDay1,rdoNear1,rdoMonth1,
		rdoCurrentDay,
		rdoNear,//最近10天
		rdoMonth;//指定月

	/**
	 * Each label holds the yyyyMM text written by the month picker and is read when the matching
	 * query button is pressed.
	 */
	TextView tvMonth1,//充值明细年月
		tvMonth2;//耗点明细详情年月 
	Button btnQueryGroup1,//充值记录对应的查询按钮
		btnQueryGroup2;//耗点记录对应的查询按钮

	//================充值记录=================
	QueryChargeRecordRsp[] chargeRecord;
	/**
	 * Number of charge records stored so far across the packets of one query; it is the write
	 * offset into chargeRecord and goes back to 0 once the announced total is reached.
	 */
	int currReturnNum =0;
	/**
	 * Set once every packet of a charge query has arrived; the handler builds the record list only
	 * when this is true, and btnQueryGroup1 clears it before a new query.
	 */
	boolean chargeReaded = false;//充值记录是否已全部读取
	
	//===========耗点 查询===============
	QueryConsumeRecordRsp[] consumeRecord;
	/**
	 * Same counter as currReturnNum, for the consume records stored in consumeRecord.
	 */
	int currentConsumeNum =0;
	/**
	 * Consume counterpart of chargeReaded; btnQueryGroup2 clears it and the handler checks it
	 * before showing the consume list.
	 */
	boolean consumeReaded = false;
	
	//变量集合
	private int currentTabPager = TAB_POINT_RECHARGE;
	/**
	 * These IDs are read once in onCreate and sent in the body of every request in this class.
	 */
	public int userID;//游戏用户ID
    public String userToken = ""; //用户的Token
    public String move_userId = "";//移动代码计费返回的userId
    public String move_mobile_key = "";//移动代码计费返回的key
    public String cid = "";//移动代码计费更新支付状态时 上送的cid参数
    public int balance = 0;
    /**
     * Shared yyyyMMdd formatter for every date sent in a query; each formatted date is 8
     * characters long, the length passed to writeUTF for each date field.
     */
    SimpleDateFormat dateFormater = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Window features must be requested before a content view is set, so the title bar and status
	 * bar are removed first. The user data is loaded before init, because the balance query at the
	 * end sends it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		//***隐藏标题栏***
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		//隐藏状态栏
    	Window window = getWindow();
    	window.setFlags(WindowManager.LayoutParams. FLAG_FULLSCREEN,
    			WindowManager.LayoutParams. FLAG_FULLSCREEN);
		super.setContentView(R.layout.point_main);
		//获得资源文件
		mResource = getResources();
		
		// Precondition: HallDataManager must already hold the signed-in user, because userInfo is
		// used without a null check.
		UserInfo userInfo = HallDataManager.getInstance().getUserMe();
	      userID = userInfo.userID;
	      userToken = userInfo.Token;	
	      // The billing user ID and key come from MobileHttpApiMgr and go into each request body
	      // next to userID.
	      move_userId = MobileHttpApiMgr.getInstance().getOnlineGameUserId();
	      move_mobile_key = MobileHttpApiMgr.getInstance().getOnlineGameKey();  
	      cid = AppConfig.CID;
	      
	    //设置布局
	    init();
	    //初始化箭头
	    InitImageView();
	    //查询点数余额
	    getPointBalance(userID,move_userId,move_mobile_key);
	}

	/**
	 * Wires the four tab labels to onClick and makes the recharge label fully white and the others
	 * half transparent (alpha 0x80), which matches the page shown first. initTabContent must run
	 * before initPager, because the pager adapter is built from mviews.
	 */
	private void init() {
		((TextView)findViewById(R.id.tvTitle)).setText(R.string.pointzone);
		//返回按钮
		findViewById(R.id.tvBack).setOnClickListener(this);
		//初始化tab-相关控件
		tvRecharge = (TextView)super.findViewById(R.id.tvRecharge);
		tvBalance = (TextView)super.findViewById(R.id.tvBalance);
		tvPersonDetail = (TextView)super.findViewById(R.id.tvPersonDetail);
		tvPointHelp = (TextView)super.findViewById(R.id.tvPointHelp);
		tvRecharge.setOnClickListener(this);
		tvBalance.setOnClickListener(this);
		tvPersonDetail.setOnClickListener(this);
		tvPointHelp.setOnClickListener(this);
		tvRecharge.setTextColor(Color.rgb(255, 255, 255));
		tvBalance.setTextColor(Color.argb(0x80, 255, 255, 255));
		tvPersonDetail.setTextColor(Color.argb(0x80, 255, 255, 255));
		tvPointHelp.setTextColor(Color.argb(0x80, 255, 255, 255));
		//初始化“充值，余额查询，个人信息，帮助按钮对应的视图”
		initTabContent();
		//初始化ViewPager
		initPager();
	}

	/**
	 * Inflates each page with no parent and binds its controls before adding it to mviews. The
	 * help page has no controls, so it is only inflated. The add order defines the page indexes.
	 */
	private void initTabContent() {
		mviews = new ArrayList<View>();
		mInflater = this.getLayoutInflater();
		mRechargeView = mInflater.inflate(R.layout.point_recharge, null);
		initLayRecharge(mRechargeView);
		mBalanceView = mInflater.inflate(R.layout.point_balance, null);
		initLayBalance(mBalanceView);
		mPersonDetailView = mInflater.inflate(R.layout.point_person_detail, null);
		initPersonDetail(mPersonDetailView);
		mPointHelpView = mInflater.inflate(R.layout.point_help, null);
		mviews.add(mRechargeView);
		mviews.add(mBalanceView);
		mviews.add(mPersonDetailView);
		mviews.add(mPointHelpView);
	}

    /**
     * 初始化充值界面相关的变量
     * */
	private void initLayRecharge(View view) {
		etRecharge = (EditText)view.findViewById(R.id.etRecharge);
		btnEnsure = (Button)view.findViewById(R.id.btnEnsure);
		// A tap on btnEnsure reads the amount and sends the recharge request in onClick.
		btnEnsure.setOnClickListener(this);
	}
	/**
	 * 初始化点数余额界面变量
	 * */
	private void initLayBalance(View view) {
		tvPointBalance = (TextView)view.findViewById(R.id.tvPointBalance);
		btnQueryBalance = (Button)view.findViewById(R.id.btnQueryBalance);
		btnQueryBalance.setOnClickListener(this);
	}
	/**
	 * 初始化个人信息界面变量
	 * */
	private void initPersonDetail(View view) {
		// Both radio groups report to onCheckedChanged, while the month labels and query buttons
		// report to onClick, where the query range is actually chosen.
		rGroup1 = (RadioGroup)view.findViewById(R.id.rGroup1);
		rGroup2 = (RadioGroup)view.findViewById(R.id.rGroup2);
		rGroup1.setOnCheckedChangeListener(this);
		rGroup2.setOnCheckedChangeListener(this);
		rdoCurrentDay1 = (RadioButton)view.findViewById(R.id.rdoCurrentDay1);
		rdoNear1 = (RadioButton)view.findViewById(R.id.rdoNear1);
		rdoMonth1 = (RadioButton)view.findViewById(R.id.rdoMonth1);
		rdoCurrentDay = (RadioButton)view.findViewById(R.id.rdoCurrentDay);
		rdoNear = (RadioButton)view.findViewById(R.id.rdoNear);
		rdoMonth = (RadioButton)view.findViewById(R.id.rdoMonth);
		tvMonth1 = (TextView)view.findViewById(R.id.tvMonth1);
		tvMonth2 = (TextView)view.findViewById(R.id.tvMonth2);
		tvMonth1.setOnClickListener(this);
		tvMonth2.setOnClickListener(this);
		btnQueryGroup1 =  (Button)view.findViewById(R.id.btnQueryGroup1);
		btnQueryGroup2 =  (Button)view.findViewById(R.id.btnQueryGroup2);
		btnQueryGroup1.setOnClickListener(this);
		btnQueryGroup2.setOnClickListener(this);
	}
	/**
	 * 动态创建跳动箭头
	 * */
	private void InitImageView() {
		ivArrows = (ImageView)findViewById(R.id.ivArrows);
		// The arrow width comes from decoding the drawable itself, so the positions below follow
		// the image used.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.arrows).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		Log.e(TAG, "int screenW:"+screenW);
		// Centers the arrow inside the first quarter of the screen: with screenW 720 and bmpW 30,
		// offset = (180 - 30) / 2 = 75.
		offset = (screenW/4- bmpW)/2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		ivArrows.setImageMatrix(matrix);
		// one is a tab width (2*offset + bmpW, 180 in the example above), and two and three are
		// its multiples (360 and 540); onPageSelected uses them as the arrow's x positions.
		one = offset*2+bmpW;
		two = one*2;
		three = one*3;
	}
	
	private void initPager() {
        mPointPageAdapter = new TabContentPageAdapter(mviews);
        /**ViewPager及其点击事件*/
        mViewPager = (ViewPager) findViewById(R.id.mPointViewPager);
        mViewPager.setAdapter(mPointPageAdapter);
        //恢复背景补丁
        setImageBackground(TAB_POINT_RECHARGE);
        mViewPager.setCurrentItem(TAB_POINT_RECHARGE);//默认显示第一页
        currentTabPager = TAB_POINT_RECHARGE;//默认显示第一页
        //------------------添加ViewPager监听------------
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
            public void onPageScrollStateChanged(int state) {
            }
			@Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
			@Override
            public void onPageSelected(int pageIndex) {
            	// Builds a horizontal TranslateAnimation that starts at the arrow position under
            	// the tab selected before (currentTabPager) and ends under the new tab, then
            	// highlights the new label and dims the others. The target x values are one, two
            	// or three reduced by a fixed amount for each target tab.
            	Animation animation = null;
            	switch (pageIndex) {
				case TAB_POINT_RECHARGE://0
					mViewPager.setCurrentItem(TAB_POINT_RECHARGE);
					if(currentTabPager==TAB_POINT_BALANCE){
						 // Moving back to the first tab always ends at 0, the arrow's starting
						 // place; the start is the old tab's position.
						 animation = new TranslateAnimation(one, 0,0 , 0);
					}else if(currentTabPager==TAB_POINT_PERSONDETAIL){
						animation = new TranslateAnimation(two, 0,0 , 0);
					}else if(currentTabPager==TAB_POINT_POINTHELP){
						animation = new TranslateAnimation(three, 0,0 , 0);
					}
					tvRecharge.setTextColor(Color.rgb(255, 255, 255));
					tvBalance.setTextColor(Color.argb(0x80, 255, 255, 255));
					tvPersonDetail.setTextColor(Color.argb(0x80, 255, 255, 255));
					tvPointHelp.setTextColor(Color.argb(0x80, 255, 255, 255));
					break;
				case TAB_POINT_BALANCE://1
					mViewPager.setCurrentItem(TAB_POINT_BALANCE);
					if(currentTabPager==TAB_POINT_RECHARGE){
						 // Coming from the recharge tab, the start is offset, the shift already
						 // applied by the image matrix, rather than 0.
						 animation = new TranslateAnimation(offset, one-15, 0,0);
					}else if(currentTabPager==TAB_POINT_PERSONDETAIL){
						animation = new TranslateAnimation(two,one-30 , 0,0);
					}else if(currentTabPager==TAB_POINT_POINTHELP){
						animation = new TranslateAnimation(three,one-30,0 , 0);
					}
					tvRecharge.setTextColor(Color.argb(0x80, 255, 255, 255));
					tvBalance.setTextColor(Color.rgb(255, 255, 255));
					tvPersonDetail.setTextColor(Color.argb(0x80, 255, 255, 255));
					tvPointHelp.setTextColor(Color.argb(0x80, 255, 255, 255));
					break;
				case TAB_POINT_PERSONDETAIL:
					//2
					mViewPager.setCurrentItem(TAB_POINT_PERSONDETAIL);
					if(currentTabPager==TAB_POINT_RECHARGE){
						 animation = new TranslateAnimation( 0,two-30, 0,0);
					}else if(currentTabPager==TAB_POINT_BALANCE){
						animation = new TranslateAnimation(one,two-30,0, 0);
					}else if(currentTabPager==TAB_POINT_POINTHELP){
						animation = new TranslateAnimation(three,two-30 , 0,0);
					}
					tvRecharge.setTextColor(Color.argb(0x80, 255, 255, 255));
					tvBalance.setTextColor(Color.argb(0x80, 255, 255, 255));
					tvPersonDetail.setTextColor(Color.rgb(255, 255, 255));
					tvPointHelp.setTextColor(Color.argb(0x80, 255, 255, 255));
					break;
				case TAB_POINT_POINTHELP:
					//3
					mViewPager.setCurrentItem(TAB_POINT_POINTHELP);
					if(currentTabPager==TAB_POINT_RECHARGE){
						 animation = new TranslateAnimation( 0,three-46, 0,0);
					}else if(currentTabPager==TAB_POINT_BALANCE){
						animation = new TranslateAnimation(one,three-46,0, 0);
					}else if(currentTabPager==TAB_POINT_PERSONDETAIL){
						animation = new TranslateAnimation(two,three-46, 0,0);
					}
					tvRecharge.setTextColor(Color.argb(0x80, 255, 255, 255));
					tvBalance.setTextColor(Color.argb(0x80, 255, 255, 255));
					tvPersonDetail.setTextColor(Color.argb(0x80, 255, 255, 255));
					tvPointHelp.setTextColor(Color.rgb(255, 255, 255));
					break;
				default:
					break;
				}
            	// Updated only after the animation is built, because the branches above read the
            	// old value as the start position.
            	currentTabPager = pageIndex;//记录当前页卡下标
            	setImageBackground(pageIndex);
                animation.setFillAfter(true);//true:图片停在动画结束位置
                // The slide lasts 700 ms, and setFillAfter keeps the arrow under the new tab after
                // it ends.
                animation.setDuration(700);
                ivArrows.startAnimation(animation);
                // Returning to the recharge page moves input focus into the amount field.
                if(pageIndex ==TAB_POINT_RECHARGE){
                	mRechargeView.clearFocus();
                	mRechargeView.requestFocus();
                	mRechargeView.invalidate();
                	etRecharge.requestFocus();
                	Log.e(TAG, "etRecharge:"+etRecharge.requestFocus());
                }
            }
        });
    }
	
	/**还原补丁资源图片*/
	private void setImageBackground(int position) {
		// Gives the selected tab its foreground drawable and the other tabs their background
		// drawable; the outer tabs use left and right variants and the middle two the center
		// variant. An unknown position leaves all backgrounds unchanged.
		switch (position) {
		case TAB_POINT_RECHARGE:
			tvRecharge.setBackgroundResource(R.drawable.point_left_tab_fg);
			tvBalance.setBackgroundResource(R.drawable.point_center_tab_bg);
			tvPersonDetail.setBackgroundResource(R.drawable.point_center_tab_bg);
			tvPointHelp.setBackgroundResource(R.drawable.point_right_tab_bg);
			break;
		case TAB_POINT_BALANCE:
			tvRecharge.setBackgroundResource(R.drawable.point_left_tab_bg);
			tvBalance.setBackgroundResource(R.drawable.point_center_tab_fg);
			tvPersonDetail.setBackgroundResource(R.drawable.point_center_tab_bg);
			tvPointHelp.setBackgroundResource(R.drawable.point_right_tab_bg);
			break;
			
		case TAB_POINT_PERSONDETAIL:
			tvRecharge.setBackgroundResource(R.drawable.point_left_tab_bg);
			tvBalance.setBackgroundResource(R.drawable.point_center_tab_bg);
			tvPersonDetail.setBackgroundResource(R.drawable.point_center_tab_fg);
			tvPointHelp.setBackgroundResource(R.drawable.point_right_tab_bg);
			break;
			
		case TAB_POINT_POINTHELP:
			tvRecharge.setBackgroundResource(R.drawable.point_left_tab_bg);
			tvBalance.setBackgroundResource(R.drawable.point_center_tab_bg);
			tvPersonDetail.setBackgroundResource(R.drawable.point_center_tab_bg);
			tvPointHelp.setBackgroundResource(R.drawable.point_right_tab_fg);
			break;
		default:
			break;
		} 
	}
		/**
		 * Log tag shared by this class and its listeners.
		 */
		static final String TAG = "PointMainActivity";
		/**
		 * One dispatcher for tab labels, the recharge button, the query buttons, the month labels
		 * and back. A tab click sets the background at once and changes the pager page; when the
		 * page actually changes, onPageSelected then moves the arrow and recolors the labels.
		 */
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.tvRecharge:
				//充值
				setImageBackground(TAB_POINT_RECHARGE);
				mViewPager.setCurrentItem(TAB_POINT_RECHARGE);//默认显示第一页
				break;
			case R.id.tvBalance:
				//余额
				setImageBackground(TAB_POINT_BALANCE);
				mViewPager.setCurrentItem(TAB_POINT_BALANCE);
				break;
			case R.id.tvPersonDetail:
				//个人详情
				setImageBackground(TAB_POINT_PERSONDETAIL);
				mViewPager.setCurrentItem(TAB_POINT_PERSONDETAIL);
				break;
			case R.id.tvPointHelp:
				//帮助
				setImageBackground(TAB_POINT_POINTHELP);
				mViewPager.setCurrentItem(TAB_POINT_POINTHELP);
				break;
			//----------------点击充值的确定按钮--------
			case R.id.btnEnsure:
				// The trimmed amount must not be empty; an empty field shows a prompt and no
				// request is sent.
				String recharge = etRecharge.getText().toString().trim();
				if(recharge.length()<=0){
					Toast.makeText(getApplication(), 
							mResource.getString(R.string.ddz_pay_input_money),Toast.LENGTH_LONG).show();
					return;
				}else{
					// Short.parseShort accepts only a decimal integer from -32768 to 32767, and
					// that value is sent as the amount.
					requestChargeUp(userID, move_userId, move_mobile_key, Short.parseShort(recharge));
				}
				break;
			//----------点击指定日期后的查询按钮-------
			case R.id.btnQueryGroup1:
				// Clearing the paging state makes the first reply packet allocate a fresh array
				// sized to the new total.
				currReturnNum =0;
				chargeReaded=false;
				chargeRecord = null;
				// The range depends on the checked radio button: today only, ten days before today
				// through today, or the first to last day of a chosen month. If no button is
				// checked, nothing is sent.
				if(rdoCurrentDay1.isChecked()){
					//当天
					 String startDate = dateFormater.format(new Date());
					 String endDate = startDate;
					getRechargeRecord(userID, move_userId, move_mobile_key, startDate, endDate);
				}else if(rdoNear1.isChecked()){
					//最近10天
					Date mDate =new Date();
					String endDate =dateFormater.format(mDate);
			        Calendar mCalendar = Calendar.getInstance(); 
			        mCalendar.setTime(mDate);
			        // Calendar.add crosses month and year borders, so ten days before the 5th
			        // falls in the previous month.
			        mCalendar.add(Calendar.DATE, -10);
			        String startDate =dateFormater.format(mCalendar.getTime());
			        getRechargeRecord(userID, move_userId, move_mobile_key, startDate, endDate);
				}else if(rdoMonth1.isChecked()){
					//指定月份
					String date = tvMonth1.getText().toString().trim();
					// The month label stays empty until the picker fills it, so month mode needs a
					// pick before querying.
					if(date.length()<=0){
						Toast.makeText(getApplication(), 
								mResource.getString(R.string.ddz_pay_input_month),Toast.LENGTH_LONG).show();
					}else 
					{
						// result[0] is the month's first day and result[1] its last day, both in
						// yyyyMMdd form.
						String[] result = getStartAndEndDate(date) ;
						getRechargeRecord(userID, move_userId, move_mobile_key, result[0], result[1]);
					}
				}
				break;
				//---------点击指定日期之后的查询按钮-----
			case R.id.btnQueryGroup2:
				// Same reset as the charge query, here for the consume paging state.
				consumeRecord =null;
				currentConsumeNum=0;
				consumeReaded =false;
				// Same three ranges as the charge query, read from the second radio group.
				if(rdoCurrentDay.isChecked()){
					//当天
					 String startDate = dateFormater.format(new Date());
					 String endDate = startDate;
					 getConsumptionRecord(userID, move_userId, move_mobile_key, startDate, endDate);
				}else if(rdoNear.isChecked()){
					//最近10天
					Date mDate =new Date();
					String endDate =dateFormater.format(mDate);
			        Calendar mCalendar = Calendar.getInstance(); 
			        mCalendar.setTime(mDate);
			        mCalendar.add(Calendar.DATE, -10);
			        String startDate =dateFormater.format(mCalendar.getTime());
			        getConsumptionRecord(userID, move_userId, move_mobile_key, startDate, endDate);
				}else if(rdoMonth.isChecked()){
					//指定月份
					String date = tvMonth2.getText().toString().trim();
					if(date.length()<=0){
						Toast.makeText(getApplication(), 
								mResource.getString(R.string.ddz_pay_input_month),Toast.LENGTH_LONG).show();
					}else 
					{
						String[] result = getStartAndEndDate(date) ;
						getConsumptionRecord(userID, move_userId, move_mobile_key, result[0], result[1]);
					}
				}
				break;
				//---------点击点数余额之后的查询按钮-------
			case R.id.btnQueryBalance:
				//查询点数余额
				getPointBalance(userID,move_userId,move_mobile_key);
				break;
			case R.id.tvBack:
				// Back closes this screen.
				finish();
				break;	
			case R.id.tvMonth1:
				//---------点击指定月的tvMonth1之后------
				if(rdoMonth1.isChecked()){
					// The picker opens only in month mode, and the callback writes yyyyMM into the
					// label. monthOfYear is zero-based, so picking March (2) writes the year
					// followed by "03"; months 10 to 12 need no padding.
					UtilHelper.showDatePickDialog(this, new UtilHelper.DateCallBack() {
						@Override
						public String onDateCallBack(int year, int monthOfYear, int dayOfMonth) {
							if(monthOfYear+1<10){
								tvMonth1.setText(year+"0"+(monthOfYear+1));
							}else{
								tvMonth1.setText(year+""+(monthOfYear+1));
							}
							return null;
						}
					});
				}
				break;
			case R.id.tvMonth2:
				//---------点击指定月的tvMonth2之后------
				if(rdoMonth.isChecked()){
					// Same picker and yyyyMM formatting, for the consume query's month.
					UtilHelper.showDatePickDialog(this, new UtilHelper.DateCallBack() {
						@Override
						public String onDateCallBack(int year, int monthOfYear, int dayOfMonth) {
							if(monthOfYear+1<10){
								tvMonth2.setText(year+"0"+(monthOfYear+1));
							}else{
								tvMonth2.setText(year+""+(monthOfYear+1));
							}
							return null;
						}
					});
				}
				break;	
			}
		}
		//判断哪个RadioButton被选中了
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Every branch is empty, so checking a radio button does nothing by itself; onClick
			// reads isChecked when a query button is pressed.
			switch (group.getId()) {
			case R.id.rGroup1:
				if(checkedId == rdoCurrentDay1.getId()){
					//当天
				}else if(checkedId == rdoNear1.getId()){
					//最近10天
				}else if(checkedId == rdoMonth1.getId()){
					//指定月份
				}
				break;
			case R.id.rGroup2:
				if(checkedId == rdoCurrentDay.getId()){
					//当天
				}else if(checkedId == rdoNear.getId()){
					//最近10天
				}else if(checkedId == rdoMonth.getId()){
					//指定月份
				}
				break;
			default:
				break;
			}
		}
		
		//解析查询月
		protected String[] getStartAndEndDate(String date) {
			// Parses yyyyMM, reads how many days that month has, then formats day 1 and that last
			// day as yyyyMMdd; for a 30-day month that gives day 01 and day 30. If parsing fails,
			// both entries fall back to today, so the query still runs for a single day.
			String[] reuslt = new String[2];
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
			try {
				Date mdate = dateFormat.parse(date);
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTime(mdate);
				// The maximum is read before the day is changed; getActualMaximum counts leap
				// years, so February gives 28 or 29.
				int max = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				mCalendar.set(Calendar.DATE, 1);
				String startDate = dateFormater.format(mCalendar.getTime());
				mCalendar.set(Calendar.DATE, max);
				String endDate = dateFormater.format(mCalendar.getTime());
				reuslt[0] = startDate;
				reuslt[1] = endDate;
			} catch (ParseException e) {
				e.printStackTrace();
				Log.e(TAG, "年月格式转换错误！");
				reuslt[0] = dateFormater.format(new Date());
				reuslt[1] = dateFormater.format(new Date());
			}
			return reuslt;
		}
		/**
		 * The no-argument Handler is bound to the looper of the thread that creates the activity,
		 * the main thread, so listeners can post from any thread while all view updates run here.
		 */
		public Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_CHARGEUP_SUCCESS:
					//充值成功
					Log.e(TAG, "充值成功，账户余额："+msg.arg1);
					// The dialog shows the new balance as the raw arg1 integer and takes the
					// amount still in etRecharge, so the field is cleared only after this text is
					// built.
					String showMsg = mResource.getString(R.string.ddz_pay_tip_1)
							+ "\n"+mResource.getString(R.string.ddz_pay_game_point)+msg.arg1
							+ "\n" +mResource.getString(R.string.ddz_pay_tip_2)+etRecharge.getText().toString().trim()
							+mResource.getString(R.string.ddz_pay_tip_3)+ "\n"
							+mResource.getString(R.string.ddz_pay_tip_4);
					UtilHelper.showCustomDialog(PointMainActivity.this, showMsg);
					//上送成功之后刷新余总点数余额
					etRecharge.setText("");
					// arg1 is in hundredths: BigDecimal.valueOf(150, 2) is 1.50, which strips to
					// "1.5", and 100 becomes "1".
					tvPointBalance.setText(BigDecimal.valueOf(msg.arg1, 2).stripTrailingZeros().toPlainString()+mResource.getString(R.string.market_yuan));
					break;
				case HANDLER_CHARGEUP_FAIL:
					// A null obj leaves the dialog text empty.
					String failMsg = "";
					if(msg.obj!=null){
						failMsg=(String) msg.obj;
					}
					Log.e(TAG, failMsg);
					etRecharge.setText("");//清空编辑框
					UtilHelper.showCustomDialog(PointMainActivity.this, failMsg);
					break;
				// Posted by the consume query when the server reports success but sends no
				// records.
				case HADNLER_SUCCESS_NOTDATA:
					UtilHelper.showCustomDialog(PointMainActivity.this, mResource.getString(R.string.ddz_pay_find_nothing));
					Log.e(TAG, "未查询到相关记录,请稍后再试...");
					break;
				// The charge query's counterpart for success with no records.
				case HANDLER_RECHARGE_SUCCESS_NOTDATA:
					Log.e(TAG, "未查询到相关记录,请稍后再试...");
					UtilHelper.showCustomDialog(PointMainActivity.this, mResource.getString(R.string.ddz_pay_find_nothing));
					break;
				case HANDLER_RECHARGE_SUCCESS:
					//查询充值记录成功
				 if(chargeReaded){
					//充值记录
					 int chargeLength;
					if(chargeRecord!=null){
						chargeLength = chargeRecord.length;
					}else{
						chargeLength = 0;
					}
					String[] strings = new String[chargeLength];
					for(int i=0;i<chargeLength;i++){
						strings[i] =mResource.getString(R.string.ddz_pay_day)+chargeRecord[i].date
								+"\n "+mResource.getString(R.string.ddz_pay_point)+chargeRecord[i].point;
					}
					UtilHelper.showListViewRecord(PointMainActivity.this, mResource.getString(R.string.ddz_pay_record), strings);
				}
					break;
				case HANDLER_RECHARGE_ERROR:
					//查询充值记录失败
					String errMsg = "";
					if(msg.obj!=null){
						errMsg = (String) msg.obj;
					}
					Log.e(TAG, errMsg);
					UtilHelper.showCustomDialog(PointMainActivity.this, errMsg);
					break;
				case HANDLER_POINT_BALANCE_SUCCESS:
					//点数余额查询成功
					if(msg.arg1>0){
						tvPointBalance.setText( BigDecimal.valueOf(msg.arg1, 2).stripTrailingZeros().toPlainString()+mResource.getString(R.string.market_yuan));
					}else{
						tvPointBalance.setText( mResource.getString(R.string.ddz_account_point_not_enough));
					}
					break;
				case HANDLER_POINT_BALANCE_FAIL:
					//点数余额查询失败
					String errPointMsg = "";
					// Without a server message, the balance view falls back to the generic
					// query-failed text.
					if(msg.obj!=null){
						errPointMsg = (String) msg.obj;
					}else {
						//我们应该得到一个错误信息,显示为网络连接错误或服务器错误！
						errPointMsg = mResource.getString(R.string.ddz_query_point_failed);
					}
					Log.e(TAG, errPointMsg);
					tvPointBalance.setText(errPointMsg);
					break;
				case HADNLER_GET_CONSUME_ERROR:
					// 获取消费记录错误
					Log.e(TAG, msg.obj != null ? (String) msg.obj : "");
					UtilHelper.showCustomDialog(PointMainActivity.this,msg.obj != null ? (String) msg.obj : "");
					break;
				case HADNLER_GET_CONSUME_SUCCESS:
					//查询耗点详情
		if (consumeReaded) {
				int consumeLength;
				if(consumeRecord!=null){
					consumeLength = consumeRecord.length;
				}else{
					consumeLength = 0;
				}
				String[] conString = new String[consumeLength];
					for(int i=0;i<consumeLength;i++){
						conString[i] = mResource.getString(R.string.ddz_pay_extinction_date)+":"+consumeRecord[i].date
								+"\n "+mResource.getString(R.string.ddz_pay_extinction_point)+":"+consumeRecord[i].point
								+"\n "+mResource.getString(R.string.ddz_pay_business_name)+":"+consumeRecord[i].serviceName
								+"\n "+mResource.getString(R.string.ddz_pay_business_code)+":"+consumeRecord[i].cpSeviceId;
					}
					UtilHelper.showListViewRecord(PointMainActivity.this, mResource.getString(R.string.ddz_pay_extinction_record), conString);
		}
					break;
				// This case only logs, so the balance view keeps whatever it showed before.
				case HANDLER_FAIL:
					Log.e(TAG, "网络解析数据出现Error");
					break;
				default:
					break;
				}
			};
		};
		//上送充值金额
		short MSUB_CMD_CHARGEUP_REQ = 3;// 点数充值请求
		short MSUB_CMD_CHARGEUP_RESP = 4;// 点数充值返回
		/**
		 * The request body holds, in order, the user ID, the billing user ID and key as short
		 * strings, and the amount as a short. The listener reads a result byte and an error-code
		 * short, then the new balance int when the result is 0, or an error text otherwise.
		 */
		protected void requestChargeUp(int userId,String proUserId,String proKey, short point) {
			TDataOutputStream tdous = new TDataOutputStream(false);
			tdous.writeInt(userId);
			tdous.writeUTFByte(proUserId);//java写短字节
			tdous.writeUTFByte(proKey);
			tdous.writeShort(point);
			final NetSocketPak chargeUpSock = new NetSocketPak(
					LS_TRANSIT_LOGON, MSUB_CMD_CHARGEUP_REQ, tdous);

			// One filter row, holding a main command and a sub-command, for each reply this
			// listener accepts.
			short[][] parseProtocol = new short[1][];
			parseProtocol[0] = new short[] { LS_TRANSIT_LOGON,
					MSUB_CMD_CHARGEUP_RESP };
			NetPrivateListener nPListener = new NetPrivateListener(
					parseProtocol) {

				@Override
				public boolean doReceive(NetSocketPak netSocketPak) {
					boolean isReceived = false;
					TDataInputStream tdis = netSocketPak.getDataInputStream();
					if (tdis != null) {
						isReceived = true;
						tdis.setFront(false);
						// errorCode is read to move the stream past it to the next field, even
						// though the branches below don't use it.
						int result = tdis.readByte();// 返回结果
						int errorCode = tdis.readShort();// 错误代码
						// 返回结果0，成功；其他，失败；
						if (result == 0) {// 充值成功
							int balance = tdis.readInt();//返回充值成功后的余额
							Message msg = handler.obtainMessage(HANDLER_CHARGEUP_SUCCESS);
							msg.arg1 =  balance;
							handler.sendMessage(msg);
						}else{
							//失败
							String errorS = tdis.readUTFByte();// 错误描述
							// A null description is replaced by a generic failure text, and the
							// posted message always starts with the fail-reason prefix.
							if(errorS==null){
								errorS = mResource.getString(R.string.ddz_pay_failed);
							}
							Message msg = handler.obtainMessage(HANDLER_CHARGEUP_FAIL);
							msg.obj = mResource.getString(R.string.ddz_pay_fail_reson)+errorS;
							handler.sendMessage(msg);
						}
					}
					return isReceived;
				}
			};
			// The listener is registered before sending, so it is already in place when the reply
			// comes in; the packet is freed only after sendData returns.
			NetSocketManager.getInstance().addPrivateListener(nPListener);
			NetSocketManager.getInstance().sendData(chargeUpSock);
			chargeUpSock.free();
		}
		short MSUB_CMD_QUERY_CHARGERECORD_REQ = 7; //充值记录查询请求
	    short MSUB_CMD__QUERY_CHARGERECORD_RESP = 8; //充值记录查询返回
	    //充值记录
		protected void getRechargeRecord(int userId,String proUserId,String proKey,String startDate, String endDate) {
			// The request body holds the user ID, billing ID and key, then the start and end
			// dates.
			TDataOutputStream tdous = new TDataOutputStream();
			tdous.writeInt(userId,false);
			tdous.writeUTFByte(proUserId);
			tdous.writeUTFByte(proKey);
			tdous.writeUTF(startDate, 8);
			tdous.writeUTF(endDate, 8);
			final NetSocketPak chargeRecordSock = new NetSocketPak(
					LS_TRANSIT_LOGON,MSUB_CMD_QUERY_CHARGERECORD_REQ, tdous);

			short[][] parseProtocol = new short[1][];
			parseProtocol[0] = new short[] { LS_TRANSIT_LOGON,MSUB_CMD__QUERY_CHARGERECORD_RESP };
			NetPrivateListener nPListener = new NetPrivateListener(
					parseProtocol) {

				@Override
				public boolean doReceive(NetSocketPak netSocketPak) {
					boolean isReceived = false;
					TDataInputStream tdis = netSocketPak.getDataInputStream();
					if (tdis != null) {
						isReceived = true;
						tdis.setFront(false);
						//结果代码	
						int flag =tdis.readByte();
							// The message is read before the flag is checked, so the reply layout
							// always has it right after the flag. Only flag 1 (failure) and flag 0
							// (success) post anything.
							String sMassage = tdis.readUTFByte();//搜索结果的错误信息 如果失败
							if(flag ==1 ){
								//失败
								if(sMassage==null||sMassage.length()==0){
									sMassage = mResource.getString(R.string.ddz_pay_find_failed);
								}
								Message msg = handler.obtainMessage(HANDLER_RECHARGE_ERROR);
								msg.obj = sMassage;
								handler.sendMessage(msg);
							}else if(flag==0){
								//返回总记录数
								int  recordNum = tdis.readShort();
								//本次返回记录数
								int thisReturnNum = tdis.readShort();
								// Paging example: a total of 25 sent as 10, 10 and 5. The first
								// packet allocates 25 slots and fills 0-9, the next fills 10-19,
								// and the last fills 20-24. currReturnNum then reaches 25 and
								// resets to 0, and the success message is posted once.
								if(thisReturnNum>0){
									//有数据
										//第一次
										if(chargeRecord==null||currReturnNum==0){
											chargeRecord = new QueryChargeRecordRsp[recordNum];
										}
									
										for(int i =0;i<thisReturnNum;i++){
											// Records past the announced total are neither parsed
											// nor stored, so every write stays inside the array.
											if(currReturnNum+i<chargeRecord.length){
												chargeRecord[currReturnNum+i] = new QueryChargeRecordRsp(tdis);
											}
										}
										currReturnNum = currReturnNum + thisReturnNum;
										if(currReturnNum>=recordNum){
											//本次统计完毕
											currReturnNum = 0;
											chargeReaded = true;
											// chargeReaded is set before posting, because the
											// handler builds the list only when it is true.
											handler.sendMessage(handler.obtainMessage(HANDLER_RECHARGE_SUCCESS));
										}
								}else{
									//成功，但无数据
									handler.sendMessage(handler.obtainMessage(HANDLER_RECHARGE_SUCCESS_NOTDATA));
									
								}
							}
					}
					return isReceived;
				}
			};
			nPListener.setOnlyRun(false);//记录可能分多次返回
			NetSocketManager.getInstance().addPrivateListener(nPListener);
			NetSocketManager.getInstance().sendData(chargeRecordSock);
			chargeRecordSock.free();
		}
		//查询点数余额
		protected void getPointBalance(int userID, String weiUserID, String key) {
			// The body holds the user ID, then the billing ID and key as short strings; the reply
			// filter matches the balance reply pair.
			TDataOutputStream tdos = new TDataOutputStream();
			tdos.writeInt(userID, false);
			tdos.writeUTFByte(weiUserID);
			tdos.writeUTFByte(key);
			final NetSocketPak pointBalance = new NetSocketPak(
					LS_TRANSIT_LOGON, MSUB_CMD_QUERYBLANCE_REQ, tdos);
			short[][] parseProtocol = new short[1][];
			parseProtocol[0] = new short[] { LS_TRANSIT_LOGON,
					MSUB_CMD_QUERYBLANCE_RESP };
			NetPrivateListener nPListener = new NetPrivateListener(
					parseProtocol) {

				@Override
				public boolean doReceive(NetSocketPak netSocketPak) {
					Log.e(TAG,"接受到点数专区中余额数据！");
					try {
						TDataInputStream tdis = netSocketPak.getDataInputStream();
						// The parsing sits inside try, so any exception, including a null stream,
						// posts HANDLER_FAIL; the method returns true on every path, and a result
						// other than 0 or 1 posts nothing.
						tdis.setFront(false);
						byte result = tdis.readByte();// 结果代码(0:成功；1：失败)
						int errorCode = tdis.readShort();// 错误代码
						if (result == 0) {
							// 成功
							short balance = tdis.readShort();//点数余额(1.01元用短整表示一百倍返回即101)
							Message msg = handler.obtainMessage(HANDLER_POINT_BALANCE_SUCCESS);
							msg.arg1 = balance;
							handler.sendMessage(msg);
						}else if(result ==1){
							// 失败
							String errMsg = tdis.readUTFByte();// 错误描述
							Message msg = handler.obtainMessage(HANDLER_POINT_BALANCE_FAIL);
							msg.obj = errMsg;
							handler.sendMessage(msg);
						} 
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(HANDLER_FAIL));
					}
					return true;
				}
			};
			NetSocketManager.getInstance().addPrivateListener(nPListener);
			NetSocketManager.getInstance().sendData(pointBalance);
			pointBalance.free();
		}
		//耗点记录
		short MSUB_CMD__QUERY_CONSUMERECORD_REQ = 9;//耗点记录查询请求
	    short MSUB_CMD__QUERY_CONSUMERECORD_RESP = 10;	//耗点记录查询返回	
		protected void getConsumptionRecord(int userId, String proUserId,
				String proKey, String startDate, String endDate) {
			// The request body matches getRechargeRecord: user ID, billing ID, key, then the start
			// and end dates.
			TDataOutputStream tdous = new TDataOutputStream();
			tdous.writeInt(userId, false);
			tdous.writeUTFByte(proUserId);
			tdous.writeUTFByte(proKey);
			tdous.writeUTF(startDate, 8);
			tdous.writeUTF(endDate, 8);
			final NetSocketPak mConsumptionSock = new NetSocketPak(
					LS_TRANSIT_LOGON, MSUB_CMD__QUERY_CONSUMERECORD_REQ, tdous);

			short[][] parseProtocol = new short[1][];
			parseProtocol[0] = new short[] { LS_TRANSIT_LOGON,
					MSUB_CMD__QUERY_CONSUMERECORD_RESP };
			NetPrivateListener nPListener = new NetPrivateListener(
					parseProtocol) {

				@Override
				public boolean doReceive(NetSocketPak netSocketPak) {
					boolean isReceived = false;
					TDataInputStream tdis = netSocketPak.getDataInputStream();
					if (tdis != null) {
						isReceived = true;
						tdis.setFront(false);
						// Unlike the charge reply, the message, total and page count are all read
						// before the result is checked, so this reply carries them on success and
						// failure alike.
						int result = tdis.readByte();//结果代码
						String 	errMsg = tdis.readUTFByte();//搜索结果的错误信息  最短字节
						int recordNum = tdis.readShort();//返回总记录数
						int thisReturnNum = tdis.readShort();//本次返回记录数
						if(result == 0){
							//成功
							if(thisReturnNum>0){
								//有数据
									if(consumeRecord==null||currentConsumeNum==0){
										consumeRecord = new QueryConsumeRecordRsp[recordNum];
									}
									for(int i =0;i<thisReturnNum;i++){
										if(currentConsumeNum+i<consumeRecord.length){
											consumeRecord[currentConsumeNum+i] = new QueryConsumeRecordRsp(tdis);
										}
									}
									currentConsumeNum = currentConsumeNum+thisReturnNum;
									if(currentConsumeNum>=recordNum){
										//当次查询完毕
										currentConsumeNum = 0;
										consumeReaded = true;
										handler.sendMessage(handler.obtainMessage(HADNLER_GET_CONSUME_SUCCESS));
									}
							}else{
								//成功,但无数据
								handler.sendMessage(handler.obtainMessage(HADNLER_SUCCESS_NOTDATA));
							}
						}else if(result == 1){
							//失败
							if(errMsg==null||errMsg.length()==0){
								errMsg = mResource.getString(R.string.ddz_pay_find_failed);
							}
							Message msg = handler.obtainMessage(HADNLER_GET_CONSUME_ERROR);
							msg.obj = errMsg;
							handler.sendMessage(msg);
						}
					}
					return isReceived;
				}
			};
			nPListener.setOnlyRun(false);//记录可能分多次返回
			NetSocketManager.getInstance().addPrivateListener(nPListener);
			NetSocketManager.getInstance().sendData(mConsumptionSock);
			mConsumptionSock.free();
		}
}
