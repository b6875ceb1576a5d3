package com.dorrotec.app.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorrotec.app.model.Address;
import com.dorrotec.app.util.SharedPreferencesHelper;

import java.util.List;

/**
 * Scrollable list of saved addresses, one AddressView per address. A tap on a row or on its edit
 * icon goes to the Listener.
 */
public class AddressesView extends ScrollView {

    public interface Listener {
        void onAddressClicked(Address address);

        void onAddressEditIconClicked(Address address);
    }

    private LinearLayout mRows;
    private Listener mListener;

    public AddressesView(Context context) {
        super(context);
        initAddressesView();
    }

    public AddressesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAddressesView();
    }

    public AddressesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAddressesView();
    }

    private void initAddressesView() {
        mRows = new LinearLayout(getContext());
        mRows.setOrientation(LinearLayout.VERTICAL);
        addView(mRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * May be null; taps are then ignored.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Replaces the rows with the given addresses, in order. With markCurrent, the row of the
     * address saved as current shows its selected band. Every row but the last shows a divider.
     */
    public void bind(List<Address> addresses, boolean markCurrent) {
        mRows.removeAllViews();
        if (addresses == null) {
            return;
        }
        Address current = markCurrent ? SharedPreferencesHelper.getAddress("ymx_current_address") : null;
        for (int i = 0; i < addresses.size(); i++) {
            final Address address = addresses.get(i);
            AddressView row = new AddressView(getContext());
            row.bind(address);
            row.setSelectedBandVisible(current != null && current.id > 0 && current.id == address.id);
            row.setBottomDividerVisible(i < addresses.size() - 1);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAddressClicked(address);
                    }
                }
            });
            row.setEditIconClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAddressEditIconClicked(address);
                    }
                }
            });
            // AddressView set its own fixed-height params; keep that height inside the column.
            mRows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    row.getLayoutParams().height));
        }
    }
}
