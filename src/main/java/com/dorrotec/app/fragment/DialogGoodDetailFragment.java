/*
 * Base for fragments that show goods inside a dialog container. The two limit dialogs place a
 * MessageDialogView into mDialogView, which setDialogView must supply first, and the dialog's
 * button removes it again. Cart plus and minus taps go through dealPlusMinusProtocol: signed-out
 * users get a local save, and otherwise mCartUpdateAPI is filled with the item id and trend and
 * getUpdate picks the request form.
 */
package com.dorrotec.app.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.dorrotec.app.R;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.rest.api.CartUpdateAPI;
import com.dorrotec.app.ui.BaseHttpFragment;
import com.dorrotec.app.ui.MessageDialogView;
import com.dorrotec.app.ui.PlusMinusIcon;
import com.dorrotec.app.util.UiUtils;

import org.json.JSONException;

public abstract class DialogGoodDetailFragment extends BaseHttpFragment {
    protected ViewGroup mDialogView;
    protected PlusMinusIcon mPlusMinusIcon;
    protected CartUpdateAPI mCartUpdateAPI;

    /**
     * 显示数量限制弹窗
     */
    protected void showCountLimitDialog() {
        final MessageDialogView messageDialogView = new MessageDialogView(getActivity());
        String message = "亲，每次只支持换购一个品，数量有限，先到先得哦！";
        messageDialogView.bind(getString(R.string.remind),
                message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click removes only the dialog instance it was built for, so several
                        // stacked dialogs close one at a time.
                        mDialogView.removeView(messageDialogView);
                    }
                });
        mDialogView.addView(messageDialogView);
    }

    /**
     * 显示金额限制
     *
     * @param money
     */
    protected void showMoneyLimitDialog(float money) {
        final MessageDialogView messageDialogView = new MessageDialogView(getActivity());
        // The float is appended the way Java prints it, so 29.9f gives "29.9" and 30f gives
        // "30.0".
        String message = "选购满 " + money + "元就可以点击换购此品啦！数量有限，快快抢购吧！";
        messageDialogView.bind(getString(R.string.remind),
                message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogView.removeView(messageDialogView);
                    }
                });
        mDialogView.addView(messageDialogView);
    }

    public void setDialogView(ViewGroup dialogView) {
        this.mDialogView = dialogView;
    }

    /**
     * 更新购物车
     */
    protected void fetchUpdateCartData() {
        fetchData(true, "cart_update_api");
    }

    protected void initCartUpdateAPI() {
        mCartUpdateAPI = new CartUpdateAPI(this);
    }

    /**
     * 购物车加减处理
     */
    protected void dealPlusMinusProtocol() {
        showPopupWindow(getActivity(), R.id.viewGroup);
        // The signed-out path reads mPlusMinusIcon without a null check, and it hides the popup
        // right after the local save.
        if (!CartManager.getInstance().isUserLogin()) {
            try {
                if ("intent.1mxian.plus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
                    CartManager.getInstance().saveUnLoginCartData(mPlusMinusIcon.mGoodsItem.id, true, mPlusMinusIcon);
                } else if ("intent.1mxian.minus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
                    CartManager.getInstance().saveUnLoginCartData(mPlusMinusIcon.mGoodsItem.id, false, mPlusMinusIcon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UiUtils.showToast("数据保存失败");
            }

            hidePopupWindow();

        } else {
            fetchUpdateCartData();
            //构造请求接口数据
            if (mPlusMinusIcon != null && mCartUpdateAPI != null) {
                mCartUpdateAPI.mGoodId = mPlusMinusIcon.mGoodsItem.id;
                if ("intent.1mxian.plus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
                    mCartUpdateAPI.mTrend = 1;
                    getUpdate();
                } else if ("intent.1mxian.minus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
                    mCartUpdateAPI.mTrend = 0;
                    getUpdate();
                }
            }
        }
    }

    /**
     * 构造接口数据
     */
    private void getUpdate() {
        // Unlike BaseFragment, a tap that comes from the cart screen uses the getCartUpdate
        // overload with argument 1; mCurrentButtonState must be non-null because equals is called
        // on it.
        if (mPlusMinusIcon.mCurrentButtonState.equals("intent.1mxian.cartfragment.button")) {
            mCartUpdateAPI.getCartUpdate(1);
        } else {
            mCartUpdateAPI.getCartUpdate();
        }
    }

    /**
     * get plus minus icon
     *
     * @return the plus minus icon
     */
    public PlusMinusIcon getmPlusMinusIcon() {
        return mPlusMinusIcon;
    }
}
