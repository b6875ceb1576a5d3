/*
 * Shows a promotional image in a centered, screen-wide dialog that the back key cannot close. The
 * constructor stores the Activity and data bean and builds the view at once. The bean is read only
 * when the image is tapped. Tapping the image opens the bean's ad URL in WebViewActivity, and
 * tapping the close icon dismisses the dialog. Both paths report to the optional
 * OnImgCancelListener, which can be attached any time before a tap.
 */
package com.dorrotec.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.R;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.model.HomeDataBean;
import com.dorrotec.app.ui.XCRoundRectImageView;
import com.dorrotec.app.util.UiUtils;

/**
 * 推广弹框
 */
public class HomeAdDialog extends Dialog implements View.OnClickListener {
    public XCRoundRectImageView imageView;
    public RelativeLayout relImage;
    ImageView cancelImg;
    Activity activity;
    public HomeDataBean homeDataBean;
    public OnImgCancelListener listener;

    public HomeAdDialog(Activity context, HomeDataBean dataBean) {
        super(context, R.style.dialog_style);
        this.activity = context;
        this.homeDataBean = dataBean;
        initView();
    }


    /**
     * The window width is set to the full screen width from getScreenWidth. Because
     * setCancelable(false) is set, the image and the close icon are the only ways out.
     */
    private void initView() {
        setContentView(R.layout.dialog_home_ad);

        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = getScreenWidth();
        setCancelable(false);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setWindowAnimations(2131296611);
        mWindow.setAttributes(lp);

        imageView = (XCRoundRectImageView) findViewById(R.id.img_dialog_home_ad);
        relImage = (RelativeLayout) findViewById(R.id.rel_image);
        imageView.setOnClickListener(this);

        cancelImg = (ImageView) findViewById(R.id.img_cancel);
        cancelImg.setOnClickListener(this);

    }

    /**
     * Reads the current display width in pixels through the host Activity's WindowManager.
     */
    public int getScreenWidth() {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_dialog_home_ad:
                // When UiUtils.isFastDoubleClick returns true, the tap does nothing, not even
                // dismiss. Otherwise the dialog closes whether or not a URL was present.
                if (!UiUtils.isFastDoubleClick()) {
                    if (homeDataBean != null && homeDataBean.mHomeAdWindow != null && !StringUtils.isEmpty(homeDataBean.mHomeAdWindow.url)) {
                        if (getContext() != null) {
                            // onClicked fires before the web page starts, and only when there is a
                            // URL to open. A tap with no URL just dismisses without any callback.
                            if (listener != null) listener.onClicked();
                            Intent intentAccount = new Intent(getContext(), WebViewActivity.class);
                            intentAccount.putExtra("extra_title", "");
                            intentAccount.putExtra("extra_url", homeDataBean.mHomeAdWindow.url);
                            getContext().startActivity(intentAccount);

                        }
                    }
                    dismiss();
                }

                break;
            case R.id.img_cancel:
                // The close icon reports onCanceled before dismissal and skips the fast-click
                // check.
                if (listener != null) listener.onCanceled();
                dismiss();
                break;
        }


    }

    public void setOnImgCancelListener(OnImgCancelListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two exits; onClicked fires only for a tap that opens a URL.
     */
    public interface OnImgCancelListener {
        void onClicked();

        void onCanceled();
    }
}
