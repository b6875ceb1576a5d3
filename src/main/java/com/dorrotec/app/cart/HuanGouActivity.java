/*
 * Activity that hosts a single HuanGouFragment and shares its layout, search-history handling and
 * result handling with CouDanActivity, but its top bar carries two actions. One action sets the
 * main screen's kind-tab flag, returns result 1000 and finishes, the same exit as a 1000 result
 * from a child page. The other action just finishes. Shortly after creation it runs a
 * fixed-keyword search on the fragment.
 */
package com.dorrotec.app.cart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import java.util.ArrayList;

public class HuanGouActivity extends BaseNaviFragmentGroupActivity implements
		View.OnClickListener
{

	private EditText mSearchView;
	private RelativeLayout mSearchButton;

	public boolean mIsStartSearch = false;
	private LinearLayout mSearchViewContainer;
	private RelativeLayout mClearSearchButton;
	public RelativeLayout mAnimattionContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View mView = View.inflate(this, R.layout.activity_coudan, null);
		RelativeLayout mMainContainer = (RelativeLayout) mView
				.findViewById(R.id.primary_container);
		setContentView(mView);
		mSearchViewContainer = (LinearLayout) mView.findViewById(R.id.search_view_container);
		// 搜索栏容器可见，背景透明
		mSearchViewContainer.setVisibility(View.VISIBLE);
		mSearchViewContainer.setBackgroundColor(Color.TRANSPARENT);
		mAnimattionContainer = (RelativeLayout) mView
				.findViewById(R.id.animation_statubar_container);
		mSearchButton = (RelativeLayout) mView.findViewById(R.id.id_searchbtn);
		mSearchButton.setVisibility(View.INVISIBLE);
		mClearSearchButton = (RelativeLayout) mView
				.findViewById(R.id.clear_btn);
		mClearSearchButton.setVisibility(View.INVISIBLE);

		mClearSearchButton.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);

		// The first listener repeats the 1000 path in onActivityResult so the caller gets the same
		// code. The second closes without setting a result.
		setTopNavi(R.drawable.dorrotec_back_btn, "去商城凑单", "换  购",
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						YMXMainActivity.needChooseKindTab = true;
						setResult(1000);
						finish();
					}
				}, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
		TextView tv_title = (TextView) mView.findViewById(R.id.id_title);
		tv_title.setText("换  购");
		tv_title.setVisibility(View.VISIBLE);
		mSearchView = (EditText) mView.findViewById(R.id.id_searchview);
		mSearchView.setVisibility(View.INVISIBLE);
		// Posted so it runs after onCreate returns. It is skipped when no primary fragment exists
		// by then.
		new Handler().post(new Runnable()
		{

			@Override
			public void run()
			{
				if (mCurrentPrimaryFragment != null)
				{
					HuanGouActivity.this.startSearch("苹果");
				}
			}
		});
	}

	public void startSearch(String searchString)
	{
		// Unchecked cast: the current primary fragment must be a HuanGouFragment, which
		// clickSearch checks with instanceof.
		HuanGouFragment huanGouFragment = (HuanGouFragment) mCurrentPrimaryFragment;
		huanGouFragment.startSearch(searchString);
	}

	public void setSearchViewText(String str)
	{
	}

	@Override
	protected void initPrimaryFragment()
	{
		switchPrimaryFragment(0);
	}

	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int index)
	{
		return HuanGouFragment.class;
	}

	@Override
	protected Bundle getPrimaryFragmentArguments(int index)
	{
		return new Bundle();
	}

	@Override
	protected int getPrimaryFragmentStubId(int index)
	{
		return R.id.primary_stub;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.id_searchbtn:
			clickSearch();
			break;
		case R.id.clear_btn:
			if (mSearchView != null) {
				mSearchView.setText("");
			}
			mIsStartSearch = false;
			break;
		}
	}

	private void clickSearch()
	{
		// Taps that come in quick succession are dropped before any state is read.
		if (UiUtils.isFastDoubleClick())
		{
			return;
		}

		if (mCurrentPrimaryFragment == null
				|| !(mCurrentPrimaryFragment instanceof HuanGouFragment)
				|| mSearchView == null
				|| mSearchView.getText() == null)
		{
			return;
		}
		String search = mSearchView.getText().toString();
		notifyHistoryList(search);
	}

	public void notifyHistoryList(String search)
	{
		// Blank or whitespace-only input clears the field and the search flag and stops there.
		if (TextUtils.isEmpty(search) || TextUtils.isEmpty(search.trim())) {
			if (mSearchView != null) {
				mSearchView.setText("");
			}
			mIsStartSearch = false;
			return;
		}

		ArrayList<String> arrayList = SharedPreferencesHelper
				.getSearchHistory();
		if (arrayList == null)
		{
			arrayList = new ArrayList<String>();
		}
		// Keeps at most ten terms, newest first. Searching " pear " removes any older "pear" and
		// stores it at index 0. If that makes eleven entries, remove(10) drops the oldest one.
		if (arrayList.contains(search.trim()))
		{
			arrayList.remove(search.trim());
		}
		arrayList.add(0, search.trim());
		if (arrayList.size() > 10)
		{
			arrayList.remove(10);
		}
		SharedPreferencesHelper.saveSearchHistory(arrayList);
		startSearch(search.trim());
	}

	@Override
	public void onReiveServiceNotice(String value)
	{
		super.onReiveServiceNotice(value);
		// Only this notice key makes the fragment refresh. onDestroy clears the same key.
		boolean result = "service_searchfragment".equals(value);
		if (result && mCurrentPrimaryFragment != null)
		{
			HuanGouFragment couDanFragment = (HuanGouFragment) mCurrentPrimaryFragment;
			couDanFragment.isNeedUpdate();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// Closes at once on this result and skips the superclass handling.
		if (resultCode == HuanGouFragment.FROM_COU_DAN)
		{
			finish();
			return;
		}
		if (resultCode == Activity.RESULT_OK)
		{
			// Request 33 with RESULT_OK opens the cart detail page with an upward animation while
			// this page stays open.
			if (33 == requestCode)
			{
				// 跳转购物车页
				startActivity(CartDetailActivity.buildIntent(this));
				overridePendingTransition(R.anim.push_up_in_with_alpha_3d, 0);
			}
		} else if (resultCode == 1000) {
			//其他都需回到首页时，结束凑单页，返回首页
			YMXMainActivity.needChooseKindTab = true;
			// Passes 1000 on to its own caller before finishing, as the first top-bar action does.
			setResult(1000);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public Fragment getHuanGouFragment()
	{
		return mCurrentPrimaryFragment;
	}

	@Override
	protected void onDestroy()
	{
		clearServiceMapData("service_searchfragment");
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(0, R.anim.push_down_out_with_alpha_3d);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// The key action is not checked, so every Enter event, down or up, triggers a search
		// attempt and is consumed. Other keys use the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
		{
			clickSearch();
			UiUtils.closeSoftKeyBoard(this);

			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
