/*
 * A store list row built in code. The constructor inflates its layout into itself and binds the
 * views. init fills them from a Store and loads the store image, and a tap on that image reports
 * the store to the listener. setOnInfoIconClickListener may be called before or after init,
 * because the click handler reads mListener only when the tap happens.
 */
package com.dorrotec.app.store;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.dorrotec.app.model.Store;
import com.elrilor.sdk.R;

public class StoreItemViewNew extends FrameLayout {
    @InjectView(R.id.text_store_name)
    TextView mTextStoreName;
    @InjectView(R.id.text_store_distance)
    TextView mTextStoreDistance;
    @InjectView(R.id.image_store_icon)
    ImageView mImageStoreIcon;
    @InjectView(R.id.text_store_address)
    TextView mTextStoreAddress;
    @InjectView(R.id.text_store_telphone)
    TextView mTextStoreTelphone;

    public StoreItemViewNew(Context context) {
        super(context);
        initSectionItemView();
    }

    private void initSectionItemView() {
        // Inflating with this as root attaches the layout as children, so ButterKnife.inject(this)
        // can then find the views in this view's own tree.
        LayoutInflater.from(getContext()).inflate(2130968757, this);
        ButterKnife.inject(this);
    }

    public Store mStore;
    private StoresViewNew.Listener mListener;
    public void init(Store store) {
        mTextStoreName.setText(store.name);
        mTextStoreAddress.setText(store.address);
        mTextStoreTelphone.setText(store.tel);
        // An empty or null distance hides the field instead of showing blank text.
        if(!TextUtils.isEmpty(store.distance)){
            mTextStoreDistance.setText(store.distance);
        }else{
            mTextStoreDistance.setVisibility(GONE);
        }
        Picasso picasso = Picasso.with(getContext());
        // Picasso shows the placeholder drawable until the store image loads into the icon.
        picasso.load(store.map_img_url)
                .placeholder(2130837827)
                .into(mImageStoreIcon);
        // The store is kept before the listener is attached. The click reads mStore at tap time,
        // so a later init call changes which store is reported.
        mStore=store;
        mImageStoreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onStoreDetail(mStore);
                }
            }
        });
    }

    public int getStoreId() {
        return mStore.id;
    }

    public Store getStore(){
        return mStore;
    }

    public void setOnInfoIconClickListener(final StoresViewNew.Listener listener) {
        mListener = listener;
    }
}
