/*
 * Binds five views of a ChooseAddressOrStoreActivity target and clears them again. inject looks
 * each one up by numeric id in source, casts the two tab labels and the pager to their field
 * types, and stores the two cursors as plain View; reset nulls all five fields.
 */
package com.dorrotec.app.address;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ChooseAddressOrStoreActivity$$ViewInjector<T extends ChooseAddressOrStoreActivity> implements ButterKnife.Injector<T> {
    @Override 
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field text when a view is absent, so each of
        // these views must exist.
        view = finder.findRequiredView(source, 2131558679, "field 'mPickUpTab'");
        target.mPickUpTab = finder.castView(view, 2131558679, "field 'mPickUpTab'");
        view = finder.findRequiredView(source, 2131558678, "field 'mAddressTab'");
        target.mAddressTab = finder.castView(view, 2131558678, "field 'mAddressTab'");
        view = finder.findRequiredView(source, 2131558682, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, 2131558682, "field 'mViewPager'");
        view = finder.findRequiredView(source, 2131558680, "field 'mTabCursorLeft'");
        target.mTabCursorLeft = view;
        view = finder.findRequiredView(source, 2131558681, "field 'mTabCursorRight'");
        target.mTabCursorRight = view;
    }

    @Override public void reset(T target) {
        target.mPickUpTab = null;
        target.mAddressTab = null;
        target.mViewPager = null;
        target.mTabCursorLeft = null;
        target.mTabCursorRight = null;
    }
}
