package com.dorrotec.app.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrotec.app.adapter.ChooseCouponRecyclerAdapter;
import com.dorrotec.app.model.ValidatedOrder;
import com.elrilor.sdk.widget.recyclerview.ListRecyclerAdapter;

import java.util.ArrayList;

/**
 * Coupon list of SelectCouponActivity, from the "coupon_list" argument. At most one coupon is
 * checked: tapping a usable coupon checks it, or unchecks it when it was the checked one.
 */
public class SelectCouponFragment extends Fragment {

    private ArrayList<ValidatedOrder.Bonus> mList;
    private ChooseCouponRecyclerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = getArguments() == null ? null
                : getArguments().<ValidatedOrder.Bonus>getParcelableArrayList("coupon_list");
        if (mList == null) {
            mList = new ArrayList<>();
        }
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new ChooseCouponRecyclerAdapter(mList, getActivity());
        mAdapter.setOnItemClickListener(new ListRecyclerAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Unusable coupons show no check box and cannot be chosen.
                if (mList.get(position).isUsable()) {
                    mAdapter.setSelectItem(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    /**
     * Index of the checked coupon in the list given to this fragment, or -1 when none is checked.
     */
    public int getSelectPos() {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isChecked()) {
                    return i;
                }
            }
        }
        return -1;
    }
}
