/*
 * Launches two screens from a caller's Activity through one shared helper instance. The
 * server-center launch passes the current user's id and token, the online-game user id and key,
 * and app config identifiers as intent extras, while the user-center launch passes none.
 */
package com.brasalia.game.utils;

import android.app.Activity;
import android.content.Intent;

import com.brasalia.andr.model.HallDataManager;
import com.brasalia.andr.model.UserInfo;
import com.brasalia.andr.ui.ServerCenterActivity;
import com.brasalia.andr.ui.UserCenterActivity;

public class StartActivityHelper
{
    private static StartActivityHelper instance = null;

    private StartActivityHelper()
    {

    }

    public static StartActivityHelper getInstance()
    {
        // Created on the first call and returned unchanged afterwards.
        if(instance == null)
            instance = new StartActivityHelper();
        return instance;
    }

    public void startServerCenterActivity(Activity act){
        Intent intent = new Intent(act,ServerCenterActivity.class);
        // A current user must exist here, since its fields are read without a null check.
        UserInfo u = HallDataManager.getInstance().getUserMe();
        // Appending an empty string sends the numeric id as a String extra, as is done for the
        // game id below.
        intent.putExtra("user_id", u.userID + "");
        intent.putExtra("user_token",u.Token);
        intent.putExtra("move_mobile_user_id", MobileHttpApiMgr.getInstance().getOnlineGameUserId());
        intent.putExtra("move_mobile_key",MobileHttpApiMgr.getInstance().getOnlineGameKey());
        intent.putExtra("game_id", AppConfig.gameId+"");
        intent.putExtra("cid", AppConfig.CID);
        intent.putExtra("channelID", AppConfig.channelId);
        intent.putExtra("sub_channelID", AppConfig.childChannelId);
        act.startActivity(intent);
    }

    public void startUserCenterActivity(Activity act){
        act.startActivity(new Intent(act, UserCenterActivity.class));
    }
}
