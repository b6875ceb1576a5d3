/*
 * Contract for a goods item that takes a quantity and a button listener and reports its id. It
 * also declares a callback that carries the view, start point and bitmap of a plus-button click.
 */
package com.dorrotec.app.cart;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

public interface GoodsItemPresenter {
    void setQuantity(int quantity);

    void setButtonListener(ButtonListener listener);

    int getGoodsItemId();

    public interface OnPlusButtonClickListener {
        public void onPlusButtonClick(View v, Point startPoint, Bitmap bitmap);
    }

    public interface ButtonListener {
    }
}
