/*
 * Binds the seven view fields of an OrderStatusItemView by id from the given source, and clears
 * them in reset. It runs when that view calls ButterKnife.inject after inflating its layout.
 */
package com.dorrotec.app.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OrderStatusItemView$$ViewInjector<T extends OrderStatusItemView> implements ButterKnife.Injector<T> {
    /**
     * Six fields are cast to ImageView or TextView through castView, while mViewBottom is stored
     * as the plain View found. A missing id makes findRequiredView fail instead of leaving a field
     * null.
     */
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source, 2131559010, "field 'mImageTop'");
        target.mImageTop = (ImageView)finder.castView(view, 2131559010, "field 'mImageTop'");
        view = (View)finder.findRequiredView(source, 2131559011, "field 'mImageIcon'");
        target.mImageIcon = (ImageView)finder.castView(view, 2131559011, "field 'mImageIcon'");
        view = (View)finder.findRequiredView(source, 2131559012, "field 'mImageBottom'");
        target.mImageBottom = (ImageView)finder.castView(view, 2131559012, "field 'mImageBottom'");
        view = (View)finder.findRequiredView(source, 2131559013, "field 'mTvStatus'");
        target.mTvStatus = (TextView)finder.castView(view, 2131559013, "field 'mTvStatus'");
        view = (View)finder.findRequiredView(source, 2131559014, "field 'mTvStatusDetail'");
        target.mTvStatusDetail = (TextView)finder.castView(view, 2131559014, "field 'mTvStatusDetail'");
        view = (View)finder.findRequiredView(source, 2131558618, "field 'mTvTime'");
        target.mTvTime = (TextView)finder.castView(view, 2131558618, "field 'mTvTime'");
        view = (View)finder.findRequiredView(source, 2131558999, "field 'mViewBottom'");
        target.mViewBottom = view;
    }

    /**
     * After reset every field is null, so the item's bind and hide methods cannot be used until
     * inject runs again.
     */
    public void reset(T target) {
        target.mImageTop = null;
        target.mImageIcon = null;
        target.mImageBottom = null;
        target.mTvStatus = null;
        target.mTvStatusDetail = null;
        target.mTvTime = null;
        target.mViewBottom = null;
    }
}
