/*
 * Routes incoming broadcasts by action string. The device boot broadcast and a custom alarm-boot
 * broadcast both start GameService with a boot action, a custom notify broadcast starts it with a
 * notify-message action, and an SMS broadcast hands its URL and parameters to SmsPay. Other
 * actions are ignored.
 */
package com.brasalia.andr.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasalia.andr.pay.SmsPay;
import com.brasalia.game.service.GameService;
import android.util.Log;

public class GameReceiver extends BroadcastReceiver { 
		private static final String TAG = "GameReceiver";
		
		@Override 
		public void onReceive(Context context, Intent intent) { 
			Log.v(TAG, "GameReceiver is onReceive");
			
			//开机广播由程序再重新启动
			if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED") ||
					intent.getAction().equals("mykj.game.intent.action.ALARM_BOOT_BROADCAST")){
				Log.v(TAG, intent.getAction());
				Intent in = new Intent();
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				in.setClass(context.getApplicationContext(), GameService.class);
				// GameService receives this action string, so it is what separates a boot start
				// from a notify start of the same service.
				in.setAction("mykj.game.service.BOOT_SERVICE");
			
				context.startService(in); 
				
			} else if(intent.getAction().equals("mykj.game.intent.action.BOOT_BROADCAST")){
				// 通知栏下来 消息
				Log.v(TAG, "action is mykj.intent.action.BOOT_SERVICE");
				Intent in = new Intent();
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				
				in.setClass(context.getApplicationContext(), GameService.class);
				in.setAction("myky.game.service.NOTIFY_MSG");
				context.startService(in); 
				
			}else if(intent.getAction().equals("mykj.game.intent.action.SEND_SMS_WEB")) {
				// getStringExtra yields null when an extra is absent, and both values are passed
				// on exactly as read.
				String url = intent.getStringExtra("sms_url");
				String params = intent.getStringExtra("sms_params");
				SmsPay.requestStateToWeb(url, params, context);
			}
			
		} 
		
}
