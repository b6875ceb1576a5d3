/*
 * Row view for one delivery mode: a text view for the mode and an image marking whether it is
 * chosen. bind stores the mode and sets the text; setChecked records the state and swaps the
 * drawable. setEnabled then shows the image only for the checked row, so the checked state should
 * be set before enabling.
 */
package com.dorrotec.app.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.DeliveryMode;

public class DeliveryModeItemView extends FrameLayout {
    @InjectView(R.id.delivery_text) TextView mDeliveryText;
    @InjectView(R.id.check_image) ImageView mCheckImage;

    private DeliveryMode mDeliveryMode;
    private boolean mChecked;

    /**
     * Valid only after bind; before that mDeliveryMode is null.
     */
    public int getDeliveryModeId() {
        return mDeliveryMode.id;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The enabled value itself is not consulted; visibility follows only the last setChecked
        // value.
        if (!mChecked) {
            setCheckImageVisibility(GONE);
        } else {
            setCheckImageVisibility(VISIBLE);
        }
    }

    public void setCheckImageVisibility(int vis){
        mCheckImage.setVisibility(vis);
    }
    public void setChecked(boolean checked) {
        mChecked = checked;
        // Changes only the drawable, not visibility; setEnabled or setCheckImageVisibility
        // controls whether it shows.
        mCheckImage.setImageResource(checked ? R.drawable.confirm_delivery_checked : R.drawable.confirm_delivery_unchecked);
    }

    /**
     * Skips inflation and injection, so the injected views stay null with this constructor.
     */
    protected DeliveryModeItemView() {
        super(null);
    }

    public DeliveryModeItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.delivery_mode_item_view, this);
        ButterKnife.inject(this);
    }

    /**
     * Shows the mode's name and introduction, two spaces apart.
     */
    public void bind(DeliveryMode deliveryMode) {
        mDeliveryMode = deliveryMode;
        mDeliveryText.setText(deliveryMode.name + "  " + deliveryMode.introduction);
    }

}
