/*
 * Screen for editing the current user's nickname. It loads the user from DataManager, or from
 * saved preferences if DataManager has none, and closes at once when neither has one. It then
 * copies that user's profile fields into a fresh User, which is the object sent to the server.
 * Tapping the navigation bar's right button validates the text and calls updateUserInfo; a
 * non-null reply replaces "ymx_current_user" in DataManager and closes the screen. The clear icon
 * is visible only while the field holds text.
 */
package com.dorrotec.app.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.R;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.User;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.ui.ProgressDialogFragment;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * @Description:修改昵称
 */
public class EditNickActivity extends BaseNaviFragmentGroupActivity implements View.OnClickListener {

    private EditText editNick;
    private ImageView imgClear;
    private ProgressDialogFragment mProgressDialog;
    /**
     * user_local is the loaded user, left unchanged; user is the copy whose nickName gets replaced
     * and sent. The stored user therefore changes only when the server returns a new one.
     */
    private User user_local, user;
    private String nickTv = "";
    private DataManager mDataManager;
    private YmxDataService mYmxDataService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nick);
        mYmxDataService = YmxDataService.getInstance();
        //取出当前用户，复制一份用于修改
        mDataManager = DataManager.getInstance();
        user_local = (User) mDataManager.get("ymx_current_user");
        if (user_local == null) {
            // The in-memory copy can be missing while the saved one still holds the fields that the
            // update sends back.
            user_local = SharedPreferencesHelper.getUser("ymx_current_user");
        }
        if (user_local == null) {
            // Without a user an update would send sex and age 0 and wipe the profile.
            UiUtils.showToast(this, "用户未登录");
            finish();
            return;
        }
        // Only these five fields are copied, so any other User field goes out at its default
        // value.
        user = new User();
        user.age =  user_local.age;
        user.nickName = user_local.nickName;
        user.sex = user_local.sex;
        user.careerMap = user_local.careerMap;
        user.career = user_local.career;
        //设置导航栏
        setTopNavi(R.drawable.topbar_gift_ic, getString(R.string.nickname), getString(R.string.save), this, null);

        editNick = (EditText) findViewById(R.id.editNick);
        imgClear = (ImageView) findViewById(R.id.imgClear);
        imgClear.setOnClickListener(this);
        nickTv = user_local == null ? "" : user_local.nickName;
        imgClear.setVisibility(StringUtils.isEmpty(nickTv) ? View.INVISIBLE : View.VISIBLE);
        editNick.setText(nickTv);
        // Puts the cursor after the existing nickname.
        editNick.setSelection(nickTv.length());
        editNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                imgClear.setVisibility(StringUtils.isEmpty(charSequence.toString()) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Starts the screen with FLAG_ACTIVITY_BROUGHT_TO_FRONT. onCreate loads the user itself, from
     * DataManager or saved preferences.
     */
    public static void buildIntent(Context context, final User user) {
        final Intent intent = new Intent(context, EditNickActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navi_right:
                String str_nick = editNick.getText().toString();
                // Names that are empty or only whitespace are rejected. A name that passes is sent
                // untrimmed, so " Bob " keeps its spaces.
                if (str_nick.trim().length() == 0) {
                    UiUtils.showToast(this, "昵称不能为空");
                    return;
                }
                user.nickName = str_nick;
                updateUserInfo();
                break;

            case R.id.imgClear:
                // Setting empty text fires the watcher, which hides the clear icon.
                editNick.setText("");
                break;
        }
    }


    public void updateUserInfo() {
        mProgressDialog = UiUtils.showProgressDialog(this, "请稍后...", true);
        mYmxDataService.updateUserInfo(user).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // A null reply leaves the screen open, with no toast.
                        if (user != null) {
                            mDataManager.put("ymx_current_user", user);
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the dialog closes and the screen stays open, so the user can
                        // tap save again.
                        UiUtils.dismiss(mProgressDialog);
                        UiUtils.toastError(EditNickActivity.this, throwable);
                    }
                });
    }

}
