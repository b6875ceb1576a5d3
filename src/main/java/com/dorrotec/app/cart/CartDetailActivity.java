/*
 * Hosts the shopping-cart screen as a single-fragment activity: the base class asks for the
 * primary fragment's class, arguments and stub id, and this activity always answers with a
 * CartFragment, empty arguments and one fixed id. A header text view switches an edit mode, and
 * its flag is public so the fragment can read it. Each switch asks the fragment to redraw its
 * goods. Stopping the activity resets edit mode and posts a refresh string on the default
 * EventBus.
 */
package com.dorrotec.app.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.fragment.CartFragment;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

public class CartDetailActivity extends BaseNaviFragmentGroupActivity {
    /**
     * Header label that also works as the edit/done toggle; its text, not mIsEditState, decides
     * which way the next click goes.
     */
    public TextView mEditCartView;
    public FrameLayout mDialogView;
    public boolean mIsEditState = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        View v = View.inflate(this, R.layout.activity_shoppingcart_detail,
                null);
        mDialogView = (FrameLayout) v.findViewById(R.id.dialog_container);
        setContentView(v);
        setTopNavi(R.drawable.btn_navi_back, "", getString(R.string.shoppingcart), null, null);
        mEditCartView = (TextView) v.findViewById(R.id.more);
        mEditCartView.setText("编辑");
        mIsEditState = false;
        mEditCartView.setVisibility(View.VISIBLE);
        mEditCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that UiUtils reports as a fast double click are ignored, so a quick burst
                // flips the state only once.
                if (!UiUtils.isFastDoubleClick()) {
                    // Toggle between edit and done state
                    if ("编辑".equals(mEditCartView.getText())) {
                        mIsEditState = true;
                        mEditCartView.setText("完成");
                    } else {
                        mIsEditState = false;
                        mEditCartView.setText("编辑");
                    }
                    // The goods are redrawn only when the current primary fragment is a
                    // CartFragment; otherwise only the flag and the label change.
                    if (mCurrentPrimaryFragment != null
                            && mCurrentPrimaryFragment instanceof CartFragment) {
                        CartFragment cartFrag = (CartFragment) mCurrentPrimaryFragment;
                        cartFrag.updateGoodsView();
                    }
                }
            }
        });
    }

    /**
     * Returns the intent with FLAG_ACTIVITY_BROUGHT_TO_FRONT set; the caller starts it.
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, CartDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }

    @Override
    protected void initPrimaryFragment() {
        switchPrimaryFragment(0);
    }

    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(
            int fragmentIndex) {
        return CartFragment.class;
    }

    @Override
    protected Bundle getPrimaryFragmentArguments(int fragmentIndex) {
        return new Bundle();
    }

    @Override
    protected int getPrimaryFragmentStubId(int viewId) {
        // Ignores viewId and returns the same resource id for every fragment index.
        return 2131558561;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        if (!UiUtils.isFastDoubleClick()) {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.popwindow_finish_anim);
        }
    }

    @Override
    public void onStop() {
        // Edit mode is cleared on every stop, so the screen comes back in the non-edit state; the
        // refresh event is posted before super.onStop().
        mIsEditState = false;
        if (mEditCartView != null) {
            mEditCartView.setText("编辑");
        }
        EventBus.getDefault().post(new String("refresh_ui"));
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1000 is handled: it sets the main activity's static tab flag, returns
        // 1000 to this activity's caller and closes with no transition. Any other result is
        // ignored.
        if (resultCode == 1000) {
            YMXMainActivity.needChooseKindTab = true;
            setResult(1000);
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
