/*
 * A vertical layout that lists stores and lets the user search for a location by keyword, handing
 * every user action to a single Listener. initStoresView runs from each constructor: it inflates
 * layout_stores into this view, injects the child views and wires adapters plus click, focus and
 * text listeners. It must run before bind, setPois or the show methods, since they use the
 * injected views and adapters. The host pushes stores with bind and search results with setPois,
 * and hears about keyword edits, POI picks, store clicks and city or address taps through the
 * Listener. Focus on the keyword box switches between the content panel and the POI result list.
 */
package com.dorrotec.app.store;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dorrotec.app.R;
import com.dorrotec.app.adapter.PoiListViewAdapter;
import com.dorrotec.app.model.Store;

import java.util.ArrayList;
import java.util.List;

public class StoresViewNew extends LinearLayout {

    @InjectView(R.id.listViewStore)
    ListView mListViewStore;

    @InjectView(R.id.textAddress)
    TextView mTextAddress;

    @InjectView(R.id.textButton)
    TextView mTextButton;

    @InjectView(R.id.textCity)
    TextView mTextCity;

    @InjectView(R.id.viewEmpty)
    View mViewEmpty;

    @InjectView(R.id.editKeyword)
    EditText mEditKeyword;

    @InjectView(R.id.textCancel)
    TextView mTextCancel;

    @InjectView(R.id.listPoiList)
    ListView mListPoiList;

    @InjectView(R.id.layout_content)
    View mLayoutContent;

    @InjectView(R.id.layout_address)
    View mLayoutAddress;

    @InjectView(R.id.textLoactionInfo)
    TextView mTextLoactionInfo;

    private PoiListViewAdapter mPoiAdapter;
    private List<Store> mStoreList;
    private BaseAdapter mStoreAdapter;
    private Listener mListener;
    private String mCurrentAddress;
    private String mCurrentCity;
    /**
     * The POI adapter holds this same list, so setPois fills it in place instead of replacing it;
     * the POI item click also indexes into it.
     */
    private ArrayList<PoiInfo> mList = new ArrayList<PoiInfo>();

    public StoresViewNew(Context context) {
        super(context);
        initStoresView();
    }

    public StoresViewNew(Context context, AttributeSet attr) {
        super(context, attr);
        initStoresView();
    }

    public StoresViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStoresView();
    }

    /**
     * Inflating must precede ButterKnife.inject because the injected ids live in layout_stores.
     * The POI adapter below casts the context to Activity, so this view can only be built with an
     * Activity context.
     */
    private void initStoresView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_stores, this);
        ButterKnife.inject(this);

        mStoreList = new ArrayList<Store>();

        mStoreAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mStoreList == null ? 0 : mStoreList.size();
            }

            @Override
            public Store getItem(int position) {
                return mStoreList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are assumed to be StoreItemViewNew instances from this adapter and
                // are re-initialised with the store at their position. The listener is handed to a
                // row only when it is drawn, so rows drawn before setListener get it only once
                // they are drawn again.
                StoreItemViewNew storeItemView = (StoreItemViewNew) (convertView == null
                        ? new StoreItemViewNew(getContext()) : convertView);
                Store store = getItem(position);
                storeItemView.init(store);
                if (mListener != null) {
                    storeItemView.setOnInfoIconClickListener(mListener);
                }
                return storeItemView;
            }
        };

        mListViewStore.setAdapter(mStoreAdapter);

        mTextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onSelectAddress();
                }
            }
        });

        mListViewStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads mStoreList at the tapped position, so the store reported is the
                // one that row was drawn with.
                Store store = (Store) mStoreAdapter.getItem(position);
                if (mListener != null) {
                    mListener.onStoreClicked(store);
                }
            }
        });

        /** poi 的adpter */
        mPoiAdapter = new PoiListViewAdapter((Activity) getContext());
        mPoiAdapter.setList(mList);
        mListPoiList.setAdapter(mPoiAdapter);

        // Gaining focus opens the POI result mode; losing focus closes it. The clearFocus inside
        // setViewStatus(false) can come back through here with hasFocus false, which only repeats
        // the same hiding.
        mEditKeyword.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setViewStatus(hasFocus);
            }
        });

        mTextCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewStatus(false);
            }
        });

        mEditKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every edit reports the full current text, including an empty string after the box is
            // cleared.
            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.onKeywordChanged(s.toString());
                }
            }
        });

        mListPoiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel is closed only when there is both a POI and a listener; otherwise the
                // tap does nothing.
                PoiInfo poi = mList.get(position);
                if (poi != null && mListener != null) {
                    mListener.onSelectPoi(poi);
                    setViewStatus(false);
                }
            }
        });

        mTextCity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCityClicked();
                }
            }
        });

    }

    //输入stores数据
    public void bind(List<Store> stores) {
        // Stores are copied into the view's own list, so later changes to the caller's list show
        // only after another bind. Null counts as empty: bind(null) hides the store list and shows
        // mViewEmpty.
        mStoreList.clear();
        if (stores != null) {
            mStoreList.addAll(stores);
        }
        mStoreAdapter.notifyDataSetChanged();

        if (mStoreList.size() > 0) {
            mListViewStore.setVisibility(View.VISIBLE);
            mViewEmpty.setVisibility(View.GONE);
        } else {
            mListViewStore.setVisibility(View.GONE);
            mViewEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true enters search mode: content hidden as INVISIBLE so it keeps its space, POI list and
     * cancel shown, and cancel enabled. false reverses this and also drops keyword focus and hides
     * the keyboard.
     */
    private void setViewStatus(boolean status) {
        mLayoutContent.setVisibility(status ? View.INVISIBLE : View.VISIBLE);
        mListPoiList.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
        mTextCancel.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
        mTextCancel.setEnabled(status);

        if (!status) {
            mEditKeyword.clearFocus();
            inputMethodManagerHide();
        }
    }

    //show 地址
    public void showAddress(String address) {
        // Showing an address swaps the location-info text out for the address row.
        mCurrentAddress = address;
        mTextAddress.setText(mCurrentAddress);
        mLayoutAddress.setVisibility(VISIBLE);
        mTextLoactionInfo.setVisibility(GONE);
    }

    //地址错误
    public void setAddressError() {
        // The address row uses INVISIBLE rather than GONE, so it keeps its space while the
        // location-info text shows.
        mLayoutAddress.setVisibility(INVISIBLE);
        mTextLoactionInfo.setVisibility(VISIBLE);
    }

    //show city
    public void showCity(String city) {
        // The city text becomes visible only once a city has been shown.
        mCurrentCity = city;
        mTextCity.setText(mCurrentCity);
        mTextCity.setVisibility(VISIBLE);
    }

    //列出pois
    public void setPois(List<PoiInfo> pois) {
        // Null clears the results; the adapter is notified either way so the list redraws.
        mList.clear();
        if(pois != null){
            mList.addAll(pois);
        }
        mPoiAdapter.notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onKeywordChanged(String keyword);

        void onSelectPoi(PoiInfo poi);

        void onSelectAddress();

        void onCityClicked();

        void onStoreDetail(Store store);

        void onStoreClicked(Store store);
    }

    private void inputMethodManagerHide() {
        // Uses this view's window token, so the keyboard is hidden for the window holding this
        // view, whichever child has focus.
        InputMethodManager inputmanager = (InputMethodManager) this.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputmanager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
}
