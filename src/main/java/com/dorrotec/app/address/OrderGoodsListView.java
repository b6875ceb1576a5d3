/*
 * Shows ordered goods as three parallel text columns of names, quantities and prices inside a
 * white vertical layout. Every constructor inflates the layout into this view and injects the
 * three text views, so bind can be called any time after construction. Each bind call rebuilds all
 * three texts from scratch.
 */
package com.dorrotec.app.address;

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
import com.dorrotec.app.model.GoodsItem;

import java.util.List;

public class OrderGoodsListView extends LinearLayout {
	@InjectView(R.id.goods_name_text)
	TextView mGoodsNameText;
	@InjectView(R.id.goods_quantity_text)
	TextView mGoodsQuantityText;
	@InjectView(R.id.goods_price_text)
	TextView mGoodsPriceText;

	public OrderGoodsListView(Context context) {
		super(context);
		initOrderGoodsListView();
	}

	public OrderGoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOrderGoodsListView();
	}

	public OrderGoodsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOrderGoodsListView();
	}

	/**
	 * Inflation has to come before ButterKnife.inject, because injection looks the ids up among
	 * the children that the inflate call has just attached to this view.
	 */
	private void initOrderGoodsListView() {
		LayoutInflater.from(getContext()).inflate(R.layout.order_goods_list_view,
				this);
		ButterKnife.inject(this);

		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * Keeps the columns aligned by segment: the nth segment of each text belongs to the nth item.
	 * For two items the name text is name0, SEPARATOR, name1, and the quantity and price texts
	 * follow the same shape. An empty list leaves all three texts empty.
	 */
	public void bind(List<GoodsItem> goodsItems) {
		StringBuilder goodsNameBuilder = new StringBuilder();
		StringBuilder goodsQuantityBuilder = new StringBuilder();
		StringBuilder goodsPriceBuilder = new StringBuilder();
		for (int i = 0; i < goodsItems.size(); i++) {
			// The separator goes before every item except the first, so no text starts or ends
			// with one.
			if (i > 0) {
				goodsNameBuilder.append(Constants.SEPARATOR);
				goodsQuantityBuilder.append(Constants.SEPARATOR);
				goodsPriceBuilder.append(Constants.SEPARATOR);
			}

			goodsNameBuilder.append(goodsItems.get(i).name);
			// Each quantity is the item count followed by a space and a fixed unit label.
			goodsQuantityBuilder.append(goodsItems.get(i).count + " 份");
			// Each price is Constants.YUAN, a space, then the item's totalPrice.
			goodsPriceBuilder.append(Constants.YUAN + " " + goodsItems.get(i).totalPrice);
		}

		mGoodsNameText.setText(goodsNameBuilder);
		mGoodsQuantityText.setText(goodsQuantityBuilder);
		mGoodsPriceText.setText(goodsPriceBuilder);
	}
}
