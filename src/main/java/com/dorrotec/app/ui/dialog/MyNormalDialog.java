/*
 * Builds an AlertDialog over one inflated layout, set before showing into one of two modes.
 * isHintTwoBtnLin gives a message with one or two buttons, and setShowSelectBtn gives a boy/girl
 * picker with one confirm button. The layout is inflated and all views are wired in the
 * constructor, but it is attached only in show(). Taps on the boy and girl labels update sexType
 * and their highlighting. Button taps go to the DialogNormalListener, and its center callback
 * receives sexType.
 */
package com.dorrotec.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.ui.Listener.DialogNormalListener;

public class MyNormalDialog extends AlertDialog implements View.OnClickListener {

    private TextView tvBoy, tvContent, tvGirl;
    private TextView mTitle;
    private LinearLayout twoBtnLin, linHead;
    private FrameLayout fragmentTitle;
    private Button leftBtn, rightBtn, centerBtn;
    private ScrollView mScrollView;
    private View viewRoot;//自定义View
    /**
     * Selected type: 0 means none chosen, 1 boy, 2 girl. The center button passes whatever value
     * it holds, so it passes 0 if nothing was picked or preset.
     */
    private int sexType;

    DialogNormalListener listener;
    private Context context;

    public MyNormalDialog(Context context) {
        super(context, R.style.dialog_full_style);
        this.context = context;
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        viewRoot = View.inflate(context, R.layout.dialog_normal, null);
        fragmentTitle = (FrameLayout) viewRoot.findViewById(R.id.fragment_title);
        mTitle = (TextView) viewRoot.findViewById(R.id.tv_title);
        tvContent = (TextView) viewRoot.findViewById(R.id.tv_content);
        tvBoy = (TextView) viewRoot.findViewById(R.id.tv_boy);
        tvGirl = (TextView) viewRoot.findViewById(R.id.tv_girl);

        mScrollView = (ScrollView) viewRoot.findViewById(R.id.scrollView);
        twoBtnLin = (LinearLayout) viewRoot.findViewById(R.id.lin_two_button);
        linHead = (LinearLayout) viewRoot.findViewById(R.id.lin_head);
        leftBtn = (Button) viewRoot.findViewById(R.id.two_button_left);
        rightBtn = (Button) viewRoot.findViewById(R.id.two_button_middle);
        centerBtn = (Button) viewRoot.findViewById(R.id.one_button);

        centerBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        tvBoy.setOnClickListener(this);
        tvGirl.setOnClickListener(this);

    }

    /**
     * The int arguments are string resource ids. With isHint true only btntext is used, and the
     * center button's visibility is left unchanged. With false only left and right are used. Both
     * branches hide the picker row.
     */
    public void isHintTwoBtnLin(boolean isHint, int left, int right, int btntext) {
        linHead.setVisibility(View.GONE);
        if (isHint) {
            //isHint  true 是显示一个
            twoBtnLin.setVisibility(View.GONE);
            centerBtn.setText(context.getResources().getString(btntext));

        } else {
            //两个都显示
            twoBtnLin.setVisibility(View.VISIBLE);
            centerBtn.setVisibility(View.GONE);
            rightBtn.setText(context.getResources().getString(right));
            leftBtn.setText(context.getResources().getString(left));
        }
    }

    /**
     * btntext is taken as the starting sexType, not as text. For example, 1 preselects the boy
     * label and is what the center button reports if the user taps nothing else. The title keeps
     * its space (INVISIBLE), while the message area and the two-button row are removed.
     */
    public void setShowSelectBtn(int btntext) {
        sexType = btntext;
        selectHeadImgStatus(btntext);
        fragmentTitle.setVisibility(View.INVISIBLE);
        linHead.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        twoBtnLin.setVisibility(View.GONE);
        centerBtn.setVisibility(View.VISIBLE);

        tvBoy.setOnClickListener(this);
        tvGirl.setOnClickListener(this);
    }


    public void setListener(DialogNormalListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Content is attached after super.show() because AlertDialog installs its own layout when
        // first shown, and that layout would replace a view set earlier.
        setContentView(viewRoot);
    }

    @Override
    public void onClick(View view) {

        switch ((view.getId())) {
            case R.id.tv_boy:
                selectHeadImgStatus(1);
                sexType = 1;
                break;
            case R.id.tv_girl:
                selectHeadImgStatus(2);
                sexType = 2;
                break;
            case R.id.two_button_left:
                // With a listener, the left and right buttons do not close the dialog; the
                // listener must call dismiss itself.
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onLeftListener();
                }
                break;
            case R.id.two_button_middle:
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onRightListener();
                }
                break;
            case R.id.one_button:
                // The center button dismisses first and then reports sexType, so the callback runs
                // while the dialog is already closing.
                dismiss();
                if (listener != null) {
                    listener.onCenterListener(sexType);
                }
                break;
        }


    }

    /**
     * Resets both labels to the unselected drawable and half-transparent gray text, then raises
     * one. Type 0 leaves both unselected, 1 selects boy, and any other value, such as 2, selects
     * girl. Text color stays gray either way; only the drawable and alpha mark the choice.
     */
    void selectHeadImgStatus(int type) {

        tvBoy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sex_bg_normal_boy, 0, 0);
        tvGirl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sex_bg_normal_girl, 0, 0);
        tvBoy.setTextColor(context.getResources().getColor(R.color.light_bacgray));
        tvBoy.setAlpha(0.5f);
        tvGirl.setTextColor(context.getResources().getColor(R.color.light_bacgray));
        tvGirl.setAlpha(0.5f);
        switch (type) {
            case 0:

                break;
            case 1:

                tvBoy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sex_bg_select_boy, 0, 0);
                tvBoy.setAlpha(1f);
                break;

            default:

                tvGirl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sex_bg_select_girl, 0, 0);
                tvGirl.setAlpha(1f);
                break;

        }
    }
}
