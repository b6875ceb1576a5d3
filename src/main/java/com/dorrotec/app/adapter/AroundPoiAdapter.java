/*
 * Lists Baidu map points of interest in a ListView, one row per PoiInfo, and reuses row views
 * through a holder stored as the view's tag. The constructor supplies the first list; setNewList
 * swaps in a new list and a mode value and asks the list to redraw. When the mode is -2, every row
 * shows only the POI address in a selected, highlighted style. In any other mode each row shows
 * name and address, and the first row gets its own colours and icon when its uid, with a "bd-"
 * prefix, equals the current address's poiId.
 */
package com.dorrotec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.R;
import com.dorrotec.app.address.MutableAddress;

import java.util.ArrayList;
import java.util.List;

public class AroundPoiAdapter extends BaseAdapter {
    private List<PoiInfo> mkPoiInfoList;
    private Context mContext;
    MutableAddress mutableAddress;
    /**
     * Display mode set by setNewList: -2 switches every row to the address-only selected layout,
     * and any other value, including the default -1, uses the name-and-address layout.
     */
    private int selected = -1;
    public AroundPoiAdapter(Context context, List<PoiInfo> list, MutableAddress mutableAddress) {
        mContext = context;
        this.mkPoiInfoList = list;
        // A null list becomes an empty one, so getCount returns 0 and nothing is drawn.
        if (mkPoiInfoList == null) {
            this.mkPoiInfoList = new ArrayList<>();
        }
        this.mutableAddress = mutableAddress;
    }

    @Override
    public int getCount() {
        return mkPoiInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mkPoiInfoList != null)
            return mkPoiInfoList.get(position);
        return null;
    }

    /**
     * notifyDataSetChanged makes the ListView query getCount and getView again, so the new list
     * and mode both take effect on the next layout pass.
     */
    public void setNewList(List<PoiInfo> mPoiList, int selected) {
        this.mkPoiInfoList = mPoiList;
        this.selected = selected;
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder = null;

        // Child views are looked up once, when a row is first inflated, and cached on it with
        // setTag; a recycled row gets its holder back from getTag.
        if (convertView == null) {
            holder = new RecordHolder();
            convertView = LayoutInflater.from(mContext).inflate(2130968697, null);
            holder.ivMLISelected = (ImageView) convertView.findViewById(R.id.ivMLISelected);
            holder.tvMLIPoiName = (TextView) convertView.findViewById(R.id.tvMLIPoiName);
            holder.tvMLIPoiAddress = (TextView) convertView.findViewById(R.id.tvMLIPoiAddress);
            holder.rlMLPIItem = (RelativeLayout) convertView.findViewById(R.id.rlMLPIItem);
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }
        // Mode -2 shows the address in the name field, hides the address field and marks the row
        // layout as selected.
        if(selected == -2){
            holder.tvMLIPoiName.setText(mkPoiInfoList.get(position).address);
            holder.rlMLPIItem.setSelected(true);
            holder.tvMLIPoiAddress.setVisibility(View.GONE);
            // INVISIBLE, unlike GONE, keeps the icon's layout space reserved.
            holder.ivMLISelected.setVisibility(View.INVISIBLE);
            holder.tvMLIPoiName.setTextColor(mContext.getResources().getColor(2131492978));
            holder.tvMLIPoiAddress.setTextColor(mContext.getResources().getColor(2131492978));
        } else {
            // Visibility and selection are set back explicitly because a recycled row may still
            // carry the state set by the -2 branch.
            holder.tvMLIPoiAddress.setVisibility(View.VISIBLE);
            holder.ivMLISelected.setVisibility(View.VISIBLE);
            holder.rlMLPIItem.setSelected(false);
            // The match is tested only for the first row. For example, a poiId of "bd-abc" matches
            // a first item whose uid is "abc", and that row gets the highlight colours and icon.
            if (mutableAddress != null && !StringUtils.isEmpty(mutableAddress.poiId) &&
                    !StringUtils.isEmpty(mutableAddress.poiId) && position == 0 &&
                     mutableAddress.poiId.equals("bd-" + mkPoiInfoList.get(position).uid)) {
                holder.tvMLIPoiName.setTextColor(mContext.getResources().getColor(2131493038));
                holder.tvMLIPoiAddress.setTextColor(mContext.getResources().getColor(2131493038));
                holder.ivMLISelected.setImageResource(2130837792);
            } else {
                holder.tvMLIPoiName.setTextColor(mContext.getResources().getColor(2131493039));
                holder.tvMLIPoiAddress.setTextColor(mContext.getResources().getColor(2131493044));
                holder.ivMLISelected.setImageResource(2130837574);
            }
            holder.tvMLIPoiName.setText(mkPoiInfoList.get(position).name);
            holder.tvMLIPoiAddress.setText(mkPoiInfoList.get(position).address);
        }

        return convertView;
    }

    /**
     * Caches the four views of one row so getView skips findViewById on reused rows.
     */
    public class RecordHolder {
        public ImageView ivMLISelected;
        public TextView tvMLIPoiName;
        public TextView tvMLIPoiAddress;
        public RelativeLayout rlMLPIItem;
    }
}
