/*
 * Shows the goods of one order as rows, each with a name, quantity, price, an optional attribute
 * note, an indent text and a comment button. getView inflates a fresh row on every call and
 * injects that row's TextViews into the adapter's own fields through ButterKnife. It then fills
 * them from the GoodsItem at that position. Tapping the comment button opens a CommentDialog for
 * that item's id.
 */
package com.dorrotec.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.ui.wheelview.CommentDialog;
import com.dorrotec.app.util.SharedPreferencesHelper;

import java.util.List;

public class OrderGoodsShowAdapter extends BaseAdapter {

    /**
     * These injected fields belong to the adapter, not to a row, so after each getView they point
     * at the newest row only.
     */
    @InjectView(R.id.textIndent)
    TextView mTvEmpty;
    @InjectView(R.id.tvGive)
    TextView mTvGive;

    @InjectView(R.id.order_detail_goods_name)
    TextView mGoodsNameText;
    @InjectView(R.id.order_detail_goods_quantity)
    TextView mGoodsQuantityText;
    @InjectView(R.id.order_detail_goods_price)
    TextView mGoodsPriceText;

    List<GoodsItem> mGoodsItems;
    Context mContext;
    private int mGoodId;

    public OrderGoodsShowAdapter(Context context, List<GoodsItem> mGoodsItems) {
        this.mGoodsItems = mGoodsItems;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mGoodsItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mGoodsItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        //1.加载布局
        view = View.inflate(mContext, R.layout.order_detail_item, null);
        //2.找控件
        TextView mCommentButton = (TextView) view.findViewById(R.id.commentButton);
        // Injection has to follow the inflate, because it looks the fields up inside this freshly
        // inflated row.
        ButterKnife.inject(this, view);
        //3.赋值
        if (mGoodsItems != null) {
            if (mGoodsItems.get(i) != null) {
                mGoodId = mGoodsItems.get(i).id;
                mGoodsNameText.setText(mGoodsItems.get(i).name);
                mGoodsQuantityText.setText(mGoodsItems.get(i).count);
                mGoodsPriceText.setText(mGoodsItems.get(i).price);

                // The taste and freshness descriptions are written to shared preferences on each
                // bind, so the stored values are those of the row bound last.
                SharedPreferencesHelper.saveRatingBarText1(mGoodsItems.get(i).tasteDesc);
                SharedPreferencesHelper.saveRatingBarText2(mGoodsItems.get(i).freshnessDesc);

                //可评论时显示评论按钮
                if (mGoodsItems.get(i).canComment) {
                    mCommentButton.setText("评价水果");
                    mCommentButton.setVisibility(View.VISIBLE);
                } else {
                    mCommentButton.setVisibility(View.GONE);
                }
                // The attribute note is hidden when it is null or empty, and otherwise shown with
                // its text.
                if (TextUtils.isEmpty(mGoodsItems.get(i).itemAttr)) {
                    mTvGive.setVisibility(View.GONE);
                } else {
                    mTvGive.setVisibility(View.VISIBLE);
                    mTvGive.setText(mGoodsItems.get(i).itemAttr);
                }
                // An empty indent text leaves the layout's own text in place.
                if (!TextUtils.isEmpty(mGoodsItems.get(i).textIndent)) {
                    mTvEmpty.setText(mGoodsItems.get(i).textIndent);
                }
            }
        }
        // The listener reads the item again at click time through the captured position; if the
        // list or the item is missing, the dialog gets id 0.
        mCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mContext) {
                    CommentDialog commentDialog = new CommentDialog(mContext);
                    if (mGoodsItems != null && mGoodsItems.get(i) != null) {
                        commentDialog.setGoodId(mGoodsItems.get(i).id);
                    } else {
                        commentDialog.setGoodId(0);
                    }

                    commentDialog.setButton(mCommentButton);
                    //显示
                    commentDialog.showDialog();
                }
            }

        });
        return view;
    }
}
