/*
 * Shows an order's fruit coupon row in one of two states: a prompt giving the number of usable
 * coupons, or the chosen coupon's discount and title. Construction inflates the layout, injects
 * the fields and saves the left label's original colors. setNoFruitCouponSelect and
 * setFruitCouponSelect then switch which of two layouts is visible, and setHideBackImage hides the
 * arrow and background image.
 */
package com.dorrotec.app.order;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.model.ValidatedOrder;

import java.util.List;

public class FruitCouponView extends LinearLayout {

    @InjectView(R.id.tv_fruit_coupon_left)
    TextView mTvFruitCouponLeft;

    @InjectView(R.id.no_choose_layout)
    RelativeLayout mNoChooseLayout;

    @InjectView(R.id.iv_backImage)
    ImageView mBackImage;

    @InjectView(R.id.tv_fruit_coupon_select)
    RelativeLayout mSelectLayout;

    @InjectView(R.id.iv_fruit_coupon_right)
    ImageView mIvArrow;

    @InjectView(R.id.tv_fruit_coupon_num)
    TextView mTvFruitCouponNum;

    @InjectView(R.id.tv_fruit_coupon_yuan)
    TextView mTvFruitCouponYuan;

    @InjectView(R.id.tv_fruit_coupon_price)
    TextView mTvFruitCouponPrice;

    @InjectView(R.id.tv_fruit_coupon_content)
    TextView mTvFruitCouponContent;

    /**
     * Saved before any recoloring so the label can be returned to its layout colors after the gray
     * empty-state color was applied.
     */
    private ColorStateList mDefaultLeftColors;


    public FruitCouponView(Context context) {
        super(context);
        initView();
    }

    public FruitCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FruitCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.l_new_order_fruit_coupon_view, this);
        ButterKnife.inject(this);
        // Must follow inject; before it mTvFruitCouponLeft is null.
        mDefaultLeftColors = mTvFruitCouponLeft.getTextColors();
    }

    /**
     * 未选择设置水果券
     */
    public void setNoFruitCouponSelect(List<ValidatedOrder.Bonus> fruitList) {
        mNoChooseLayout.setVisibility(VISIBLE);
        mSelectLayout.setVisibility(GONE);
        // A null or empty list shows the gray none-usable text and hides both the arrow and the
        // count.
        if (fruitList == null || fruitList.size() == 0) {
            mTvFruitCouponLeft.setText(SystemFramework.getInstance().getGlobalContext().getString(R.string.fruit_order_coupon_right_none_use));
            mTvFruitCouponLeft.setTextColor(getResources().getColor(R.color.text_gay_b2));
            mIvArrow.setVisibility(GONE);
            mTvFruitCouponNum.setVisibility(GONE);
        } else {
            // Only usable coupons are counted: a list of four with three usable gives left = 3,
            // used both in the formatted label and the count text.
            int left = 0;
            for (int i = 0; i < fruitList.size(); i++) {
                if(fruitList.get(i).isUsable())
                    left ++;
            }
            mTvFruitCouponLeft.setText(String.format(SystemFramework.getInstance().getGlobalContext().getString(R.string.fruit_order_coupon_right_have_use), left));
            // Restores the saved colors, undoing any gray set by an earlier empty-list call.
            mTvFruitCouponLeft.setTextColor(mDefaultLeftColors);
            mIvArrow.setVisibility(VISIBLE);
            mTvFruitCouponNum.setVisibility(VISIBLE);
            mTvFruitCouponNum.setText(left + "张");
        }
    }

    /**
     * 设置选择的水果卷
     */
    public void setFruitCouponSelect(ValidatedOrder.Bonus fruitInfoEntity) {
        // fruitInfoEntity must be non-null; because of the + "" concatenation, a null title is
        // shown as the text "null".
        mNoChooseLayout.setVisibility(GONE);
        mSelectLayout.setVisibility(VISIBLE);
        mTvFruitCouponPrice.setText(fruitInfoEntity.getDiscount() + "");
        mTvFruitCouponContent.setText(fruitInfoEntity.getTitle() + "");
    }

    void setHideBackImage() {
        // INVISIBLE keeps the views' space in the layout, unlike GONE; a later
        // setNoFruitCouponSelect call can make the arrow visible again, so call order matters.
        mBackImage.setVisibility(INVISIBLE);
        mIvArrow.setVisibility(INVISIBLE);
    }
}
