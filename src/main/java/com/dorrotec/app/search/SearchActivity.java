/*
 * Hosts a single SearchFragment under a white top bar with a search box, a clear button and a
 * search button. A search, started from the button or the Enter key, trims the text, moves it to
 * the front of the saved search history and passes it to the fragment. Clearing the box or an
 * empty search resets mIsStartSearch. While that flag is set, emptying the box shows the
 * fragment's tips again. The activity also forwards service notices to the fragment and relays
 * cart and tab results from child activities.
 */
package com.dorrotec.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrotec.app.R;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.cart.CartDetailActivity;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import java.util.ArrayList;

public class SearchActivity extends BaseNaviFragmentGroupActivity implements View.OnClickListener {

    private EditText mSearchView;
    private RelativeLayout mSearchButton;
    private RelativeLayout mClearSearchButton;
    public RelativeLayout mAnimattionContainer;//装动画的层
    private LinearLayout mSearchViewContainer;//搜索框的layout
    /**
     * Public and only ever cleared in this class; while true, emptying the search box brings back
     * the fragment's tips.
     */
    public boolean mIsStartSearch = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand, so the views below are looked up on this root view before and after it
        // becomes the content view.
        View view = View.inflate(this, R.layout.activity_search, null);
        RelativeLayout titleBar = (RelativeLayout)view.findViewById(R.id.ymx_top_navi);
        titleBar.setBackgroundColor(getResources().getColor(R.color.color_white));
        setContentView(view);
        mSearchViewContainer = (LinearLayout) view.findViewById(R.id.search_edit_layout);
        mAnimattionContainer = (RelativeLayout) view.findViewById(R.id.buy_ymxbottom_animattion_layout);
        mSearchViewContainer.setVisibility(View.VISIBLE);
        mSearchButton = (RelativeLayout) view.findViewById(R.id.top_search_button);
        mClearSearchButton = (RelativeLayout) view.findViewById(R.id.top_clear_search_button);
        mClearSearchButton.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);
        mSearchView = (EditText) view.findViewById(R.id.top_search_et);

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when the box becomes empty while a search is marked as started. The
                // flag is cleared only if the current fragment is a SearchFragment, so the tips
                // show once per search.
                if(TextUtils.isEmpty(s) && mIsStartSearch){
                    if(mCurrentPrimaryFragment != null && mCurrentPrimaryFragment instanceof SearchFragment){
                        ((SearchFragment)mCurrentPrimaryFragment).showTips();
                        mIsStartSearch = false;
                    }
                }
            }
        });

        setTopNavi(R.drawable.back_ico, "", "", null, null);

    }

    /**
     * Casts without an instanceof check, relying on getPrimaryFragmentClass returning
     * SearchFragment for every id.
     */
    public void startSearch(String keyword) {
        if(mCurrentPrimaryFragment != null) {
            ((SearchFragment) mCurrentPrimaryFragment).startSearch(keyword);
        }
    }

    /**
     * Ignores null or empty text, so it cannot clear the box; the cursor is moved to the end of
     * the new text.
     */
    public void setSearchViewText(String text){
        if(mSearchView != null && !TextUtils.isEmpty(text)){
            mSearchView.setText(text);
            mSearchView.setSelection(text.length());
        }
    }

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        return intent;
    }

    @Override
    protected void initPrimaryFragment() {
        // Any id would give the same result, since every id maps to SearchFragment in the same
        // container.
        switchPrimaryFragment(0);
    }

    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId) {
        return SearchFragment.class;
    }

    @Override
    protected Bundle getPrimaryFragmentArguments(int fragmentId) {
        return new Bundle();
    }

    @Override
    protected int getPrimaryFragmentStubId(int fragmentId) {
        return R.id.search_primary_container;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_clear_search_button:
                if(mSearchView != null){
                    mSearchView.setText("");
                }
                mIsStartSearch = false;
                break;
            case R.id.top_search_button:
                clickSearch();
                break;
        }
    }

    private void clickSearch(){
        if (UiUtils.isFastDoubleClick()) return;
        // Searches only while a SearchFragment is shown. The text is passed untrimmed, and
        // notifyHistoryList does the trimming and the empty check.
        if(mCurrentPrimaryFragment != null
                && mCurrentPrimaryFragment instanceof SearchFragment
                && mSearchView != null && mSearchView.getText() != null){
            String name = mSearchView.getText().toString();
            notifyHistoryList(name);
        }
    }

    /**
     * Whitespace-only input counts as empty: the box is cleared instead of searching. Example: "
     * milk " is stored as "milk"; any earlier "milk" is removed first so it is not duplicated, and
     * the new one is inserted at index 0.
     */
    public void notifyHistoryList(String name) {
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())){
            ArrayList<String> list = SharedPreferencesHelper.getSearchHistory();
            if(list == null){
                list = new ArrayList<String>();
            }
            if(list.contains(name.trim())){
                list.remove(name.trim());
            }
            list.add(0, name.trim());
            // When the insert makes 11 entries, the entry at index 10, the oldest, is dropped,
            // keeping the newest ten.
            if(list.size() > 10){
                list.remove(10);
            }
            SharedPreferencesHelper.saveSearchHistory(list);
            startSearch(name.trim());
        }else{
            if(mSearchView != null){
                mSearchView.setText("");
            }
            mIsStartSearch = false;
        }
    }

    /**
     * 收到服务的消息
     */
    @Override
    public void onReiveServiceNotice(String intent) {
        super.onReiveServiceNotice(intent);
        // The base class sees every notice first; only "service_searchfragment" also triggers a
        // fragment refresh.
        if ("service_searchfragment".equals(intent)) {
            //需要刷新界面
            if(mCurrentPrimaryFragment != null) {
                ((SearchFragment) mCurrentPrimaryFragment).isNeedUpdate();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 33 with RESULT_OK opens the cart detail screen. Result 1000 from any child
        // flags the main screen to choose the kind tab, passes 1000 on to this activity's caller
        // and closes it.
        if(resultCode == RESULT_OK){
            if(33 == requestCode){
                startActivityForResult(CartDetailActivity.buildIntent(this), 0);
                overridePendingTransition(R.anim.pre_order_push_in, 0);
            }
        } else if(resultCode == 1000){
            YMXMainActivity.needChooseKindTab = true;
            setResult(1000);
            finish();
        }
        // The base handler runs for every result, after the branches above, even when finish() was
        // called.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public Fragment getSearchFragment(){
        return mCurrentPrimaryFragment;
    }

    @Override
    protected void onDestroy() {
        // Clears the stored notice data under this screen's key before the base teardown.
        clearServiceMapData("service_searchfragment");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly with a custom exit animation instead of the default back behaviour.
        finish();
        overridePendingTransition(0, R.anim.pre_order_push_out);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed here: it runs the same search as the button, hides the keyboard and
        // never reaches the edit text.
        if(KeyEvent.KEYCODE_ENTER == event.getKeyCode()){
            clickSearch();
            UiUtils.closeSoftKeyBoard(this);
            return true;
        }else{
            return super.dispatchKeyEvent(event);
        }
    }
}
