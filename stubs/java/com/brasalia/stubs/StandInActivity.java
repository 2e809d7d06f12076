/*
 * 代用品(stand-in)的共同界面: 本机没有的整个模块(另一个游戏、微信分享、客服中心、用户中心)
 * 只显示启动它时带来的参数(extras)。
 */
package com.brasalia.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class StandInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder sb = new StringBuilder(getClass().getSimpleName());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				sb.append('\n').append(key).append('=').append(extras.get(key));
			}
		}
		TextView tv = new TextView(this);
		tv.setText(sb.toString());
		setContentView(tv);
	}
}
