/*
 * Hosts the order tab and picks its content by login state: the order list fragment when a token
 * is stored, otherwise the sign-in prompt. The base class calls the overrides below to get the
 * class, arguments and stub id for slot 0. onResume and onPause report page start and end to
 * analytics under this class's name.
 */
package com.dorrotec.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.ui.FragmentGroup;

public class OrderFragmentGroup extends FragmentGroup {

    private TextView titleBarTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_order, container, false);
        titleBarTitle = (TextView) view.findViewById(R.id.title_bar_title);

        view.findViewById(R.id.view_status_bar).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void initPrimaryFragment() {
        switchPrimaryFragment(0);
    }

    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(int index) {
        // Only a non-null token is tested, not an empty one, unlike OrderFragment's request check.
        boolean hasLogin = DataManager.getInstance().get("ymx_token") == null ? false : true;
        return hasLogin?OrderMvpFragment.class : UnloginFragment.class;
    }

    @Override
    protected Bundle getPrimaryFragmentArguments(int index) {
        Bundle b = new Bundle();
        // Every index gets the same argument, which names the order footer tab.
        b.putInt("tab_index_key", R.id.footer_tab_order);
        return b;
    }

    @Override
    protected int getPrimaryFragmentStubId(int index) {
        return R.id.fragment_stub_order;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, using the same name so the two calls bracket one
        // visit.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}
