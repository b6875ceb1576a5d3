/*
 * One profile row: a left title and, on the right, either a text value or a circular avatar, plus
 * an arrow and an optional bottom divider. setTvRight and getImgHead switch between the two
 * right-hand modes, so whichever is called last decides what shows. setStandardViews resets the
 * row to text mode with the avatar hidden.
 */
package com.dorrotec.app.user;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.ui.CircleImageView;
import com.dorrotec.app.util.CustomViewUtils;
import com.dorrotec.app.util.UiUtils;

public class UserInfoEditViewItem extends LinearLayout {
    @InjectView(2131558815)
    public TextView tvLeft;
    @InjectView(2131558817)
    public TextView tvRight;
    @InjectView(2131559102)
    public ImageView rightArrow;
    @InjectView(2131559165)
    public CircleImageView imgHead;
    private boolean mDrawDividerBelow;

    public UserInfoEditViewItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(2130968765, this);
        CustomViewUtils.setViewBackground(this, getResources().getDrawable(2130837877));
        // Injection must follow the inflate above, because it looks up the children that the
        // inflate added.
        ButterKnife.inject(this);
    }

    /**
     * 初始化后 默认隐藏头像
     *
     * @param titleId       字段标题的R
     * @param showRightArrow 是否展示 右图标
     */
    public void setStandardViews(int titleId, boolean showRightArrow, boolean showDividerBelow) {
        imgHead.setVisibility(View.GONE);
        tvLeft.setText(getContext().getResources().getString(titleId));
        // INVISIBLE keeps the arrow's space, so hiding it does not shift the other views in the
        // row.
        rightArrow.setVisibility(showRightArrow ? VISIBLE : View.INVISIBLE);
        mDrawDividerBelow = showDividerBelow;
    }

    public void setTvRight(String value) {
        imgHead.setVisibility(View.GONE);
        tvRight.setVisibility(VISIBLE);
        tvRight.setText(StringUtils.isEmpty(value) ? "" : value);
    }

    /**
     * This is not a plain getter: it also shows the avatar and hides the right-hand text.
     */
    public CircleImageView getImgHead() {
        imgHead.setVisibility(VISIBLE);
        tvRight.setVisibility(GONE);
        return imgHead;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int dividerMargin = this.getResources().getDimensionPixelSize(2131230945);
        if (mDrawDividerBelow) {
            // Unlike the settings row, this divider is inset by the margin on both sides; for
            // example, a width of 720 and a margin of 16 give x from 16 to 704 on the bottom pixel
            // row.
            canvas.drawRect(dividerMargin, getHeight() - 1, this.getWidth() - dividerMargin, getHeight(), UiUtils.getDividerPaint());
        }
    }
}
