/*
 * Hosts the category screen: a header with a search button, a delivery-address view and a
 * delivery-mode tab strip, above a container that holds at most two CategoryFragment children, one
 * for each tab side. The current mode and the mode list come from DataManager under
 * "delivery_mode" and "delivery_modes". Picking a tab writes the new mode back, broadcasts it as a
 * sticky DeliveryTabMessage when it differs, and swaps the visible child through showFragment.
 * Sticky EventBus events change header visibility, the tab list or the selected tab, and the
 * children report back through the CategoryFragmentListener callbacks; mCurrentFragment tracks the
 * last shown child so that isNeedUpdate can forward to it.
 */
package com.dorrotec.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.CategoryShowMessage;
import com.dorrotec.app.EventBusDomain.DeliveryActiveMessage;
import com.dorrotec.app.EventBusDomain.DeliveryTabMessage;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.address.ChooseAddressOrStoreActivity;
import com.dorrotec.app.address.SwitchAddressOrStoreActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.DeliveryModeTab;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.search.SearchActivity;
import com.dorrotec.app.ui.DeliveryTabAddressView;
import com.dorrotec.app.ui.DeliveryTabView;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class CategoryTabFragment extends DialogGoodDetailFragment implements View.OnClickListener, CategoryFragment.CategoryFragmentListener {
    /**
     * Set to true on every onCreateView, whichever branch the first-creation check takes.
     */
    private boolean mIsCreated = false;

    private View mView;
    private ImageView mImageSearch;

    private DeliveryTabView mDeliveryTabView;
    private DeliveryTabAddressView mDeliveryAddressView;
    private View mViewHead;
    private View mViewTitleBg;

    private YmxDataService mYmxDataService;
    private DataManager mDataManager;
    private DeliveryModeTab mCurrentTab;
    private List<DeliveryModeTab> mTabs;
    protected BaseNaviFragmentGroupActivity mActivity;

    private CategoryFragment mCurrentFragment;
    private CategoryFragment mLeftFragment;
    private CategoryFragment mRightFragment;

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
        // The static first-creation flag is consumed here, so later view creations skip this
        // branch.
        if (YMXMainActivity.mIsFirstCreated) {
            mIsCreated = false;
            YMXMainActivity.mIsFirstCreated = false;
        }
        mIsCreated = true;
        mYmxDataService = YmxDataService.getInstance();
        // Both singletons must be assigned before initTittleView, which reads the tabs and the
        // current mode from mDataManager.
        mDataManager = DataManager.getInstance();
        initTittleView(inflater);
        setTittleView();
        // With no tab list, the left child is shown directly for the stored mode. With tabs,
        // selection is deferred through post so that it runs on the UI thread after the current
        // view setup finishes.
        if (mTabs == null || mTabs.size() == 0) {
            if (mLeftFragment == null) {
                mLeftFragment = new CategoryFragment();
                mLeftFragment.setTabIndex(0);
                mLeftFragment.setCategoryFragmentListener(this);
            }
            mLeftFragment.setCurrentModeTab(mCurrentTab);
            showFragment(0, mLeftFragment);

        } else {
            mDeliveryTabView.post(new Runnable() {
                @Override
                public void run() {
                    mDeliveryTabView.setCurrentTab(mCurrentTab);
                }
            });
        }
        // onCreateView can run several times for one instance, and this EventBus rejects
        // registering the same subscriber twice; registerSticky also delivers any sticky events
        // already posted right away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        return mView;
    }

    private void initTittleView(LayoutInflater inflater){
        // A fresh header and content view is inflated on every onCreateView, so all the views and
        // listeners below are bound again to the new hierarchy.
        mView = inflater.inflate(R.layout.category_fragment_tab, null);
        mViewHead = mView.findViewById(R.id.layout_category_head);
        mViewHead.setVisibility(View.VISIBLE);

        mDeliveryTabView = (DeliveryTabView) mView.findViewById(R.id.view_category_delivery_tab);

        //get the current tab
        mCurrentTab = (DeliveryModeTab) mDataManager.get("delivery_mode");
        // onCreateView treats a null or empty list as having no tabs; the tab view receives the
        // list as it is.
        mTabs = (List<DeliveryModeTab>) mDataManager.get("delivery_modes");
        //set tab items
        mDeliveryTabView.setTabItem(mTabs);
        mDeliveryTabView.isScrollTop(true);

        mImageSearch = (ImageView) mView.findViewById(R.id.image_category_search);
        mImageSearch.setImageResource(R.drawable.selector_category_search);
        mImageSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded guards getActivity, which returns null once the fragment is detached;
                // fast repeated taps are ignored.
                if (!UiUtils.isFastDoubleClick() && isAdded()) {
                    MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),
                            "new_home_search_btn");
                    Intent intent = SearchActivity.buildIntent(getActivity());
                    startActivityForResult(intent, 0);
                    getActivity().overridePendingTransition(R.anim.enter_alpha_in, 0);
                }
            }
        });

        mDeliveryAddressView = (DeliveryTabAddressView) mView.findViewById(R.id.view_category_delivery_address);
        mDeliveryAddressView.setVisibility(View.VISIBLE);
        mDeliveryAddressView.isShowLine(true);
        mDeliveryAddressView.setAddressLayoutInTop();
        mDeliveryAddressView.setOnAddressViewListener(new DeliveryTabAddressView.OnAddressViewListener() {
            @Override
            public void onMarqueeClosed() {
            }

            @Override
            public void onAddressClick() {
                if (!UiUtils.isFastDoubleClick()) {
                    MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),
                            "home_header_address");
                    // Without a stored "ymx_token", the switch screen opens with request code 0;
                    // otherwise the choose screen opens with extra_mode 2 and request code 25.
                    if (mDataManager.get("ymx_token") == null) {
                        startActivityForResult(new Intent(getActivity(), SwitchAddressOrStoreActivity.class), 0);
                    } else {
                        startActivityForResult(new Intent(getActivity(), ChooseAddressOrStoreActivity.class)
                                .putExtra("extra_mode", 2), 25);
                    }
                }
            }
        });
        mViewTitleBg = mView.findViewById(R.id.view_category_title_bg);
        mViewTitleBg.setAlpha(1f);
        // mActivity is set only when the fragment is already attached to an activity at this
        // point.
        if (getActivity() != null) {
            mActivity = (BaseNaviFragmentGroupActivity) getActivity();
        }
        mDeliveryTabView.setOnTabListener(new DeliveryTabView.OnTabListener() {
            @Override
            public void onTabChanged(TabItem item, DeliveryModeTab tab) {
                // The previous mode is read before it is overwritten, so the change test below can
                // compare keys.
                DeliveryModeTab currentTab = (DeliveryModeTab)mDataManager.get("delivery_mode");
                CategoryTabFragment.this.mCurrentTab = tab;
                mDataManager.put("delivery_mode", tab);
                // Example: moving from a mode keyed A to one keyed B posts a sticky message, while
                // reselecting A, or a first selection with no stored mode, posts nothing. This
                // fragment receives its own message too, and because mCurrentTab already equals
                // the new tab, the handler only removes the message.
                if (currentTab != null && !currentTab.getKey().equals(tab.getKey())) {
                    EventBus.getDefault().postSticky(new DeliveryTabMessage(tab));
                }
                if (item == TabItem.LEFT) {
                    if (mLeftFragment == null) {
                        mLeftFragment = new CategoryFragment();
                        mLeftFragment.setTabIndex(0);
                        mLeftFragment.setCategoryFragmentListener(CategoryTabFragment.this);
                    }
                    mLeftFragment.setCurrentModeTab(tab);
                    showFragment(0, mLeftFragment);
                } else {
                    // The right child is created once, with tab index 1 and base-data handling
                    // turned off, and is then reused for later selections.
                    if (mRightFragment == null) {
                        mRightFragment = new CategoryFragment();
                        mRightFragment.setTabIndex(1);
                        mRightFragment.isHandleBaseData(false);
                        mRightFragment.setCategoryFragmentListener(CategoryTabFragment.this);
                    }
                    mRightFragment.setCurrentModeTab(tab);
                    showFragment(1, mRightFragment);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreateView, so events stop reaching this instance
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHttpSuccess(String tag, JSONObject jsonObject) {
    }

    @Override
    public void OnHttpFailure(String tag, String errorinfo, boolean is404) {
    }

    private void setTittleView() {
        // isActive is fixed to true, so the header starts with search and tabs visible until a
        // DeliveryActiveMessage changes that.
        boolean isActive = true;
        mImageSearch.setVisibility(isActive ? View.VISIBLE : View.GONE);
        mDeliveryTabView.setVisibility(!isActive ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void fetchDataFromNetwork(String tag) {
    }

    /**
     * 切换模式时候回掉方法
     *
     * @param event
     */
    public void onEventMainThread(DeliveryActiveMessage event) {
        boolean isActive = event.isActive;
        mImageSearch.setVisibility(isActive ? View.VISIBLE : View.GONE);
        // An inactive mode hides search entirely but keeps the space of the tab strip by making it
        // INVISIBLE rather than GONE.
        mDeliveryTabView.setVisibility(!isActive ? View.INVISIBLE : View.VISIBLE);
    }

    public void onEventMainThread(CategoryShowMessage event) {
        boolean isShowNoData = event.isShowNoData;
        mViewHead.setVisibility(isShowNoData ? View.GONE : View.VISIBLE);
        mImageSearch.setVisibility(!isShowNoData? View.VISIBLE : View.GONE);
        mDeliveryTabView.setVisibility(isShowNoData ? View.INVISIBLE : View.VISIBLE);
        // With no data, the header disappears and the left child is forced into view, whichever
        // child was visible before.
        if (isShowNoData) {
            showLeftFragment();
        }
    }

    private void showLeftFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Zero animation ids make the switch happen without animation, unlike the tab-driven path
        // in showFragment.
        ft.setCustomAnimations(0, 0);
        if (mRightFragment != null && mRightFragment.isAdded()) {
            ft.hide(mRightFragment);
        }
        if (mLeftFragment == null) {
            mLeftFragment = new CategoryFragment();
            mLeftFragment.setTabIndex(0);
            mLeftFragment.setCategoryFragmentListener(this);
            mLeftFragment.setCurrentModeTab(mCurrentTab);
            // The tag matches the one showFragment builds for index 0, so a later showFragment
            // call finds this instance instead of adding a second one.
            ft.add(R.id.layout_common_content, mLeftFragment, mLeftFragment.getClass().getName() + "_" + 0);
        } else {
            ft.show(mLeftFragment);
        }
        ft.commitAllowingStateLoss();
    }

    public void onEventMainThread(DeliveryTabMessage event) {
        // The comparison avoids selecting a tab that is already current; mCurrentTab must be
        // non-null here because its key is read.
        if (!event.tab.getKey().equals(mCurrentTab.getKey())) {
            mDeliveryTabView.setCurrentTab(event.tab);
        }
        // Removing the sticky event keeps it from being delivered again on a later registerSticky.
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(List<DeliveryModeTab> tabs) {
        if (tabs != null && tabs.size() > 0) {
            mDeliveryTabView.setTabItem(tabs);
            mDeliveryTabView.isScrollTop(true);
            // A non-empty list selects its first entry; a null or empty list hides the whole
            // header instead.
            mDeliveryTabView.setCurrentTab(tabs.get(0));
            mViewHead.setVisibility(View.VISIBLE);
        } else {
            mViewHead.setVisibility(View.GONE);
        }
        // The list is a sticky event too, and it is removed after handling so that a recreated
        // view does not apply it again.
        EventBus.getDefault().removeStickyEvent(tabs);
    }

    public void onEventMainThread(ShowAdSelectChange event) {
    }

    @Override
    public void onTabChanged(List<DeliveryModeTab> tabs) {
        // Called by a child CategoryFragment; only header visibility reacts to the list here, and
        // the tab strip itself is not updated.
        if (tabs != null && tabs.size() > 0) {
            mViewHead.setVisibility(View.VISIBLE);
        } else {
            mViewHead.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddressChanged(boolean isStoreChosen, String address) {
        mDeliveryAddressView.setAddress(isStoreChosen, address);
    }

    /**
     * Each child is tagged with its class name plus the index, for example
     * "com.dorrotec.app.fragment.CategoryFragment_1". The tag lookup decides between add and show,
     * so each child is added only once.
     */
    private void showFragment(int index, CategoryFragment fragment) {

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Switching to the left child animates only when the right child is there to hide, while
        // switching to the right always sets the enter animation.
        if (index == 0) {
            if (mRightFragment != null && mRightFragment.isAdded()) {
                ft.setCustomAnimations(R.anim.enter_from_left, 0);
                ft.hide(mRightFragment);
            }
        } else if (index == 1) {
            ft.setCustomAnimations(R.anim.enter_from_left, 0);
            if (mLeftFragment != null && mLeftFragment.isAdded()) {
                ft.hide(mLeftFragment);
            }
        }
        Fragment f = fm.findFragmentByTag(fragment.getClass().getName() + "_" + index);
        if (f == null) {
            ft.add(R.id.layout_common_content, fragment, fragment.getClass().getName() + "_" + index);
        } else if (f != fragment) {
            ft.remove(f);
            ft.add(R.id.layout_common_content, fragment, fragment.getClass().getName() + "_" + index);
        } else {
            ft.show(fragment);
        }

        // commitAllowingStateLoss does not throw after the activity has saved its state, but the
        // change may then be lost on restore. The commit is also applied asynchronously, so the
        // child is not yet added when mCurrentFragment is set.
        ft.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    public void isNeedUpdate() {
        // The call is forwarded only when the child is added, so a call made right after a first
        // showFragment, before its commit runs, is ignored.
        if (mCurrentFragment != null && mCurrentFragment.isAdded()) {
            mCurrentFragment.isNeedUpdate();
        }
    }
}
