/*
 * Cart summary bar that inflates its own layout into itself and binds a confirm button, a
 * multi-line price text and a count badge. Confirm clicks are passed on to an Adapter callback.
 * Every constructor runs initView, so the views exist once construction ends. The owner then
 * pushes state through setTotalNumber, setTotalPrice and setSelectOkClickable, and registers its
 * callback with setAdapter.
 */
package com.dorrotec.app.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.ui.AutoMoreTextLinearlayout;

public class CartNewView extends FrameLayout {
    @InjectView(R.id.select_ok)
    TextView mSelectOK;
    @InjectView(R.id.more_text_info)
    AutoMoreTextLinearlayout mAutoMoreTextLinearlayout;
    @InjectView(R.id.total_number)
    TextView mTotalNumber;

    /**
     * A positive count is shown as its decimal text, so 3 becomes "3". Zero or a negative count
     * hides the badge with INVISIBLE, which keeps its layout space so the views next to it do not
     * shift.
     */
    public void setTotalNumber(int pTotalNumber) {
        if (pTotalNumber > 0) {
            mTotalNumber.setText(pTotalNumber + "");
            mTotalNumber.setVisibility(View.VISIBLE);
        } else {
            mTotalNumber.setVisibility(View.INVISIBLE);
        }
    }

    public CartNewView(Context context) {
        super(context);
        initView();
    }

    public CartNewView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public CartNewView(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
        initView();
    }

    public void initView() {
        // Inflating with this as root must come first, because injection searches this view's
        // children and would fail on an empty view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_cart_new_layout, this);
        ButterKnife.inject(this);
        mAutoMoreTextLinearlayout.setGravity(Gravity.BOTTOM);
        mSelectOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent on every click, even when no adapter is set. The
                // adapter call is skipped if setAdapter was never called or was given null.
                MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_cart_accountBtn");
                if (mAdapter != null) {
                    mAdapter.onButtonClicked();
                }
            }
        });
    }

    public interface Adapter {
        void onButtonClicked();
    }

    private CartNewView.Adapter mAdapter;

    public void setAdapter(CartNewView.Adapter adapter) {
        mAdapter = adapter;
    }

    public void setTotalPrice(CartUpdate cartUpdate) {
        // A null update, or one without a total, leaves the previous text on screen unchanged.
        if (null == cartUpdate || null == cartUpdate.total) {
            return;
        }
        mAutoMoreTextLinearlayout.setInitData(cartUpdate.total.desc, "#666666", 13);
    }

    public void setSelectOkClickable(boolean bUse) {
        if (bUse) {
            mSelectOK.setEnabled(true);
        } else {
            mSelectOK.setEnabled(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
