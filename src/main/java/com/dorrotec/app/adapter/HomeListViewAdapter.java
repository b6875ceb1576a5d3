/*
 * Backs the home list with pinned sections: each SortGoodsItem is either a section header (type 1)
 * with a title and a more button, or a goods row (type 0) with up to three HomeItemView cells and
 * optional banners below them. Both kinds share one layout, so getView recycles through a single
 * ViewHolder and fitData decides by type what to fill. getItemViewType returns that type, and
 * getViewTypeCount allows two values. Tapping more or a banner opens WebViewActivity with a URL in
 * the extra_url extra.
 */
package com.dorrotec.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorrotec.app.R;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Banner;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.SortGoodsItem;
import com.dorrotec.app.ui.HomeItemView;
import com.dorrotec.app.ui.PinnedSectionListView.PinnedSectionListAdapter;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页adapter
 */
public class HomeListViewAdapter extends BaseAdapter implements PinnedSectionListAdapter {

    private Activity mActivity;
    private List<SortGoodsItem> mList;
    private LayoutInflater mInflater;
    private Picasso picasso;
    private GoodsItemPresenter.OnPlusButtonClickListener mOnPlusButtonClickListener;
    public ListView mListView;
    private float dentity;
    private int mLastPosition = 2;
    private boolean isScrollUp;

    public HomeListViewAdapter(Activity activity, List<SortGoodsItem> list, GoodsItemPresenter.OnPlusButtonClickListener onPlusButtonClickListener) {
        mActivity = activity;
        // Keeps the caller's list itself rather than copying it.
        this.mList = list;
        mOnPlusButtonClickListener = onPlusButtonClickListener;
        mInflater = LayoutInflater.from(activity);
        picasso = Picasso.with(mActivity);
        dentity = activity.getResources().getDisplayMetrics().density;
    }

    public void setList(List<SortGoodsItem> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Adapter view types must lie in 0 to 1, so every item's type must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).type;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public SortGoodsItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void isScrollUp(int dy) {
        // A positive dy sets the flag to true; zero or a negative value sets it to false.
        this.isScrollUp = dy > 0;
    }

    public void setMLastPosition(int position) {
        this.mLastPosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with the parent but without attaching it gives the row the list's layout
            // params.
            convertView = mInflater.inflate(R.layout.layout_act_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemView = (LinearLayout) convertView;
            viewHolder.sortTitle = (TextView) convertView.findViewById(R.id.sort_title_txt);
            viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            viewHolder.linSort = (LinearLayout) convertView.findViewById(R.id.lin_sort);
            viewHolder.ll_banner = (LinearLayout) convertView.findViewById(R.id.ll_banner);
            viewHolder.leftItem = (HomeItemView) convertView.findViewById(R.id.le_home);
            viewHolder.rightItem = (HomeItemView) convertView.findViewById(R.id.right_home);
            viewHolder.thirdItem = (HomeItemView) convertView.findViewById(R.id.third_home);
            viewHolder.bottomLine = convertView.findViewById(R.id.diveder_line);
            // Listeners are attached once per created row, because every row shares the same
            // listener.
            viewHolder.leftItem.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
            viewHolder.rightItem.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
            viewHolder.thirdItem.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        fitData(viewHolder, position);
        return convertView;
    }

    public void fitData(ViewHolder vh, final int position) {
        // A position past the end of the list leaves the recycled row as it was.
        if (position < mList.size()) {
            final SortGoodsItem goodsItem = mList.get(position);
            // Header rows never show the divider and bind the more button to this section's id.
            if (goodsItem.type == 1) {
                vh.bottomLine.setVisibility(View.GONE);
                vh.sortTitle.setText(goodsItem.name == null ? "" : goodsItem.name);
                vh.tv_more.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Strings.isNullOrEmpty(goodsItem.id)) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("ID", goodsItem.id);
                            DateUtil.setCityUMeng(params, "new_home_more_btn");
                            String mUrl = "ymxian://show_section?section_id=" + goodsItem.id;
                            Intent intent = new Intent(mActivity, WebViewActivity.class);
                            intent.putExtra("extra_url", mUrl);
                            mActivity.startActivity(intent);
                        }
                    }
                });
            } else if (goodsItem.type == 0) {
                // A goods row shows its divider only when the next item is a header, for example
                // the row at position 4 when position 5 has type 1; the last row never shows one.
                if (mList.size() > (position + 1) && mList.get(position + 1).type == 1) {
                    vh.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    vh.bottomLine.setVisibility(View.GONE);
                }
                setItem(goodsItem, vh, position);
            }
        }
    }

    /**
     * 设置itemView
     */
    void setItem(final SortGoodsItem item, ViewHolder vh, int position) {
        // Goods rows hide the section title area of the shared layout.
        vh.linSort.setVisibility(View.GONE);
        List<GoodsItem> rowData = item.rowData;
        // At most three goods fill the cells: extra elements are ignored and missing ones stay
        // null, so a rowData of 2 items binds the third cell with null.
        GoodsItem[] goodsItems = new GoodsItem[3];
        if (rowData != null) {
            for (int i = 0; i < rowData.size(); i++) {
                if (i == goodsItems.length) {
                    break;
                }
                goodsItems[i] = rowData.get(i);
            }
        }

        vh.leftItem.bindData(goodsItems[0], "intent.1mxian.homenewfragment.button", true, false);
        vh.rightItem.bindData(goodsItems[1], "intent.1mxian.homenewfragment.button", true, false);
        vh.thirdItem.bindData(goodsItems[2], "intent.1mxian.homenewfragment.button", true, false);

        float mScreenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        if (item.mBannerItems != null && item.mBannerItems.size() > 0) {
            vh.ll_banner.setVisibility(View.VISIBLE);
            // Old banners are removed first because the row may come from another position, and
            // without this the images would pile up.
            vh.ll_banner.removeAllViews();
            final List<Banner> items = item.mBannerItems;
            for (int i = 0; i < items.size(); i++) {
                final Banner each = items.get(i);
                ImageView iv = new ImageView(mActivity);
                iv.setScaleType(ScaleType.FIT_XY);
                iv.setAdjustViewBounds(true);
                // Each banner is requested at the full screen width, for example 1080 px, through
                // DataManager.getImageUrl.
                int size = (int) mScreenWidth;
                String imgUrl = DataManager.getInstance().getImageUrl(each.img, size);
                Picasso.with(mActivity)
                        .load(imgUrl)
                        .placeholder(R.drawable.icon_goods_detail_ads_img_loading_portrait).into(iv);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                vh.ll_banner.addView(iv, lp);
                // each is a new final variable on every pass, so every banner opens its own
                // introUrl.
                iv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("extra_url", each.introUrl);
                        mActivity.startActivity(intent);
                    }
                });
            }
        } else {
            vh.ll_banner.setVisibility(View.GONE);
        }
    }

    /**
     * Holds header and goods views together because both row types share layout_act_list_item.
     */
    public class ViewHolder {
        public LinearLayout itemView;
        public TextView sortTitle, tv_more;
        public HomeItemView leftItem;
        public HomeItemView rightItem;
        public HomeItemView thirdItem;
        public LinearLayout linSort;
        public LinearLayout ll_banner;
        public View bottomLine;
    }
}
