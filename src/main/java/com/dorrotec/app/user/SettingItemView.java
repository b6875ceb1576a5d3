/*
 * Settings row view. Each of its three constructors inflates setting_item_view into the row itself
 * and binds the icon and text fields through ButterKnife, so the fields are already set when
 * construction ends. setTextColor changes the color of the content text only, and does nothing if
 * that field was not bound.
 */
package com.dorrotec.app.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;

public class SettingItemView extends FrameLayout {
    @InjectView(R.id.iv_icon)
    ImageView mIvIcon;
    @InjectView(R.id.tv_content)
    TextView mTvContent;
    @InjectView(R.id.iv_icon2)
    ImageView mRightIcon;
    @InjectView(R.id.tv_tel)
    TextView mTvTel;

    public SettingItemView(Context context) {
        super(context);
        initGoodsView();
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGoodsView();
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGoodsView();
    }

    private void initGoodsView() {
        // Inflating with this as the root attaches the layout's views as children of the row,
        // which is what lets ButterKnife.inject(this) find them.
        LayoutInflater.from(getContext()).inflate(R.layout.setting_item_view, this);
        ButterKnife.inject(this);
    }

    public void setTextColor(int color) {
        if (mTvContent != null) {
            mTvContent.setTextColor(color);
        }
    }
}
