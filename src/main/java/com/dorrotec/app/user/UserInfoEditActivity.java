/*
 * Hosts the profile-edit screen as a navigation-bar activity with one primary fragment,
 * UserInfoEditFragment, which gets an empty argument bundle and sits in a fixed stub container.
 * Callers holding any Context open it through the static startActivity helper.
 */
package com.dorrotec.app.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;

public class UserInfoEditActivity extends BaseNaviFragmentGroupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130968617);
		setTopNavi(2130837699, null, getString(2131099744), null, null);
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, UserInfoEditActivity.class);
		// setFlags replaces any flags already on the intent with this single one.
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(intent);
	}

	@Override
	protected void initPrimaryFragment() {
		switchPrimaryFragment(0);
	}

	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int index) {
		return UserInfoEditFragment.class;
	}

	@Override
	protected Bundle getPrimaryFragmentArguments(int index) {
		return new Bundle();
	}

	@Override
	protected int getPrimaryFragmentStubId(int index) {
		return 2131558561;
	}

}
