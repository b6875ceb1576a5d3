/*
 * Binds the seven views CartView needs from its inflated layout into its package-private fields.
 * inject looks up each id through the Finder and casts it to the field's type, and reset clears
 * the same seven fields. ButterKnife.inject(this) in CartView runs this right after inflation, so
 * each field is set before the constructor finishes.
 */
package com.dorrotec.app.cart;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class CartView$$ViewInjector<T extends CartView> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted text names the field in
        // that failure.
        view = finder.findRequiredView(source, R.id.i_cart, "field 'mCart'");
        target.mCart = (FrameLayout) finder.castView(view, R.id.i_cart, "field 'mCart'");
        view = finder.findRequiredView(source, R.id.lv_cart, "field 'mCartListView'");
        target.mCartListView = (ListView) finder.castView(view, R.id.lv_cart, "field 'mCartListView'");
        view = finder.findRequiredView(source, R.id.tv_cart_text, "field 'mBarText'");
        target.mBarText = (TextView) finder.castView(view, R.id.tv_cart_text, "field 'mBarText'");
        view = finder.findRequiredView(source, R.id.tv_cart_button, "field 'mBarButton'");
        target.mBarButton = (TextView) finder.castView(view, R.id.tv_cart_button, "field 'mBarButton'");
        view = finder.findRequiredView(source, R.id.tv_badge_number, "field 'mBadgeNumber'");
        target.mBadgeNumber = (TextView) finder.castView(view, R.id.tv_badge_number, "field 'mBadgeNumber'");
        // The touch layer and bar background fields are plain View, so no cast step is needed.
        view = finder.findRequiredView(source, R.id.v_touchable_layer, "field 'mTouchLayer'");
        target.mTouchLayer = view;
        view = finder.findRequiredView(source, R.id.i_cart_bar, "field 'mBarBackgroundView'");
        target.mBarBackgroundView = view;
    }

    /**
     * Drops every injected reference so the target no longer holds the old views.
     */
    @Override public void reset(T target) {
        target.mCart = null;
        target.mCartListView = null;
        target.mBarText = null;
        target.mBarButton = null;
        target.mBadgeNumber = null;
        target.mTouchLayer = null;
        target.mBarBackgroundView = null;
    }
}
