/*
 * Binds the two TextViews and two ImageViews of a PaymentMethodItemView by id from the given
 * source, and nulls them again in reset. The item view triggers it through ButterKnife.inject
 * right after inflating its layout.
 */
package com.dorrotec.app.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PaymentMethodItemView$$ViewInjector<T extends PaymentMethodItemView> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails on a missing id, so the inflated layout must contain all four ids for
     * binding to succeed.
     */
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source, 2131559017, "field 'mPayMethodNameText'");
        target.mPayMethodNameText = (TextView)finder.castView(view, 2131559017, "field 'mPayMethodNameText'");
        view = (View)finder.findRequiredView(source, 2131559018, "field 'mBalanceText'");
        target.mBalanceText = (TextView)finder.castView(view, 2131559018, "field 'mBalanceText'");
        view = (View)finder.findRequiredView(source, 2131559016, "field 'mPayMethodImage'");
        target.mPayMethodImage = (ImageView)finder.castView(view, 2131559016, "field 'mPayMethodImage'");
        view = (View)finder.findRequiredView(source, 2131558701, "field 'mCheckImage'");
        target.mCheckImage = (ImageView)finder.castView(view, 2131558701, "field 'mCheckImage'");
    }

    public void reset(T target) {
        target.mPayMethodNameText = null;
        target.mBalanceText = null;
        target.mPayMethodImage = null;
        target.mCheckImage = null;
    }
}
