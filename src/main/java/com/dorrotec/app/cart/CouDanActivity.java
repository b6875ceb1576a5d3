/*
 * Activity that hosts a single CouDanFragment under a title bar, with the search bar's button,
 * clear button and text field hidden. Shortly after creation it runs a search with a fixed keyword
 * on the fragment. Typed searches go through clickSearch and notifyHistoryList, which record the
 * trimmed term in a persisted, capped history before handing it to the fragment. Results from
 * activities it opened decide whether it closes, opens the cart detail, or passes code 1000 up to
 * its own caller.
 */
package com.dorrotec.app.cart;

import android.app.Activity;
import android.content.Context;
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

public class CouDanActivity extends BaseNaviFragmentGroupActivity implements View.OnClickListener {
    private EditText mSearchView;
    private RelativeLayout mSearchButton;

    public boolean mIsStartSearch = false;
    private LinearLayout mSearchViewContainer;
    private RelativeLayout mClearSearchButton;
    public RelativeLayout mAnimattionContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = View.inflate(this, R.layout.activity_coudan, null);
        RelativeLayout mMainContainer = (RelativeLayout) mView.findViewById(R.id.primary_container);
        setContentView(mView);
        mSearchViewContainer = (LinearLayout) mView.findViewById(R.id.search_view_container);
        // 搜索栏容器可见，背景透明
        mSearchViewContainer.setVisibility(View.VISIBLE);
        mSearchViewContainer.setBackgroundColor(Color.TRANSPARENT);
        mAnimattionContainer = (RelativeLayout) mView.findViewById(R.id.animation_statubar_container);
        mSearchButton = (RelativeLayout) mView.findViewById(R.id.id_searchbtn);
        mSearchButton.setVisibility(View.INVISIBLE);
        mClearSearchButton = (RelativeLayout) mView.findViewById(R.id.clear_btn);
        mClearSearchButton.setVisibility(View.INVISIBLE);

        mClearSearchButton.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);
        TextView tv_title = (TextView) mView.findViewById(R.id.id_title);
        tv_title.setText("凑  单");
        tv_title.setVisibility(View.VISIBLE);
        mSearchView = (EditText) mView.findViewById(R.id.id_searchview);
        mSearchView.setVisibility(View.INVISIBLE);

        setTopNavi(R.drawable.dorrotec_back_btn, "", "", null, null);
        // The runnable is posted to the main thread's queue, so it runs after onCreate returns.
        // The null check skips the search if no primary fragment exists by then.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentPrimaryFragment != null) {
                    CouDanActivity.this.startSearch("苹果");
                }
            }
        });
    }

    public void startSearch(String searchString) {
        // The cast is unchecked, so the current primary fragment must be a CouDanFragment.
        // clickSearch checks this with instanceof before it gets here.
        CouDanFragment couDanFragment = (CouDanFragment) mCurrentPrimaryFragment;
        couDanFragment.startSearch(searchString);
    }

    public void setSearchViewText(String str) {
    }

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, CouDanActivity.class);
        // setFlags replaces any flags already on the intent with this single flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }

    @Override
    protected void initPrimaryFragment() {
        switchPrimaryFragment(0);
    }

    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(int index) {
        return CouDanFragment.class;
    }

    @Override
    protected Bundle getPrimaryFragmentArguments(int index) {
        return new Bundle();
    }

    @Override
    protected int getPrimaryFragmentStubId(int index) {
        return R.id.primary_stub;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_searchbtn:
                clickSearch();
                break;
            // Clearing empties the field and marks that no search is running. notifyHistoryList
            // does the same reset for blank input.
            case R.id.clear_btn:
                if (mSearchView != null) {
                    mSearchView.setText("");
                }
                mIsStartSearch = false;
                break;
        }
    }

    private void clickSearch() {
        // Taps that come in quick succession are dropped before any state is read.
        if (UiUtils.isFastDoubleClick()) {
            return;
        }

        // Besides the null checks, the instanceof test keeps the cast in startSearch from failing.
        if (mCurrentPrimaryFragment == null || !(mCurrentPrimaryFragment instanceof CouDanFragment) || mSearchView == null
                || mSearchView.getText() == null) {
            return;
        }
        String search = mSearchView.getText().toString();
        notifyHistoryList(search);
    }

    public void notifyHistoryList(String search) {
        // Input that is empty or only whitespace, such as "   ", never reaches the history or the
        // fragment. It only clears the field and the search flag.
        if (TextUtils.isEmpty(search) || TextUtils.isEmpty(search.trim())) {
            if (mSearchView != null) {
                mSearchView.setText("");
            }
            mIsStartSearch = false;
            return;
        }

        ArrayList<String> arrayList = SharedPreferencesHelper.getSearchHistory();
        if (arrayList == null) {
            arrayList = new ArrayList<String>();
        }
        // Moves the term to the front and caps the list at ten. With ten stored terms and a new
        // term "k", inserting at index 0 gives eleven, and remove(10) drops the last, oldest
        // entry. Searching a stored term again removes it first, so the size stays at ten and no
        // other entry is lost. One removal is enough because each call adds at most one entry to a
        // list of at most ten.
        if (arrayList.contains(search.trim())) {
            arrayList.remove(search.trim());
        }
        arrayList.add(0, search.trim());
        if (arrayList.size() > 10) {
            arrayList.remove(10);
        }
        SharedPreferencesHelper.saveSearchHistory(arrayList);
        // The search uses the trimmed text, which matches what was stored.
        startSearch(search.trim());
    }

    @Override
    public void onReiveServiceNotice(String value) {
        super.onReiveServiceNotice(value);
        // Only the "service_searchfragment" notice asks the fragment to refresh. onDestroy clears
        // the same key.
        boolean result = "service_searchfragment".equals(value);
        if (result && mCurrentPrimaryFragment != null) {
            CouDanFragment couDanFragment = (CouDanFragment) mCurrentPrimaryFragment;
            couDanFragment.isNeedUpdate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This result closes the page at once and returns before the superclass sees the result.
        if (resultCode == CouDanFragment.FROM_COU_DAN) {
            finish();
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // Request code 33 with RESULT_OK opens the cart detail page over this one, sliding up,
            // and leaves this activity running.
            if (33 == requestCode) {
                // 跳转购物车页
                startActivity(CartDetailActivity.buildIntent(this));
                overridePendingTransition(R.anim.push_up_in_with_alpha_3d, 0);
            }
        } else if (resultCode == 1000) {
            //其他都需回到首页时，结束凑单页，返回首页
            YMXMainActivity.needChooseKindTab = true;
            // Returning 1000 to this activity's own caller lets a caller that handles 1000 the
            // same way, as HuanGouActivity does, finish in turn.
            setResult(1000);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public Fragment getHuanGouFragment() {
        return mCurrentPrimaryFragment;
    }

    @Override
    protected void onDestroy() {
        clearServiceMapData("service_searchfragment");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes with its own slide-down exit animation instead of the default back handling.
        finish();
        overridePendingTransition(0, R.anim.push_down_out_with_alpha_3d);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key action is not checked, so each Enter event, key down or key up, runs a search
        // attempt, closes the soft keyboard and is consumed. Other keys go to the default
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            clickSearch();
            UiUtils.closeSoftKeyBoard(this);

            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
