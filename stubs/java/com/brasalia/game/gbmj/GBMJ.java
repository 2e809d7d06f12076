/*
 * 代用品(stand-in): 另一个游戏(国标麻将, gameId 121)的整个模块。GameService 的弹出消息在 gameId 为 121 时打开它。
 * 见 com.brasalia.stubs.StandInActivity: 只显示启动它时带来的参数(extras)。
 */
package com.brasalia.game.gbmj;

import com.brasalia.stubs.StandInActivity;

public class GBMJ extends StandInActivity {
}
