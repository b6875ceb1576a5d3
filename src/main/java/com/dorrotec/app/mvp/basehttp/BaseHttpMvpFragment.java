package com.dorrotec.app.mvp.basehttp;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dorrotec.app.R;
import com.dorrotec.app.util.UiUtils;

/**
 * Fragment side of BaseHttpPresenter: the common network messages and one loading dialog.
 * Subclasses supply the data-specific parts of BaseHttpMvpView.
 */
public abstract class BaseHttpMvpFragment extends Fragment implements BaseHttpMvpView {

    private Dialog mDialog;

    @Override
    public void showNetWorkUnavailableUI() {
        UiUtils.showToast(getString(R.string.no_net));
    }

    /**
     * Shows the failure message; an empty one shows nothing.
     */
    @Override
    public void showHttpFailUI(String error) {
        if (!TextUtils.isEmpty(error)) {
            UiUtils.showToast(error);
        }
    }

    /**
     * Shown only while the fragment is added. A dialog already showing is kept as it is.
     */
    public void showLoadingDialog(String message, boolean cancelable) {
        if (isAdded() && (mDialog == null || !mDialog.isShowing())) {
            mDialog = UiUtils.showLoadingDialog(getActivity(), message, cancelable);
        }
    }

    /**
     * Safe to call when no dialog is shown.
     */
    public void hideDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
