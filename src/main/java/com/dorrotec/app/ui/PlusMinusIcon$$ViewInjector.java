/*
 * Binds the four views that PlusMinusIcon marks with @InjectView to its fields by resource id, and
 * clears those fields again in reset.
 */
package com.dorrotec.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class PlusMinusIcon$$ViewInjector<T extends PlusMinusIcon> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup goes through findRequiredView, so a layout lacking one of these ids is
        // reported with the quoted field name instead of leaving the field null; castView then
        // gives the view the field's declared type.
        view = finder.findRequiredView(source, R.id.quantity, "field 'mQuantityText'");
        target.mQuantityText = finder.castView(view, R.id.quantity, "field 'mQuantityText'");
        view = finder.findRequiredView(source, R.id.plusgoodsitem, "field 'mPlusButton'");
        target.mPlusButton = finder.castView(view, R.id.plusgoodsitem, "field 'mPlusButton'");
        view = finder.findRequiredView(source, R.id.minusgoodsitem, "field 'mMinusButton'");
        target.mMinusButton = finder.castView(view, R.id.minusgoodsitem, "field 'mMinusButton'");
        view = finder.findRequiredView(source, R.id.bar_button, "field 'mBarButton'");
        target.mBarButton = finder.castView(view, R.id.bar_button, "field 'mBarButton'");
    }

    @Override
    public void reset(T target) {
        // Drops the same four references that inject filled, in the same order, so the target
        // holds no views after reset.
        target.mQuantityText = null;
        target.mPlusButton = null;
        target.mMinusButton = null;
        target.mBarButton = null;
    }
}
