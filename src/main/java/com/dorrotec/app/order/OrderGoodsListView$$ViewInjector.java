/*
 * Binds and clears the seven TextView fields of an OrderGoodsListView. inject looks each one up by
 * id in the given source and casts it to TextView, and reset sets them all back to null. The
 * view's setup calls ButterKnife.inject, which looks up this injector by class name.
 */
package com.dorrotec.app.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrilor.sdk.R;

public class OrderGoodsListView$$ViewInjector<T extends OrderGoodsListView> implements ButterKnife.Injector<T> {
    /**
     * Each lookup goes through findRequiredView, which fails instead of returning null when the id
     * is absent from source. The quoted field names only feed those error messages. Ids are raw
     * numbers except top and bottom, which come from R fields.
     */
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source, 2131558980, "field 'mGoodsNameText'");
        target.mGoodsNameText = (TextView)finder.castView(view, 2131558980, "field 'mGoodsNameText'");
        view = (View)finder.findRequiredView(source, 2131558981, "field 'mGoodsQuantityText'");
        target.mGoodsQuantityText = (TextView)finder.castView(view, 2131558981, "field 'mGoodsQuantityText'");
        view = (View)finder.findRequiredView(source, 2131558982, "field 'mGoodsPriceText'");
        target.mGoodsPriceText = (TextView)finder.castView(view, 2131558982, "field 'mGoodsPriceText'");
        view = (View)finder.findRequiredView(source, 2131558979, "field 'mTvGive'");
        target.mTvGive = (TextView)finder.castView(view, 2131558979, "field 'mTvGive'");
        view = (View)finder.findRequiredView(source, R.id.top, "field 'mTop'");
        target.mTop = (TextView)finder.castView(view, R.id.top, "field 'mTop'");
        view = (View)finder.findRequiredView(source, R.id.bottom, "field 'mBottom'");
        target.mBottom = (TextView)finder.castView(view, R.id.bottom, "field 'mBottom'");
        view = (View)finder.findRequiredView(source, 2131558978, "field 'mTvEmpty'");
        target.mTvEmpty = (TextView)finder.castView(view, 2131558978, "field 'mTvEmpty'");
    }

    /**
     * After this runs the target holds no view references, so its bindView cannot be used until
     * inject runs again.
     */
    public void reset(T target) {
        target.mGoodsNameText = null;
        target.mGoodsQuantityText = null;
        target.mGoodsPriceText = null;
        target.mTvGive = null;
        target.mTop = null;
        target.mBottom = null;
        target.mTvEmpty = null;
    }
}
