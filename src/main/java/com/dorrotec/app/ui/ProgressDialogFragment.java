package com.dorrotec.app.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrotec.app.R;

/**
 * Loading dialog kept as a fragment, so it is dismissed safely with its activity. The title comes
 * from the "argument_text" argument; without one only the loading view shows.
 */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String loadTitle = getArguments() == null ? null : getArguments().getString("argument_text");
        Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.ui_loading_dialog, null);
        TextView tv_loading = (TextView) inflate.findViewById(R.id.tv_loading);
        if (TextUtils.isEmpty(loadTitle)) {
            tv_loading.setVisibility(View.GONE);
        } else {
            tv_loading.setVisibility(View.VISIBLE);
            tv_loading.setText(loadTitle);
        }
        dialog.setContentView(inflate);
        return dialog;
    }
}
