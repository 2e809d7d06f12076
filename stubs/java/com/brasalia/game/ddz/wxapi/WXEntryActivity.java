/*
 * 代用品(stand-in): 微信分享模块(WeChat SDK 的分享入口)。抽奖框的分享按钮带 wx_title、wx_description、wx_thumb 打开它。
 * 见 com.brasalia.stubs.StandInActivity: 只显示启动它时带来的参数(extras)。
 */
package com.brasalia.game.ddz.wxapi;

import com.brasalia.stubs.StandInActivity;

public class WXEntryActivity extends StandInActivity {
}
