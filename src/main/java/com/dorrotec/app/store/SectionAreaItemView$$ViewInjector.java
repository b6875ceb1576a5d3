/*
 * Binds a SectionAreaItemView's three views to its fields and later clears them: inject looks up
 * each required view by id in the source and assigns it, and reset nulls the same three fields so
 * the item stops holding its views.
 */
package com.dorrotec.app.store;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SectionAreaItemView$$ViewInjector<T extends SectionAreaItemView> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View temp;
        temp = finder.findRequiredView(source, 2131559076, "field 'mOrangeBand'");
        target.mOrangeBand = temp;
        temp = finder.findRequiredView(source, 2131559078, "field 'mWhiteBand'");
        target.mWhiteBand = temp;
        temp = finder.findRequiredView(source, 2131559077, "field 'mSectionNameText'");
        // Only the section name view is cast, to TextView; the two bands stay plain View.
        target.mSectionNameText = (TextView) finder.castView(temp, 2131559077, "field 'mSectionNameText'");
    }

    @Override public void reset(T target) {
        target.mOrangeBand = null;
        target.mWhiteBand = null;
        target.mSectionNameText = null;
    }
}
