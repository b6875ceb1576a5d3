/*
 * Hosts the settings screen as a navigation-bar activity with one primary fragment,
 * SettingFragment, placed in a fixed stub container at index 0. onCreate sets the layout and the
 * top bar. When the activity is destroyed, it opens the private "YMX_SETTINGS" preferences and
 * passes them to the shared DataManager.
 */
package com.dorrotec.app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.data.DataManager;

/**
 * 设置 页面容器Activity
 */
public class SettingsActivity extends BaseNaviFragmentGroupActivity {

	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130968747);
		setTopNavi(2130837699, "", getString(2131099774), null, null);
	}

	@Override
	protected void initPrimaryFragment() {
		switchPrimaryFragment(0);
	}

	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int index) {
		// The index is ignored, so every index maps to SettingFragment, though only index 0 is
		// ever requested here.
		return SettingFragment.class;
	}

	@Override
	protected int getPrimaryFragmentStubId(int index) {
		return 2131558561;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The preferences field is assigned only here, after super.onDestroy has run.
		mSharedPreferences = getSharedPreferences("YMX_SETTINGS", Context.MODE_PRIVATE);
		DataManager.getInstance().onMainActivityDestroy(mSharedPreferences);
	}
}
