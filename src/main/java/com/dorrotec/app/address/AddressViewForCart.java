package com.dorrotec.app.address;

import android.content.Context;
import android.util.AttributeSet;

import com.dorrotec.app.R;
import com.dorrotec.app.order.AddressViewForConfirmOrder;

/**
 * The delivery address header of the cart: the confirm-order address view, plus a state for
 * when no address is saved yet.
 */
public class AddressViewForCart extends AddressViewForConfirmOrder {

    public AddressViewForCart(Context context) {
        super(context);
    }

    public AddressViewForCart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressViewForCart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the prompt to choose an address, with an empty contact line.
     */
    public void showNodata() {
        bind(getContext().getString(R.string.cart_address_none), "");
    }
}
