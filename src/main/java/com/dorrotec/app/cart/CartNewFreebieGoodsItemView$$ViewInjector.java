/*
 * Binds the freebie title view of CartNewFreebieGoodsItemView after the parent injector binds the
 * inherited fields, and nulls it again on reset. findRequiredView fails when the layout lacks
 * freebie_title.
 */
package com.dorrotec.app.cart;

import android.view.View;
import android.widget.TextView;

import com.dorrotec.app.R;

import butterknife.ButterKnife;

public class CartNewFreebieGoodsItemView$$ViewInjector<T extends CartNewFreebieGoodsItemView> extends CartNewGoodsItemView$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.freebie_title, "field 'mFreebieTitleText'");
        target.mFreebieTitleText = finder.castView(view, R.id.freebie_title, "field 'mFreebieTitleText'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.mFreebieTitleText = null;
    }
}
