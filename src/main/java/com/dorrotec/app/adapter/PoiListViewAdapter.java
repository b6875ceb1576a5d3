/*
 * Lists map search points of interest, showing each PoiInfo's name and address in a row inflated
 * from poi_list_item.
 */
package com.dorrotec.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dorrotec.app.R;

public class PoiListViewAdapter extends ArrayListAdapter<PoiInfo> {

    public PoiListViewAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.poi_list_item, parent, false);
        }
        // Views are found by position, not by id. The row's second child must be a ViewGroup whose
        // first two children are the name and address TextViews, so reordering the layout breaks
        // these casts.
        ViewGroup contentView = (ViewGroup) convertView;
        PoiInfo info = mList.get(position);
        ViewGroup textLayout = (ViewGroup) contentView.getChildAt(1);
        TextView nameView = (TextView) textLayout.getChildAt(0);
        TextView addressView = (TextView) textLayout.getChildAt(1);

        nameView.setText(info.name);
        addressView.setText(info.address);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
