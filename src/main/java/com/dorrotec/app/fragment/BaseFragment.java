/*
 * Base for fragments whose content is a LoadingPage. The two-argument constructor builds the page
 * and routes its load, createLoadedView and loadMain callbacks to the abstract methods that
 * subclasses implement, and onCreateView hands that same page back to the framework. show,
 * setLoadResult and showLoad forward to the page, and they do nothing when the page was never
 * built, as with the no-argument constructor. Cart plus and minus taps go through
 * dealPlusMinusProtocol, which needs mPlusMinusIcon set beforehand and, for signed-in users,
 * initCartUpdateAPI called first.
 */
package com.dorrotec.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrotec.app.R;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.rest.api.CartUpdateAPI;
import com.dorrotec.app.ui.BaseHttpFragment;
import com.dorrotec.app.ui.LoadingPage;
import com.dorrotec.app.ui.PlusMinusIcon;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.util.ViewUtils;

import org.json.JSONException;

public abstract class BaseFragment extends BaseHttpFragment implements View.OnClickListener {

    protected LoadingPage mContentView;
    protected BaseNaviFragmentGroupActivity mActivity;
    //购物车加减出手势处理
    protected PlusMinusIcon mPlusMinusIcon;
    protected CartUpdateAPI mCartUpdateAPI;

    public BaseFragment() {
    }

    /**
     * Only this constructor creates mContentView and sets mActivity; the no-argument constructor
     * leaves both null.
     */
    public BaseFragment(BaseNaviFragmentGroupActivity activity, View view) {
        mActivity = activity;
        mContentView = new LoadingPage(mActivity, view) {
            // 请求网络数据
            @Override
            public void load() {
                BaseFragment.this.load();
            }

            // 请求加载完成的页面
            @Override
            public View createLoadedView() {
                return BaseFragment.this.createLoadedView();
            }

            @Override
            public void loadMain() {
                BaseFragment.this.loadMain();
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that still has a parent cannot be added to another container, so the same page is
        // detached first; this lets it be returned again whenever the fragment's view is
        // recreated.
        ViewUtils.removeSelfFromParent(mContentView);
        return mContentView;
    }

    public void show() {
        if(mContentView!=null) {
            mContentView.show();
        }
    }

    public void setLoadResult(LoadingPage.LoadResult loadResult) {
        if (mContentView != null) {
            mContentView.setLoadResult(loadResult);
        }
    }

    public void showLoad()
    {
        if(mContentView!=null)
        {
            mContentView.showLoad();
        }
    }

    protected abstract void load();

    protected abstract View createLoadedView();

    protected abstract void loadMain();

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
        if (!CartManager.getInstance().isUserLogin()) {
           try {
               // This branch reads mPlusMinusIcon without a null check, so it must be set before
               // the call; a button state other than plus or minus saves nothing.
               if ("intent.1mxian.plus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
                   CartManager.getInstance().saveUnLoginCartData(mPlusMinusIcon.mGoodsItem.id, true, mPlusMinusIcon);
               } else if ("intent.1mxian.minus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
                   CartManager.getInstance().saveUnLoginCartData(mPlusMinusIcon.mGoodsItem.id, false, mPlusMinusIcon);
               }
           } catch (JSONException e) {
               e.printStackTrace();
               UiUtils.showToast("数据保存失败");
           }
            // The popup is hidden only on this signed-out path; the signed-in branch below does
            // not hide it in this method.
            hidePopupWindow();
        } else {
            fetchUpdateCartData();
            //构造请求接口数据
            if (mPlusMinusIcon != null && mCartUpdateAPI != null) {
                // Plus sends trend 1 and minus sends trend 0 with the item id; a request is built
                // only when both the icon and the API exist, so initCartUpdateAPI must have run.
                mCartUpdateAPI.mGoodId = mPlusMinusIcon.mGoodsItem.id;
                if ("intent.1mxian.plus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
                    mCartUpdateAPI.mTrend = 1;
                    mCartUpdateAPI.getCartUpdate();
                } else if ("intent.1mxian.minus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
                    mCartUpdateAPI.mTrend = 0;
                    mCartUpdateAPI.getCartUpdate();
                }
            }
        }
    }
}
