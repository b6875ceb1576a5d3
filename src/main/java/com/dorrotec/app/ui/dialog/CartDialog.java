/*
 * Shows the cart's delivery goods groups in a dialog that slides in from the bottom and spans the
 * screen width. The constructor builds the whole view at once, taking the list data from the
 * CartManager singleton rather than from the update it is given. The cancel button's click comes
 * back through onClick and closes the dialog.
 */
package com.dorrotec.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorrotec.app.R;
import com.dorrotec.app.adapter.CartDialogRecyclerAdapter;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.model.CartUpdate;
import com.elrilor.sdk.util.DeviceUtils;

public class CartDialog extends Dialog implements OnClickListener {

    Activity activity;
    RelativeLayout lin_parent;
    Button cartCancel;
    CartUpdate mCartUpdate;
    CartDialogRecyclerAdapter mAdapter;
    RecyclerView mRecyclerView;

    /**
     * The layout is inflated here, so the view is ready before show is called.
     */
    public CartDialog(Activity activity, CartUpdate update) {
        super(activity, R.style.cartdialog);
        this.activity = activity;
        this.mCartUpdate = update;
        initView();
    }

    private void initView() {
        setContentView(R.layout.cart_dialog);
        lin_parent = (RelativeLayout) findViewById(R.id.lin_parent);

        Window mWindow = this.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // The width is written into the copied attributes and only applies once they are set back
        // on the window.
        lp.width = getScreenWidth();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.dialog_bottom_in_default_anim);
        mWindow.setAttributes(lp);// 使属性生效

        // When CartManager holds no update, the list, the height change and the cancel listener
        // are all skipped, leaving an empty sheet.
        if (CartManager.getInstance().mCartUpdate != null) {
            mAdapter = new CartDialogRecyclerAdapter(activity, CartManager.getInstance().mCartUpdate.delieverGoodsGroup, this);
            mRecyclerView = (RecyclerView) findViewById(R.id.cart_dialog_recyclerview);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            mRecyclerView.setAdapter(mAdapter);
            // The integer math multiplies before dividing, so a 1920-pixel-tall screen gives 1920
            // * 3 / 5 = 1152 pixels.
            lin_parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getScreenHeight(activity) * 3 / 5));
            cartCancel = (Button) findViewById(R.id.cart_cancel);
            cartCancel.setOnClickListener(this);
        }

    }

    /**
     * Reads the pixel width from the host activity's default display.
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onClick(View v) {
        // The cancel button is the only view wired to this listener.
        switch (v.getId()) {
            case R.id.cart_cancel:
                dismiss();
                break;

            default:
                break;
        }

    }
}
