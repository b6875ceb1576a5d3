/*
 * A new-cart goods row that adds a freebie title text bound through ButterKnife.
 */
package com.dorrotec.app.cart;

import android.widget.TextView;

import com.dorrotec.app.R;

import butterknife.InjectView;

public class CartNewFreebieGoodsItemView extends CartNewGoodsItemView {

    @InjectView(R.id.freebie_title)
    TextView mFreebieTitleText;

}
