/*
 * Hosts two SessionActivityFragment children, one per side of a DeliveryTabView, and switches
 * between them when the tab changes. onCreateView builds the view once, guarded by mIsCreated, and
 * returns the same view on later calls; it reads the tab list and the current mode from
 * DataManager and the special id from the "home_data" argument. Each child is created lazily on
 * its first selection, gets the id and the chosen tab's key as arguments, and is then shown or
 * hidden in fl_content through the child FragmentManager. isNeedUpdate goes to whichever child was
 * shown last.
 */
package com.dorrotec.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrotec.app.EventBusDomain.DeliveryTabMessage;
import com.dorrotec.app.R;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.DeliveryModeTab;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.ui.DeliveryTabView;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class SessionActivityTabFragment extends DialogGoodDetailFragment {

    protected BaseNaviFragmentGroupActivity mActivity;
    private View mView;
    private View mViewTitleBg;
    private YmxDataService mYmxDataService;
    private DataManager mDataManager;
    private DeliveryTabView mDeliveryTabView;

    private SessionActivityFragment mLeftFragment;
    private SessionActivityFragment mRightFragment;
    private SessionActivityFragment mCurrentFragment;
    DeliveryModeTab currentTab;
    private boolean mIsCreated = false;
    String id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mYmxDataService = YmxDataService.getInstance();
        mDataManager = DataManager.getInstance();
        // May be null; the tab view then stays invisible because of the posted visibility check
        // below.
        final List<DeliveryModeTab> modeTabs = (List<DeliveryModeTab>) mDataManager.get("delivery_modes");
        currentTab = (DeliveryModeTab) mDataManager.get("delivery_mode");
        // On later calls the earlier view and tab state are returned unchanged, without reading
        // the arguments again.
        if (mIsCreated && mView != null) {

        } else {
            // The argument takes priority, and the saved instance state is used only when the
            // argument is empty.
            id = getArguments().getString("home_data");
            if (TextUtils.isEmpty(id) && savedInstanceState != null) {
                id = savedInstanceState.getString("home_data");
            }

            mView = inflater.inflate(R.layout.fragment_session_activity, null);
            View backView = mView.findViewById(R.id.back_view);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()) {
                        ((YMXMainActivity) getActivity()).hideActivityUI();
                    }
                }
            });
            mIsCreated = true;

            mDeliveryTabView = (DeliveryTabView) mView.findViewById(R.id.delivery_tab);
            mDeliveryTabView.isScrollTop(true);
            mViewTitleBg = mView.findViewById(R.id.view_title_bg);

            if (getActivity() != null) {
                mActivity = (BaseNaviFragmentGroupActivity) getActivity();
            }

            /** 设置当前配送模式 */
            mDeliveryTabView.setOnTabListener(new DeliveryTabView.OnTabListener() {
                @Override
                public void onTabChanged(DeliveryTabView.OnTabListener.TabItem item, DeliveryModeTab tab) {
                    DeliveryModeTab mode = (DeliveryModeTab) mDataManager.get("delivery_mode");
                    // Stores and announces a new mode only when it differs from the current one.
                    // The sticky post also reaches listeners that register later. With no stored
                    // mode yet the first selection is saved without posting, as in HomeTabFragment.
                    if (mode == null || !mode.getKey().equals(tab.getKey())) {
                        mDataManager.put("delivery_mode", tab);
                        if (mode != null) {
                            EventBus.getDefault().postSticky(new DeliveryTabMessage(true, tab));
                        }
                    }

                    // LEFT maps to index 0; any other item maps to index 1.
                    if (item == DeliveryTabView.OnTabListener.TabItem.LEFT) {
                        if (mLeftFragment == null) {
                            mLeftFragment = new SessionActivityFragment();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("home_data", id);
                            // The key is added only when a mode was stored at onCreateView time,
                            // and it is the tapped tab's key rather than currentTab's.
                            if (currentTab != null) {
                                mBundle.putString("delveryKey", tab.getKey());
                            }
                            mLeftFragment.setArguments(mBundle);
                        }
                        showFragment(0, mLeftFragment);
                    } else {
                        if (mRightFragment == null) {
                            mRightFragment = new SessionActivityFragment();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("home_data", id);
                            if (currentTab != null) {
                                mBundle.putString("delveryKey", tab.getKey());
                            }
                            mRightFragment.setArguments(mBundle);
                        }
                        showFragment(1, mRightFragment);
                    }

                }
            });

            mDeliveryTabView.setTabItem(modeTabs);
            // Posted, so the current tab is selected after the view has been attached and laid
            // out.
            mDeliveryTabView.post(new Runnable() {
                @Override
                public void run() {
                    mDeliveryTabView.setCurrentTab(currentTab);
                }
            });
            // The tab bar starts hidden and is shown only if the mode list has at least one entry
            // when the posted check runs.
            mDeliveryTabView.setVisibility(View.INVISIBLE);
            mDeliveryTabView.post(new Runnable() {
                @Override
                public void run() {
                    if (modeTabs != null && modeTabs.size() > 0)
                        mDeliveryTabView.setVisibility(View.VISIBLE);
                }
            });
        }
        return mView;

    }

    public void initRequestAPI(String requestKeys) {

    }

    private void showFragment(int index, SessionActivityFragment fragment) {

        // The child fragment manager ties both children to this fragment's lifecycle.
        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        switch (index) {
            case 0: {
                // Showing the left child hides the right one with popup animations if it was
                // added; otherwise no animation is used.
                if (mRightFragment != null && mRightFragment.isAdded()) {
                    tran.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
                    tran.hide(mRightFragment);

                } else {
                    tran.setCustomAnimations(0, 0);
                }

                if (fragment.isAdded()) {
                    tran.show(fragment);
                } else {
                    // The tag is the class name plus the index, for example
                    // "...SessionActivityFragment_0" for the left child.
                    tran.add(R.id.fl_content, fragment, fragment.getClass().getName() + "_" + index);
                }
                break;
            }
            case 1: {
                // Showing the right child hides the left one with slide animations only when the
                // left one was added.
                if (mLeftFragment != null && mLeftFragment.isAdded()) {
                    tran.setCustomAnimations(R.anim.abc_slide_in_top, R.anim.abc_slide_out_top);
                    tran.hide(mLeftFragment);
                }

                if (fragment.isAdded()) {
                    tran.show(fragment);
                } else {
                    tran.add(R.id.fl_content, fragment, fragment.getClass().getName() + "_" + index);
                }
                break;
            }
        }

        // Allows committing after the host state is saved, at the cost of losing this change if
        // that state is restored.
        tran.commitAllowingStateLoss();
        // Records the shown child so isNeedUpdate reaches it.
        mCurrentFragment = fragment;
    }

    @Override
    public void onHttpSuccess(String url, JSONObject responseJson) {
    }

    /**
     * 网络请求失败
     */
    @Override
    public void OnHttpFailure(String url, String errorMessage, boolean errorFromUs) {
    }

    @Override
    public void fetchDataFromNetwork(String key) {
        // initRequestAPI is empty here, so this fragment sends no request of its own.
        initRequestAPI(key);
    }

    public void isNeedUpdate() {
        if (mCurrentFragment != null) mCurrentFragment.isNeedUpdate();
    }


}
