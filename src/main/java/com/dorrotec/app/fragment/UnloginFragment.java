package com.dorrotec.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.mvp.presenter.UnloginPresenter;
import com.dorrotec.app.mvp.view.UnloginMvpView;
import com.dorrotec.app.user.UserRegistrationActivity;

/**
 * Page shown in a tab while nobody is logged in: a prompt whose button opens the login screen.
 * The tab id arrives under "tab_index_key"; the presenter decides whether that tab shows it.
 */
public class UnloginFragment extends Fragment implements UnloginMvpView {

    /**
     * Any code but 33, which the main screen reserves for opening the cart after a login. On
     * RESULT_OK the main screen reloads the current tab, which then shows the logged-in page.
     */
    private static final int REQUEST_LOGIN = 34;

    private UnloginPresenter mPresenter;
    private View mNoLoginLayout;
    private ImageView mIvNoLogin;
    private TextView mTvLogin;
    private TextView mTvButtonTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unlogin, container, false);
        mNoLoginLayout = view.findViewById(R.id.no_login_rl);
        mIvNoLogin = (ImageView) view.findViewById(R.id.no_login_img);
        mTvLogin = (TextView) view.findViewById(R.id.no_login_txt);
        mTvButtonTxt = (TextView) view.findViewById(R.id.button_txt);
        mPresenter = new UnloginPresenter();
        mPresenter.attachView(this);
        Bundle args = getArguments();
        mPresenter.showData(args == null ? 0 : args.getInt("tab_index_key"));
        return view;
    }

    @Override
    public void showUnlogin() {
        mIvNoLogin.setImageResource(R.drawable.no_login);
        mTvLogin.setText(getString(R.string.please_login));
        mTvButtonTxt.setText(getString(R.string.go_login));
        mNoLoginLayout.setVisibility(View.VISIBLE);
        mNoLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    // Started from the activity so that the main screen gets the result.
                    getActivity().startActivityForResult(
                            new Intent(getActivity(), UserRegistrationActivity.class), REQUEST_LOGIN);
                    getActivity().overridePendingTransition(R.anim.act_bottom_in, 0);
                }
            }
        });
    }

    /**
     * Back from a login, the group that keeps this page picks its page again, now the order list.
     * Posted, because a group may not change its pages while they are being resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DataManager.getInstance().get("ymx_token") != null && getParentFragment() instanceof OrderFragmentGroup) {
            final OrderFragmentGroup group = (OrderFragmentGroup) getParentFragment();
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (group.isAdded()) {
                        group.initPrimaryFragment();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        super.onDestroyView();
    }
}
