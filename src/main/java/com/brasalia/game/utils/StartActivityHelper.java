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
        if(instance == null)
            instance = new StartActivityHelper();
        return instance;
    }

    public void startServerCenterActivity(Activity act){
        Intent noticeS = new Intent(act,ServerCenterActivity.class);
        UserInfo u = HallDataManager.getInstance().getUserMe();
        noticeS.putExtra("user_id", u.userID + "");
        noticeS.putExtra("user_token",u.Token);
        noticeS.putExtra("move_mobile_user_id", MobileHttpApiMgr.getInstance().getOnlineGameUserId());
        noticeS.putExtra("move_mobile_key",MobileHttpApiMgr.getInstance().getOnlineGameKey());
        noticeS.putExtra("game_id", AppConfig.gameId+"");
        noticeS.putExtra("cid", AppConfig.CID);
        noticeS.putExtra("channelID", AppConfig.channelId);
        noticeS.putExtra("sub_channelID", AppConfig.childChannelId);
        act.startActivity(noticeS);
    }

    public void startUserCenterActivity(Activity act){
        Intent noticeS = new Intent(act, UserCenterActivity.class);
        act.startActivity(noticeS);
    }
}
