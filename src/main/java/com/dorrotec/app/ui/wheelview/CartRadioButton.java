package com.dorrotec.app.ui.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The cart tab's radio button, the target goods fly to when added to the cart.
 */
public class CartRadioButton extends RadioButton {

    public CartRadioButton(Context context) {
        super(context);
    }

    public CartRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
