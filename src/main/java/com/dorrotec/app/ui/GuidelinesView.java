/*
 * Shows a fixed three-page intro in a ViewPager, each page a full-size image resolved by name,
 * with a CirclePageIndicator bound to the same pager. On the last page, a tap or a leftward swipe
 * reports completion to the registered Listener, if there is one. Construction does all of the
 * work: every constructor inflates the layout, injects the two views, installs the adapter, and
 * then binds and colors the indicator.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.viewpagerindicator.CirclePageIndicator;
import com.dorrotec.app.R;

public class GuidelinesView extends FrameLayout {

    @InjectView(R.id.view_pager)
    ViewPager mViewPager;
    @InjectView(R.id.page_indicator)
    CirclePageIndicator mPageIndicator;

    public GuidelinesView(Context context) {
        super(context);

        initGuidelinesView();
    }

    public GuidelinesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initGuidelinesView();
    }

    public GuidelinesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initGuidelinesView();
    }

    private void initGuidelinesView() {

        LayoutInflater.from(getContext())
                .inflate(R.layout.view_guidelines, this);
        // Must follow the inflate, because the injected fields are looked up among the views it
        // just added; the adapter setup below dereferences them.
        ButterKnife.inject(this);

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Pages are 0, 1 and 2; position 2 is the one that gets the completion listeners.
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object view2) {
                // instantiateItem returns the page view itself as the key, so identity is enough.
                return view == view2;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView in instantiateItem.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int positioin) {

                View v = LayoutInflater.from(getContext())
                        .inflate(R.layout.active_item_active, container,
                                false);
                final ImageView guidelineImage = (ImageView) v
                        .findViewById(R.id.active_image);
                // Makes the page fill the pager. inflate was told not to attach, so the view is
                // added to the container by hand below.
                android.view.ViewGroup.LayoutParams p = new android.view.ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                v.setLayoutParams(p);

                // Drawable names are built from the 1-based page number: position 0 loads
                // app_intro1, and position 2 loads app_intro3.
                final int resId = getResources().getIdentifier(
                        "app_intro" + (positioin + 1),
                        "drawable", getContext().getPackageName());
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores each pixel in two bytes instead of the default four and drops
                // alpha, so the images must not rely on transparency.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        resId, options);

                guidelineImage.setImageBitmap(bitmap); // 做图片内存优化

                if (positioin == 2) {

                    // On the last page, a touch that ends further left of where it started than the
                    // touch slop fires completion; a tap is left to the click listener, and a
                    // rightward swipe back to an earlier page does not fire.
                    // Returning false leaves the event to the view's own handling, so the click
                    // listener still runs.
                    v.setOnTouchListener(new OnTouchListener() {
                        float initX = 0;

                        @Override
                        public boolean onTouch(View arg0,
                                MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:

                                    initX = event.getX();

                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    // The threshold is the start point minus the touch slop. For
                                    // example, with initX 500 and a slop of 24, an up at 480 is
                                    // above 476 and does nothing, while an up at 400 fires
                                    // completion. A gesture the pager takes over ends in
                                    // ACTION_CANCEL and is judged the same way.
                                    if (event.getX() > initX - ViewConfiguration.get(getContext()).getScaledTouchSlop()) {

                                    } else {
                                        if (mListener != null) {
                                            mListener.onCompleteButtonClicked();
                                        }
                                    }
                                    break;
                            }

                            return false;
                        }
                    });

                    v.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (mListener != null) {
                                mListener.onCompleteButtonClicked();
                            }
                        }
                    });
                }

                container.addView(v);

                return v;
            }
        });

        // Set after the adapter, since the indicator reads the pager's adapter when it is bound.
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setStrokeColor(getResources().getColor(R.color.yellow));
        mPageIndicator.setPageColor(getResources().getColor(R.color.yellow));
        mPageIndicator.setFillColor(getResources().getColor(R.color.yellow_new));

    }

    /**
     * Null until setListener is called; both last-page handlers check for null and then do
     * nothing.
     */
    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onCompleteButtonClicked();
    }
}
