/*
 * Shows a tabbed pager of specials for the store of the saved current address, loaded from the
 * "/v5/special_list" request. onCreateView reads the arguments, registers this fragment for sticky
 * EventBus events, builds the views and starts the fetch; onHttpSuccess parses the reply through
 * SessionDataAPI and hands it to initData, which either shows a cannot-deliver message over an
 * empty pager or sizes one SessionActivityListFragment slot per special and selects a tab.
 * Selecting a page leaves only that child registered with EventBus and shows either its content or
 * its loading state. The page listener, the adapter and initData share mFragments,
 * mChildCategoryList, sessionDataBean and mCurrentPos.
 */
package com.dorrotec.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.R;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.model.SessionDataBean;
import com.dorrotec.app.rest.api.SessionDataAPI;
import com.dorrotec.app.ui.BaseHttpFragment;
import com.dorrotec.app.ui.LoadingPage;
import com.dorrotec.app.ui.PagerSlidingTabStrip;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.ServiceUtils;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit.client.Response;

public class SessionActivityFragment extends BaseHttpFragment {

    SortDetailPagerAdapter adapter;

    /**
     * Tab entries; the adapter takes its count and titles from this list, so the list is replaced
     * before each new adapter is set.
     */
    private List<KV> mChildCategoryList = new ArrayList<KV>();

    private PagerSlidingTabStrip tabs;

    BaseNaviFragmentGroupActivity mActivity;

    private ViewPager mViewPager;

    /**
     * One slot per tab, filled lazily by the adapter's getItem and nulled again in destroyItem; it
     * stays null until initData receives at least one special.
     */
    public BaseFragment[] mFragments;


    /**
     * Index of the selected tab; written by onPageSelected and by initData's specialId match, and
     * read by getItem and isNeedUpdate.
     */
    private int mCurrentPos;
    FrameLayout loading_fragment;

    private SessionDataAPI mSessionDataAPI;

    /**
     * Special id from the "home_data" argument; it is saved in onSaveInstanceState and sent with
     * the request.
     */
    String id;

    TextView cannotDeliverText;

    FrameLayout mMainFrame;

    /**
     * Passed both to the API request and to every child list fragment.
     */
    private String mDelveryKey;
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a BaseNaviFragmentGroupActivity; onEventMainThread additionally casts
        // it to YMXMainActivity.
        mActivity = (BaseNaviFragmentGroupActivity) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private SessionDataBean sessionDataBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainContainer = inflater.inflate(R.layout.fragment_new_special,
                container, false);

        // Arguments must be present; id falls back to the saved state only when the argument is
        // empty.
        id = getArguments().getString("home_data");
        mDelveryKey = getArguments().getString("delveryKey");

        if (TextUtils.isEmpty(id)) {
            if (savedInstanceState != null) {
                id = savedInstanceState.getString("home_data");
            }
        }

        // Sticky registration still delivers a ShowAdSelectChange posted before this view existed;
        // the check avoids registering twice when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        initView(mainContainer);
        CartManager.getInstance().setCartQuantityTextView(((YMXMainActivity) getActivity()).mTextCartDetailTotalPrice);
        return mainContainer;
    }

    protected void initView(View contentView) {
        loading_fragment = (FrameLayout) contentView.findViewById(R.id.loading_fragment);
        loading_fragment.setVisibility(View.VISIBLE);
        cannotDeliverText = (TextView) contentView.findViewById(R.id.cannotDeliverText);
        mMainFrame = (FrameLayout) contentView.findViewById(R.id.mMyCouponFrame);
        tabs = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);
        mViewPager = (ViewPager) contentView.findViewById(R.id.mViewPager);
        // Keeps two pages on each side of the current one alive, so destroyItem runs only for
        // pages further away.
        mViewPager.setOffscreenPageLimit(2);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPos = position;
                if (position < mFragments.length && mFragments[position] != null) {
                    // Both analytics events carry the keyId of the selected special, and only when
                    // the bean has an entry at that position.
                    if (sessionDataBean != null && sessionDataBean.specials != null && sessionDataBean.specials.size() > position) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("ID", sessionDataBean.specials.get(position).keyId);
                        DateUtil.setCityUMeng(map, "new_session_pv");
                        DateUtil.setCityUMeng(map, "new_session_changeSession");
                    }
                    // Only the selected page stays registered for events
                    cancelEventBus();
                    if (!EventBus.getDefault().isRegistered(mFragments[position])) {
                        EventBus.getDefault().registerSticky(mFragments[position]);
                    }
                    ((SessionActivityListFragment) mFragments[position]).sessionDataBean = sessionDataBean;
                    // A child whose load already succeeded is shown directly together with its
                    // time display; any other child shows its loading state.
                    if (((SessionActivityListFragment) mFragments[position]).result == LoadingPage.LoadResult.SUCCEED) {
                        mFragments[position].show();
                        ((SessionActivityListFragment) mFragments[position]).showIsTime();
                    } else {
                        mFragments[position].showLoad();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The same path is checked in onHttpSuccess before the reply is parsed.
        fetchData(true, "/v5/special_list");
    }

    /**
     * Unregisters every child in mFragments that EventBus currently holds; called before the newly
     * selected page is registered.
     */
    void cancelEventBus() {
        for (int i = 0; i < mFragments.length; i++) {
            if (EventBus.getDefault().isRegistered(mFragments[i])) {
                EventBus.getDefault().unregister(mFragments[i]);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            UiUtils.updateCartDescription(getActivity(), Constants.PageType.SESSION);
        }
        CartManager.getInstance().setCartQuantityTextView(((YMXMainActivity) getActivity()).mTextCartDetailTotalPrice);
    }

    /**
     * Forwards the update check to the selected child only, doing nothing while mFragments is
     * unset or mCurrentPos is out of range.
     */
    public void isNeedUpdate() {
        if (mFragments != null && mFragments.length > mCurrentPos) {
            Fragment fragment = mFragments[mCurrentPos];
            if (fragment != null) {
                ((SessionActivityListFragment) fragment).isNeedUpdate();
            }
        }
    }

    /**
     * Sends the request with the store id of the saved current address; with no address or an
     * empty store id, no request is made.
     */
    public void initRequestAPI(String requestKeys) {
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        // When isClear is set, the remembered special is dropped and the request carries an empty
        // id.
        if (isClear) {
            id = "";
        }
        if (address != null && !StringUtils.isEmpty(address.storeId)) {
            mSessionDataAPI = new SessionDataAPI(address.storeId,
                    StringUtils.isEmpty(id) ? "" : id, mDelveryKey, this);
            mSessionDataAPI.getSessionData();
        }
    }

    @Override
    public void fetchDataFromNetwork(final String requestKeys) {
        initRequestAPI(requestKeys);
    }

    @Override
    public void onHttpSuccess(String path, JSONObject jsonObject) {
        // The loading view is hidden for every successful path, including ones this method does
        // not otherwise handle.
        loading_fragment.setVisibility(View.GONE);
        if (path.contains("/v5/special_list")) {
            if (mSessionDataAPI != null) {
                // The parsed bean is kept in a field so that onPageSelected and getItem can pass
                // it to the children.
                sessionDataBean = mSessionDataAPI.parseJson(jsonObject);
                initData(sessionDataBean);
                UiUtils.updateCartDescription(getActivity(), Constants.PageType.SESSION);
            }

        }
    }

    @Override
    public void getRawResponse(String path, Response response) {
        super.getRawResponse(path, response);
        // Besides the base handling, every raw response is passed to ServiceUtils.setTime.
        ServiceUtils.setTime(response);
    }

    /**
     * A non-empty cannotDeliverText takes precedence: the pager gets an empty list, so it shows
     * zero tabs, and the message is displayed. Otherwise, when there are specials, mFragments is
     * sized to the list and mCurrentPos moves to the tab whose keyId equals specialId; for
     * example, specials keyed a, b and c with specialId b select index 1. If no key matches,
     * mCurrentPos keeps its earlier value; null or empty specials leave the pager untouched.
     */
    void initData(SessionDataBean specialIndexBean) {
        if (specialIndexBean != null && !StringUtils.isEmpty(specialIndexBean.cannotDeliverText)) {
            mChildCategoryList = new ArrayList<KV>();
            adapter = new SortDetailPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(adapter);
            tabs.setViewPager(mViewPager);
            cannotDeliverText.setVisibility(View.VISIBLE);
            cannotDeliverText.setText(specialIndexBean.cannotDeliverText);
        } else {
            cannotDeliverText.setVisibility(View.GONE);
            if (specialIndexBean != null && specialIndexBean.specials != null && specialIndexBean.specials.size() != 0) {
                mFragments = new BaseFragment[specialIndexBean.specials.size()];
                mChildCategoryList = specialIndexBean.specials;
                if (!StringUtils.isEmpty(specialIndexBean.specialId)) {
                    for (int i = 0; i < mChildCategoryList.size(); i++) {
                        String keyId = mChildCategoryList.get(i).keyId;
                        if (!StringUtils.isEmpty(keyId) && !StringUtils.isEmpty(specialIndexBean.specialId) && keyId.equals(specialIndexBean.specialId)) {
                            mCurrentPos = i;
                            break;
                        }
                    }
                }
                // The adapter is attached only after mFragments and mChildCategoryList are ready,
                // because getItem and getCount index both of them.
                adapter = new SortDetailPagerAdapter(getChildFragmentManager());
                mViewPager.setAdapter(adapter);
                tabs.setViewPager(mViewPager);
                // Resets isClear after a successful load, so later requests keep the id again.
                isClear = false;
                mViewPager.setCurrentItem(mCurrentPos);
            }
        }
    }

    @Override
    public void OnHttpFailure(String path, String error, boolean isVisible) {
        // On failure only the loading view is hidden, and the pager keeps whatever it already
        // showed.
        loading_fragment.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("home_data", id);
        super.onSaveInstanceState(outState);
    }

    /**
     * Serves tab titles from mChildCategoryList and pages from mFragments, so it depends on
     * initData having set both with the same length.
     */
    class SortDetailPagerAdapter extends FragmentPagerAdapter {

        public SortDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mChildCategoryList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mChildCategoryList.get(position).value;
        }

        @Override
        public Fragment getItem(int position) {
            // A slot is filled only when it is empty, so a child still held in mFragments is
            // reused rather than rebuilt.
            if (mFragments[position] == null || !(mFragments[position] instanceof BaseFragment)) {
                mFragments[position] = new SessionActivityListFragment(mActivity, sessionDataBean, position, null, mMainFrame, mDelveryKey);
            }
            // The child at the selected position receives the current bean as soon as it is handed
            // to the pager.
            if (position == mCurrentPos) {
                ((SessionActivityListFragment) mFragments[position]).show(sessionDataBean);
            }
            return mFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Beyond the base detach, a page whose position is below the number of child fragments
            // is unregistered from EventBus and removed in its own transaction. Its slot is then
            // cleared, so getItem builds a fresh child the next time that page is needed.
            // commitAllowingStateLoss lets the removal go through even after the state has been
            // saved.
            if (position < getChildFragmentManager().getFragments().size()) {
                FragmentTransaction trans = getChildFragmentManager()
                        .beginTransaction();
                if (object != null && EventBus.getDefault().isRegistered(object)) {
                    EventBus.getDefault().unregister(object);
                }
                trans.remove((Fragment) object);
                trans.commitAllowingStateLoss();
                if (position < mFragments.length) {
                    if (mFragments[position] != null && EventBus.getDefault().isRegistered(mFragments[position])) {
                        EventBus.getDefault().unregister(mFragments[position]);
                    }
                    mFragments[position] = null;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters this fragment and every fragment held by the child manager, then empties
        // that list before the base teardown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        List<Fragment> fs = getChildFragmentManager().getFragments();
        if (fs != null) {
            for (int i = 0; i < fs.size(); i++) {
                if (EventBus.getDefault().isRegistered(fs.get(i))) {
                    EventBus.getDefault().unregister(fs.get(i));
                }
            }
            getChildFragmentManager().getFragments().clear();
        }
        super.onDestroy();
    }

    public void onEventMainThread(ShowAdSelectChange eventType) {
        // The sticky event is removed on receipt so that a later registerSticky does not deliver
        // it again; the activity UI is hidden only while this fragment is attached.
        EventBus.getDefault().removeStickyEvent(eventType);
        if (isAdded()) {
            ((YMXMainActivity) mActivity).hideActivityUINoAnimation();
        }
    }

    /**
     * Set outside this file's shown paths; initRequestAPI reads it and initData resets it to
     * false.
     */
    boolean isClear = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
