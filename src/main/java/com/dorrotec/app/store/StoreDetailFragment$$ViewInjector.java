/*
 * Wires a StoreDetailFragment to its layout. inject finds each required view by id, casts it to
 * the field's type and stores it on the fragment; on the clickable views it also installs
 * listeners that forward to the fragment's click handlers. reset nulls every field that inject
 * set, so the fragment drops its view references once the view is torn down. Each description
 * string names the field, and where there is one the handler, being bound by that lookup.
 */
package com.dorrotec.app.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class StoreDetailFragment$$ViewInjector<T extends StoreDetailFragment> implements ButterKnife.Injector<T> {
    /**
     * The view that is stored in a field is the same object that gets the listener, so a field and
     * its click target are always the same widget.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View temp;
        temp = finder.findRequiredView(source, 2131558826, "field 'mStoreNameText'");
        target.mStoreNameText = (TextView) finder.castView(temp, 2131558826, "field 'mStoreNameText'");
        temp = finder.findRequiredView(source, 2131558827, "field 'mStoreBusinessHoursText'");
        target.mStoreBusinessHoursText = (TextView) finder.castView(temp, 2131558827, "field 'mStoreBusinessHoursText'");
        temp = finder.findRequiredView(source, 2131558828, "field 'mStoreAddressText'");
        target.mStoreAddressText = (TextView) finder.castView(temp, 2131558828, "field 'mStoreAddressText'");
        temp = finder.findRequiredView(source, 2131558829, "field 'mStoreDistanceText'");
        target.mStoreDistanceText = (TextView) finder.castView(temp, 2131558829, "field 'mStoreDistanceText'");
        temp = finder.findRequiredView(source, 2131558832, "field 'mStoreNotificationText'");
        target.mStoreNotificationText = (TextView) finder.castView(temp, 2131558832, "field 'mStoreNotificationText'");
        // The location text and the location image both call onCheckLocationButtonClicked, so
        // tapping either one opens the same map screen.
        temp = finder.findRequiredView(source, 2131558830, "field 'mCheckLocationText' and method 'onCheckLocationButtonClicked'");
        target.mCheckLocationText = (TextView) finder.castView(temp, 2131558830, "field 'mCheckLocationText'");
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, so a
        // fast double tap reaches the handler only once.
        temp.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCheckLocationButtonClicked(p0);
            }
        });
        temp = finder.findRequiredView(source, 2131558831, "field 'mCheckLocationImage' and method 'onCheckLocationButtonClicked'");
        target.mCheckLocationImage = (ImageView) finder.castView(temp, 2131558831, "field 'mCheckLocationImage'");
        temp.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCheckLocationButtonClicked(p0);
            }
        });
        temp = finder.findRequiredView(source, 2131558833, "field 'mDetailButton' and method 'onDetailButtonClicked'");
        target.mDetailButton = (TextView) finder.castView(temp, 2131558833, "field 'mDetailButton'");
        temp.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onDetailButtonClicked(p0);
            }
        });
        temp = finder.findRequiredView(source, 2131558834, "field 'mPhoneButton' and method 'onPhoneButtonClicked'");
        target.mPhoneButton = (TextView) finder.castView(temp, 2131558834, "field 'mPhoneButton'");
        temp.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPhoneButtonClicked(p0);
            }
        });
        // The content frame gets no listener. The fragment only toggles its visibility while a
        // store is loading.
        temp = finder.findRequiredView(source, 2131558561, "field 'mContentFrame'");
        target.mContentFrame = temp;
    }

    /**
     * Must clear the same set of fields that inject assigns. A field set in inject but missing
     * here would keep its view referenced after reset.
     */
    @Override public void reset(T target) {
        target.mStoreNameText = null;
        target.mStoreBusinessHoursText = null;
        target.mStoreAddressText = null;
        target.mStoreDistanceText = null;
        target.mStoreNotificationText = null;
        target.mCheckLocationText = null;
        target.mCheckLocationImage = null;
        target.mDetailButton = null;
        target.mPhoneButton = null;
        target.mContentFrame = null;
    }
}
