/*
 * Fills a bottom panel from the "type" and "data" extras and animates it in. show waits for the
 * panel's first layout, then fades in the mask and slides the panel up. close runs the reverse
 * animation once, guarded by mIsClosing, and finishes only when that animation ends. The
 * overridden finish removes the window transition.
 */
package com.dorrotec.app.goods;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.adapter.CartDialogRecyclerAdapter;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.model.CartDeliverGoodsGroup;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.PromotionInfo;
import com.dorrotec.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog-like screen opened by UiUtils.showEffectDialog over a screenshot of the calling screen
 * (UiUtils.effectBitmap). The screenshot is dimmed and a panel slides up from the bottom. Type 47
 * shows the delivery groups of the CartUpdate in "data", each with its settle button; any other
 * type shows the PromotionInfo list in "data", a row with a url opening it. Tapping the dimmed
 * area, the close button or back slides the panel out and closes the screen.
 */
public class DialogEffectActivity extends Activity {

    /**
     * "type" defaults to 31, so an intent without a type shows the promotion list.
     */
    private static final int TYPE_CART_GROUPS = 47;
    /**
     * Same length as the other pop-up dialogs of UiUtils.
     */
    private static final long ANIMATION_MILLIS = 300L;

    private View mMask;
    private View mPanel;
    /**
     * Set by the first close; later taps and back presses return early, so the exit animation and
     * finish run once.
     */
    private boolean mIsClosing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_effect);
        ImageView background = (ImageView) findViewById(R.id.effect_background);
        mMask = findViewById(R.id.effect_mask);
        mPanel = findViewById(R.id.effect_panel);
        TextView title = (TextView) findViewById(R.id.effect_title);
        RecyclerView list = (RecyclerView) findViewById(R.id.effect_list);

        // Without a screenshot the background keeps whatever the layout gives it.
        if (UiUtils.effectBitmap != null) {
            background.setImageBitmap(UiUtils.effectBitmap);
        }
        list.setLayoutManager(new LinearLayoutManager(this));
        Object data = getIntent().getSerializableExtra("data");
        if (getIntent().getIntExtra("type", 31) == TYPE_CART_GROUPS) {
            title.setText(R.string.effect_title_delivery_group);
            CartUpdate cartUpdate = (CartUpdate) data;
            list.setAdapter(new CartDialogRecyclerAdapter(this,
                    cartUpdate == null ? new ArrayList<CartDeliverGoodsGroup>()
                            : cartUpdate.delieverGoodsGroup, null));
        } else {
            title.setText(R.string.effect_title_promotion);
            @SuppressWarnings("unchecked")
            List<PromotionInfo> infos = (List<PromotionInfo>) data;
            list.setAdapter(new PromotionAdapter(infos == null ? new ArrayList<PromotionInfo>() : infos));
        }

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        // The mask and the close button share one listener, so both take the same animated path
        // out.
        mMask.setOnClickListener(close);
        findViewById(R.id.effect_close).setOnClickListener(close);
        show();
    }

    /**
     * The panel's height is known only after layout, so the slide starts from there.
     */
    private void show() {
        mMask.setAlpha(0f);
        // INVISIBLE rather than GONE keeps the panel in layout, so it is measured and has a height
        // when the posted task runs.
        mPanel.setVisibility(View.INVISIBLE);
        mPanel.post(new Runnable() {
            @Override
            public void run() {
                // Shifting down by the full height puts the panel just below its resting place: a
                // 600 px panel starts 600 px lower and slides to 0.
                mPanel.setTranslationY(mPanel.getHeight());
                mPanel.setVisibility(View.VISIBLE);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(mMask, "alpha", 0f, 1f),
                        ObjectAnimator.ofFloat(mPanel, "translationY", mPanel.getHeight(), 0f));
                set.setDuration(ANIMATION_MILLIS);
                set.start();
            }
        });
    }

    private void close() {
        if (mIsClosing) {
            return;
        }
        mIsClosing = true;
        AnimatorSet set = new AnimatorSet();
        // Both animations start from the current values, so a close during the entry slide does
        // not jump back to the resting position.
        set.playTogether(ObjectAnimator.ofFloat(mMask, "alpha", mMask.getAlpha(), 0f),
                ObjectAnimator.ofFloat(mPanel, "translationY", mPanel.getTranslationY(), mPanel.getHeight()));
        set.setDuration(ANIMATION_MILLIS);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The screen ends only after the panel has slid out.
                finish();
            }
        });
        set.start();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back closes the screen only through the animation.
        close();
    }

    @Override
    public void finish() {
        // overridePendingTransition is called right after super.finish, so the close shows no
        // window animation.
        super.finish();
        // The screenshot under the panel is the caller itself, so no transition is shown.
        overridePendingTransition(0, 0);
    }

    /**
     * One row per promotion: its tag and its description.
     */
    private class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.ViewHolder> {

        private final List<PromotionInfo> mInfos;

        PromotionAdapter(List<PromotionInfo> infos) {
            mInfos = infos;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView desc;

            ViewHolder(LinearLayout row, TextView title, TextView desc) {
                super(row);
                this.title = title;
                this.desc = desc;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            float density = getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(DialogEffectActivity.this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // The paddings are in dp and scaled to pixels: 12 dp at density 3 gives 36 px.
            row.setPadding((int) (12 * density), (int) (10 * density), (int) (12 * density), (int) (10 * density));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(DialogEffectActivity.this);
            title.setTextColor(getResources().getColor(R.color.promotion_tag_text_color));
            title.setBackgroundResource(R.drawable.promotion_tag_bg);
            // setTextSize with one argument takes sp, so the text follows the user's font scale.
            title.setTextSize(13);
            title.setPadding((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
            TextView desc = new TextView(DialogEffectActivity.this);
            desc.setTextColor(0xFF292929);
            desc.setTextSize(13);
            desc.setPadding((int) (7 * density), 0, 0, 0);
            row.addView(title);
            row.addView(desc);
            return new ViewHolder(row, title, desc);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final PromotionInfo info = mInfos.get(position);
            holder.title.setText(info.title);
            holder.desc.setText(info.desc);
            // Rows are recycled, so a row that earlier had a url must lose its listener. Clearing
            // the listener leaves the row clickable, so clickable is also turned off.
            if (TextUtils.isEmpty(info.url)) {
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DialogEffectActivity.this, WebViewActivity.class);
                        intent.putExtra("extra_url", info.url);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Never null: onCreate passes an empty list when "data" is missing.
            return mInfos.size();
        }
    }
}
