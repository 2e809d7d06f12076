/*
 * On a tap, sets the shared MultiModePay singleton to allow other payment modes and starts a VAC
 * payment with fixed sample values for the vendor, game, item, number, price, order and game code.
 * The outcome goes to a PayResultCallback bound to the same activity.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.view.View;

import com.ixrivik.multimode_billing5.net.MultimodeConfig;

class PayButtonClickListener implements View.OnClickListener{
	final MainActivity activity;
	PayButtonClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	 public void onClick(View v)
     {
		//设置回调地址
		MultimodeConfig.setCallbackUrl(""); 
         // Both calls go to the same singleton, so this flag is already set when vacPay runs.
         MultiModePay.getInstance().setSupportOtherPay(true);
         MultiModePay.getInstance().vacPay(
        		//Context的实例
                 this.activity,
                 //游戏提供商名字
                 "示例开发商",
                 //游戏名字
                 "捕鱼达人纯净版",
                 //游戏附加道具名
                 "购买100金币购买100金币购买100金币购买100金币购买100金币",
                 //中转号码
                 "000 0000 000",
                 //道具费用
                 "1.99",
                 //订单号
                 "130201102727",
                 //游戏编码
                 "YOUR_GAME_CODE",
                 new PayResultCallback(activity));
     }
}
