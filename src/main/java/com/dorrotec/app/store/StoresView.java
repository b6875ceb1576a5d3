/*
 * Groups a list of stores by area into section names and per-area store lists, and remembers which
 * section and store match a requested store id. bind rebuilds the section list and area map on
 * every call, picks the section to show, then asks both adapters to refresh. The three list and
 * divider views are filled in by the ButterKnife injector for this class.
 */
package com.dorrotec.app.store;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoresView extends FrameLayout {

    private ArrayList<String> mSections;
    private HashMap<String, ArrayList<Store>> mAreaToStoreMap;
    private String mSelectedSectionName;
    private Store mSelectedStore;
    private ArrayList<Store> mShowStores;

    private BaseAdapter mSectionAdapter;
    private BaseAdapter mStoreAdapter;
    private Listener mListener;

    @InjectView(R.id.sectionList)
    ListView mSectionList;
    @InjectView(R.id.storeList)
    ListView mStoreList;
    @InjectView(R.id.dividerView)
    View mDividerView;

    /**
     * Sections keep first-seen order: areas A, B, A give sections [A, B] and map A to [store1,
     * store3]. If several stores share storeId, the last one seen becomes the selection.
     */
    public void bind(List<Store> stores, int storeId) {
        mSections = new ArrayList<String>();
        mAreaToStoreMap = new HashMap<String, ArrayList<Store>>();
        mSelectedSectionName = "";
        for (Store store : stores) {
            if (storeId == store.id) {
                mSelectedSectionName = store.area;
                mSelectedStore = store;
            }
            if (!mSections.contains(store.area)) {
                mSections.add(store.area);
            }
            // The map entry is created on the first store of an area and reused after, so each
            // area holds all its stores in input order.
            if (mAreaToStoreMap.get(store.area) == null) {
                ArrayList<Store> storeList = new ArrayList<Store>();
                mAreaToStoreMap.put(store.area, storeList);
            }
            mAreaToStoreMap.get(store.area).add(store);
        }
        // With no stores, mShowStores keeps whatever it held before. If no store matched storeId,
        // or the matched store's area is null or empty, the first section is chosen; e.g. id 7
        // absent with sections [A, B] selects A.
        if (mSections.size() > 0) {
            if (TextUtils.isEmpty(mSelectedSectionName)) {
                mSelectedSectionName = mSections.get(0);
            }
            mShowStores = mAreaToStoreMap.get(mSelectedSectionName);
        }
        // Both adapters are dereferenced here, so they must be assigned before bind is called.
        mSectionAdapter.notifyDataSetChanged();
        mStoreAdapter.notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {

    }

    protected StoresView() {
        super(null);
    }
}
