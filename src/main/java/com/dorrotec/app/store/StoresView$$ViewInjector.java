/*
 * Binds the three views a StoresView needs from a layout source onto the target and releases them
 * again. inject finds each id through the finder, casts the two list views, and stores the divider
 * as a plain View; reset nulls all three.
 */
package com.dorrotec.app.store;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class StoresView$$ViewInjector<T extends StoresView> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails on a missing id, naming the field in its message, so fields bound
        // before it stay set.
        view = finder.findRequiredView(source, R.id.sectionList, "field 'mSectionList'");
        target.mSectionList = (ListView) finder.castView(view, R.id.sectionList, "field 'mSectionList'");
        view = finder.findRequiredView(source, R.id.storeList, "field 'mStoreList'");
        target.mStoreList = (ListView) finder.castView(view, R.id.storeList, "field 'mStoreList'");
        view = finder.findRequiredView(source, R.id.dividerView, "field 'mDividerView'");
        target.mDividerView = view;
    }

    @Override public void reset(T target) {
        target.mSectionList = null;
        target.mStoreList = null;
        target.mDividerView = null;
    }
}
