/*
 * Wires the eleven views StoresViewNew declares from its inflated layout into the view's
 * package-visible fields, and releases them again. inject resolves each id with findRequiredView,
 * which fails with the field name in its message when the view is absent, then casts it to the
 * field's type. The empty view, content layout and address layout are assigned as plain Views
 * without a cast. reset nulls every field that inject set. StoresViewNew reaches this class
 * through ButterKnife.inject(this), called right after it inflates its layout.
 */
package com.dorrotec.app.store;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class StoresViewNew$$ViewInjector<T extends StoresViewNew> implements ButterKnife.Injector<T> {
    /**
     * Each lookup and cast pair is independent of the others; if one id is missing, injection
     * stops there and only the fields bound before it are set.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listViewStore, "field 'mListViewStore'");
        target.mListViewStore = (ListView) finder.castView(view, R.id.listViewStore, "field 'mListViewStore'");
        view = finder.findRequiredView(source, R.id.textAddress, "field 'mTextAddress'");
        target.mTextAddress = (TextView) finder.castView(view, R.id.textAddress, "field 'mTextAddress'");
        view = finder.findRequiredView(source, R.id.textButton, "field 'mTextButton'");
        target.mTextButton = (TextView) finder.castView(view, R.id.textButton, "field 'mTextButton'");
        view = finder.findRequiredView(source, R.id.textCity, "field 'mTextCity'");
        target.mTextCity = (TextView) finder.castView(view, R.id.textCity, "field 'mTextCity'");
        view = finder.findRequiredView(source, R.id.viewEmpty, "field 'mViewEmpty'");
        target.mViewEmpty = view;
        // The keyword box is cast to EditText because StoresViewNew attaches focus and text-change
        // listeners to it.
        view = finder.findRequiredView(source, R.id.editKeyword, "field 'mEditKeyword'");
        target.mEditKeyword = (EditText) finder.castView(view, R.id.editKeyword, "field 'mEditKeyword'");
        view = finder.findRequiredView(source, R.id.textCancel, "field 'mTextCancel'");
        target.mTextCancel = (TextView) finder.castView(view, R.id.textCancel, "field 'mTextCancel'");
        view = finder.findRequiredView(source, R.id.listPoiList, "field 'mListPoiList'");
        target.mListPoiList = (ListView) finder.castView(view, R.id.listPoiList, "field 'mListPoiList'");
        view = finder.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
        target.mLayoutContent = view;
        view = finder.findRequiredView(source, R.id.layout_address, "field 'mLayoutAddress'");
        target.mLayoutAddress = view;
        view = finder.findRequiredView(source, R.id.textLoactionInfo, "field 'mTextLoactionInfo'");
        target.mTextLoactionInfo = (TextView) finder.castView(view, R.id.textLoactionInfo, "field 'mTextLoactionInfo'");
    }

    /**
     * reset mirrors inject field for field, so the view drops its references to its children;
     * afterwards any of the view's listeners that touch these fields would see null.
     */
    @Override public void reset(T target) {
        target.mListViewStore = null;
        target.mTextAddress = null;
        target.mTextButton = null;
        target.mTextCity = null;
        target.mViewEmpty = null;
        target.mEditKeyword = null;
        target.mTextCancel = null;
        target.mListPoiList = null;
        target.mLayoutContent = null;
        target.mLayoutAddress = null;
        target.mTextLoactionInfo = null;
    }
}
