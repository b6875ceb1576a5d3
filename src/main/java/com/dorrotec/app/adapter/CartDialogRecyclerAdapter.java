/*
 * Shows a cart's delivery groups in a dialog's RecyclerView, one row per CartDeliverGoodsGroup,
 * with the group title, a description laid out by AutoMoreTextLinearlayout and a settlement
 * button. Tapping a row's button calls toConfirm with that row's position. For a group with a
 * positive id, toConfirm logs an analytics event, dismisses the dialog, starts the order
 * confirmation screen with the group id and finishes the hosting activity. The context must be a
 * DialogEffectActivity, since toConfirm casts it to one.
 */
package com.dorrotec.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.goods.DialogEffectActivity;
import com.dorrotec.app.model.CartDeliverGoodsGroup;
import com.dorrotec.app.order.ConfirmOrderActivity;
import com.dorrotec.app.ui.AutoMoreTextLinearlayout;

import java.util.ArrayList;
import java.util.List;

public class CartDialogRecyclerAdapter extends RecyclerView.Adapter<CartDialogRecyclerAdapter.ViewHolder> {

    List<CartDeliverGoodsGroup> delieverGoodsGroup = new ArrayList<>();
    Context context;
    /**
     * Set to the group id each time toConfirm finds a group at the given position.
     */
    long groupId;
    Dialog mDialog;

    public CartDialogRecyclerAdapter(Context context,List<CartDeliverGoodsGroup> list, Dialog dialog){
        this.context = context;
        this.delieverGoodsGroup = list;
        this.mDialog = dialog;
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView deliveryText;
        public Button settlementBtn;
        public AutoMoreTextLinearlayout mAutoMoreTextLinearlayout;
        public ViewHolder(View itemView) {
            super(itemView);
            deliveryText = (TextView) itemView.findViewById(R.id.cart_delivery_text);
            settlementBtn = (Button) itemView.findViewById(R.id.cart_settlement_btn);
            mAutoMoreTextLinearlayout = (AutoMoreTextLinearlayout) itemView.findViewById(R.id.cart_delivery_tag_auto_linear_layout);
        }
    }
    @Override
    public CartDialogRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row's layout parameters from XML
        // apply inside the RecyclerView.
        View view = LayoutInflater.from(context).inflate(2130968624, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener captures the position the row had at bind time.
        final int mPosition = position;
        CartDeliverGoodsGroup mCartDeliverGoodsGroup = delieverGoodsGroup.get(position);
        // For a null entry nothing is bound.
        if(mCartDeliverGoodsGroup!=null){
            String groupTitle = mCartDeliverGoodsGroup.groupTitle;
            holder.deliveryText.setText(StringUtils.isEmpty(groupTitle) ? "": groupTitle);
            // totalDesc is read without a null check, so each non-null group must have one.
            holder.mAutoMoreTextLinearlayout.setInitData(mCartDeliverGoodsGroup.totalDesc.desc, "#666666", 13);
            holder.settlementBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toConfirm(mPosition);
                }
            });
        }
    }
    public void toConfirm(int position){
        if(delieverGoodsGroup!=null) {
            CartDeliverGoodsGroup mCartDeliverGoodsGroup = delieverGoodsGroup.get(position);
            if (mCartDeliverGoodsGroup != null) {
                //groupId 有效时进入确认订单
                groupId = mCartDeliverGoodsGroup.groupId;
                // A zero or negative id does nothing, and the dialog stays open.
                if (groupId > 0) {
                    MobclickAgent.onEvent(context, "home_cart_select_finish");
                    if(mDialog!=null) {
                        mDialog.dismiss();
                    }
                    ((DialogEffectActivity)context).startActivityForResult(new Intent(context, ConfirmOrderActivity.class).putExtra("group_id", groupId), 28);
                    ((DialogEffectActivity)context).finish();
                }
            }
        }
    }
    @Override
    public int getItemCount() {
        return delieverGoodsGroup.size();
    }
}
