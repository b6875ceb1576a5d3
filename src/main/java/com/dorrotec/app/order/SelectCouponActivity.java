/*
 * Screen for picking a coupon for an order. A caller builds the launch intent with buildIntent,
 * which packs the coupon list under "coupon_list". onCreate reads that list back into mList, and
 * getPrimaryFragmentArguments passes it on to a SelectCouponFragment shown in the fragment
 * container. When the right navigation button is pressed, the fragment's selected position goes
 * back to the caller as the "coupon_select" extra with result code 1000.
 */
package com.dorrotec.app.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.model.ValidatedOrder;

import java.util.ArrayList;

public class SelectCouponActivity extends BaseNaviFragmentGroupActivity implements View.OnClickListener {

    /**
     * Holds the coupons handed to the fragment; onCreate replaces it with the list taken from the
     * launch intent.
     */
    private ArrayList<ValidatedOrder.Bonus> mList = new ArrayList<ValidatedOrder.Bonus>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),"confirm_choose_coupon");
        mList.clear();
        mList=getIntent().getParcelableArrayListExtra("coupon_list");
        setTopNavi(R.drawable.ic_yimi_green_logo,
                getString(R.string.page_choose_coupon_activity),
                getString(R.string.ok),
                this,
                this);


    }

    /**
     * The "coupon_list" key here must match the key read in onCreate and put into the fragment
     * arguments, or the fragment gets no coupons.
     */
    public static Intent buildIntent(Context context,ArrayList<ValidatedOrder.Bonus> list) {
        final Intent intent = new Intent(context, SelectCouponActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putParcelableArrayListExtra("coupon_list",list);
        return intent;
    }


    @Override
    protected void initPrimaryFragment() {
        switchPrimaryFragment(0);
    }

    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(int index) {
        return SelectCouponFragment.class;
    }

    /**
     * Hands over whatever mList holds when the base class asks for the arguments, under the same
     * "coupon_list" key the launch intent uses.
     */
    @Override
    protected Bundle getPrimaryFragmentArguments(int pos) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("coupon_list", mList);
        return args;
    }

    @Override
    protected int getPrimaryFragmentStubId(int i) {
        return R.id.fragment_container;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The right button returns a result only when the shown fragment is a SelectCouponFragment;
     * otherwise the tap does nothing. The left button behaves like the system back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_right:
                if (mCurrentPrimaryFragment instanceof SelectCouponFragment) {
                   int pos = ((SelectCouponFragment) mCurrentPrimaryFragment).getSelectPos();
                    Intent intent = new Intent();
                    intent.putExtra("coupon_select", pos);
                    this.setResult(1000, intent);
                    finish();
                }
                break;
            case R.id.navi_left:
                onBackPressed();
                break;
        }
    }
}
