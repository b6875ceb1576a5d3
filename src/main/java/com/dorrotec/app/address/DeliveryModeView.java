/*
 * A settings-style row that inflates its own layout, binds its text and arrow views, shows a
 * DeliveryMode as one line of text, and ties the arrow's visibility to the enabled state. Every
 * constructor runs the same init, so the views are bound before bind or setEnabled is called.
 */
package com.dorrotec.app.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.DeliveryMode;
import com.dorrotec.app.util.CustomViewUtils;

public class DeliveryModeView extends FrameLayout {

    @InjectView(R.id.delivery_text)
    TextView mDeliveryText;
    @InjectView(R.id.right_arrow)
    ImageView mRightArrow;

    public DeliveryModeView(Context context) {
        super(context);
        initDeliveryModeView();
    }

    public DeliveryModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDeliveryModeView();
    }

    public DeliveryModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDeliveryModeView();
    }

    /**
     * Inflating with this as root attaches the layout's children to the row itself, so
     * ButterKnife.inject has to run after it to find them.
     */
    private void initDeliveryModeView() {
        LayoutInflater.from(getContext()).inflate(R.layout.delivery_mode_view, this);
        ButterKnife.inject(this);

        CustomViewUtils.setViewBackground(this, getResources().getDrawable(R.drawable.settings_item_bg));
    }

    public void bind(DeliveryMode deliveryMode){
        // Name and introduction are joined with two spaces, and a null field shows as the text
        // "null" through string concatenation.
        mDeliveryText.setText(deliveryMode.name + "  " + deliveryMode.introduction);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // INVISIBLE rather than GONE keeps the arrow's space, so the text does not shift when the
        // row is disabled.
        mRightArrow.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
}
