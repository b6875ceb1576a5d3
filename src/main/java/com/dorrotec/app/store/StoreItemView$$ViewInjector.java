/*
 * Binds a StoreItemView's name, distance, info click area and divider views by id. The two text
 * views are cast and the other two are kept as plain View. reset nulls the same four fields so the
 * item releases them.
 */
package com.dorrotec.app.store;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class StoreItemView$$ViewInjector<T extends StoreItemView> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View temp;
        // The ids for name and distance are the same ones StoreDetailFragment's injector binds, so
        // both layouts use the same view ids for these two fields.
        temp = finder.findRequiredView(source, 2131558826, "field 'mStoreNameText'");
        target.mStoreNameText = (TextView) finder.castView(temp, 2131558826, "field 'mStoreNameText'");
        temp = finder.findRequiredView(source, 2131558829, "field 'mStoreDistanceText'");
        target.mStoreDistanceText = (TextView) finder.castView(temp, 2131558829, "field 'mStoreDistanceText'");
        temp = finder.findRequiredView(source, 2131559126, "field 'mStoreInfoClickView'");
        target.mStoreInfoClickView = temp;
        temp = finder.findRequiredView(source, 2131559127, "field 'mDividerView'");
        target.mDividerView = temp;
    }

    @Override public void reset(T target) {
        target.mStoreNameText = null;
        target.mStoreDistanceText = null;
        target.mStoreInfoClickView = null;
        target.mDividerView = null;
    }
}
