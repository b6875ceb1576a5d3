/*
 * A store list row that holds its Store and a listener and can highlight its name. The injector
 * fills the view fields. mStore must be set before getStoreId is called, since getStoreId reads
 * mStore.id directly.
 */
package com.dorrotec.app.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.dorrotec.app.model.Store;
import com.elrilor.sdk.R;

public class StoreItemView extends FrameLayout {
    @InjectView(R.id.store_name) TextView mStoreNameText;
    @InjectView(R.id.store_distance) TextView mStoreDistanceText;
    @InjectView(R.id.store_info_click) View mStoreInfoClickView;
    /**
     * Public and set directly by callers. getStore and getStoreId only read it.
     */
    public Store mStore;

    private StoresView.Listener mListener;
    public int getStoreId() {
        return mStore.id;
    }

    public Store getStore(){
        return mStore;
    }
    public void setOnInfoIconClickListener(final StoresView.Listener listener) {
        mListener = listener;
    }
    @InjectView(R.id.divider_view) View mDividerView;
    /**
     * Only the name color changes: a color resource when selected, dark grey otherwise.
     */
    public void setClicked(boolean clicked) {
        mStoreNameText.setTextColor(clicked ? getResources().getColor(2131493069) : 0xff333333);
    }

    protected StoreItemView() {
        super(null);
    }

    public StoreItemView(Context context) {
        super(context);
    }

    public StoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
