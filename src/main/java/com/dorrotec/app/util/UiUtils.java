/*
 * Static helpers for the app's Android screens, all sharing state through static fields. In-window
 * dialogs are built by inflating a layout into the activity's content FrameLayout. Each is tagged
 * "dialogView" so only one exists at a time, and each scales and fades in and out. Loading and
 * progress dialogs, toasts that can replace an activity's previous toast, and a double-click guard
 * built on one shared last-click timestamp sit beside them. Cart-total labels are refreshed on
 * several screens, and refresh, notice and ad timing is checked against stored timestamps. A
 * screenshot goes to an effect activity through the static effectBitmap. The timing checks and the
 * click guard are process-wide, not per screen. hideDialog expects a view made by
 * showOKAndCancelDialog or showOKDialog, since it looks up rl_dialog_conatiner and ll_bg inside
 * it.
 */
package com.dorrotec.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.EventBusDomain.DialogDismissMessage;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.YMXApplication;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.CouDanActivity;
import com.dorrotec.app.cart.CouDanFragment;
import com.dorrotec.app.cart.HuanGouActivity;
import com.dorrotec.app.cart.HuanGouFragment;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.common.YmxActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.goods.DialogEffectActivity;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.search.SearchActivity;
import com.dorrotec.app.search.SearchFragment;
import com.dorrotec.app.ui.MessageDialogView;
import com.dorrotec.app.ui.ProgressDialogFragment;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class UiUtils {

    /**
     * One anti-aliased paint shared by every caller of getDividerPaint; its color is set once in
     * the static block, so changing it on the returned instance changes it for all callers.
     */
    static private Paint sDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        sDividerPaint.setColor(0xFFDADADA);
    }

    /**
     * Maps a runtime class name to the millisecond time of its last refresh; it is public and can
     * be reassigned, which is why setLastFlushTime and isNeedFlush recreate it when it is null.
     */
    public static Map<String, Long> timeMap = new HashMap<String, Long>();

    /**
     * Threshold for isNeedFlush, compared with a strict greater-than against the elapsed
     * milliseconds.
     */
    private static int intevalTime = 900000; // 15*60*1000，15分钟

    /**
     * 86,400,000 ms threshold read by isNeedNotice, which needs strictly more than this much time
     * to pass.
     */
    private static int noticeTime = 24 * 60 * 60 * 1000; // 一天

    /**
     * Same 86,400,000 ms span, but isShowHomeAd compares with greater-or-equal, so exactly one day
     * already counts.
     */
    private static int AdShowTime = 24 * 60 * 60 * 1000; // 一天


    public static Paint getDividerPaint() {
        return sDividerPaint;
    }

    /**
     * Falls back to the application instance when the fragment is null or not attached, because a
     * detached fragment has no activity to return.
     */
    public static Context getSafeActivity(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return YMXApplication.getInstance();
        } else {
            return fragment.getActivity();
        }
    }

    /**
     * 判断当前上下文是否有对话框
     */
    public static boolean isHasDialog(Context context) {
        boolean isHasDialog = false;
        // The context must be an Activity or the cast throws ClassCastException; the content
        // FrameLayout is where the show methods add their tagged dialog view.
        FrameLayout dialogbox = (FrameLayout) ((Activity) context).getWindow().findViewById(android.R.id.content);
        View flView = dialogbox.findViewWithTag("dialogView");
        if (flView != null) {
            isHasDialog = true;
        }
        return isHasDialog;
    }

    public static void hideDialog(final View view) {
        hideDialog(view,true);
    }

    /**
     * With isAimation false the view is removed at once. Otherwise the dialog shrinks while its
     * background fades, and the view leaves its parent only when the shrink ends.
     */
    public static void hideDialog(final View view,boolean isAimation) {
        try{
            if(view!=null){
                if(isAimation){
                    // If the container already holds an animation that has started, the method
                    // returns, so repeated hide calls while one is running do not start another.
                    Animation anim = view.findViewById(R.id.rl_dialog_conatiner).getAnimation();
                    if(anim!=null&&anim.hasStarted()){
                        return;
                    }else{
                        // Shrinks from full size to zero about the container's centre (pivot 0.5
                        // of its own size) over dialogTime, 300 ms.
                        ScaleAnimation sa = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                0.5f);
                        sa.setDuration(dialogTime);
                        sa.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ((FrameLayout) view.getParent()).removeView(view);
                            }
                        });
                        view.findViewById(R.id.rl_dialog_conatiner).startAnimation(sa);
                        AlphaAnimation aa = new AlphaAnimation(1.0f, 0f);
                        aa.setDuration(dialogTime);
                        // fillAfter keeps the background fully transparent from the end of the
                        // fade until the view is removed.
                        aa.setFillAfter(true);
                        view.findViewById(R.id.ll_bg).startAnimation(aa);
                    }
                }else{
                    ((FrameLayout) view.getParent()).removeView(view);
                }
            }
        }catch(Exception e){
            // Any exception, such as a view without those ids or a parent that is not a
            // FrameLayout, is printed and swallowed, and the dialog stays on screen.
            e.printStackTrace();
        }

    }

    /**
     * 弹出带确定和取消按钮的对话框
     *
     * @param okText        确定按钮文字
     * @param onOKClick     确定按钮监听
     * @param cancelText    取消按钮文字
     * @param onCancelClick 取消按钮监听
     * @return 对话框View
     */
    public static View showOKAndCancelDialog(Context context, String msg, String okText, View.OnClickListener onOKClick,
                                             String cancelText, View.OnClickListener onCancelClick) {
        // As in isHasDialog, the context must be an Activity; the tagged child of the content
        // layout marks a dialog already showing.
        FrameLayout dialogbox = (FrameLayout) ((Activity) context).getWindow().findViewById(android.R.id.content);
        View flView = dialogbox.findViewWithTag("dialogView");
        // When a dialog is already shown, that existing view is returned untouched: the new
        // message, texts and listeners are not applied.
        if (flView != null) {

        } else {
            // Inflated with no parent, so the root's layout attributes from XML are ignored and
            // addView gives it the FrameLayout default params.
            View view = LayoutInflater.from(context).inflate(R.layout.popup_dialog, null);
            view.setTag("dialogView");
            dialogbox.addView(view);
            TextView tvContent = (TextView) view.findViewById(R.id.dia_tv_message);
            tvContent.setText(msg);
            TextView tvCancel = (TextView) view.findViewById(R.id.dia_cancel_tv);
            tvCancel.setText(cancelText);

            // No hide call is attached to either button here; closing is left to the caller's
            // listeners or a hideDialog call with the returned view.
            tvCancel.setOnClickListener(onCancelClick);
            TextView tvOK = (TextView) view.findViewById(R.id.dia_ok_tv);
            tvOK.setText(okText);
            tvOK.setOnClickListener(onOKClick);
            // Grows from zero to full size about the centre while the background fades in, both
            // over dialogTime.
            ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            sa.setDuration(dialogTime);
            // The container is set to 70% of the screen width in pixels, truncated: for a 1080 px
            // wide screen that is (int) 756.0 = 756. requestLayout makes the new width apply.
            view.findViewById(R.id.rl_dialog_conatiner).getLayoutParams().width = (int) (context.getResources()
                    .getDisplayMetrics().widthPixels * 0.7f);
            view.findViewById(R.id.rl_dialog_conatiner).requestLayout();
            view.findViewById(R.id.rl_dialog_conatiner).startAnimation(sa);
            AlphaAnimation aa = new AlphaAnimation(0f, 1f);
            aa.setDuration(dialogTime);
            view.findViewById(R.id.ll_bg).startAnimation(aa);
            flView = view;
        }
        return flView;
    }

    /**
     * 弹出带一个按钮的对话框
     */
    public static View showOKDialog(Context context, String msg, String okText, View.OnClickListener onOKClick) {
        FrameLayout dialogbox = (FrameLayout) ((Activity) context).getWindow().findViewById(android.R.id.content);
        View flView = dialogbox.findViewWithTag("dialogView");
        if (flView != null) {

        } else {
            // Final so the background click listener below can pass this view to hideDialog.
            final View view = LayoutInflater.from(context).inflate(R.layout.popup_dialog, null);
            view.setTag("dialogView");
            dialogbox.addView(view);
            TextView tvContent = (TextView) view.findViewById(R.id.dia_tv_message);
            tvContent.setText(msg);
            TextView tvOK = (TextView) view.findViewById(R.id.dia_ok_tv);
            tvOK.setText(okText);
            tvOK.setOnClickListener(onOKClick);
            // A one-button dialog from the same layout: the cancel button and its separator line
            // are hidden.
            view.findViewById(R.id.view_bottom_line).setVisibility(View.GONE);
            view.findViewById(R.id.dia_cancel_tv).setVisibility(View.GONE);
            ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            sa.setDuration(dialogTime);
            view.findViewById(R.id.rl_dialog_conatiner).getLayoutParams().width = (int) (context.getResources()
                    .getDisplayMetrics().widthPixels * 0.7f);
            view.findViewById(R.id.rl_dialog_conatiner).requestLayout();
            view.findViewById(R.id.rl_dialog_conatiner).startAnimation(sa);
            AlphaAnimation aa = new AlphaAnimation(0f, 1f);
            aa.setDuration(dialogTime);
            view.findViewById(R.id.ll_bg).startAnimation(aa);
            // Tapping the dimmed background closes this dialog with the animated hide; the
            // OK-and-Cancel dialog has no such handler.
            view.findViewById(R.id.ll_bg).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideDialog(view);
                }
            });
            flView = view;
        }
        return flView;
    }

    public static Dialog showLoadingDialog(Context context, String loadTitle) {
        // Not cancelable by default.
        return showLoadingDialog(context, loadTitle, false);
    }

    public static Dialog showLoadingDialog(Context context, String loadTitle, boolean cancelable) {
        // The dialog is shown before its content view is set; the layout replaces the default
        // content only after show.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.custom_dialog).create();
        dialog.show();
        View inflate = LayoutInflater.from(context).inflate(R.layout.ui_loading_dialog, null);
        TextView tv_loading = (TextView) inflate.findViewById(R.id.tv_loading);
        // The caption is hidden when the title is null or empty, leaving only the indicator from
        // the layout.
        if (Strings.isNullOrEmpty(loadTitle)) {
            tv_loading.setVisibility(View.GONE);
        } else {
            tv_loading.setVisibility(View.VISIBLE);
            tv_loading.setText(loadTitle);
        }
        dialog.setContentView(inflate);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static ProgressDialogFragment showProgressDialog(Context context, String loadTitle) {
        return showProgressDialog(context, loadTitle, false);
    }

    /**
     * The title travels in the fragment arguments under "argument_text".
     */
    public static ProgressDialogFragment showProgressDialog(Context context, String loadTitle, boolean cancelable) {
        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("argument_text", loadTitle);
        dialogFragment.setArguments(bundle);
        dialogFragment.setCancelable(cancelable);
        // Uses the framework FragmentManager of the activity, so the context must be an Activity.
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(dialogFragment, "ymx_progress_dialog");
        // commitAllowingStateLoss lets the commit proceed even after the activity saved its state,
        // without throwing. The commit runs later, so the fragment is returned before it is
        // attached.
        transaction.commitAllowingStateLoss();
        return dialogFragment;
    }

    /**
     * Always returns null, so callers can write dialog = UiUtils.dismiss(dialog) to dismiss and
     * clear their reference in one step; a null dialog is a no-op.
     */
    public static ProgressDialogFragment dismiss(ProgressDialogFragment dialog) {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        return null;
    }

    /**
     * 显示U信息提示
     */
    public static void showToast(Context context, String message) {
        showToast(context, message, true);
    }

    /**
     * 全局显示U信息提示
     */
    public static void showToast(String message) {
        showToast(SystemFramework.getInstance().getGlobalContext(), message, true);
    }

    public static void showToast(Context context, String message, boolean cancelPrevious) {
        // A YmxActivity holds one toast when cancelPrevious is set: the old one is cancelled and
        // replaced, so fast repeated messages do not queue. Every other case makes a new toast,
        // always LENGTH_LONG.
        if (context instanceof YmxActivity && cancelPrevious) {
            YmxActivity ymxActivity = (YmxActivity) context;
            if (ymxActivity.hasToast()) {
                ymxActivity.getToast().cancel();
            }
            ymxActivity.setToast(Toast.makeText(context, message, Toast.LENGTH_LONG));
            ymxActivity.getToast().show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void toastError(Context context, Throwable throwable) {
        // Every error first posts a DialogDismissMessage on the default EventBus, before any toast
        // is chosen.
        EventBus.getDefault().post(new DialogDismissMessage("event_bus_time_out_message"));
        // Only the cause is checked, so a SocketTimeoutException passed in directly fails this
        // test. Not being a RuntimeException, it reaches the three-argument overload.
        if (throwable.getCause() instanceof SocketTimeoutException) {
            showToast(context, SystemFramework.getInstance().getGlobalContext().getString(R.string.text_network_request_timeout), false);
        } else {
            // A RuntimeException whose message contains "Unable to resolve host" gets the
            // network-error text; any other RuntimeException shows its own message as is.
            if (throwable instanceof RuntimeException) {
                if (throwable.getMessage() != null && throwable.getMessage().contains("Unable to resolve host")) {
                    showToast(context, SystemFramework.getInstance().getGlobalContext().getString(R.string.text_network_error), false);
                } else {
                    showToast(context, throwable.getMessage(), false);
                }
            } else {
                // Any other throwable, e.g. an IOException with message "reset", is shown as the
                // network-error text followed by ": reset".
                toastError(context, throwable, SystemFramework.getInstance().getGlobalContext().getString(R.string.text_network_error));
            }
        }
    }

    public static void toastError(Context context, Throwable throwable, String remind) {
        // String concatenation turns a null message into the text "null".
        showToast(context, remind + ": " + throwable.getMessage(), false);
    }

    /**
     * Millisecond time of the last isFastDoubleClick call, shared by all callers across all
     * screens.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        // Uses a 300 ms window.
        return isFastDoubleClick(300);
    }

    /*
     * 双击判断
     */
    public static boolean isFastDoubleClick(long offset) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Updated on every call, even one that returns true, so taps that each come within offset
        // of the previous one keep being rejected.
        lastClickTime = time;
        // Example with offset 300: calls at 1000 and 1200 give timeD 200, so true. The first call
        // ever compares with 0 and gets a large gap, so false. A gap of 0 or a negative gap also
        // gives false.
        if (0 < timeD && timeD < offset) {
            return true;
        }
        return false;
    }

    /**
     * Each of the four instanceof blocks runs only while the user is logged in and looks for a
     * "ymx_token" entry. Without it the labels are hidden; with a cart total, labels show
     * totalPrice (empty text when empty) only when count is above 0. A null cart or total leaves
     * the labels as they were.
     */
    public static void updateCartDescription(Activity mActivity, Enum set) {
        if (mActivity instanceof YMXMainActivity && CartManager.getInstance().isUserLogin()) {
            YMXMainActivity activity = (YMXMainActivity) mActivity;
            // Returns when the labels are not bound yet. Any of these early returns ends the whole
            // method, not only this block.
            if (activity == null || activity.mCartContent == null || activity.mTextCartDetailTotalPrice == null)
                return;
            if (DataManager.getInstance().get("ymx_token") == null) {
                activity.mCartContent.setVisibility(View.GONE);
                activity.mTextCartDetailTotalPrice.setVisibility(View.GONE);
            } else {
                CartUpdate cart = CartManager.getInstance().mCartUpdate;
                if (cart != null && cart.total != null) {
                    // Both main labels are hidden first, so at most the one matching the page type
                    // is shown afterwards.
                    activity.mCartContent.setVisibility(View.GONE);
                    activity.mTextCartDetailTotalPrice.setVisibility(View.GONE);

                    // HOME and CATEGORY use mCartContent, SESSION uses mTextCartDetailTotalPrice;
                    // other page types leave both hidden.
                    if (Constants.PageType.HOME == set && cart.total.count > 0) {
                        activity.mCartContent.setVisibility(View.VISIBLE);
                        activity.mCartContent.setText(StringUtils.isEmpty(cart.total.totalPrice) ? "" : cart.total.totalPrice);
                    }
                    if (Constants.PageType.SESSION == set && cart.total.count > 0) {
                        activity.mTextCartDetailTotalPrice.setVisibility(View.VISIBLE);
                        activity.mTextCartDetailTotalPrice.setText(StringUtils.isEmpty(cart.total.totalPrice) ? "" : cart.total.totalPrice);
                    }
                    if (Constants.PageType.CATEGORY == set && cart.total.count > 0) {
                        activity.mCartContent.setVisibility(View.VISIBLE);
                        activity.mCartContent.setText(StringUtils.isEmpty(cart.total.totalPrice) ? "" : cart.total.totalPrice);
                    }
                }
            }
        }
        if (mActivity instanceof SearchActivity && CartManager.getInstance().isUserLogin()) {
            SearchActivity sActivity = (SearchActivity) mActivity;
            if (sActivity != null) {
                Fragment fragment = sActivity.getSearchFragment();
                if (fragment != null && fragment instanceof SearchFragment) {
                    SearchFragment searchFragment = (SearchFragment) fragment;
                    if (searchFragment == null || searchFragment.mCartDetailContent == null) return;
                    if (DataManager.getInstance().get("ymx_token") == null) {
                        searchFragment.mCartDetailContent.setVisibility(View.GONE);
                    } else {
                        CartUpdate cart = CartManager.getInstance().mCartUpdate;
                        if (cart != null && cart.total != null) {

                            // The search screen, and the two below it, update their fragment's
                            // label only for PageType.SEARCH; other types leave it unchanged.
                            if (Constants.PageType.SEARCH == set) {
                                if (cart.total.count > 0) {
                                    searchFragment.mCartDetailContent.setVisibility(View.VISIBLE);
                                    searchFragment.mCartDetailContent.setText(StringUtils.isEmpty(cart.total.totalPrice) ? "" : cart.total.totalPrice);
                                } else {
                                    searchFragment.mCartDetailContent.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (mActivity instanceof CouDanActivity && CartManager.getInstance().isUserLogin()) {
            CouDanActivity sActivity = (CouDanActivity) mActivity;
            if (sActivity != null) {
                // This screen's fragment comes from getHuanGouFragment but is used only if it is a
                // CouDanFragment.
                Fragment fragment = sActivity.getHuanGouFragment();
                if (fragment != null && fragment instanceof CouDanFragment) {
                    CouDanFragment searchFragment = (CouDanFragment) fragment;
                    if (searchFragment == null || searchFragment.mCartDetailContent == null) return;
                    if (DataManager.getInstance().get("ymx_token") == null) {
                        searchFragment.mCartDetailContent.setVisibility(View.GONE);
                    } else {
                        CartUpdate cart = CartManager.getInstance().mCartUpdate;
                        if (cart != null && cart.total != null) {

                            if (Constants.PageType.SEARCH == set) {
                                if (cart.total.count > 0) {
                                    searchFragment.mCartDetailContent.setVisibility(View.VISIBLE);
                                    searchFragment.mCartDetailContent.setText(StringUtils.isEmpty(cart.total.totalPrice) ? "" : cart.total.totalPrice);
                                } else {
                                    searchFragment.mCartDetailContent.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (mActivity instanceof HuanGouActivity && CartManager.getInstance().isUserLogin()) {
            HuanGouActivity sActivity = (HuanGouActivity) mActivity;
            if (sActivity != null) {
                Fragment fragment = sActivity.getHuanGouFragment();
                if (fragment != null && fragment instanceof HuanGouFragment) {
                    HuanGouFragment searchFragment = (HuanGouFragment) fragment;
                    if (searchFragment == null || searchFragment.mCartDetailContent == null) return;
                    if (DataManager.getInstance().get("ymx_token") == null) {
                        searchFragment.mCartDetailContent.setVisibility(View.GONE);
                    } else {
                        CartUpdate cart = CartManager.getInstance().mCartUpdate;
                        if (cart != null && cart.total != null) {

                            if (Constants.PageType.SEARCH == set) {
                                if (cart.total.count > 0) {
                                    searchFragment.mCartDetailContent.setVisibility(View.VISIBLE);
                                    searchFragment.mCartDetailContent.setText(StringUtils.isEmpty(cart.total.totalPrice) ? "" : cart.total.totalPrice);
                                } else {
                                    searchFragment.mCartDetailContent.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * gengxin
     */
    public static void setLastFlushTime(Object object) {
        if (timeMap == null) {
            timeMap = new HashMap<String, Long>();
        }
        if (object != null && !StringUtils.isEmpty(object.getClass().getName())) {
            // Keyed by class name, so all instances of one class share one entry; a null object is
            // ignored.
            timeMap.put(object.getClass().getName(), System.currentTimeMillis());
        }
    }

    /**
     * 判断是否要刷新
     */
    public static boolean isNeedFlush(Object object) {
        if (timeMap == null) {
            timeMap = new HashMap<String, Long>();
        }
        // A class never recorded by setLastFlushTime always gets false, so recording must happen
        // first.
        if (object != null && !StringUtils.isEmpty(object.getClass().getName())
                && timeMap.containsKey(object.getClass().getName())) {
            long tempLong = System.currentTimeMillis() - timeMap.get(object.getClass().getName());
            // Example: recorded at 0 and checked at 900,001 gives a gap above 900,000, so true,
            // and the time is reset to now. A second check within the next 15 minutes returns
            // false.
            if (tempLong > intevalTime) {
                timeMap.put(object.getClass().getName(), System.currentTimeMillis());
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static boolean isNeedNotice(String keyNotice) {
        if (keyNotice != null) {
            // This method only reads the stored time and never writes it. A null key, or a stored
            // value of 0 (the default when absent), yields true.
            long lastTime = SharedPreferencesHelper.getLong(keyNotice, 0);
            if (lastTime != 0) {
                long tempTime = System.currentTimeMillis() - lastTime;
                // True only when strictly more than noticeTime has passed since the stored time.
                if (tempTime > noticeTime) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isCompareCity(String global, String local) {
        // Either name being empty by StringUtils.isEmpty gives false.
        if (!StringUtils.isEmpty(global) && !StringUtils.isEmpty(local)) {
            // The "市" suffix is added when missing, so "上海" and "上海市" compare equal; the
            // comparison is otherwise exact and case-sensitive.
            if (!global.endsWith("市")) global = global + "市";
            if (!local.endsWith("市")) local = local + "市";

            if (global.equals(local)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static void closeSoftKeyBoard(Activity activity) {
        if (activity != null) {
            // peekDecorView returns null when the window has no decor view yet, in which case
            // nothing is done.
            View view = activity.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 首页显示大广告
     */
    public static boolean isShowHomeAd(Context context, String url) {
        // Only checks that url is non-empty; its content plays no part in the decision.
        if (context != null && !StringUtils.isEmpty(url)) {
            long lastTime = SharedPreferencesHelper.getLong("ad_home_time", 0);
            long tempTime = System.currentTimeMillis();
            // True when no time is stored under "ad_home_time" (value 0 or below) or at least
            // AdShowTime has passed. This method does not store a new time.
            if (lastTime <= 0 || (tempTime - lastTime) >= AdShowTime) return true;

        }
        return false;
    }


    public static void showScaleAnimation(final View view) {
        // Makes a pulse: grow to 1.2 times about the centre over 100 ms, then shrink back over 100
        // ms, about 200 ms in all. The AnimationSet is never started.
        AnimationSet as = new AnimationSet(true);

        final ScaleAnimation scale = new ScaleAnimation(1.00f, 1.2f, 1.00f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        final ScaleAnimation scale2 = new ScaleAnimation(1.2f, 1.00f, 1.2f, 1.00f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        scale.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The second half starts only when the first ends; fillAfter false lets the view
                // return to its own drawing afterwards.
                scale2.setFillAfter(false);
                scale2.setDuration(100);
                scale2.setInterpolator(new LinearInterpolator());
                view.startAnimation(scale2);
            }

        });

        // fillAfter keeps the view enlarged between the end of the first scale and the start of
        // the second, avoiding a jump back to normal size.
        scale.setFillAfter(true);
        scale.setDuration(100);
        scale.setInterpolator(new LinearInterpolator());
        // A null view starts nothing; the check on scale is always true because it was just
        // created.
        if (view != null && scale != null) {
            view.startAnimation(scale);
        }
    }

    public static void showScaleAnimation(View view, float fromX, float toX, float fromY, float toY, int duration,
                                          boolean fillAfter, Animation.AnimationListener animationListener) {

        // Pivots at the view's centre; the view must be non-null, and the listener is optional.
        ScaleAnimation scale = new ScaleAnimation(fromX, toX, fromY, toY, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setFillAfter(fillAfter);
        scale.setDuration(duration);
        if (animationListener != null)
            scale.setAnimationListener(animationListener);
        view.startAnimation(scale);
    }

    /***
     * 用于dialog显示和隐藏时背景和内容的动画显示和修改
     *
     * @param view     父布局
     */
    public static void setHierarchyChangeListener(ViewGroup view, final Context context) {
        // This replaces any hierarchy listener already set on the group, since a ViewGroup holds
        // only one.
        view.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            // Remembers the most recently added MessageDialogView, so the removal handler can fade
            // its background.
            MessageDialogView mdv;

            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof MessageDialogView) {
                    mdv = (MessageDialogView) child;
                    // Tints the dialog's outer container, fades it in over 400 ms, and grows the
                    // inner container from zero to full size over the same 400 ms.
                    mdv.mFlDialogContainer.setBackgroundColor(context.getResources().getColor(R.color.transparency_sixty_percent));
                    AlphaAnimation aa = new AlphaAnimation(0f, 1.0f);
                    aa.setFillAfter(true);
                    aa.setDuration(400);

                    mdv.mFlDialogContainer.startAnimation(aa);
                    UiUtils.showScaleAnimation(mdv.mLlDialogContainer, 0, 1.0f, 0, 1.0f, 400, false, null);


                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Runs on removal of any child, not only the dialog, and fades out the remembered
                // dialog's background over 100 ms. It does nothing until a MessageDialogView has
                // been added.
                if (mdv == null) return;
                AlphaAnimation aa = new AlphaAnimation(1.0f, 0f);
                aa.setFillAfter(true);
                aa.setDuration(100);
                mdv.mFlDialogContainer.startAnimation(aa);
            }
        });
    }

    /***
     * dialog显示时的动画
     */
    public static void showAlertDialog(AlertDialog.Builder builder) {
        AlertDialog alertDialog = builder.create();
        // Window animations are set before show so they already apply to the opening.
        alertDialog.getWindow().setWindowAnimations(R.style.AlertDialog);
        alertDialog.show();
    }

    /***
     * dialog显示时的动画
     */
    public static void showAlertDialog(Dialog dialog) {
        dialog.getWindow().setWindowAnimations(R.style.AlertDialog);
        dialog.show();
    }

    /**
     * Declared after the methods that read it, which works because static fields are initialized
     * when the class loads, before any static method runs.
     */
    private static int dialogTime = 300;
    private static int listViewScrollTime =400;

    /**
     * 以当前界面截图为背景弹出效果界面
     *
     * @param context       上下文
     * @param requestCode   请求码
     */
    public static void showEffectDialog(Context context, int requestCode, Object object) {
        // Passes effect type 31 to the four-argument overload.
        showEffectDialog(context, requestCode, 31, object);
    }


    /**
     * Holds the latest screenshot for DialogEffectActivity; each showEffectDialog call replaces
     * it. An ARGB_8888 bitmap takes 4 bytes per pixel, so 1080x1920 is about 8.3 MB.
     */
    public static Bitmap effectBitmap;

    /**
     * 以当前界面截图为背景弹出效果界面
     *
     * @param context       上下文
     * @param requestCode   请求码
     * @param effectType    动画标识
     * @param object        值
     */
    public static void showEffectDialog(Context context, int requestCode, int effectType, Object object) {
        // Shares the 300 ms guard and its timestamp with every other isFastDoubleClick caller, so
        // a tap that just passed the guard elsewhere can block this one.
        if (isFastDoubleClick()) return;
        FrameLayout view = (FrameLayout) ((Activity) context).getWindow().findViewById(android.R.id.content);
        // Sized to the content view. If the view is not laid out yet (width or height 0),
        // Bitmap.createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888); //创建一个空的bitmap
        Canvas canvas = new Canvas(bitmap); //给bitmap创建一个画布
        // Draws the current view hierarchy into the bitmap, giving the effect screen a picture of
        // the screen it covers.
        view.draw(canvas);
        effectBitmap = bitmap;

        Intent intent = new Intent(context, DialogEffectActivity.class);
        // The object is cast to Serializable, so a non-null object that is not Serializable throws
        // ClassCastException, while null passes. The result comes back to the calling activity
        // under requestCode, and the zero transitions turn off the default window animation.
        intent.putExtra("data", (Serializable) object);
        intent.putExtra("type", effectType);
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(0, 0);
    }


}
