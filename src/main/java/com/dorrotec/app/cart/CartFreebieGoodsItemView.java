/*
 * Cart item view that adds a freebie title text to the base goods item fields.
 */
package com.dorrotec.app.cart;

import android.widget.TextView;

import butterknife.InjectView;

import com.dorrotec.app.R;

public class CartFreebieGoodsItemView extends CartGoodsItemView {

    @InjectView(R.id.freebie_title_text)
    TextView mFreebieTitleText;

}
