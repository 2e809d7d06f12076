/*
 * 代用品(stand-in): 客服中心(服务中心)模块。StartActivityHelper 带 user_id、user_token、move_mobile_user_id、move_mobile_key、game_id、cid、channelID、sub_channelID 打开它。
 * 见 com.brasalia.stubs.StandInActivity: 只显示启动它时带来的参数(extras)。
 */
package com.brasalia.andr.ui;

import com.brasalia.stubs.StandInActivity;

public class ServerCenterActivity extends StandInActivity {
}
