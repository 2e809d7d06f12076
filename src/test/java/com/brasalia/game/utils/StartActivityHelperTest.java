package com.brasalia.game.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brasalia.andr.model.HallDataManager;
import com.brasalia.andr.model.UserInfo;
import com.brasalia.andr.ui.ServerCenterActivity;
import com.brasalia.andr.ui.UserCenterActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityHelperTest {

	/** 14: 客服中心带着用户的ID、令牌、移动账号和渠道打开; 用户中心打开 */
	@Test
	public void opensCentresWithUserIds() {
		Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
		AppConfig.mContext = hall;
		AppConfig.readChannelId(hall);
		// The mobile user id and key are read from these shared preferences. commit writes them
		// before the centre is started.
		hall.getSharedPreferences("mobile_http_api", Context.MODE_PRIVATE).edit().putString("online_game_user_id", "m88")
				.putString("online_game_key", "k88").commit();
		UserInfo me = HallDataManager.getInstance().getUserMe();
		me.userID = 4321;
		me.Token = "tok-9";
		StartActivityHelper.getInstance().startServerCenterActivity(hall);
		Intent centre = shadowOf(hall).getNextStartedActivity();
		assertEquals(ServerCenterActivity.class.getName(), centre.getComponent().getClassName());
		// The order of keys matches the expected string below.
		String[] keys = { "user_id", "user_token", "move_mobile_user_id", "move_mobile_key", "game_id", "channelID", "sub_channelID" };
		StringBuilder got = new StringBuilder();
		for (String key : keys) {
			got.append(centre.getStringExtra(key)).append('|');
		}
		// game_id and both channel ids come from the app's configuration via readChannelId, not
		// from this test. A missing or non-String extra would read as "null".
		assertEquals("4321|tok-9|m88|k88|100|1001|2002|", got.toString());
		StartActivityHelper.getInstance().startUserCenterActivity(hall);
		assertEquals(UserCenterActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
	}
}
