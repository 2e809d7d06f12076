/*
 * Shows a modal prize-draw dialog: a custom view draws 16 prize cells around a center panel with
 * draw, cheats, share and close buttons, hint text, and counters for remaining draws and beans,
 * all from asset bitmaps stretched to the screen against an 800x480 baseline. Callers show the
 * dialog, then pass prize data with setLotteryData and the result with setLotteryConfig, and can
 * force a stage with UIShow. A draw tap posts LOTTERY_DROW_START to the handler, which starts a
 * spin thread; that thread posts a step message at a changing delay. The handler moves the
 * highlight one cell per message and, after enough laps, stops on targetPos and posts success.
 * Success starts a second thread that plays a two-pass zoom on the winning cell and then posts
 * LOTTERY_DROW_FINISH to end the round, with stage, highlight position, lap count and running flag
 * held in fields shared by the handler and both threads.
 */
package com.brasalia.andr.logingift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.brasalia.andr.model.HallDataManager;
import com.brasalia.andr.model.LotteryConfigInfo;
import com.brasalia.andr.model.LotteryItemInfo;
import com.brasalia.andr.provider.LotteryDrowProvider;
import com.brasalia.andr.ui.CustomActivity;
import com.brasalia.game.FiexedViewHelper;
import com.brasalia.game.ddz.wxapi.WXEntryActivity;
import com.brasalia.game.utils.AppConfig;
import android.util.Log;
import com.brasalia.game.utils.UtilHelper;
import com.brasalia.game.xq.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Dialog whose only content is LotteryView; all state lives in fields of this outer class so the
 * view, the spin thread, the success-animation thread and the handler can share it.
 */
public class LotteryDrowDialog extends Dialog {
	private Context mContext;
	private Paint mPaint;
	private Paint centerAreaTextPaint;
	private Paint leftAreaText1Paint;
	private Paint leftAreaText2Paint;
	private Paint prizeTextDescPaint;
	/**
	 * Button ids stored in onClickBtn to pick which button draws its pressed image; -1 means none
	 * is pressed.
	 */
	private static int DROW_BTN_CLICK = 0; 
	private static int SHARE_BTN_CLICK = 1; 
	private static int CHEATS_BTN_CLICK = 2; 
	private static int CLOSE_BTN_CLICK = 3; 
	
	/**抽奖按钮位置坐标*/
	private float[] drowBtnPos = {0,0};
	/**分享按钮位置坐标*/
	private float[] shareBtnPos = {0,0};
	/**秘籍按钮位置坐标*/
	private float[] cheatsBtnPos = {0,0};
	/**关闭按钮位置坐标*/
	private float[] closeBtnPos = {0,0};
	/**中央区域文字位置坐标*/
	private float[] CenterAreaTextPos = {0,0};
	/**左边区域文字描述1坐标*/
	private float[] LeftAreaText1Pos = {0,0};
	/**左边区域文字描述2坐标*/
	private float[] LeftAreaText2Pos = {0,0};

	/**中央区域文字*/
	private String lotteryTxt1 = null;
	/**
	 * Content width and height: the background plus one close-button size, because the background
	 * is drawn offset by half the close button so the close button can sit on its top-right
	 * corner. Example: a 600x360 background with a 40x40 close button gives 640x400.
	 */
	private int widthMesure = 0;
	private int heightMesure = 0;
	/**
	 * Screen densityDpi from getScaleDim; it stays -1 if the context is null, and init then falls
	 * through to the largest text sizes.
	 */
	private int DMDensity = -1;
	
	/**背景图片*/
	private Bitmap BGImg = null;
	/**阴影图片*/
	private Bitmap shadowImg = null;
	/**高亮图片*/
	private Bitmap lightImg = null;
	/**默认展示图片*/
	private Bitmap defaultImg = null;
	/**光圈图片*/
	private Bitmap apertureImg = null;
	/**抽奖区域-抽奖按钮图片*/
	private Bitmap drowBtnNormalImg = null;
	/**抽奖区域-抽奖按钮点击状态图片*/
	private Bitmap drowBtnSelectImg = null;
	/**抽奖区域-分享按钮图片*/
	private Bitmap shareBtnNormalImg = null;
	/**抽奖区域-分享按钮点击状态图片*/
	private Bitmap shareBtnSelectImg = null;
	/**抽奖区域-秘籍按钮图片*/
	private Bitmap cheatsBtnNormalImg = null;
	/**抽奖区域-秘籍按钮点击状态图片*/
	private Bitmap cheatsBtnSelectImg = null;
	/**抽奖区域-关闭按钮图片*/
	private Bitmap closeBtnNormalImg = null;	
	/**抽奖区域-关闭按钮点击状态图片*/
	private Bitmap closeBtnSelectImg = null;	
	/**抽奖区域-获奖显示模块-数字0-9、万、亿、小数点图片*/
	private Bitmap Num0Img,Num1Img,Num2Img,Num3Img,Num4Img,Num5Img,Num6Img,Num7Img,Num8Img,Num9Img, NumWanImg, NumYiImg, NumPointImg;
	/**
	 * drowEndImg is the source of the success zoom; scaleDrowEndBitmap holds the current zoom
	 * frame, or null when no frame should be drawn.
	 */
	private Bitmap drowEndImg, scaleDrowEndBitmap;
	private Bitmap drowDownloadingImg;
	private Matrix mMatrix;
	/**
	 * Current stage; written by the handler, by UIShow and by the spin thread, and read by onDraw
	 * and both worker threads, hence volatile.
	 */
	private volatile int lotteryStage = LOTTERY_DOWNLOAD_RESOURCE;
	
	private int mSuccessSound;
	
	/**
	 * Free draws left; onDrawTxt copies it from lotteryConfig.lotLeftNo on every frame once a
	 * config is set, so a value written from outside lasts only until the next redraw.
	 */
	public short lotLeftNum;
	
	/** 抽奖动画状态 -download resource*/
	public static final int LOTTERY_DOWNLOAD_RESOURCE = 0;
	/** 抽奖动画状态 -抽奖前*/
	public static final int LOTTERY_PREVIOUS = 1;
	/** 抽奖动画状态 -开始*/
	public static final int LOTTERY_DROW_START = 2;
	/** 抽奖动画状态 -转动中*/
	public static final int LOTTERY_DROWING = 3;
	/** 抽奖动画状态 -转向目标位置*/
	public static final int LOTTERY_DROW_END = 4;
	/** 抽奖动画状态 -中奖成功*/
	public static final int LOTTERY_DROW_SUCCESS = 5;
	/** 抽奖动画状态 -抽奖结束*/
	public static final int LOTTERY_DROW_FINISH = 6;
	/** 抽奖动画状态 -超时等待*/
	public static final int LOTTERY_DROW_TIMEOUT = 7;
	public static final int LOTTERY_NO_TIME = 8;
	public static final int LOTTERY_DROW_FAIL = 9;
	
	/**
	 * Prize list indexed by Postion.index; set by setLotteryData and cleared by reset.
	 */
	private ArrayList<LotteryItemInfo> lotteryInfos;
	private LotteryConfigInfo lotteryConfig;

	private LotteryOnClickListener drowBtnListener;
	private LotteryOnClickListener shareBtnListener;
	private LotteryOnClickListener cheatBtnListener;
	private LotteryOnClickListener closeBtnListener;
	/**
	 * Which button is drawn pressed, one of the *_BTN_CLICK ids or -1; ACTION_UP sets it back to
	 * -1.
	 */
	private int onClickBtn = -1;

	/**
	 * Guards the one-time index assignment in setLotteryConfig; reset clears it so each showing
	 * reassigns once.
	 */
	private boolean isConfig = false;
	/**
	 * Ring cell the spin must stop on, found in setLotteryConfig; while it is -1 the spin never
	 * leaves LOTTERY_DROWING and keeps circling.
	 */
	private volatile int targetPos = -1;
	/**
	 * Ring cell used as the lap reference; -2 means not recorded yet. The handler sets it on the
	 * first step and again on success, and increments circleNum whenever turnPos equals it before
	 * advancing.
	 */
	private int initPos = -2;
	/**
	 * Gap in pixels between cells; LotteryView.init replaces this default with a hundredth of the
	 * cell image width.
	 */
	private float pixInterval = 0.3f;
	/**
	 * Lap count that must be exceeded before the DROW_END handler may stop on targetPos.
	 */
	private int minCircleNum = 4;
	private MediaPlayer lotteryPlayer = null;
	/**
	 * Prize text, the amount followed by the item name, set on success and shown by onDrawTxt.
	 */
	private String prize = null;
	/**
	 * Offset of the ring inside the background, set in LotteryView.init from the cell image size.
	 */
	private static float paddingLeft = 0;
	private static float paddingTop = 0;
	private Postion[] postions;
	/**
	 * Currently highlighted ring cell; -1 before the first step, when the handler picks a random
	 * start.
	 */
	private volatile int turnPos = -1;

	/**
	 * Factor from 0 to 1 for the step delay of 500 * timeRise milliseconds; the spin loop raises
	 * it by 0.2 per step at the start and lowers it by 0.2 per step while slowing near the target.
	 */
	private volatile float timeRise = 0;
	/**
	 * Completed laps of the current spin, counted each time turnPos comes back to initPos; above 8
	 * the spin loop posts LOTTERY_DROW_TIMEOUT.
	 */
	private volatile int circleNum = 0;
	/**
	 * Compared with turnPos before playing the running sound; it stays -3 here while turnPos stays
	 * in -1..15, so the sound plays on every step once a cell is highlighted.
	 */
	private int audioIndex = -3;
	/**
	 * True while the spin loop should keep going; cleared on success or by resetDrawAnimation,
	 * which ends LotteryView.run.
	 */
	private volatile boolean isRunning = false;
	
	/**
	 * Size of one ring cell, taken from defaultImg; setPosAndIndex uses it as the step between
	 * cells.
	 */
	private float picHeight, picWidth;
	/**
	 * Current zoom factor of the success image, advanced by 0.1 every 30 ms in DrowEndAnimThread
	 * and set back to 0 after reaching 1.
	 */
	private float successImgScale = 0;
	/**
	 * Which of the two zoom passes is running, 1 or 2.
	 */
	private int scaleDrowEndBitmapNum = 1;
	/**
	 * Set to 1 after the first zoom pass and 2 after the second; onDrawGirdImg draws the highlight
	 * image dimmed once for 1, and at full strength for 2 until DrowEndAnimThread clears it.
	 */
	private int scaleDrowEndBitmapFinishNum = 0;
	/**
	 * Screen size relative to an 800x480 baseline; every asset bitmap and prize image is stretched
	 * by these factors, so aspect ratios change when they differ.
	 */
	private float heightScale,widthScale;
	private LotteryView lotteryView;
	private SoundPool mSoundPool;
	private int mRunningSound ;
	
	/**
	 * Success animation thread; static and created only when null, so a new one starts only after
	 * resetDrawAnimation clears it.
	 */
	private static DrowEndAnimThread drowEndAnimThread;
	
	/**
	 * One ring cell: posX/posY is the image top-left, posTextX/posTextY the name baseline origin,
	 * posNumX/posNumY the right edge and top of the amount image, index the position in
	 * lotteryInfos, state -1 plain, 0 shadowed or 1 highlighted, and isDefault draws defaultImg
	 * and makes the spin skip the cell.
	 */
	class Postion{	
		float posX;
		float posY;
		float posNumX;
		float posNumY;
		float posTextX;
		float posTextY;
		int index ;
		int state = -1;
		boolean isDefault = false;
		
	}
	
	/**
	 * Callback fired from onTouchEvent when the matching button is tapped, before the dialog's own
	 * handling of that tap.
	 */
	public interface LotteryOnClickListener{
		public void onclick();
	}
	
	/**
	 * The order of steps matters: init reads the screen scale that loadResource needs, the size
	 * fields need the loaded background and close button, LotteryView needs defaultImg and
	 * picWidth to lay out the ring, and initControlsPos reads ring cells that LotteryView creates.
	 */
	public LotteryDrowDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;
		mMatrix = new Matrix();
		init();//初始化参数
		loadResource(); //加载资源
		widthMesure = (int) (BGImg.getWidth() +closeBtnNormalImg.getWidth() +0.5);
		heightMesure = (int) (BGImg.getHeight()+closeBtnNormalImg.getHeight() +0.5);
		if(defaultImg != null){
			picHeight = defaultImg.getHeight();
			picWidth = defaultImg.getWidth();
		}
		lotteryView = new LotteryView(context);
		initControlsPos();
		setContentView(lotteryView);
	}
	
	/**
	 * reset runs after super.show, so data and config set before showing are cleared; callers must
	 * set them after show.
	 */
	@Override
	public void show() {
		super.show();
		reset();
	}

	
	/**
	 * Returns to the download stage with no prize data, config or prize text; initPos, cell states
	 * and loaded bitmaps are kept, so lap counting in the next spin starts from the last stopped
	 * cell.
	 */
	private void reset(){
		lotteryStage = LOTTERY_DOWNLOAD_RESOURCE;
		prize = null;
		onClickBtn = -1;
		isConfig = false;
		targetPos = -1;
		turnPos = -1;
		timeRise = 0; 
		isRunning = false;
		circleNum = 0;
		lotteryPlayer = null;
		lotteryInfos = null;
		lotteryConfig = null;
		successImgScale = 0;
		scaleDrowEndBitmapFinishNum = 0;
		scaleDrowEndBitmap = null;
	}

	private void initControlsPos(){
		// Draw button centered horizontally and 30 scaled pixels below center, using integer
		// division: (640 - 200) / 2 = 220.
		drowBtnPos[0] = (widthMesure - drowBtnNormalImg.getWidth())/2;
		drowBtnPos[1] = (heightMesure - drowBtnNormalImg.getHeight())/2 + 30 * heightScale;
		
		
		// Cheats button sits 10 pixels left of ring cell 7 in the right column, a tenth of a cell
		// below its top; the share button goes under it with a gap of a 25th of the cell height.
		cheatsBtnPos[0] = postions[7].posX - cheatsBtnNormalImg.getWidth() - 10;
		cheatsBtnPos[1] = postions[7].posY + defaultImg.getHeight()/10;
		shareBtnPos[0] = cheatsBtnPos[0];
		shareBtnPos[1] = cheatsBtnPos[1] + cheatsBtnNormalImg.getHeight() + defaultImg.getHeight()/25;
		
		// Close button in the top-right corner of the content area, past the background's
		// half-button offset.
		closeBtnPos[0] = widthMesure - closeBtnNormalImg.getWidth() ;
		closeBtnPos[1] = 0;
		
		// Center text baseline sits a third of a cell below the bottom of the top row; its x is
		// recomputed for centering on every draw.
		CenterAreaTextPos[0] = postions[1].posX + 10;
		CenterAreaTextPos[1] = postions[1].posY + defaultImg.getHeight() + defaultImg.getHeight()/3;
		
		// Left-area text starts a tenth of a cell to the right of cell 14 in the left column.
		LeftAreaText1Pos[0] = postions[14].posX + defaultImg.getWidth() + defaultImg.getWidth()/10;
		LeftAreaText1Pos[1] = postions[14].posY + defaultImg.getHeight()/3;
		
		LeftAreaText2Pos[0] = LeftAreaText1Pos[0];
		
		if (leftAreaText1Paint!=null){
			Paint.FontMetrics fm = leftAreaText1Paint.getFontMetrics();
			// Line height of the first left text from its font metrics plus 2 pixels, so the
			// second line sits below it with a further gap of a 20th of the cell height.
			float text1Height = (float) Math.ceil(fm.descent - fm.top) + 2;
			LeftAreaText2Pos[1] = LeftAreaText1Pos[1] + text1Height + defaultImg.getHeight()/20;
		}
		
		// One-stream pool for the running and success sounds; load returns sound ids at once while
		// decoding goes on in the background.
		mSoundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,0);
        mRunningSound = mSoundPool.load(mContext, R.raw.lottery_running, 1);
        mSuccessSound = mSoundPool.load(mContext, R.raw.lottery_success, 10);
	}
	
	/**
	 * Must run before setContentView, since requestWindowFeature only works before content is set,
	 * and before loadResource so the scale factors exist.
	 */
	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE  );
		getScaleDim();
		// Back key and outside taps do not dismiss; only the close button cancels.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setFeatureDrawableAlpha(Window.FEATURE_NO_TITLE, 120);
		if(mPaint == null){
			mPaint = new Paint();
		}
		if (centerAreaTextPaint == null){
			centerAreaTextPaint = new Paint();
			centerAreaTextPaint.setColor(Color.WHITE);
			centerAreaTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
			centerAreaTextPaint.setAntiAlias(true);
		}
		if (leftAreaText1Paint == null){
			leftAreaText1Paint = new Paint();
			leftAreaText1Paint.setColor(Color.parseColor("#81CAFD"));
			leftAreaText1Paint.setAntiAlias(true);
		}
		if (leftAreaText2Paint == null){
			leftAreaText2Paint = new Paint();
			leftAreaText2Paint.setColor(Color.parseColor("#81CAFD"));
			leftAreaText2Paint.setAntiAlias(true);
		}
		if (prizeTextDescPaint == null){
			prizeTextDescPaint = new Paint();
			prizeTextDescPaint.setColor(Color.parseColor("#F2DECD"));
			prizeTextDescPaint.setTypeface(Typeface.DEFAULT_BOLD);
			prizeTextDescPaint.setAntiAlias(true);
		}
		
		// Text sizes by densityDpi: 120, 160, 240 and 320 each get their own set, and any other
		// value gets the largest set.
		if (centerAreaTextPaint != null && leftAreaText1Paint != null && leftAreaText2Paint != null
				&& prizeTextDescPaint != null){
			if (DMDensity == 120){
				centerAreaTextPaint.setTextSize(9);
				leftAreaText1Paint.setTextSize(8);
				leftAreaText2Paint.setTextSize(8);
				prizeTextDescPaint.setTextSize(8);
			}else if (DMDensity == 160){
				centerAreaTextPaint.setTextSize(11);
				leftAreaText1Paint.setTextSize(10);
				leftAreaText2Paint.setTextSize(10);
				prizeTextDescPaint.setTextSize(10);
			}else if (DMDensity == 240){
				centerAreaTextPaint.setTextSize(19);
				leftAreaText1Paint.setTextSize(16);
				leftAreaText2Paint.setTextSize(16);
				prizeTextDescPaint.setTextSize(15);
			}else if (DMDensity == 320){
				centerAreaTextPaint.setTextSize(32);
				leftAreaText1Paint.setTextSize(22);
				leftAreaText2Paint.setTextSize(22);
				prizeTextDescPaint.setTextSize(23);
			}else{
				centerAreaTextPaint.setTextSize(34);
				leftAreaText1Paint.setTextSize(24);
				leftAreaText2Paint.setTextSize(24);
				prizeTextDescPaint.setTextSize(25);
			}
		}
	}
	
    /**
     * 获得屏幕密度，用于不同分辨率下，加载合适大小的图片
     */
    private void getScaleDim(){
    	// Casts the context to Activity, so the dialog must be built from an Activity. Example: a
    	// 1280x720 display gives widthScale 1.6 and heightScale 1.5.
    	if(mContext != null){ 
    		Activity mActivity = (Activity)mContext;
    		DisplayMetrics dm = new DisplayMetrics();
        	mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        	DMDensity = dm.densityDpi;
    		heightScale = dm.heightPixels/480f;
			widthScale = dm.widthPixels/800f;
    	}
    }

    /**
     * Returns a copy stretched by widthScale and heightScale with filtering; null when the input
     * is null, has zero size, or the scales are not positive, so callers see a failed load and a
     * missing scale the same way.
     */
    private Bitmap scaleBitmap(Bitmap bitmap){
    	Bitmap scaledBitmap = null ;
    	if (bitmap != null){
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			if (heightScale > 0 && widthScale > 0 
					&& bitmapWidth > 0 && bitmapHeight > 0){
				Matrix matrix = new Matrix();
				matrix.postScale(widthScale, heightScale);
				scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
			} 
		}
    	return scaledBitmap;
    }
    
    /** 从assert文件夹中获取图片 **/ 
    private Bitmap getBitmapFromAssert(String path) { 
    	// Opens the path under the app assets and decodes it; a failed open yields null without
    	// any error, and later draws skip null bitmaps where they check for them.
    	Bitmap bitmap = null;
    	try { 
    		InputStream inputStream = mContext.getAssets().open(path); 
    		bitmap = BitmapFactory.decodeStream(inputStream);
    		inputStream.close();
    	} catch (IOException e) { 
    	}
    	return bitmap;
    }
   
	/**
	 * Every key goes to the default Dialog handling; with setCancelable(false) the back key does
	 * not close the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch( keyCode )
	    {
	    default:
	    {
	      return super.onKeyDown(keyCode, event);
	    }
	    }
	}
	
	/**
	 * 加载图片资源
	 */
	private void loadResource(){
		// Each bitmap loads only while its field is null, so the repeat call from onMeasure only
		// retries assets that failed before. The constructor and layout code dereference BGImg,
		// closeBtnNormalImg, drowBtnNormalImg, cheatsBtnNormalImg and defaultImg, so those assets
		// must load.
		if (BGImg == null){
			BGImg = scaleBitmap(getBitmapFromAssert("lo/lottery_bg.png"));
		}
		if (shadowImg == null){
			shadowImg = scaleBitmap(getBitmapFromAssert("lo/lottery_shadow.png"));
		}
		if (lightImg == null){
			lightImg = scaleBitmap(getBitmapFromAssert("lo/lottery_light.png"));
		}
		if (defaultImg == null){
			defaultImg = scaleBitmap(getBitmapFromAssert("lo/default_lottery_pic.png"));
		}
		if (apertureImg == null){
			apertureImg = scaleBitmap(getBitmapFromAssert("lo/lottery_aperture.png"));
		}
		if (drowBtnNormalImg == null){
			drowBtnNormalImg = scaleBitmap(getBitmapFromAssert("lo/lottery_draw_btn_normal.png"));
		}
		if (drowBtnSelectImg == null){
			drowBtnSelectImg = scaleBitmap(getBitmapFromAssert("lo/lottery_draw_btn_select.png"));
		}
		if (shareBtnNormalImg == null){
			shareBtnNormalImg = scaleBitmap(getBitmapFromAssert("lo/lottery_share_btn_normal.png"));
		}
		if (shareBtnSelectImg == null){
			shareBtnSelectImg = scaleBitmap(getBitmapFromAssert("lo/lottery_share_btn_select.png"));
		}
		if (cheatsBtnNormalImg == null){
			cheatsBtnNormalImg = scaleBitmap(getBitmapFromAssert("lo/lottery_cheats_btn_normal.png"));
		}
		if (cheatsBtnSelectImg == null){
			cheatsBtnSelectImg = scaleBitmap(getBitmapFromAssert("lo/lottery_cheats_btn_select.png"));
		}
		if (closeBtnNormalImg == null){
			closeBtnNormalImg = scaleBitmap(getBitmapFromAssert("lo/lottery_close_btn_normal.png"));
		}
		if (closeBtnSelectImg == null){
			closeBtnSelectImg = scaleBitmap(getBitmapFromAssert("lo/lottery_close_btn_select.png"));
		}
		if (Num0Img == null){
			Num0Img = scaleBitmap(getBitmapFromAssert("lo/lottery_no_0.png"));
		}
		if (Num1Img == null){
			Num1Img = scaleBitmap(getBitmapFromAssert("lo/lottery_no_1.png"));
		}
		if (Num2Img == null){
			Num2Img = scaleBitmap(getBitmapFromAssert("lo/lottery_no_2.png"));
		}
		if (Num3Img == null){
			Num3Img = scaleBitmap(getBitmapFromAssert("lo/lottery_no_3.png"));
		}
		if (Num4Img == null){
			Num4Img = scaleBitmap(getBitmapFromAssert("lo/lottery_no_4.png"));
		}
		if (Num5Img == null){
			Num5Img = scaleBitmap(getBitmapFromAssert("lo/lottery_no_5.png"));
		}
		if (Num6Img == null){
			Num6Img = scaleBitmap(getBitmapFromAssert("lo/lottery_no_6.png"));
		}
		if (Num7Img == null){
			Num7Img = scaleBitmap(getBitmapFromAssert("lo/lottery_no_7.png"));
		}
		if (Num8Img == null){
			Num8Img = scaleBitmap(getBitmapFromAssert("lo/lottery_no_8.png"));
		}
		if (Num9Img == null){
			Num9Img = scaleBitmap(getBitmapFromAssert("lo/lottery_no_9.png"));
		}
		if (NumWanImg == null){
			NumWanImg = scaleBitmap(getBitmapFromAssert("lo/lottery_no_wan.png"));
		}
		if (NumPointImg == null){
			NumPointImg = scaleBitmap(getBitmapFromAssert("lo/lottery_no_point.png"));
		}
		if (NumYiImg == null){
			NumYiImg = scaleBitmap(getBitmapFromAssert("lo/lottery_no_yi.png"));
		}
		if (drowEndImg == null){
			drowEndImg = scaleBitmap(getBitmapFromAssert("lo/lottery_anim_pic.png"));
		}
		if (drowDownloadingImg == null){
			drowDownloadingImg = scaleBitmap(getBitmapFromAssert("lo/lottery_downloading.png"));
		}
	}
	/**
	 * 抽奖按钮点击事件 回调函数
	 */
	public void setOnDrowClickListener(LotteryOnClickListener listener){
		// Without a draw listener a tap on the draw button only shows its pressed image, because
		// the draw request sits inside the listener check in onTouchEvent.
		this.drowBtnListener = listener;
	}
	/**
	 * 分享按钮点击事件 回调函数
	 */
	public void setOnShareClickListener(LotteryOnClickListener listener){
		// For share, cheats and close, the dialog's own action runs whether or not a listener is
		// set.
		this.shareBtnListener = listener;
	}
	/**
	 * 秘籍按钮点击事件 回调函数
	 */
	public void setOnCheatsClickListener(LotteryOnClickListener listener){
		this.cheatBtnListener = listener;
	}
	/**
	 * 关闭按钮点击事件 回调函数
	 */
	public void setOnCloseClickListener(LotteryOnClickListener listener){
		this.closeBtnListener = listener;
	}
	
	/**
	 * 设置奖品数据，并缩放奖品图片
	 * @param lotteryInfos
	 */
	public void setLotteryData(ArrayList<LotteryItemInfo> lotteryInfos) {
		// Stops any spin and success animation before swapping data.
		if(lotteryView != null){
			lotteryView.resetDrawAnimation();
		}
		
		if(lotteryInfos != null){
			// Replaces each item's bitmap in place with a screen-scaled copy, so the caller's
			// items change and passing the same items again scales them a second time.
			for (int i = 0; i < lotteryInfos.size(); i++) {
				Bitmap bitmap = lotteryInfos.get(i).bitmap;
				if(bitmap != null){
					lotteryInfos.get(i).bitmap = scaleBitmap(lotteryInfos.get(i).bitmap);
				}
			}
		}
		this.lotteryInfos = lotteryInfos;
	}

	public void setLotteryConfig(LotteryConfigInfo config) {
        this.lotteryConfig = config;
        // Needs setLotteryData first: only with prize data and a positive total does it, once per
        // showing, give every cell the index equal to its own position and clear its state. config
        // must not be null.
        if(postions!=null&&lotteryInfos!=null&&lotteryConfig.total>0&&!isConfig ){
        	ArrayList<Integer> nums = getNumsAL(postions.length);
        	for (int i = 0; i < postions.length; i++) {
        		postions[i].index = nums.get(i);
				postions[i].isDefault = false;
				postions[i].state = -1;
				
			}
        	isConfig = true;
        }
        
		// config.index is 1-based: targetPos becomes the cell whose prize index is one less, e.g.
		// index 5 selects the cell holding prize 4. With no match targetPos keeps its previous
		// value.
		for (int j = 0; j < postions.length; j++) {
			if(lotteryConfig.index-1 == postions[j].index){
				targetPos = j;
			}
		}
	}

	/**
	 * 随机不重复生成数组的方法
	 * @param maxInt
	 * @return
	 */
	  private ArrayList<Integer> getRandomNoDupli(int maxInt) {
		// Returns 0..maxInt-1 in shuffled order, or null when maxInt is zero or negative.
		ArrayList<Integer> indexes = null ;
	    if (maxInt > 0) {
	      indexes = new ArrayList<Integer>();
	      for (int i = 0; i < maxInt ; i++) {
	    	  indexes.add(i);
		}
	      Collections.shuffle(indexes);
	    }
	    return indexes;
	  }

	  private ArrayList<Integer> getNumsAL(int maxInt){
		  // Returns 0..maxInt-1 in ascending order, empty for maxInt of zero or less;
		  // setLotteryConfig uses it so cell i shows prize i.
		  ArrayList<Integer> nums = new ArrayList<Integer>();
		  for (int i = 0; i < maxInt ; i++) {
			  nums.add(i);
		}
		return nums;
	  }
	  /**
	   * 合并Bitmap
	   * @param bitmaps
	   * @return
	   */
	private Bitmap addBitmaps(ArrayList<Bitmap> bitmaps) {
		// Lays the bitmaps side by side, top-aligned, on a new ARGB_8888 bitmap whose width is the
		// sum and height the maximum; e.g. widths 20, 20, 30 with heights 40, 40, 36 give 70x40.
		// Null or empty input returns null.
		Bitmap bitmap = null;
		if(bitmaps != null && bitmaps.size() != 0){
			int width = 0;
			int height = 0;
			for (int i = 0 ; i < bitmaps.size(); i++) {
				width += bitmaps.get(i).getWidth();
				height = Math.max(height, bitmaps.get(i).getHeight());
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			int left = 0;
			for (int i = 0; i < bitmaps.size(); i++) {
				canvas.drawBitmap(bitmaps.get(i), 
						left, 0, null);
				left += bitmaps.get(i).getWidth();
			}
		}
		return bitmap;
	}
	/**
	 * 数字转换
	 * @param num
	 * @return
	 */
	@SuppressWarnings("null")
	private Bitmap getNoBitmap(int num) {
		// Builds the amount text, then maps each character to an image. Below 10000 the plain
		// digits are used; from 10000 to below 100000000 the value is in units of 10000 with
		// lucky_wan; above that it is in units of 100000000 with lucky_yi. Example: 30000 gives
		// "3" plus the suffix, 25000 gives "2.5".
		String str = null;
		Resources resource = mContext.getResources();
		if (num >= 10000 && num < 100000000){ //大于一万小于一亿
			if (num %10000 == 0){//整万
				str = num/10000 + resource.getString(R.string.lucky_wan);
			}else{//小于一亿大于一万，非整
				str = num/10000.0f + resource.getString(R.string.lucky_wan);
			}
		}
		else if (num >= 100000000){//大于一亿
			if (num % 100000000 == 0){//整亿
				str = num/100000000 + resource.getString(R.string.lucky_yi);
			}else{//非整亿
				str = num/100000000.0f + resource.getString(R.string.lucky_yi);
			}
		}
		else{//小于一万
			str = num + "";
		}
		
		char[] nums = str.toCharArray();
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		// Any character without a case, such as a minus sign, adds no image, so unit images appear
		// only when the suffix string holds those exact characters; if nothing matches, addBitmaps
		// returns null.
		for (int i=0; i<nums.length; i++) {
			switch (nums[i]) {
			case '0':
				if(Num0Img != null){
					bitmaps.add(Num0Img);
				}
				break;
			case '1':
				if(Num1Img != null){
					bitmaps.add(Num1Img);
				}
				break;
			case '2':
				if(Num2Img != null){
					bitmaps.add(Num2Img);
				}
				break;
			case '3':
				if(Num3Img != null){
					bitmaps.add(Num3Img);
				}
				break;
			case '4':
				if(Num4Img != null){
					bitmaps.add(Num4Img);
				}
				break;
			case '5':
				if(Num5Img != null){
					bitmaps.add(Num5Img);
				}
				break;
			case '6':
				if(Num6Img != null){
					bitmaps.add(Num6Img);
				}
				break;
			case '7':
				if(Num7Img != null){
					bitmaps.add(Num7Img);
				}
				break;
			case '8':
				if(Num8Img != null){
					bitmaps.add(Num8Img);
				}
				break;
			case '9':
				if(Num9Img != null){
					bitmaps.add(Num9Img);
				}
				break;
			case '万':
				if(NumWanImg != null){
					bitmaps.add(NumWanImg);
				}
				break;
			case '亿':
				if(NumYiImg != null){
					bitmaps.add(NumYiImg);
				}
				break;
			case '.':
				if(NumPointImg != null){
					bitmaps.add(NumPointImg);
				}
				break;
			default:
				break;
			}
		}
		return addBitmaps(bitmaps);
	}

	/**
	 * The dialog's drawing surface and touch handler; as a Runnable its run method is the spin
	 * loop on lotteryThread.
	 */
	class LotteryView extends View implements Runnable{
		/**
		 * Spin thread; created only when null and cleared by resetDrawAnimation, so each spin
		 * after a reset gets a fresh thread.
		 */
		private Thread lotteryThread ;

		public LotteryView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
			
		}
		public LotteryView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public LotteryView(Context context) {

			super(context);
			init();
		}

		private void init() {
			// Creates the 16 ring cells; this runs inside the dialog constructor, after
			// loadResource and before initControlsPos, which reads cells 1, 7 and 14.
			postions = new Postion[16];
			for (int i = 0; i < postions.length; i++) {
				postions[i] = new Postion();
			}
			// Integer divisions: a 150-pixel-wide cell gives paddingLeft 25 and pixInterval 1.
			paddingLeft = defaultImg.getWidth()/6;
			paddingTop = defaultImg.getHeight()/9;
			pixInterval = defaultImg.getWidth() /100;
			setPosAndIndex();
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Retries failed asset loads, then fixes the view size to the computed content size
			// when the background and close button exist; otherwise the default measurement
			// stands.
			loadResource();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (BGImg != null && closeBtnNormalImg != null){
				setMeasuredDimension(widthMesure, heightMesure);
			}
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			Resources resources = mContext.getResources();
			// Only ACTION_DOWN triggers buttons; ACTION_UP clears the pressed image. Hit tests use
			// strict bounds of the normal image and run draw, cheats, share, close in turn, so the
			// first match wins.
			switch (event.getAction()) {	
			case MotionEvent.ACTION_DOWN:
				/**抽奖*/
				if(event.getX() > drowBtnPos[0] && event.getX() < drowBtnPos[0] + drowBtnNormalImg.getWidth()
						&& event.getY() > drowBtnPos[1] && event.getY() < drowBtnPos[1] +drowBtnNormalImg.getHeight()){
					// Draw taps are ignored until a config is set and the stage has left
					// LOTTERY_DOWNLOAD_RESOURCE.
					if (lotteryView != null && lotteryConfig != null && lotteryStage != LOTTERY_DOWNLOAD_RESOURCE){
						if (drowBtnListener != null){
							// No free draws left and no spin or success showing: switches the hint
							// to LOTTERY_NO_TIME; isCanDrow below may still allow a paid draw.
							if (lotLeftNum == 0 && !isRunning && lotteryStage != LOTTERY_DROW_SUCCESS){
								mHandler.sendEmptyMessage(LOTTERY_NO_TIME);
								postInvalidate();
								onClickBtn = DROW_BTN_CLICK;
							}
							// A tap during a spin returns false; otherwise the listener runs,
							// requestLotteryNum is called on the provider and LOTTERY_DROW_START
							// goes to the handler. The spin keeps circling until targetPos is set,
							// which only setLotteryConfig does.
							if (isCanDrow()){
								if (isRunning){
									return false;
								}
								drowBtnListener.onclick();
								Log.e("drowClick", "点击抽奖按钮");
								LotteryDrowProvider.getInstance(mContext).requestLotteryNum();
								mHandler.sendEmptyMessage(LOTTERY_DROW_START);
							}
						}
						onClickBtn = DROW_BTN_CLICK;
						postInvalidate();
					}
					break;
				}
				/**秘籍*/
				if(event.getX() > cheatsBtnPos[0] && event.getX() < cheatsBtnPos[0] + cheatsBtnNormalImg.getWidth()
						&& event.getY() > cheatsBtnPos[1] && event.getY() < cheatsBtnPos[1] +cheatsBtnNormalImg.getHeight()){
					if (cheatBtnListener != null)
						cheatBtnListener.onclick();
					Log.e("cheatsClick", "点击秘籍按钮");
					// Opens hurl through UtilHelper.onWeb when a config exists; without one, shows
					// the still-downloading toast.
					if (lotteryConfig != null){
						if (lotteryConfig.hurl != null){
							UtilHelper.onWeb(mContext, lotteryConfig.hurl);
						}
					}else{
						Toast.makeText(mContext, resources.getString(R.string.lucky_resource_downloading), Toast.LENGTH_SHORT).show();
					}
					
					onClickBtn = CHEATS_BTN_CLICK;
					postInvalidate();
					
					return true;
				}
				/**分享*/
				if(event.getX() > shareBtnPos[0] && event.getX() < shareBtnPos[0] + shareBtnNormalImg.getWidth()
						&& event.getY() > shareBtnPos[1] && event.getY() < shareBtnPos[1] +shareBtnNormalImg.getHeight()){
					if (shareBtnListener != null)
						shareBtnListener.onclick();
					Log.e("shareClick", "点击分享按钮");
					
					// Starts WXEntryActivity with a title, a description built around
					// AppConfig.spKey, and wx_thumb 0.
					Intent intent = new Intent(mContext, WXEntryActivity.class);
					intent.putExtra("wx_title", resources.getString(R.string.lucky_ddz));
					intent.putExtra("wx_description",(resources.getString(R.string.lucky_input_tuiguangma_1)) + AppConfig.spKey + resources.getString(R.string.lucky_input_tuiguangma_2));
					intent.putExtra("wx_thumb", 0);
					mContext.startActivity(intent);
					onClickBtn = SHARE_BTN_CLICK;
					
					postInvalidate();
					return true;
				}
				/**关闭*/
				if(event.getX() > closeBtnPos[0] && event.getX() < closeBtnPos[0] + closeBtnNormalImg.getWidth()
						&& event.getY() > closeBtnPos[1] && event.getY() < closeBtnPos[1] +closeBtnNormalImg.getHeight()){
					setOnCloseClickListener(closeBtnListener);
					if (closeBtnListener != null)
						closeBtnListener.onclick();
					Log.e("closeClick", "点击关闭按钮");
					// Cancels only when no spin is running; during a spin a toast is shown and the
					// dialog stays open.
					if (!isRunning){
						cancel();
					}else{
						Toast.makeText(mContext, resources.getString(R.string.lucky_doing), Toast.LENGTH_SHORT).show();
					}
					
					onClickBtn = CLOSE_BTN_CLICK;
					postInvalidate();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				onClickBtn = -1;
				postInvalidate();
				break;
			default:
				break;
			}

			return true;
		}
		
		/**
		 * 判断是否可以进行抽奖，资源未下载时发送提示消息
		 */
		private boolean isCanDrow(){
			// Each check can only clear the flag, so every condition must pass. Refused cases: the
			// success stage, no free draws with paid draws off (bCostPower 0), no free draws with
			// bCost above the bean balance, no free draws with resultCode already 10, or no prize
			// data.
			boolean isCanDrow = true;
			if (lotteryStage == LOTTERY_DROW_SUCCESS){
				isCanDrow = false;
			}
			if (lotLeftNum == 0 && lotteryConfig.bCostPower == 0){
				isCanDrow = false;
			}
			int bean = HallDataManager.getInstance().getUserMe().bean;
			// Marks resultCode 10 so the LOTTERY_NO_TIME hint shows the cost message; e.g. bCost
			// 500 against 300 beans refuses and sets it.
			if (lotLeftNum == 0 && lotteryConfig.bCost > bean){
				lotteryConfig.resultCode = 10;
				isCanDrow = false;
			}
			if (lotLeftNum == 0 && lotteryConfig.resultCode == 10){
				isCanDrow = false;
			}
			// Posting LOTTERY_DOWNLOAD_RESOURCE also moves the stage back to download, which shows
			// placeholders and a toast.
			if (lotteryInfos == null || lotteryInfos.size() == 0){
				isCanDrow = false;
				mHandler.sendEmptyMessage(LOTTERY_DOWNLOAD_RESOURCE);
			}
			return isCanDrow;
		}
		
		//翻动宝箱
		public void startDrawAnimation(){
			// Marks the spin running before the thread starts, because run loops only while
			// isRunning. The LOTTERY_DROWING message sets the stage and takes the first step;
			// until the handler processes it, run sees another stage and loops with no delay.
			if(!isRunning){
				isRunning = true;
			}
			if (lotteryThread == null){
				lotteryThread = new Thread(this);
				lotteryThread.start();
			}
			mHandler.sendEmptyMessage(LOTTERY_DROWING);
		}
		
		//重置抽奖动画状态
		public void resetDrawAnimation() {
			// Stops the spin loop by clearing isRunning, releases any media player, and drops both
			// thread references so the next spin and the next success start fresh threads; turnPos
			// and cell states stay, so the last highlighted cell remains drawn.
			targetPos = -1; 
			circleNum = 0; 
			timeRise = 0;
			isRunning = false;
			if (lotteryPlayer != null){
				lotteryPlayer.pause();
				lotteryPlayer.stop();
				lotteryPlayer.release();
				lotteryPlayer = null;
			}else{
				lotteryPlayer = null;
			}
		
			lotteryThread = null;
			drowEndAnimThread = null;
		}
		
		/**
		 * 抽奖成功缩放图片
		 */
		private void scaleSuccessBitmap() {
			// A scale of 0 clears the frame so nothing is drawn; otherwise a new bitmap is made
			// from drowEndImg at that scale, e.g. 0.5 gives half width and height. Runs on
			// DrowEndAnimThread and reuses the shared mMatrix.
			if (successImgScale == 0.0f){
				scaleDrowEndBitmap = null;
			}else{
				if (mMatrix != null){
					mMatrix.reset();
					mMatrix.postScale(successImgScale, successImgScale);
					scaleDrowEndBitmap = Bitmap.createBitmap(drowEndImg, 0, 0, drowEndImg.getWidth(), drowEndImg.getHeight(), mMatrix, false);
				}
			}
		}
		
		private void setPosAndIndex(){
			// Cells form the border of a 6-column by 4-row grid, so raising turnPos walks
			// clockwise: 0-5 top row left to right, 6-8 down the right column to the bottom-right
			// corner, 9-13 bottom row right to left, 14-15 up the left column.
			float newPicWidth = picWidth + pixInterval;
			float newPicHeight = picHeight + pixInterval;
			 
			for (int i = 0; i < postions.length; i++) {
				postions[i].index = i;
				
				if (i >= 0 && i <= 5){
					// Every cell is offset by half the close button plus the padding. Example:
					// with 150-pixel cells and a 1-pixel gap, cell 3 is at x = 3*151 plus that
					// offset, and cell 10 is in column 13-10 = 3 of row 3.
					postions[i].posX = i*newPicWidth + closeBtnNormalImg.getWidth()/2 + paddingLeft;
					postions[i].posY = closeBtnNormalImg.getHeight()/2 +paddingTop;
					
					postions[i].posTextX = i*newPicWidth + closeBtnNormalImg.getWidth()/2 + paddingLeft;
					// Name baseline at 25/27 of the cell height and the amount's top at 8/15,
					// computed in integers; posNumX is the cell's right edge because the amount is
					// drawn right-aligned.
					postions[i].posTextY = closeBtnNormalImg.getHeight()/2 +paddingTop + (defaultImg.getHeight()*25/27) ;
					
					postions[i].posNumX = i*newPicWidth+ closeBtnNormalImg.getWidth()/2 + paddingLeft + defaultImg.getWidth();
					postions[i].posNumY = closeBtnNormalImg.getHeight()/2 +paddingTop + defaultImg.getHeight()*8/15;
				}else if (i >= 6 && i <= 8){
					postions[i].posX = 5*newPicWidth +  closeBtnNormalImg.getWidth()/2 + paddingLeft;
					postions[i].posY = (i-5)*newPicHeight +  closeBtnNormalImg.getHeight()/2 +paddingTop;
					
					postions[i].posTextX = 5*newPicWidth + closeBtnNormalImg.getWidth()/2 + paddingLeft ;
					postions[i].posTextY = (i-5)*newPicHeight +  closeBtnNormalImg.getHeight()/2 +paddingTop + (defaultImg.getHeight()*25/27);
					
					
					postions[i].posNumX = 5*newPicWidth +  closeBtnNormalImg.getWidth()/2 + paddingLeft + defaultImg.getWidth();
					postions[i].posNumY = (i-5)*newPicHeight +  closeBtnNormalImg.getHeight()/2 +paddingTop + defaultImg.getHeight()*8/15;
				}else if(i >= 9 && i <= 13){
					postions[i].posX = (13-i)*newPicWidth +  closeBtnNormalImg.getWidth()/2 + paddingLeft;
					postions[i].posY = 3*newPicHeight +  closeBtnNormalImg.getHeight()/2 +paddingTop;
					
					postions[i].posTextX = (13-i)*newPicWidth + closeBtnNormalImg.getWidth()/2 + paddingLeft ;
					postions[i].posTextY = 3*newPicHeight + closeBtnNormalImg.getHeight()/2 +paddingTop + (defaultImg.getHeight()*25/27);
					
					postions[i].posNumX = (13-i)*newPicWidth +  closeBtnNormalImg.getWidth()/2 + paddingLeft + defaultImg.getWidth();
					postions[i].posNumY = 3*newPicHeight + closeBtnNormalImg.getHeight()/2 +paddingTop + defaultImg.getHeight()*8/15;
				}else if (((i <=15) & (i >= 14))){
					postions[i].posX = 0*newPicWidth + closeBtnNormalImg.getWidth()/2 + paddingLeft;
					postions[i].posY = (16-i)*newPicHeight + closeBtnNormalImg.getHeight()/2 +paddingTop;
					
					postions[i].posTextX = 0*newPicWidth + closeBtnNormalImg.getWidth()/2 + paddingLeft ;
					postions[i].posTextY = (16-i)*newPicHeight + closeBtnNormalImg.getHeight()/2 +paddingTop + (defaultImg.getHeight()*25/27);
					
					postions[i].posNumX = 0*newPicWidth + closeBtnNormalImg.getWidth()/2 + paddingLeft + defaultImg.getWidth();
					postions[i].posNumY = (16-i)*newPicHeight + closeBtnNormalImg.getHeight()/2 +paddingTop + defaultImg.getHeight()*8/15;
				}
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Layers are drawn back to front: background and center buttons, ring cells with
			// overlays, text, then the close button on top.
			super.onDraw(canvas);
			onDrawCenter(canvas); //绘制中心位置内容
			onDrawGirdImg(canvas); //绘制奖品图片、文字
			onDrawTxt(canvas); //绘制文字
			drawCloseBtnImg(canvas);
		}

		/**
		 * 绘制中心位置内容-背景，抽奖按钮，秘籍按钮，分享按钮
		 */
		private void onDrawCenter(Canvas canvas)  {
			//背景
			if(BGImg != null){
				// Offset by half the close button, matching the content size that adds one full
				// close-button size.
				canvas.drawBitmap(BGImg, closeBtnNormalImg.getWidth()/2,closeBtnNormalImg.getHeight()/2, mPaint);
			}
			//抽奖按钮
			if (drowBtnNormalImg != null){
				
				// The pressed image replaces the normal one while onClickBtn names this button.
				if (onClickBtn == DROW_BTN_CLICK){
					canvas.drawBitmap(drowBtnSelectImg, drowBtnPos[0], drowBtnPos[1], mPaint);
				}else{
					canvas.drawBitmap(drowBtnNormalImg, drowBtnPos[0], drowBtnPos[1], mPaint);
				}
			}
			
			//秘籍按钮
			if(cheatsBtnNormalImg != null){
				if (onClickBtn == CHEATS_BTN_CLICK){
					canvas.drawBitmap(cheatsBtnSelectImg, cheatsBtnPos[0], cheatsBtnPos[1], mPaint);
				}else{
					canvas.drawBitmap(cheatsBtnNormalImg, cheatsBtnPos[0], cheatsBtnPos[1], mPaint);
				}
			}
			//分享按钮
			if(shareBtnNormalImg != null){
				if (onClickBtn == SHARE_BTN_CLICK){
					canvas.drawBitmap(shareBtnSelectImg, shareBtnPos[0], shareBtnPos[1], mPaint);
				}else{
					canvas.drawBitmap(shareBtnNormalImg, shareBtnPos[0], shareBtnPos[1], mPaint);
				}
			}
		}

		/**
		 * 绘制文字
		 */
		private void onDrawTxt(Canvas canvas){
			// Refreshes lotLeftNum from config each frame; without a config the counters show
			// lotLeftNum as it stands and a bean count of 0.
			byte bCostPower = 0;
			int bCost = 0;
			int bean = 0;
			if (lotteryConfig != null){
				lotLeftNum = lotteryConfig.lotLeftNo;
				bCostPower = lotteryConfig.bCostPower;
				bCost = lotteryConfig.bCost;
				bean = HallDataManager.getInstance().getUserMe().bean;
			}
			Resources resource = mContext.getResources();
			// Each stage draws a center message plus the remaining-draws and bean counters on the
			// left; counter labels are blue and values yellow, each value placed right after its
			// measured label.
			switch (lotteryStage){
			case LOTTERY_PREVIOUS: //点击抽奖按钮前提示语
				if (centerAreaTextPaint != null){
					// With free draws the label text shows; with none, the message depends on
					// whether paid draws are allowed. A negative count leaves lotteryTxt1 as it
					// was.
					if (lotLeftNum > 0){
						lotteryTxt1 = resource.getString(R.string.lucky_login_gift_lable);
					}else if(lotLeftNum == 0){
						if (bCostPower == 1){
							lotteryTxt1 = resource.getString(R.string.lucky_change_use_up)+bCost+ resource.getString(R.string.lucky_ledou_2);
						}else if (bCostPower == 0){
							lotteryTxt1 = resource.getString(R.string.lucky_change_use_up_done);
						}
					}
					ArrayList<String> dividedTexts = divideText(lotteryTxt1, centerAreaTextPaint);
					if (dividedTexts != null && dividedTexts.size() > 0){
						centerAreaTextPaint.setColor(Color.WHITE);
						if (dividedTexts.size() == 1) {
							float txt1Width = centerAreaTextPaint.measureText(lotteryTxt1);
							CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
							canvas.drawText(lotteryTxt1, CenterAreaTextPos[0], CenterAreaTextPos[1], centerAreaTextPaint);
						} else if (dividedTexts.size() == 2) {
							String txt1 = dividedTexts.get(0);
							String txt2 = dividedTexts.get(1);
							float txt1Width = centerAreaTextPaint.measureText(txt1);
							CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
							canvas.drawText(txt1, CenterAreaTextPos[0], 
									CenterAreaTextPos[1] - 5 * heightScale, centerAreaTextPaint);
							
							float txt2Width = centerAreaTextPaint.measureText(txt2);
							canvas.drawText(txt2, CenterAreaTextPos[0], 
									CenterAreaTextPos[1] + 25 * heightScale, centerAreaTextPaint);
						}
					}
				}
				if (leftAreaText1Paint != null){
					if (lotLeftNum>=0){
						leftAreaText1Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText1Paint.measureText(resource.getString(R.string.lucky_shengyu));
						canvas.drawText(resource.getString(R.string.lucky_shengyu), LeftAreaText1Pos[0], LeftAreaText1Pos[1], leftAreaText1Paint);
						
						leftAreaText1Paint.setColor(Color.YELLOW);
						canvas.drawText(lotLeftNum +"", LeftAreaText1Pos[0] + txtWidth, LeftAreaText1Pos[1], leftAreaText1Paint);
					}
				}
				if (leftAreaText2Paint != null){
					if ( bean >= 0){
						leftAreaText2Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText2Paint.measureText(resource.getString(R.string.lucky_ledou_1));
						canvas.drawText(resource.getString(R.string.lucky_ledou_1), LeftAreaText2Pos[0], LeftAreaText2Pos[1], leftAreaText2Paint);
						leftAreaText2Paint.setColor(Color.YELLOW);
						canvas.drawText(bean + "", LeftAreaText2Pos[0] + txtWidth, LeftAreaText2Pos[1], leftAreaText2Paint);
					}
				}
				break;
			case LOTTERY_DROWING: //具体抽奖过程
				// While spinning and while slowing to the target the label shows in yellow instead
				// of white.
				lotteryTxt1 = resource.getString(R.string.lucky_login_gift_lable);
				ArrayList<String> dividedTexts = divideText(lotteryTxt1, centerAreaTextPaint);
				if (dividedTexts != null && dividedTexts.size() > 0){
					centerAreaTextPaint.setColor(Color.YELLOW);
					if (dividedTexts.size() == 1) {
						float txt1Width = centerAreaTextPaint.measureText(lotteryTxt1);
						CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
						canvas.drawText(lotteryTxt1, CenterAreaTextPos[0], CenterAreaTextPos[1], centerAreaTextPaint);
					} else if (dividedTexts.size() == 2) {
						String txt1 = dividedTexts.get(0);
						String txt2 = dividedTexts.get(1);
						float txt1Width = centerAreaTextPaint.measureText(txt1);
						CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
						canvas.drawText(txt1, CenterAreaTextPos[0], 
								CenterAreaTextPos[1] - 5 * heightScale, centerAreaTextPaint);
						
						float txt2Width = centerAreaTextPaint.measureText(txt2);
						canvas.drawText(txt2, CenterAreaTextPos[0], 
								CenterAreaTextPos[1] + 25 * heightScale, centerAreaTextPaint);
					}
				}
				if (leftAreaText1Paint != null){
					if (lotLeftNum>=0){
						leftAreaText1Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText1Paint.measureText(resource.getString(R.string.lucky_shengyu));
						canvas.drawText(resource.getString(R.string.lucky_shengyu), LeftAreaText1Pos[0], LeftAreaText1Pos[1], leftAreaText1Paint);
						
						leftAreaText1Paint.setColor(Color.YELLOW);
						canvas.drawText(lotLeftNum +"", LeftAreaText1Pos[0] + txtWidth, LeftAreaText1Pos[1], leftAreaText1Paint);
					}
				}
				if (leftAreaText2Paint != null){
					if ( bean >= 0){
						leftAreaText2Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText2Paint.measureText(resource.getString(R.string.lucky_ledou_1));
						canvas.drawText(resource.getString(R.string.lucky_ledou_1), LeftAreaText2Pos[0], LeftAreaText2Pos[1], leftAreaText2Paint);
						leftAreaText2Paint.setColor(Color.YELLOW);
						canvas.drawText(bean + "", LeftAreaText2Pos[0] + txtWidth, LeftAreaText2Pos[1], leftAreaText2Paint);
					}
				}
				break;
			case LOTTERY_DROW_END: //抽奖过程结束，等待服务器返回
				lotteryTxt1 = resource.getString(R.string.lucky_login_gift_lable);
				
				ArrayList<String> dividedTexts1 = divideText(lotteryTxt1, centerAreaTextPaint);
				if (dividedTexts1 != null && dividedTexts1.size() > 0){
					centerAreaTextPaint.setColor(Color.YELLOW);
					if (dividedTexts1.size() == 1) {
						float txt1Width = centerAreaTextPaint.measureText(lotteryTxt1);
						CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
						canvas.drawText(lotteryTxt1, CenterAreaTextPos[0], CenterAreaTextPos[1], centerAreaTextPaint);
					} else if (dividedTexts1.size() == 2) {
						String txt1 = dividedTexts1.get(0);
						String txt2 = dividedTexts1.get(1);
						float txt1Width = centerAreaTextPaint.measureText(txt1);
						CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
						canvas.drawText(txt1, CenterAreaTextPos[0], 
								CenterAreaTextPos[1] - 5 * heightScale, centerAreaTextPaint);
						
						float txt2Width = centerAreaTextPaint.measureText(txt2);
						canvas.drawText(txt2, CenterAreaTextPos[0], 
								CenterAreaTextPos[1] + 25 * heightScale, centerAreaTextPaint);
					}
				}
				if (leftAreaText1Paint != null){
					if (lotLeftNum>=0){
						leftAreaText1Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText1Paint.measureText(resource.getString(R.string.lucky_shengyu));
						canvas.drawText(resource.getString(R.string.lucky_shengyu), LeftAreaText1Pos[0], LeftAreaText1Pos[1], leftAreaText1Paint);
						
						leftAreaText1Paint.setColor(Color.YELLOW);
						canvas.drawText(lotLeftNum +"", LeftAreaText1Pos[0] + txtWidth, LeftAreaText1Pos[1], leftAreaText1Paint);
					}
				}
				if (leftAreaText2Paint != null){
					if ( bean >= 0){
						leftAreaText2Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText2Paint.measureText(resource.getString(R.string.lucky_ledou_1));
						canvas.drawText(resource.getString(R.string.lucky_ledou_1), LeftAreaText2Pos[0], LeftAreaText2Pos[1], leftAreaText2Paint);
						leftAreaText2Paint.setColor(Color.YELLOW);
						canvas.drawText(bean + "", LeftAreaText2Pos[0] + txtWidth, LeftAreaText2Pos[1], leftAreaText2Paint);
					}
				}
				break;
			case LOTTERY_DROW_SUCCESS: //中奖成功
				if (centerAreaTextPaint != null && prize != null){
					// With no free draws and a positive paid cost the message adds the cost of
					// another try; it is drawn piece by piece so the prize appears in yellow
					// between white parts, each piece placed after the measured width of the text
					// before it.
					if (lotLeftNum == 0 && bCostPower == 1 && bCost > 0){
						lotteryTxt1 = resource.getString(R.string.lucky_obtain_gift)
						+prize+ "!" + resource.getString(R.string.lucky_again) + bCost + resource.getString(R.string.lucky_ledou_2);
						ArrayList<String> dividedTxts = divideText(lotteryTxt1, centerAreaTextPaint);
						if (dividedTxts != null && dividedTxts.size() > 0){
							centerAreaTextPaint.setColor(Color.YELLOW);
							if (dividedTxts.size() == 1) {
								float txt1Width = centerAreaTextPaint.measureText(lotteryTxt1);
								CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
								centerAreaTextPaint.setColor(Color.WHITE);
								float txtWidth = centerAreaTextPaint.measureText(resource.getString(R.string.lucky_obtain_gift));
								canvas.drawText(resource.getString(R.string.lucky_obtain_gift), 
										CenterAreaTextPos[0], CenterAreaTextPos[1], 
										centerAreaTextPaint);
								centerAreaTextPaint.setColor(Color.YELLOW);
								canvas.drawText(prize +"", CenterAreaTextPos[0] + txtWidth, CenterAreaTextPos[1], centerAreaTextPaint);
								
								centerAreaTextPaint.setColor(Color.WHITE);
								txtWidth = centerAreaTextPaint.measureText(resource.getString(R.string.lucky_obtain_gift) + prize);
								canvas.drawText(resource.getString(R.string.lucky_again) + bCost + resource.getString(R.string.lucky_ledou_2), 
										CenterAreaTextPos[0] + txtWidth, CenterAreaTextPos[1], 
										centerAreaTextPaint);
								
							} else if (dividedTxts.size() == 2) {
								String txt1 = resource.getString(R.string.lucky_obtain_gift)
										+prize+"!";
								String txt2 = resource.getString(R.string.lucky_again)
										+ bCost+ resource.getString(R.string.lucky_ledou_2);
								float txt1Width = centerAreaTextPaint.measureText(txt1);
								CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
								centerAreaTextPaint.setColor(Color.WHITE);
								float txtWidth = centerAreaTextPaint.measureText(resource.getString(R.string.lucky_obtain_gift));
								canvas.drawText(resource.getString(R.string.lucky_obtain_gift), CenterAreaTextPos[0], CenterAreaTextPos[1] - 5 * heightScale, 
										centerAreaTextPaint);
								centerAreaTextPaint.setColor(Color.YELLOW);
								canvas.drawText(prize +"", CenterAreaTextPos[0] + txtWidth, CenterAreaTextPos[1] - 5 * heightScale, centerAreaTextPaint);

								centerAreaTextPaint.setColor(Color.WHITE);
								float txt2Width = centerAreaTextPaint.measureText(resource.getString(R.string.lucky_obtain_gift)
										+ prize);
								canvas.drawText("!", CenterAreaTextPos[0] + txt2Width, CenterAreaTextPos[1] - 5 * heightScale, 
										centerAreaTextPaint);
								
								txt1Width = centerAreaTextPaint.measureText(txt2);
								CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
								canvas.drawText(txt2, CenterAreaTextPos[0], CenterAreaTextPos[1] + 25 * heightScale, 
										centerAreaTextPaint);
							}
						}
					}else{
						// Otherwise only the prize line is shown, centered as a whole.
						lotteryTxt1 = resource.getString(R.string.lucky_obtain_gift)+prize;
						float txt1Width = centerAreaTextPaint.measureText(lotteryTxt1);
						CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
						centerAreaTextPaint.setColor(Color.WHITE);
						float txtWidth = centerAreaTextPaint.measureText(resource.getString(R.string.lucky_obtain_gift));
						canvas.drawText(resource.getString(R.string.lucky_obtain_gift), CenterAreaTextPos[0], CenterAreaTextPos[1], centerAreaTextPaint);
						
						centerAreaTextPaint.setColor(Color.YELLOW);
						canvas.drawText(prize +"", CenterAreaTextPos[0] + txtWidth, CenterAreaTextPos[1], centerAreaTextPaint);
					}
				}
				if (leftAreaText1Paint != null){
					if (lotLeftNum>=0){
						leftAreaText1Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText1Paint.measureText(resource.getString(R.string.lucky_shengyu));
						canvas.drawText(resource.getString(R.string.lucky_shengyu), LeftAreaText1Pos[0], LeftAreaText1Pos[1], leftAreaText1Paint);
						
						leftAreaText1Paint.setColor(Color.YELLOW);
						canvas.drawText(lotLeftNum +"", LeftAreaText1Pos[0] + txtWidth, LeftAreaText1Pos[1], leftAreaText1Paint);
					}
				}
				if (leftAreaText2Paint != null){
					if ( bean >= 0){
						leftAreaText2Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText2Paint.measureText(resource.getString(R.string.lucky_ledou_1));
						canvas.drawText(resource.getString(R.string.lucky_ledou_1), LeftAreaText2Pos[0], LeftAreaText2Pos[1], leftAreaText2Paint);
						leftAreaText2Paint.setColor(Color.YELLOW);
						canvas.drawText(bean + "", LeftAreaText2Pos[0] + txtWidth, LeftAreaText2Pos[1], leftAreaText2Paint);
					}
				}
				break;
			// Same text as the success stage, kept on screen after the zoom animation ends.
			case LOTTERY_DROW_FINISH: //抽奖成功界面，动画过后
				if (centerAreaTextPaint != null && prize != null){
					if (lotLeftNum == 0 && bCostPower == 1 && bCost > 0){
						lotteryTxt1 = resource.getString(R.string.lucky_obtain_gift)
						+prize+ "!" + resource.getString(R.string.lucky_again) + bCost + resource.getString(R.string.lucky_ledou_2);
						ArrayList<String> dividedTxts = divideText(lotteryTxt1, centerAreaTextPaint);
						if (dividedTxts != null && dividedTxts.size() > 0){
							centerAreaTextPaint.setColor(Color.YELLOW);
							if (dividedTxts.size() == 1) {
								float txt1Width = centerAreaTextPaint.measureText(lotteryTxt1);
								CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
								centerAreaTextPaint.setColor(Color.WHITE);
								float txtWidth = centerAreaTextPaint.measureText(resource.getString(R.string.lucky_obtain_gift));
								canvas.drawText(resource.getString(R.string.lucky_obtain_gift), 
										CenterAreaTextPos[0], CenterAreaTextPos[1], 
										centerAreaTextPaint);
								centerAreaTextPaint.setColor(Color.YELLOW);
								canvas.drawText(prize +"", CenterAreaTextPos[0] + txtWidth, CenterAreaTextPos[1], centerAreaTextPaint);
								
								centerAreaTextPaint.setColor(Color.WHITE);
								txtWidth = centerAreaTextPaint.measureText(resource.getString(R.string.lucky_obtain_gift) + prize);
								canvas.drawText(resource.getString(R.string.lucky_again) + bCost + resource.getString(R.string.lucky_ledou_2), 
										CenterAreaTextPos[0] + txtWidth, CenterAreaTextPos[1], 
										centerAreaTextPaint);
								
							} else if (dividedTxts.size() == 2) {
								String txt1 = resource.getString(R.string.lucky_obtain_gift)
										+prize+"!";
								String txt2 = resource.getString(R.string.lucky_again)
										+ bCost+ resource.getString(R.string.lucky_ledou_2);
								float txt1Width = centerAreaTextPaint.measureText(txt1);
								CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
								centerAreaTextPaint.setColor(Color.WHITE);
								float txtWidth = centerAreaTextPaint.measureText(resource.getString(R.string.lucky_obtain_gift));
								canvas.drawText(resource.getString(R.string.lucky_obtain_gift), CenterAreaTextPos[0], CenterAreaTextPos[1] - 5 * heightScale, 
										centerAreaTextPaint);
								centerAreaTextPaint.setColor(Color.YELLOW);
								canvas.drawText(prize +"", CenterAreaTextPos[0] + txtWidth, CenterAreaTextPos[1] - 5 * heightScale, centerAreaTextPaint);

								centerAreaTextPaint.setColor(Color.WHITE);
								float txt2Width = centerAreaTextPaint.measureText(resource.getString(R.string.lucky_obtain_gift)
										+ prize);
								canvas.drawText("!", CenterAreaTextPos[0] + txt2Width, CenterAreaTextPos[1] - 5 * heightScale, 
										centerAreaTextPaint);
								
								txt1Width = centerAreaTextPaint.measureText(txt2);
								CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
								canvas.drawText(txt2, CenterAreaTextPos[0], CenterAreaTextPos[1] + 25 * heightScale, 
										centerAreaTextPaint);
							}
						}
					}else{
						lotteryTxt1 = resource.getString(R.string.lucky_obtain_gift)+prize;
						float txt1Width = centerAreaTextPaint.measureText(lotteryTxt1);
						CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
						centerAreaTextPaint.setColor(Color.WHITE);
						float txtWidth = centerAreaTextPaint.measureText(resource.getString(R.string.lucky_obtain_gift));
						canvas.drawText(resource.getString(R.string.lucky_obtain_gift), CenterAreaTextPos[0], CenterAreaTextPos[1], centerAreaTextPaint);
						centerAreaTextPaint.setColor(Color.YELLOW);
						canvas.drawText(prize +"", CenterAreaTextPos[0] + txtWidth, CenterAreaTextPos[1], centerAreaTextPaint);
					}
				}
				if (leftAreaText1Paint != null){
					if (lotLeftNum>=0){
						leftAreaText1Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText1Paint.measureText(resource.getString(R.string.lucky_shengyu));
						canvas.drawText(resource.getString(R.string.lucky_shengyu), LeftAreaText1Pos[0], LeftAreaText1Pos[1], leftAreaText1Paint);
						
						leftAreaText1Paint.setColor(Color.YELLOW);
						canvas.drawText(lotLeftNum +"", LeftAreaText1Pos[0] + txtWidth, LeftAreaText1Pos[1], leftAreaText1Paint);
					}
				}
				if (leftAreaText2Paint != null){
					if ( bean >= 0){
						leftAreaText2Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText2Paint.measureText(resource.getString(R.string.lucky_ledou_1));
						canvas.drawText(resource.getString(R.string.lucky_ledou_1), LeftAreaText2Pos[0], LeftAreaText2Pos[1], leftAreaText2Paint);
						leftAreaText2Paint.setColor(Color.YELLOW);
						canvas.drawText(bean + "", LeftAreaText2Pos[0] + txtWidth, LeftAreaText2Pos[1], leftAreaText2Paint);
					}
				}
				break;
			// The second counter uses AppConfig.UNIT as its label in this stage.
			case LOTTERY_DOWNLOAD_RESOURCE: //下载图片
				if (centerAreaTextPaint != null){
					lotteryTxt1 = resource.getString(R.string.lucky_obtain_resource);
					centerAreaTextPaint.setColor(Color.YELLOW);
					
					if (lotteryTxt1 != null && lotteryTxt1.length() > 0){
						float txt1Width = centerAreaTextPaint.measureText(lotteryTxt1);
						CenterAreaTextPos[0] = widthMesure/2 - txt1Width/2;
						canvas.drawText(lotteryTxt1, 
								CenterAreaTextPos[0], CenterAreaTextPos[1], 
								centerAreaTextPaint);
					}
				}
				if (leftAreaText1Paint != null){
					if (lotLeftNum>=0){
						leftAreaText1Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText1Paint.measureText(resource.getString(R.string.lucky_shengyu));
						canvas.drawText(resource.getString(R.string.lucky_shengyu), LeftAreaText1Pos[0], LeftAreaText1Pos[1], leftAreaText1Paint);
						
						leftAreaText1Paint.setColor(Color.YELLOW);
						canvas.drawText(lotLeftNum +"", LeftAreaText1Pos[0] + txtWidth, LeftAreaText1Pos[1], leftAreaText1Paint);
					}
				}
				if (leftAreaText2Paint != null){
					if ( bean >= 0){
						leftAreaText2Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText2Paint.measureText(AppConfig.UNIT + ":");
						canvas.drawText(AppConfig.UNIT + ":", LeftAreaText2Pos[0], LeftAreaText2Pos[1], leftAreaText2Paint);
						leftAreaText2Paint.setColor(Color.YELLOW);
						canvas.drawText(bean + "", LeftAreaText2Pos[0] + txtWidth, LeftAreaText2Pos[1], leftAreaText2Paint);
					}
				}
				break;
			case LOTTERY_NO_TIME: //没有抽奖次数时
				// Only drawn with no free draws; lotteryConfig is read only when bCostPower is 1,
				// which needs a config since bCostPower stays 0 without one. An unknown bCostPower
				// gives an empty hint, which divideText returns as an empty list, so nothing is
				// drawn.
				if (centerAreaTextPaint != null && lotLeftNum == 0){
					String hint;
					if (bCostPower == 0){
						hint = resource.getString(R.string.lucky_change_use_up_done);
					}else if (bCostPower == 1){
						if (lotteryConfig.resultCode == 10){
							hint = resource.getString(R.string.lucky_change_use_up_1)+bCost+ resource.getString(R.string.lucky_ledou_2);
						}else{
							hint = resource.getString(R.string.lucky_change_use_up_2);
						}
					}else{
						hint = "";
					}
					ArrayList<String> dividedTxts = divideText(hint, centerAreaTextPaint);
					if (dividedTxts != null && dividedTxts.size() > 0){
						centerAreaTextPaint.setColor(Color.WHITE);
						if (dividedTxts.size() == 1) {
							float txt1Width = centerAreaTextPaint.measureText(hint);
							CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
							canvas.drawText(hint, CenterAreaTextPos[0], CenterAreaTextPos[1], centerAreaTextPaint);
						} else if (dividedTxts.size() == 2) {
							String txt1 = dividedTxts.get(0);
							String txt2 = dividedTxts.get(1);
							float txt1Width = centerAreaTextPaint.measureText(txt1);
							CenterAreaTextPos[0] = widthMesure/2 - (txt1Width/2f);
							canvas.drawText(txt1, CenterAreaTextPos[0], CenterAreaTextPos[1] - 5 * heightScale, centerAreaTextPaint);
							
							float txt2Width = centerAreaTextPaint.measureText(txt2);
							canvas.drawText(txt2, CenterAreaTextPos[0], CenterAreaTextPos[1] + 25 * heightScale, centerAreaTextPaint);
						}
					}
				}
				if (leftAreaText1Paint != null){
					if (lotLeftNum>=0){
						leftAreaText1Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText1Paint.measureText(resource.getString(R.string.lucky_shengyu));
						canvas.drawText(resource.getString(R.string.lucky_shengyu), LeftAreaText1Pos[0], LeftAreaText1Pos[1], leftAreaText1Paint);
						
						leftAreaText1Paint.setColor(Color.YELLOW);
						canvas.drawText(lotLeftNum +"", LeftAreaText1Pos[0] + txtWidth, LeftAreaText1Pos[1], leftAreaText1Paint);
					}
				}
				if (leftAreaText2Paint != null){
					if ( bean >= 0){
						leftAreaText2Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText2Paint.measureText(resource.getString(R.string.lucky_ledou_1));
						canvas.drawText(resource.getString(R.string.lucky_ledou_1), LeftAreaText2Pos[0], LeftAreaText2Pos[1], leftAreaText2Paint);
						leftAreaText2Paint.setColor(Color.YELLOW);
						canvas.drawText(bean + "", LeftAreaText2Pos[0] + txtWidth, LeftAreaText2Pos[1], leftAreaText2Paint);
					}
				}
				break;
			case LOTTERY_DROW_FAIL: //抽奖失败
				if (centerAreaTextPaint != null){
					// Shows the error text in yellow with the same centering as the other stages.
					lotteryTxt1 = resource.getString(R.string.lucky_error);
					centerAreaTextPaint.setColor(Color.WHITE);
					ArrayList<String> dividedTexts2 = divideText(lotteryTxt1,
							centerAreaTextPaint);
					if (dividedTexts2 != null && dividedTexts2.size() > 0) {
						centerAreaTextPaint.setColor(Color.YELLOW);
						if (dividedTexts2.size() == 1) {
							float txt1Width = centerAreaTextPaint
									.measureText(lotteryTxt1);
							CenterAreaTextPos[0] = widthMesure / 2
									- (txt1Width / 2f);
							canvas.drawText(lotteryTxt1, CenterAreaTextPos[0],
									CenterAreaTextPos[1], centerAreaTextPaint);
						} else if (dividedTexts2.size() == 2) {
							String txt1 = dividedTexts2.get(0);
							String txt2 = dividedTexts2.get(1);
							float txt1Width = centerAreaTextPaint
									.measureText(txt1);
							CenterAreaTextPos[0] = widthMesure / 2
									- (txt1Width / 2f);
							canvas.drawText(txt1, CenterAreaTextPos[0],
									CenterAreaTextPos[1] - 5 * heightScale,
									centerAreaTextPaint);

							float txt2Width = centerAreaTextPaint
									.measureText(txt2);
							canvas.drawText(txt2, CenterAreaTextPos[0],
									CenterAreaTextPos[1] + 25 * heightScale,
									centerAreaTextPaint);
						}
					}
				}
				if (leftAreaText1Paint != null){
					if (lotLeftNum>=0){
						leftAreaText1Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText1Paint.measureText(resource.getString(R.string.lucky_shengyu));
						canvas.drawText(resource.getString(R.string.lucky_shengyu), LeftAreaText1Pos[0], LeftAreaText1Pos[1], leftAreaText1Paint);
						
						leftAreaText1Paint.setColor(Color.YELLOW);
						canvas.drawText(lotLeftNum +"", LeftAreaText1Pos[0] + txtWidth, LeftAreaText1Pos[1], leftAreaText1Paint);
					}
				}
				if (leftAreaText2Paint != null){
					if ( bean >= 0){
						leftAreaText2Paint.setColor(Color.parseColor("#81CAFD"));
						float txtWidth = leftAreaText2Paint.measureText(resource.getString(R.string.lucky_ledou_1));
						canvas.drawText(resource.getString(R.string.lucky_ledou_1), LeftAreaText2Pos[0], LeftAreaText2Pos[1], leftAreaText2Paint);
						leftAreaText2Paint.setColor(Color.YELLOW);
						canvas.drawText(bean + "", LeftAreaText2Pos[0] + txtWidth, LeftAreaText2Pos[1], leftAreaText2Paint);
					}
				}
				break;
			default:
				break;
			} 
		}
		
		/**
		 * 分割字符串
		 * @param textStr
		 * @param paint
		 * @return
		 */
		private ArrayList<String> divideText(String textStr, Paint paint) {
			// Splits text into at most two lines that fit four cell widths minus 30 pixels;
			// returns null if the paint or default image is missing, and an empty list for empty
			// text.
			int startPoint = 0;
			float tempWidth = 0;
			int showingLine = 1;
			float areaWidth = 0;
			ArrayList<String> dividedTexts = null;
			if (paint != null && defaultImg != null){
				areaWidth = defaultImg.getWidth() * 4 -30;
				int textLength = textStr.length();
				float[] textWidths = new float[textLength];
				paint.getTextWidths(textStr, textWidths);
				dividedTexts = new ArrayList<String>();
				// Widths add up per character. On the first line, reaching the last character
				// returns the whole text as one line, even if it overflows. An overflow at
				// character i ends the first line before i-1; since the sum is never reset, the
				// next character overflows again and the rest becomes line two.
				for (int i = 0; i < textLength; i++) { 
					tempWidth += textWidths[i]; 
					if (showingLine == 1){
						if (i==textLength-1){
							dividedTexts.add(textStr);
							return dividedTexts;
						}
					}
					if (tempWidth > areaWidth && i!=0){
						if (showingLine >= 2) {
							dividedTexts.add(textStr.substring(startPoint, textLength));
							return dividedTexts;
						}
						// Example: area 570 and 30-pixel characters in a 25-character text: the
						// sum passes 570 at i = 19, line one is characters 0-17, and at i = 20
						// line two becomes characters 18-24.
						dividedTexts.add(textStr.substring(startPoint, i-1));
						startPoint = i-1;
						showingLine++;
						
					}else if(tempWidth == areaWidth){
						if (showingLine >= 2) {
							dividedTexts.add(textStr.substring(startPoint, textLength));
							return dividedTexts;
						}
						dividedTexts.add(textStr.substring(startPoint, i));
						startPoint = i;
						showingLine++;
					}
				}
			}
			return dividedTexts;
		}

		/**
		 * 绘制图片
		 */
		private void onDrawGirdImg(Canvas canvas){
			// Before resources are ready every cell shows the downloading placeholder.
			if (lotteryStage == LOTTERY_DOWNLOAD_RESOURCE){
				for (int i = 0; i < postions.length; i++) {
					if(drowDownloadingImg != null){
						canvas.drawBitmap(drowDownloadingImg, postions[i].posX, postions[i].posY, mPaint);
					}
				}
			}else{
				if(lotteryInfos != null && lotteryInfos.size() > 0 ){
					// Each non-default cell needs its index to be a valid lotteryInfos position;
					// with the identity indexes set at layout and in setLotteryConfig the list
					// must hold at least 16 items.
					for (int i = 0; i < postions.length; i++) {
						//绘制正常背景图片
						if (postions[i].isDefault){
							if(defaultImg != null){
								canvas.drawBitmap(defaultImg, postions[i].posX, postions[i].posY, mPaint);
							}
						}else{
							Bitmap lotteryGird = lotteryInfos.get(postions[i].index).bitmap;
							String name = lotteryInfos.get(postions[i].index).name;
							int num = lotteryInfos.get(postions[i].index).num;
							// Names longer than 7 characters are cut to 5 plus "..", then centered
							// under the cell.
							if (name.length() > 7){
								name = name.substring(0, 5) + "..";
							}
							// The amount image is rebuilt on every draw and placed with its right
							// edge at posNumX.
							Bitmap numBitmap = getNoBitmap(num);
							float txtWidth = prizeTextDescPaint.measureText(name);
							float posTxtX = postions[i].posTextX + (defaultImg.getWidth() - txtWidth) / 2f;
							if(lotteryGird != null ){
								canvas.drawBitmap(lotteryGird, postions[i].posX, postions[i].posY, mPaint);
								canvas.drawText(name, posTxtX, postions[i].posTextY, prizeTextDescPaint);
								canvas.drawBitmap(numBitmap, postions[i].posNumX - numBitmap.getWidth(), postions[i].posNumY, mPaint);
							}else{
								if(drowDownloadingImg != null){
									canvas.drawBitmap(drowDownloadingImg, postions[i].posX, postions[i].posY, mPaint);
								}
							}
						}
						//绘制开奖箱阴影图片
						if (postions[i].state == 0){
							// The shadow covers every non-highlighted cell during a spin, since
							// the handler sets all other cells to state 0.
							if(shadowImg != null){
								canvas.drawBitmap(shadowImg, postions[i].posX, postions[i].posY, mPaint);
							}
						}
						//绘制开奖箱光圈
						if (postions[i].state == 1){
							if(apertureImg != null){
								//抽奖成功图片展示
								if (scaleDrowEndBitmap != null){
									// The zoom frame is centered on the cell: a 180-pixel frame on
									// a 150-pixel cell starts 15 pixels left and up.
									float successImgPosX = postions[i].posX - (scaleDrowEndBitmap.getWidth()-defaultImg.getWidth())/2;
									float successImgPosY = postions[i].posY - (scaleDrowEndBitmap.getHeight()-defaultImg.getHeight())/2;
									canvas.drawBitmap(scaleDrowEndBitmap, successImgPosX, successImgPosY, mPaint);
								}
								
								canvas.drawBitmap(apertureImg, postions[i].posX, postions[i].posY, mPaint);
								// Flag 1 draws the highlight at alpha 90 once and clears itself,
								// and mPaint.reset removes the alpha for later draws; flag 2 keeps
								// the full highlight until DrowEndAnimThread clears it.
								if (scaleDrowEndBitmapFinishNum == 1){
									mPaint.setAlpha(90);
									canvas.drawBitmap(lightImg, postions[i].posX, postions[i].posY, mPaint);
									scaleDrowEndBitmapFinishNum = 0;
									mPaint.reset();
								}else if (scaleDrowEndBitmapFinishNum == 2){
									canvas.drawBitmap(lightImg, postions[i].posX, postions[i].posY, mPaint);
								}
							}
						}
					}
				}
			}
		}
		
		/**
		 * 绘制关闭按钮图片
		 */
		private void drawCloseBtnImg(Canvas canvas){

			// Drawn last so it covers the background's top-right corner.
			if (closeBtnNormalImg != null){
				if (onClickBtn == CLOSE_BTN_CLICK){
					canvas.drawBitmap(closeBtnSelectImg, closeBtnPos[0], closeBtnPos[1], mPaint);
				}else{
					canvas.drawBitmap(closeBtnNormalImg, closeBtnPos[0], closeBtnPos[1], mPaint);
				}
			}
		}

		//开始翻动宝箱
		@Override
		public void run() {
			// Spin loop on lotteryThread: each pass posts a step message and a redraw, then sleeps
			// for a delay set by the stage. It ends when isRunning is cleared or the stage becomes
			// LOTTERY_PREVIOUS.
			while (isRunning) {
				// More than 8 laps posts LOTTERY_DROW_TIMEOUT, whose handling resets the spin and
				// so ends the loop.
				if (circleNum > 8){
					mHandler.sendEmptyMessage(LOTTERY_DROW_TIMEOUT);
				}
				if(lotteryStage == LOTTERY_PREVIOUS){
					break;
				}
				// Plays the running sound on each pass once a cell is highlighted.
				if (turnPos != -1 && (turnPos != audioIndex)){
					((CustomActivity) AppConfig.mContext).playAudio(mSoundPool, mRunningSound);
				}
				long intervalTime = 0;
				if(lotteryStage == LOTTERY_DROWING){
					mHandler.sendEmptyMessage(LOTTERY_DROWING);
					// 开始抽奖时的间隔时间变化
					if (timeRise < 1) {
						// At the start of a spin the delays run 0, 100, 200 ms and upward as
						// timeRise climbs in 0.2 steps, then hold at 60 ms once timeRise reaches
						// 1.
						intervalTime = (long) (500 * timeRise);
						timeRise = (float) (timeRise + 0.2);
					} else {
						intervalTime = 60;
						timeRise = 1;
					}
					// 转过两圈后，开始转向目标位置
					if (circleNum > 2 && targetPos != -1) {
						// After more than 2 laps with a known target the loop switches itself to
						// LOTTERY_DROW_END, so the handler then moves the highlight with DROW_END
						// messages.
						lotteryStage = LOTTERY_DROW_END;
					}
				}
				if (lotteryStage == LOTTERY_DROW_END){
					
					// Full speed until more than minCircleNum laps have passed, matching the lap
					// condition of the stop check in the handler.
					if (circleNum <= minCircleNum) {
						intervalTime = 60;
						timeRise = 1;
					} else {
						// 接近目标位置时逐渐减速
						if (((targetPos == 0) && ((turnPos == 15) || (turnPos == 14)
								|| (turnPos == 13) || (turnPos == 12)))
								|| (targetPos == 1)
								&& ((turnPos == 15) || (turnPos == 14) || (turnPos == 13) || (turnPos == 0))
								|| (targetPos == 2)
								&& ((turnPos == 15) || (turnPos == 14) || (turnPos == 1) || (turnPos == 0))
								|| (targetPos == 3)
								&& ((turnPos == 15) || (turnPos == 2) || (turnPos == 1) || (turnPos == 0))
								|| ((targetPos >= 4) && (targetPos <= 16))
								&& ((targetPos - turnPos) <= 4)
								&& ((targetPos - turnPos) > 0)) {
							// Within four cells before the target, counting across the wrap for
							// targets 0-3, each step waits 500 * timeRise ms while timeRise drops
							// by 0.2, giving about 500, 400, 300, 200 ms. Example: target 10 slows
							// while turnPos is 6, 7, 8 and 9; elsewhere the speed returns to 60
							// ms.
							intervalTime = (long) (500 * timeRise);
							if (timeRise > 0) {
								timeRise = (float) (timeRise - 0.2);
							}

						} else {
								intervalTime = 60;
								timeRise = 1;
						}
					}
					// Each pass posts one DROW_END step; the handler stops the highlight on the
					// target and posts success.
					mHandler.sendEmptyMessage(LOTTERY_DROW_END);
				}
				// 每次循环重绘一次
				
				postInvalidate();
				try {
					// An interrupt is only logged and the loop goes on.
					Thread.sleep(intervalTime);
				} catch (InterruptedException e) {

					Log.e(LotteryDrowDialog.class.getName(), "线程休眠异常 ",
							e);
				}
			}
		}
		
	}
	
	/**
	 * Success animation: every 30 ms while the stage is LOTTERY_DROW_SUCCESS it grows the zoom
	 * frame by 0.1, making two passes of about ten frames each; the first pass ends with a dim
	 * highlight flash, the second posts LOTTERY_DROW_FINISH. The loop ends only when the stage is
	 * LOTTERY_DROW_FINISH.
	 */
	class DrowEndAnimThread extends Thread{
		public void run() {
			super.run();
			while (lotteryStage != LOTTERY_DROW_FINISH) {
				try {
					
					this.sleep(30);
				} catch (InterruptedException e) {
					Log.e(LotteryDrowDialog.class.getName(), "抽奖成功动画休眠出错", e);
				}
				if (lotteryStage == LOTTERY_DROW_SUCCESS) {
					if(lotteryView == null) return;
					lotteryView.scaleSuccessBitmap(); //缩放图片
					successImgScale += 0.1f;
					
					// After a pass the flag records which pass ended and the scale restarts at 0;
					// after the second pass the counter returns to 1 and the frame is cleared.
					if (successImgScale >= 1f ){
						if (scaleDrowEndBitmapNum == 1) {
							scaleDrowEndBitmapFinishNum = 1;
						} else if (scaleDrowEndBitmapNum == 2) {
							scaleDrowEndBitmapFinishNum = 2;
						}
						successImgScale = 0;
						
						if (scaleDrowEndBitmapNum >= 2) {
							scaleDrowEndBitmapNum = 1;
							scaleDrowEndBitmap = null;
							mHandler.sendEmptyMessage(LOTTERY_DROW_FINISH);
							
						}else{
							scaleDrowEndBitmapNum++;
						}
					}
				}
				
				if(lotteryView != null){
					lotteryView.postInvalidate();
				}
			}
			
			// After the second pass the full highlight stays for about 100 ms, then the flag is
			// cleared and the view redrawn.
			if (scaleDrowEndBitmapFinishNum == 2) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Log.e(LotteryDrowDialog.class.getName(), "抽奖成功动画休眠出错", e);
				}
				scaleDrowEndBitmapFinishNum = 0;
				
				if(lotteryView != null){
					lotteryView.postInvalidate();
				}
			} 
		}
	}
	/**
	 * Uses postInvalidate, so it can be called from any thread.
	 */
	public void freshUI(){
		if(lotteryView != null){
			lotteryView.postInvalidate();
		}
	}
	/**
	 * Sets the stage directly without the handler's side effects; e.g. LOTTERY_PREVIOUS here does
	 * not clear the cell highlights.
	 */
	public void UIShow(int stage){
		lotteryStage = stage;
		freshUI();
	}
	/**
	 * Bound to the looper of the thread that builds the dialog; the view and both worker threads
	 * post here, so stage steps, highlights and toasts run on that thread.
	 */
	private MyHandler mHandler = new MyHandler();
	   private class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				if (!isRunning && (what == LOTTERY_DROWING || what == LOTTERY_DROW_END)){
					return; //转动已停, 动画线程排队的旧消息不再改状态
				}
				// Every accepted message becomes the stage; a stage with no case in onDrawTxt,
				// such as LOTTERY_DROW_TIMEOUT, draws no text.
				lotteryStage = what ;
				Resources resource = mContext.getResources();
				switch(what){
				case LOTTERY_PREVIOUS:
					// Clears highlight and shadow from every cell.
					if (postions != null && postions.length > 0){
						for (int i = 0; i < postions.length; i++) {
							postions[i].state = -1;
						}
					}
					break;
				case LOTTERY_DOWNLOAD_RESOURCE:
					Toast.makeText(mContext, resource.getString(R.string.lucky_obtain_resource), Toast.LENGTH_SHORT).show();
					break;
					
				/*以下为点击抽奖按钮后抽奖过程*/	
				case LOTTERY_DROW_START: //点击抽奖按钮
					if (lotteryView != null){
						lotteryView.startDrawAnimation();
					}
					break;
				case LOTTERY_DROWING:
					// A lap is counted each time the highlight is on initPos, before it moves on.
					if (turnPos == initPos){
						circleNum++;
					}
					if (postions != null && postions.length > 0){
						// The first step starts from a random cell; each step then moves one cell
						// forward, wrapping 15 to 0 and skipping default cells.
						if(turnPos == -1 ){
							Random r = new Random();
							turnPos = r.nextInt(postions.length);
						}
						if (turnPos < postions.length - 1) {
							turnPos++;
						} else {
							turnPos = 0;
						}
						while (postions[turnPos].isDefault) {
							if (turnPos < postions.length - 1) {
								turnPos++;
							} else {
								turnPos = 0;
							}
						}
						
						// The first visited cell becomes the lap reference.
						if(initPos == -2){
							initPos = turnPos;
						}
						// Exactly one cell is highlighted and all others shadowed.
						for (int i = 0; i < postions.length; i++) {
							if(i == turnPos){
								postions[i].state = 1;
							}else{
								postions[i].state = 0;
							}
						}
					}
					break;
				case LOTTERY_DROW_END:
					if (turnPos == initPos){
						circleNum++;
					}
					if(postions != null && postions.length > 0){
							// Stops only on the target cell after more than minCircleNum laps; the
							// highlight stays on that cell and success is posted.
							if(targetPos == turnPos && ((targetPos == turnPos) ? (circleNum > minCircleNum) : false)
									){
								mHandler.sendEmptyMessage(LOTTERY_DROW_SUCCESS);
								break;
							}
							if (turnPos < postions.length - 1) {
								turnPos++;
							} else {
								turnPos = 0;
							}
							while (postions[turnPos].isDefault) {
								if (turnPos < postions.length - 1) {
									turnPos++;
								} else {
									turnPos = 0;
								}
							}
							for (int i = 0; i < postions.length; i++) {
								if(i == turnPos){
									postions[i].state = 1;	
								}else{
									postions[i].state = 0;
								}
							}
					}
					break;
				case LOTTERY_DROW_SUCCESS:
					/**开奖成功*/
					LotteryItemInfo lotteryItem = lotteryInfos.get(postions[targetPos].index);
					int num = lotteryItem.num;
					int type = lotteryItem.type;
					prize = num + lotteryItem.name;
					
					//向服务器请求刷新用户豆子
					if (type == 2 || lotLeftNum == 0){
						// Calls requestUserBean when the prize type is 2 or no free draws remain.
						FiexedViewHelper.getInstance().requestUserBean();
						
						if(lotteryView != null){
							lotteryView.postInvalidate();
						}
					}
					// Makes the stopped cell the lap reference for the next spin; clearing
					// isRunning ends the spin loop.
					initPos = turnPos;
					isRunning = false;
					// The success sound plays on its own short thread.
					new Thread(){
						public void run() {
							if (lotteryView != null){
								((CustomActivity) AppConfig.mContext).playAudio(mSoundPool, mSuccessSound);
							}
						};
					}.start();
					
					// Only one success animation thread at a time; resetDrawAnimation on
					// LOTTERY_DROW_FINISH clears the reference.
					if (drowEndAnimThread==null) {
						drowEndAnimThread = new DrowEndAnimThread();
						drowEndAnimThread.start();
					}
					break;
				case LOTTERY_DROW_FINISH:
					// Ends the round: clears targetPos, laps and speed so the next draw starts
					// fresh.
					if (lotteryView != null){
						lotteryView.resetDrawAnimation();
					}
					break;
				case LOTTERY_DROW_TIMEOUT:
					// Shows the error toast and stops the spin.
					Toast.makeText(mContext, resource.getString(R.string.lucky_error), Toast.LENGTH_SHORT).show();
					if(lotteryView != null){
						lotteryView.resetDrawAnimation();
					}
					break;
				// NO_TIME and FAIL only change the stage that onDrawTxt shows.
				case LOTTERY_NO_TIME:
					break;
				case LOTTERY_DROW_FAIL:
					break;
				default: break; 
				}
			}
	   };
}
