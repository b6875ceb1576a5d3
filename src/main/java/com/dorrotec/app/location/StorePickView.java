/*
 * Builds a two-pane picker: a list of store types, and an expandable list of the chosen type's
 * stores grouped by region. setStores groups incoming stores by type, ranks the types that are
 * present, chooses the selected one, and calls refreshStoreList. That method regroups the selected
 * type's stores by region and installs a new expandable-list adapter. Clicking a type row goes
 * through selectStoreType, which moves the highlight and reruns refreshStoreList; clicking a store
 * row reports the store to the Listener. Both adapters read the shared lists and maps directly, so
 * those fields must be rebuilt before a new adapter is set.
 */
package com.dorrotec.app.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dorrotec.app.R;
import com.dorrotec.app.model.Store;

import java.util.List;
import java.util.Map;

public class StorePickView extends FrameLayout {
	@InjectView(R.id.store_type_list)
	ListView mStoreTypeListView;
	@InjectView(R.id.store_list)
	ExpandableListView mStoreListView;
	@InjectView(R.id.loading_area)
	FrameLayout mLoadingArea;
	/**
	 * Holds region names in first-seen order and defines the group positions, because the region
	 * map itself has no order.
	 */
	private List<String> mRegions;
	// region -> store
	private Map<String, List<Store>> mRegionToStoreMap;
	// type -> store
	private Map<StoreType, List<Store>> mTypeToStoresMap;
	// the sorted store types
	private List<StoreType> mRankedStoreTypes;
	/**
	 * Index into mRankedStoreTypes of the highlighted type. It stays -1 until setStores chooses
	 * one.
	 */
	private int mSelectedTypePosition;

	/**
	 * Receives the store from each store-row click; set through setListener.
	 */
	private Listener mListener;

	public interface Listener {
		void onStorePicked(Store store);
	}

	public StorePickView(Context context) {
		super(context);
		initStorePickView();
	}

	public StorePickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStorePickView();
	}

	public StorePickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStorePickView();
	}

	private void initStorePickView() {
		LayoutInflater.from(getContext()).inflate(R.layout.store_pick_view, this);
		ButterKnife.inject(this);

		// -1 means nothing is selected yet, so selectStoreType skips clearing an old highlight.
		mSelectedTypePosition = -1;

		// Removing the default group indicator leaves StoreRegionView's own rotating arrow as the
		// only expand cue.
		mStoreListView.setGroupIndicator(null);
	}

	/**
	 * setStores hides the loading area again. It uses INVISIBLE, so the area keeps its layout
	 * space.
	 */
	public void showLoadingIndicator() {
		mLoadingArea.setVisibility(VISIBLE);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * Rebuilds all type state from the given stores on each call, replacing earlier results rather
	 * than merging with them.
	 */
	public void setStores(List<Store> stores, StoreType selectedType) {
		mLoadingArea.setVisibility(INVISIBLE);

		mTypeToStoresMap = Maps.newHashMap();
		mRankedStoreTypes = Lists.newArrayList();

		for (Store store : stores) {
			StoreType type = null;
			try {
				// valueOf throws for a null name or a name matching no constant. The catch drops
				// such stores, leaving type null.
				type = StoreType.valueOf(store.type);
			} catch (Throwable e) { }  // Invalid store type

			if (type != null) {
				// A type's list is created on its first store. Stores keep their input order
				// within each type.
				if (!mTypeToStoresMap.containsKey(type)) {
					mTypeToStoresMap.put(type, Lists.<Store> newArrayList());
				}

				mTypeToStoresMap.get(type).add(store);
			}
		}

		// This must run after the map is filled, because it ranks only types that have stores.
		sortStores();
		
		// When selectedType has no stores, the first ranked type is selected.
		if (selectedType != null) {
			// For example, with ranked types [SCHOOL, COMMUNITY], selecting COMMUNITY gives
			// position 1, while selecting BUSINESS falls back to position 0, which is SCHOOL.
			mSelectedTypePosition = 0;
			for (int i = 0; i < mRankedStoreTypes.size(); i++) {
				if (mRankedStoreTypes.get(i) == selectedType) {
					mSelectedTypePosition = i;
					break;
				}
			}
		} else {
			mSelectedTypePosition = 0;
		}

		// A fresh adapter draws its rows from mSelectedTypePosition, so the initial highlight
		// comes from getView rather than from selectStoreType.
		mStoreTypeListView.setAdapter(new StoreTypeListAdapter());
		mStoreTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectStoreType(position);
			}
		});
		
		refreshStoreList();
	}

	/**
	 * Clicking the already-selected type does nothing. Otherwise the old row is un-highlighted and
	 * the new one highlighted directly on the child views, then the store list is rebuilt for the
	 * new type.
	 */
	private void selectStoreType(int position) {
		if (position != mSelectedTypePosition) {
			if (mSelectedTypePosition != -1) {
				((StoreTypeListItemView) mStoreTypeListView
						.getChildAt(mSelectedTypePosition))
						.setItemSelected(false);
			}

			((StoreTypeListItemView) mStoreTypeListView.getChildAt(position))
					.setItemSelected(true);

			mSelectedTypePosition = position;

			refreshStoreList();
		}
	}

	/**
	 * Groups the selected type's stores by region, then installs a fresh adapter. For example,
	 * stores in regions A, B, A give mRegions [A, B], with A holding two stores in input order.
	 */
	private void refreshStoreList() {
		mRegions = Lists.newArrayList();
		mRegionToStoreMap = Maps.newHashMap();

		List<Store> stores = mTypeToStoresMap.get(mRankedStoreTypes
				.get(mSelectedTypePosition));
		for (Store store : stores) {
			if (!mRegions.contains(store.regionName)) {
				mRegions.add(store.regionName);
			}

			if (!mRegionToStoreMap.containsKey(store.regionName)) {
				mRegionToStoreMap.put(store.regionName, Lists
						.<Store> newArrayList());
			}

			mRegionToStoreMap.get(store.regionName).add(store);
		}

		mStoreListView.setAdapter(new StoreExpendableListAdapter());
		// Only the first region starts expanded; the other regions start collapsed.
		mStoreListView.expandGroup(0);
	}

	/**
	 * Ranks types in enum declaration order (SCHOOL, BUSINESS, COMMUNITY) and keeps only those
	 * with at least one store, so the type list never shows an empty type.
	 */
	private void sortStores() {
		for (StoreType type : StoreType.values()) {
			List<Store> stores = mTypeToStoresMap.get(type);
			if (stores != null) {
				mRankedStoreTypes.add(type);
			}
		}
	}

	/**
	 * Groups are the regions in mRegions order, and the children of a group are that region's
	 * stores.
	 */
	private class StoreExpendableListAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mRegions.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mRegionToStoreMap.get(getGroup(groupPosition)).size();
		}

		@Override
		public String getGroup(int groupPosition) {
			return mRegions.get(groupPosition);
		}

		@Override
		public Store getChild(int groupPosition, int childPosition) {
			return mRegionToStoreMap.get(getGroup(groupPosition)).get(
					childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Child ids come from Store.id and group ids are positions; hasStableIds reports these ids
		 * as stable.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return getChild(groupPosition, childPosition).id;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Reuses the recycled header when one is given, casting it on the assumption that the
			// list hands back only views this adapter created.
			StoreRegionView regionView = (StoreRegionView) convertView;
			if (regionView == null) {
				regionView = new StoreRegionView(getContext());
			}

			regionView.bind(getGroup(groupPosition), isExpanded);

			return regionView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			StoreListItemView itemView = (StoreListItemView) convertView;
			if (itemView == null) {
				itemView = new StoreListItemView(getContext());
				// The click listener is attached only when a row is created, and recycled rows
				// keep it. The handler reads the store from the clicked view at click time, so it
				// reports whichever store that row was last bound to.
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onStorePicked(((StoreListItemView)v).getStore());
					}
				});
			}

			itemView.bind(getChild(groupPosition, childPosition));

			return itemView;
		}

		/**
		 * Clicks reach the store through the row's own click listener set in getChildView, not
		 * through the list's child-selection handling.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	/**
	 * Produces one row per ranked type, using the enum ordinal as the item id so ids stay stable.
	 */
	private class StoreTypeListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mRankedStoreTypes.size();
		}

		@Override
		public StoreType getItem(int position) {
			return mRankedStoreTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).ordinal();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new StoreTypeListItemView(getContext());
			}

			StoreTypeListItemView listItemView = (StoreTypeListItemView) convertView;
			listItemView.bindStoreType(getItem(position));
			// The highlight is applied on every getView, after bindStoreType, because
			// setItemSelected uses the icon ids that bindStoreType stores.
			listItemView.setItemSelected(position == mSelectedTypePosition);

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}
}
