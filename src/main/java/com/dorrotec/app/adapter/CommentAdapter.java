/*
 * Feeds a list view whose first row is a tab header and whose later rows come from a mixed list of
 * ImageInfo and Comment objects, shifted down by one position. getView sends row 0 to
 * getSelectView, ImageInfo elements to getImageTxtView and every other element to getCommentView,
 * which casts it to Comment. The header is drawn from state set through setCurrentTab,
 * setCanComment, setCommentShow and setBtnName; none of these notifies the list, so a change shows
 * only when row 0 is next drawn. Header taps and report confirmations are not acted on here but
 * posted on the default EventBus, as strings and as CommentReportMessage objects.
 */
package com.dorrotec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.CommentReportMessage;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.goods.GoodDetailActivity;
import com.dorrotec.app.model.Comment;
import com.dorrotec.app.model.ImageInfo;
import com.dorrotec.app.ui.wheelview.CommentDialog;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.util.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context mContext;
    private Activity mActivity;
    /**
     * Holds the adapter's own copy of the constructor's list. Each element must be an ImageInfo or
     * a Comment, because getView casts to one or the other. Being public, it can be changed from
     * outside, and getCount follows its size.
     */
    public List mCommentList;
    /**
     * Only the most recently opened dialog is kept, and both dialog buttons hide whatever this
     * field holds when they are tapped.
     */
    private View dialog; // 举报确认对话框
    /**
     * Reassigned each time the header row is inflated, so these always refer to the latest header.
     */
    public TextView mImageTxtView, mCommentView; // 图文,评论tab按钮
    private View mLeftCursor, mRightCursor; // 游标
    /**
     * getSelectView compares this with "image_txt_tab" and "comment_tab"; any value other than
     * "image_txt_tab" styles the header as the comment tab.
     */
    private String mCurrentTab = "image_txt_tab";
    private boolean mCanComment = false;// 是否可以评论
    private boolean mCommentShow = false;
    private String mBtnName = "";
    /**
     * Set in getSelectView and shown only while mCanComment is true.
     */
    public TextView mRedPointView;

    public CommentAdapter(Context context, Activity mActivity,
                          List mCommentList) {
        super();
        this.mContext = context;
        this.mActivity = mActivity;
        // Copies the elements into a new list, so later changes to the caller's list do not reach
        // the adapter; the argument must not be null.
        this.mCommentList = new ArrayList();
        this.mCommentList.addAll(mCommentList);
    }

    @Override
    public int getCount() {
        // One extra row for the header: an empty list still yields 1 row, and a list of 3 yields
        // 4.
        return mCommentList == null ? 1 : mCommentList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 is the header and has no list element. Later rows are shifted by one, as in getView.
        return mCommentList == null || position == 0 ? null : mCommentList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        // Row p > 0 maps to list index p - 1, so row 3 draws element 2.
        if (position == 0) {
            view = getSelectView();
        } else if (mCommentList.get(position - 1) instanceof ImageInfo) {
            view = getImageTxtView(position - 1);
        } else {
            // Only comment rows are offered the recycled view; header and image rows are inflated
            // anew on every call.
            view = getCommentView(position - 1, convertView);
        }
        return view;
    }

    public void setCurrentTab(String tab) {
        mCurrentTab = tab;
    }

    private View getSelectView() {
        // Inflated fresh every time, which is why the tab and cursor fields are reassigned below.
        View view = View.inflate(mContext, R.layout.view_mls_selection, null);
        // 选择器控件
        TextView commentFruit = (TextView) view.findViewById(R.id.comment_btn);
        if (!TextUtils.isEmpty(mBtnName)) {
            commentFruit.setText(mBtnName);
        }
        mImageTxtView = (TextView) view.findViewById(R.id.img_txt_btn);
        mCommentView = (TextView) view.findViewById(R.id.comment_btn2);
        mLeftCursor = view.findViewById(R.id.v_cursor_left);
        mRightCursor = view.findViewById(R.id.v_cursor_right);
        mRedPointView = (TextView) view.findViewById(R.id.new_comment_red_icon);
        // The add-comment button shows only when commenting is allowed and the comment tab is
        // selected; the red point follows mCanComment alone.
        if (mCanComment) {
            if ("comment_tab".equals(mCurrentTab)) {
                commentFruit.setVisibility(View.VISIBLE);
            } else {
                commentFruit.setVisibility(View.GONE);
            }
            mRedPointView.setVisibility(View.VISIBLE);
        } else {
            commentFruit.setVisibility(View.GONE);
            mRedPointView.setVisibility(View.GONE);
        }

        if (mCommentShow) {
            mCommentView.setVisibility(View.VISIBLE);
        } else {
            mCommentView.setVisibility(View.GONE);
        }

        mImageTxtView.setVisibility(View.VISIBLE);

        // The selected tab gets a white background and a visible cursor; the other gets the bg
        // colour and an INVISIBLE cursor, which still takes its space so the header does not
        // shift.
        if ("image_txt_tab".equals(mCurrentTab)) {
            mImageTxtView.setTextColor(mContext.getResources().getColor(
                    R.color.theme_color));
            mImageTxtView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.white));
            mCommentView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.bg));
            mCommentView.setTextColor(mContext.getResources().getColor(
                    R.color.theme_color));
            mLeftCursor.setVisibility(View.VISIBLE);
            mRightCursor.setVisibility(View.INVISIBLE);
        } else {
            mCommentView.setTextColor(mContext.getResources().getColor(
                    R.color.theme_color));
            mCommentView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.white));
            mImageTxtView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.bg));
            mImageTxtView.setTextColor(mContext.getResources().getColor(
                    R.color.theme_color));
            mLeftCursor.setVisibility(View.INVISIBLE);
            mRightCursor.setVisibility(View.VISIBLE);
        }
        // Logs an analytics event through MobclickAgent and opens a CommentDialog on the adapter's
        // context.
        commentFruit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    MobclickAgent.onEvent(SystemFramework.getInstance()
                            .getGlobalContext(), "new_goodDetail_addComment");
                    CommentDialog cd = new CommentDialog(mContext);
                    cd.showDialog();
                }
            }
        });

        // Neither tab listener changes mCurrentTab; the new tab is drawn only after setCurrentTab
        // is called and row 0 is redrawn.
        mImageTxtView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("event_bus_goods_detail_image");

            }
        });

        mCommentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_goodDetail_commentBtn");
                EventBus.getDefault().post("event_bus_goods_detail_comment");
            }
        });
        return view;
    }

    private View getCommentView(int position, View convertView) {
        View layoutView = null;
        ConvertViewHolder mHolder = null;
        // A FrameLayout is not reused for a comment row and a fresh item is inflated instead; any
        // other recycled view must carry a ConvertViewHolder tag.
        if (convertView instanceof FrameLayout) {
            convertView = null;
        }
        if (convertView == null) {
            mHolder = new ConvertViewHolder();
            layoutView = View.inflate(mContext, R.layout.layout_mls_list_item,
                    null);
            mHolder.mNameTextView = (TextView) layoutView.findViewById(R.id.tv_name);
            mHolder.mContentTextView = (TextView) layoutView.findViewById(R.id.tv_content);
            mHolder.mRatingBar1 = (RatingBar) layoutView.findViewById(R.id.rb1);
            mHolder.mRatingBar2 = (RatingBar) layoutView.findViewById(R.id.rb2);
            mHolder.mFreshnessView = (TextView) layoutView.findViewById(R.id.freshness_tv);
            mHolder.mTasteView = (TextView) layoutView.findViewById(R.id.taste_tv);
            mHolder.mCommentReport = (TextView) layoutView.findViewById(R.id.comment_report);
            layoutView.setTag(mHolder);
            convertView = layoutView;
        } else {
            mHolder = (ConvertViewHolder) convertView.getTag();
        }

        // position is already a list index, shifted by getView.
        final Comment comment = (Comment) mCommentList.get(position);
        if (comment != null && mHolder != null) {
            mHolder.mNameTextView.setText(comment.reviewerName);
            mHolder.mContentTextView.setText(comment.content);
            // rb1 gets the taste score and rb2 the freshness score, while the labels come from
            // freshnessDesc and tasteDesc with a colon appended.
            mHolder.mRatingBar1.setRating(comment.taste);
            mHolder.mFreshnessView.setText(comment.freshnessDesc + ":");
            mHolder.mTasteView.setText(comment.tasteDesc + ":");
            mHolder.mRatingBar2.setRating(comment.freshness);
            // The listener is replaced on every bind, so a recycled row reports the comment it now
            // shows.
            mHolder.mCommentReport.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reporting only works when the adapter was built with a GoodDetailActivity;
                    // otherwise the tap does nothing.
                    if (mActivity != null
                            && mActivity instanceof GoodDetailActivity) {
                        dialog = UiUtils.showOKAndCancelDialog(mActivity,
                                "您确认要举报该评论吗？", "确认", new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        UiUtils.hideDialog(dialog);
                                        CommentReportMessage report = new CommentReportMessage();
                                        if (comment != null) {
                                            report.commentId = comment.id;
                                        }
                                        // The report goes to EventBus subscribers; the adapter
                                        // does not send it anywhere itself.
                                        EventBus.getDefault().post(report);
                                    }
                                }, "取消", new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        UiUtils.hideDialog(dialog);

                                    }
                                });
                    }
                }
            });
        }
        return convertView;
    }

    private View getImageTxtView(int position) {
        View layoutView = View.inflate(mContext, R.layout.layout_mls_way_intro, null);
        TextView mTvGoodDesc = (TextView) layoutView.findViewById(R.id.tv_good_desc);
        ImageView mIvIntroImg = (ImageView) layoutView.findViewById(R.id.iv_pic);

        // position is the list index, so position 0 is the first list element, not the header row.
        ImageInfo imageInfo = (ImageInfo) mCommentList.get(position);
        if (imageInfo != null) {
            // Only the first element shows its title, prefixed with the effect label; every later
            // image hides the text.
            if (position == 0) {
                if (TextUtils.isEmpty(imageInfo.title)) {
                    mTvGoodDesc.setVisibility(View.GONE);
                } else {
                    mTvGoodDesc.setText("功效：" + imageInfo.title);
                    mTvGoodDesc.setVisibility(View.VISIBLE);
                }
            } else {
                mTvGoodDesc.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(imageInfo.image)) {
                mIvIntroImg.setVisibility(View.GONE);
            } else {
                if (mActivity != null) {
                    final int screenWidth = DeviceUtils
                            .getScreenWidth(mActivity);
                    mIvIntroImg.setScaleType(ScaleType.FIT_XY);
                    // Keeps the image's aspect ratio at full screen width: a width of 1080 and
                    // image_ratio 1.5 give a height of 720, with the cast dropping any fraction.
                    int height = (int) (screenWidth / imageInfo.image_ratio);
                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, height);
                    mIvIntroImg.setLayoutParams(mParams);
                    // Loads a URL that DataManager builds for the screen width, showing the
                    // placeholder until it arrives.
                    Picasso.with(mActivity)
                            .load(DataManager.getInstance().getImageUrl(imageInfo.image, screenWidth))
                            .placeholder(R.drawable.default_bg_screen).into(mIvIntroImg);
                    mIvIntroImg.setVisibility(View.VISIBLE);
                }
            }
        }
        return layoutView;
    }

    /**
     * Caches the child views of a comment item; it is stored as the item's tag so a recycled row
     * skips the findViewById lookups.
     */
    private class ConvertViewHolder {
        private TextView mNameTextView;
        private TextView mContentTextView;
        private TextView mFreshnessView;
        private TextView mTasteView;
        private TextView mCommentReport;
        private RatingBar mRatingBar1, mRatingBar2;
    }

    /**
     * Like the two setters below, this only affects the header the next time row 0 is drawn.
     */
    public void setCanComment(boolean mCanComment) {
        this.mCanComment = mCanComment;
    }

    public void setCommentShow(boolean mCommentShow) {
        this.mCommentShow = mCommentShow;
    }

    public void setBtnName(String btn_name) {
        this.mBtnName = btn_name;
    }

}
