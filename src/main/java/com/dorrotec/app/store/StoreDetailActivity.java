/*
 * Hosts a StoreDetailFragment in the content frame under a top navigation bar. The base activity
 * asks the overridden hooks for the fragment class, its arguments and its container id, and this
 * activity hands its own intent extras to the fragment unchanged as its arguments.
 */
package com.dorrotec.app.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.elrilor.sdk.R;

public class StoreDetailActivity extends BaseNaviFragmentGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968612);
        setTopNavi(2130837699, "", getString(2131099778), null, null);
    }

    @Override
    protected void initPrimaryFragment() {
        switchPrimaryFragment(PRIMARY_FRAGMENT_INDEX);
    }

    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(int index) {
        return StoreDetailFragment.class;
    }

    @Override
    protected Bundle getPrimaryFragmentArguments(int index) {
        return getIntent().getExtras();
    }

    @Override
    protected int getPrimaryFragmentStubId(int index) {
        return R.id.content_frame;
    }

    /**
     * There is a single slot. Every hook ignores the index it receives, so any index yields the
     * same fragment.
     */
    private static final int PRIMARY_FRAGMENT_INDEX = 0;
}
