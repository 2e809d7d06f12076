/*
 * 代用品(stand-in): 用户中心模块。StartActivityHelper 不带参数打开它。
 * 见 com.brasalia.stubs.StandInActivity: 只显示启动它时带来的参数(extras)。
 */
package com.brasalia.andr.ui;

import com.brasalia.stubs.StandInActivity;

public class UserCenterActivity extends StandInActivity {
}
