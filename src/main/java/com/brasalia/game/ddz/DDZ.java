/*
 * Launch activity that records itself as the app context, loads channel and server settings from
 * assets, starts GameService with a boot action, and shows the lottery dialog, in that order.
 */
package com.brasalia.game.ddz;

import android.content.Intent;
import android.os.Bundle;

import com.brasalia.andr.provider.LotteryDrowProvider;
import com.brasalia.andr.ui.CustomActivity;
import com.brasalia.game.service.GameService;
import com.brasalia.game.utils.AppConfig;

/**
 * 启动界面: 读设置, 启动GameService, 显示登录有礼抽奖
 */
public class DDZ extends CustomActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because readIpPortFormConfig loads assets through AppConfig.mContext, and
		// readChannelId keeps a context that is already set.
		AppConfig.mContext = this;
		AppConfig.readChannelId(this);
		AppConfig.readIpPortFormConfig();

		Intent intent = new Intent(this, GameService.class);
		intent.setAction("myky.game.service.JUST_BOOT_SERVICE");
		startService(intent);

		LotteryDrowProvider.getInstance(this).showLotteryDialog();
	}
}
