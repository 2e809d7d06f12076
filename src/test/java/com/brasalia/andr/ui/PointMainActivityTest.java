package com.brasalia.andr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brasalia.game.utils.AppConfig;
import com.brasalia.game.xq.R;

@RunWith(RobolectricTestRunner.class)
public class PointMainActivityTest {

	/** 没有游戏服务器时也能打开点数专区: 布局加载, 四个页卡都在. */
	@Test
	public void opensWithItsScreenWithoutServer() {
		AppConfig.mContext = RuntimeEnvironment.getApplication();	// 如同启动界面 DDZ
		AppConfig.readIpPortFormConfig();
		PointMainActivity activity = Robolectric.buildActivity(PointMainActivity.class).setup().get();
		assertEquals("点数专区", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.mPointViewPager);
		assertEquals(4, pager.getAdapter().getCount());
		for (int id : new int[] { R.id.tvBack, R.id.tvRecharge, R.id.tvBalance, R.id.tvPersonDetail,
				R.id.tvPointHelp, R.id.ivArrows }) {
			assertNotNull(activity.findViewById(id));
		}
		// 页卡里的控件
		for (Object view : new Object[] { activity.etRecharge, activity.btnEnsure, activity.tvPointBalance,
				activity.btnQueryBalance, activity.rGroup1, activity.rGroup2, activity.rdoMonth1, activity.rdoMonth,
				activity.tvMonth1, activity.tvMonth2, activity.btnQueryGroup1, activity.btnQueryGroup2 }) {
			assertNotNull(view);
		}
	}
}
