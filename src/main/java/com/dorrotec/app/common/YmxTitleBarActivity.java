/*
 * Base activity that puts each subclass layout inside a shared title bar layout. Subclasses call
 * setContentView with their own layout as usual. The override inflates the title bar layout, looks
 * up its views, inflates the subclass layout into the content frame and sets the title from
 * getTitleBarText. The view fields stay null until that call, so refreshTitleText, hideTopBar and
 * showCloseButton work only after it.
 */
package com.dorrotec.app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrotec.app.R;

public abstract class YmxTitleBarActivity extends YmxActivity {

    public ImageView backButton;
    public ImageView closeButton;
    private TextView mTitleText;
    public FrameLayout mTopBar;
    public FrameLayout mContentFrame;
    public FrameLayout mAllContentFrame;
    public FrameLayout mTop;

    protected abstract String getTitleBarText();

    // Wraps the given layout in the shared title bar layout
    @Override
    public void setContentView(int layoutResId) {
        // The outer layout must be set first, because the findViewById calls below look inside it.
        super.setContentView(R.layout.activity_ymx_title_bar);

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.alive_bg));
        backButton = (ImageView) findViewById(R.id.title_bar_back_image);
        closeButton = (ImageView) findViewById(R.id.title_bar_clsoe_image);
        mTitleText = (TextView) findViewById(R.id.title_bar_text);
        mTopBar = (FrameLayout) findViewById(R.id.fl_all_top);
        mContentFrame = (FrameLayout) findViewById(R.id.activity_content);
        mAllContentFrame = (FrameLayout) findViewById(R.id.fl_all_content);
        mTop = (FrameLayout) findViewById(R.id.fl_top);
        LayoutInflater.from(this).inflate(layoutResId, mContentFrame);
        mTitleText.setText(getTitleBarText());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back and close buttons both just finish the activity.
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void refreshTitleText() {
        mTitleText.setText(getTitleBarText());
    }

    public void hideTopBar() {
        // Hides only fl_top; mTopBar is left as it is.
        mTop.setVisibility(View.GONE);
    }

    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }
}
