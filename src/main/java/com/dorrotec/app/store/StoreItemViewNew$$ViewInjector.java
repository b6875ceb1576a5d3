/*
 * Binds the five views of a StoreItemViewNew (name, distance, icon, address and phone) by id,
 * casting each to its field type. reset nulls all five so the row lets go of them. It runs when
 * StoreItemViewNew's constructor calls ButterKnife.inject on itself, so the fields are ready
 * before init is called.
 */
package com.dorrotec.app.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class StoreItemViewNew$$ViewInjector<T extends StoreItemViewNew> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View temp;
        temp = finder.findRequiredView(source, 2131559128, "field 'mTextStoreName'");
        target.mTextStoreName = (TextView) finder.castView(temp, 2131559128, "field 'mTextStoreName'");
        temp = finder.findRequiredView(source, 2131559129, "field 'mTextStoreDistance'");
        target.mTextStoreDistance = (TextView) finder.castView(temp, 2131559129, "field 'mTextStoreDistance'");
        // The icon is an ImageView because the row loads a store image into it and uses it as the
        // tap target for store details.
        temp = finder.findRequiredView(source, 2131559135, "field 'mImageStoreIcon'");
        target.mImageStoreIcon = (ImageView) finder.castView(temp, 2131559135, "field 'mImageStoreIcon'");
        temp = finder.findRequiredView(source, 2131559132, "field 'mTextStoreAddress'");
        target.mTextStoreAddress = (TextView) finder.castView(temp, 2131559132, "field 'mTextStoreAddress'");
        temp = finder.findRequiredView(source, 2131559133, "field 'mTextStoreTelphone'");
        target.mTextStoreTelphone = (TextView) finder.castView(temp, 2131559133, "field 'mTextStoreTelphone'");
    }

    @Override public void reset(T target) {
        target.mTextStoreName = null;
        target.mTextStoreDistance = null;
        target.mImageStoreIcon = null;
        target.mTextStoreAddress = null;
        target.mTextStoreTelphone = null;
    }
}
