/*
 * Compound vertical LinearLayout that inflates the order price layout into itself and shows a
 * price breakdown in three text fields. Each constructor funnels into the same setup, so the child
 * views are bound whatever way the view is created. The two bind methods do the same work for two
 * input types: they join every entry's name into one text, every value into another, and show the
 * amount to pay in the third.
 */
package com.dorrotec.app.order;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.model.Metadata;
import com.dorrotec.app.model.ValidatedOrder;

import java.util.List;

/**
 * View Group for Prices
 */
public class PricesView extends LinearLayout {
    @InjectView(R.id.orderPriceNameTextView)
    TextView mPriceNameText;
    @InjectView(R.id.orderPriceValueTextView)
    TextView mPriceValueText;
    @InjectView(R.id.orderPriceToPayTextView)
    TextView mPriceToPayText;

    public PricesView(Context context) {
        super(context);
        initPricesView();
    }

    public PricesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPricesView();
    }

    public PricesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPricesView();
    }

    /**
     * Inflating with this as root adds the layout's children to this view, and that must come
     * before ButterKnife.inject, which looks those children up by id to fill the annotated fields.
     */
    private void initPricesView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_order_price, this);
        ButterKnife.inject(this);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.WHITE);
    }

    /**
     * Builds parallel strings so that names and values line up entry by entry: for components
     * named A and B with values 1 and 2, the texts become A + SEPARATOR + B and 1 + SEPARATOR + 2.
     * The separator goes only between entries, so an empty list gives empty texts, and a null list
     * throws NullPointerException.
     */
    public void bindView(List<ValidatedOrder.PriceComponents> prices, String priceToPay) {
        StringBuilder nameSb = new StringBuilder();
        StringBuilder valueSb = new StringBuilder();
        for (int i = 0; i < prices.size(); i++) {
            if (i > 0) {
                nameSb.append(Constants.SEPARATOR);
                valueSb.append(Constants.SEPARATOR);
            }
            nameSb.append(prices.get(i).getName());
            valueSb.append(prices.get(i).getValue());
        }
        mPriceNameText.setText(nameSb);
        mPriceValueText.setText(valueSb);
        mPriceToPayText.setText(priceToPay);
    }

    /**
     * Same joining as bindView, but it reads the public name and value fields of Metadata instead
     * of getters.
     */
    public void bind(List<Metadata> prices, String priceToPay) {
        StringBuilder nameSb = new StringBuilder();
        StringBuilder valueSb = new StringBuilder();
        for (int i = 0; i < prices.size(); i++) {
            if (i > 0) {
                nameSb.append(Constants.SEPARATOR);
                valueSb.append(Constants.SEPARATOR);
            }
            nameSb.append(prices.get(i).name);
            valueSb.append(prices.get(i).value);
        }
        mPriceNameText.setText(nameSb);
        mPriceValueText.setText(valueSb);
        mPriceToPayText.setText(priceToPay);
    }
}
