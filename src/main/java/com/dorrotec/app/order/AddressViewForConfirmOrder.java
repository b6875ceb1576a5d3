/*
 * Compound view showing the delivery contact and address on the order confirmation screen. Every
 * constructor inflates the same layout into itself, injects the two text views and sets a white
 * background. Either bind overload then fills the views, from an Address or from two plain
 * strings.
 */
package com.dorrotec.app.order;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.util.Strings;

public class AddressViewForConfirmOrder extends FrameLayout{
    @InjectView(R.id.name_text) TextView mNameText;
    @InjectView(R.id.address_text) TextView mAddressText;

    public AddressViewForConfirmOrder(Context context) {
        super(context);
        initAddressView();
    }

    public AddressViewForConfirmOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAddressView();
    }

    public AddressViewForConfirmOrder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAddressView();
    }

    private void initAddressView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_default_address_for_confirm_order, this);
        ButterKnife.inject(this);
        setBackgroundColor(Color.WHITE);

    }
    public void bind(Address defaultAddress){
        // show name
        StringBuilder nameText = new StringBuilder(defaultAddress.name);
        if (!Strings.isNullOrEmpty(defaultAddress.gender)) {
            nameText.append(" (" + defaultAddress.gender + ")");
        }
        String nbsp = Strings.repeat(" ", 4);
        nameText.append(nbsp);
        if (!Strings.isNullOrEmpty(defaultAddress.tel)) {
            nameText.append(defaultAddress.tel);
        }
        mNameText.setText(nameText);
        boolean hasPoi = !Strings.isNullOrEmpty(defaultAddress.poiId);
        // When both coordinates are "-1", poiAddress plus room is shown in gray whatever the
        // poiId. Otherwise a present poiId shows poiName plus room in gray, and a missing one
        // shows the bracketed prompt in red.
        if(("-1".equals(defaultAddress.latitude)&& "-1".equals(defaultAddress.longitude))){
            // show gray address
            mAddressText.setText(defaultAddress.poiAddress +" "+Strings.nullToEmpty(defaultAddress.roomNo));
        }else{
            mAddressText.setText(hasPoi ? defaultAddress.poiName + " " + Strings.nullToEmpty(defaultAddress.roomNo)
                    :"[请补全当前地址]");
        }

        if(("-1".equals(defaultAddress.latitude)&& "-1".equals(defaultAddress.longitude))){
            mAddressText.setTextColor(0xff666666);
        }else{
            mAddressText.setTextColor(hasPoi ? 0xff666666 : 0xffff0000);
        }

    }
    /**
     * tel goes into the top (name) view and name into the lower (address) view, always in gray.
     */
    public void bind(String name,String tel){
        mNameText.setText(tel);
        mAddressText.setText(name);
        mAddressText.setTextColor(0xff666666);
    }
}
