/*
 * Lists cities by name, and reuses row views through holders kept as view tags. Tapping a name
 * sends the city's id and name to ChooseCityActivity.returnWithCityName, but only when the
 * adapter's context is that activity; in any other context the tap does nothing.
 */
package com.dorrotec.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.address.ChooseCityActivity;
import com.dorrotec.app.model.City;

public class ChooseCityAdapter extends ArrayListAdapter<City> {

    public ChooseCityAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = mContext.getLayoutInflater();
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(2130968634, null);
            viewHolder.cityNameText = (TextView) convertView.findViewById(R.id.choose_city_list_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.cityNameText.setText(mList.get(position).name);
        // The listener is replaced on every bind. Because it captures the final position, a tap
        // reports the city the row shows at that time, even after recycling.
        viewHolder.cityNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mRegionId = mList.get(position).id;
                String mCityName = mList.get(position).name;
                if (mContext instanceof ChooseCityActivity) {
                    ((ChooseCityActivity) mContext).returnWithCityName(mRegionId, mCityName);
                }
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        public TextView cityNameText;
    }
}
