/*
 * Builds a vertical list of delivery-mode rows from a list of options, with one-pixel dividers
 * between them, and makes the rows act as a single-choice group. Each bind call rebuilds
 * everything from scratch. Click handlers walk the tracked rows to uncheck them all, then check
 * the tapped one. A single option is shown disabled without its check image.
 */
package com.dorrotec.app.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrotec.app.R;
import com.dorrotec.app.model.DeliveryOptions;

import java.util.ArrayList;
import java.util.List;

public class DeliveryModeView extends LinearLayout {
    /**
     * Holds only the item rows, not the dividers, so click handlers can uncheck every row; cleared
     * at the start of each bind.
     */
    private List<DeliveryModeItemView> mDeliveryModeItemViewList = new ArrayList<DeliveryModeItemView>();

    public DeliveryModeView(Context context) {
        super(context);
        initDeliveryModeView();
    }

    public DeliveryModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDeliveryModeView();
    }

    public DeliveryModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDeliveryModeView();
    }

    private void initDeliveryModeView() {
        setOrientation(VERTICAL);
    }

    public void bind(List<DeliveryOptions> deliveryOptionsList, final View.OnClickListener onClickListener) {

        mDeliveryModeItemViewList.clear();
        removeAllViews();
        // Selection is offered only when there is a choice; a one-element list leaves its row
        // disabled, and an empty list adds nothing.
        boolean isEnable = false;
        if (deliveryOptionsList.size() > 1) {
            isEnable = true;
        }

        for (int i = 0; i < deliveryOptionsList.size(); i++) {
            DeliveryOptions deliveryOptions = deliveryOptionsList.get(i);
            final DeliveryModeItemView deliveryModeItemView = new DeliveryModeItemView(getContext());
            deliveryModeItemView.bind(deliveryOptions.deliveryMode);
            if (isEnable) {
                deliveryModeItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (DeliveryModeItemView modeItemView : mDeliveryModeItemViewList) {
                            modeItemView.setChecked(false);
                        }
                        // The caller's listener runs after all rows are unchecked but before the
                        // tapped row is checked, and receives the tapped row as v.
                        onClickListener.onClick(v);
                        deliveryModeItemView.setChecked(true);
                    }
                });
            } else {
                deliveryModeItemView.setEnabled(false);
                deliveryModeItemView.setCheckImageVisibility(GONE);
            }
            mDeliveryModeItemViewList.add(deliveryModeItemView);
            addView(deliveryModeItemView);
            // Dividers go only between rows: with three options, i of 0 and 1 each add one, so
            // there are two in all.
            if (i < deliveryOptionsList.size() - 1) {
                View view = new View(getContext());
                // -1 is MATCH_PARENT, so the divider spans the width minus its left margin and is
                // one pixel tall.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 1);
                int padding = getResources().getDimensionPixelOffset(R.dimen.confirm_order_vertical_margin);
                layoutParams.setMargins(padding, 0, 0, 0);
                view.setBackgroundColor(0xFFd3d3d3);
                view.setLayoutParams(layoutParams);
                addView(view);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Children include the dividers as well as the rows, and all of them receive the same
        // enabled state.
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
