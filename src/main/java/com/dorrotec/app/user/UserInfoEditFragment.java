/*
 * Profile-edit screen that builds a fixed column of seven rows (avatar, nickname, sex, age,
 * career, phone, registration time), fills them from the user stored in DataManager, and lets the
 * nickname, sex, age and career rows be edited. Edits go into a working copy, user, which initUser
 * refreshes from the stored user_local. updateUserInfo sends that copy to YmxDataService and, on
 * success, stores the returned user. initData runs on every onStart and after each update attempt,
 * so the rows always show the stored user.
 */
package com.dorrotec.app.user;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.model.User;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.ui.CircleImageView;
import com.dorrotec.app.ui.Listener.DialogNormalListener;
import com.dorrotec.app.ui.ProgressDialogFragment;
import com.dorrotec.app.ui.dialog.MyNormalDialog;
import com.dorrotec.app.ui.dialog.WheelViewDialog;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserInfoEditFragment extends Fragment implements View.OnClickListener {

    @InjectView(2131558839)
    UserInfoEditView mUserInfoEditView;

    UserInfoEditViewItem headView;
    UserInfoEditViewItem nickView;
    UserInfoEditViewItem sexView;
    UserInfoEditViewItem ageView;
    UserInfoEditViewItem careerView;
    UserInfoEditViewItem registPhoneView;
    UserInfoEditViewItem registTimeView;
    /**
     * kv_age is refilled before each age dialog; kv_career receives a value only when the current
     * career matches an entry in the career map.
     */
    KV kv_age = new KV();
    KV kv_career = new KV();

    /**
     * Rows in the order they are added, which UserInfoEditView relies on when it gives index 0 and
     * index 5 extra top spacing.
     */
    List<UserInfoEditViewItem> listViews;
    /**
     * user is the working copy sent to the server; user_local is the stored user read in initData
     * and is never written here.
     */
    User user;
    User user_local;
    private DataManager mDataManager;
    private YmxDataService mYmxDataService;
    private ProgressDialogFragment mProgressDialog;
    /**
     * Picasso keeps only a weak reference to a Target, so the avatar target is held here.
     */
    private Target mHeadTarget;

    /**
     * Age choices "1" to "100", built on the first age dialog and reused after that.
     */
    List<KV> timeType_age;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2130968676, null);
        mYmxDataService = YmxDataService.getInstance();
        mDataManager = DataManager.getInstance();
        // Binding must come before intitView, because intitView adds the rows to
        // mUserInfoEditView.
        ButterKnife.inject(this, rootView);

        intitView();

        return rootView;
    }

    /**
     * Each row's click handler calls updata with the row's position, 0 through 6; only positions 1
     * to 4 have a case there, so clicks on the other rows do nothing.
     */
    private void intitView() {
        listViews = new ArrayList<>();
        headView = new UserInfoEditViewItem(getActivity());
        headView.setStandardViews(2131099747, false, true);
        // Switches the avatar row to image mode: the circle image shows and the right-hand text
        // hides.
        headView.getImgHead();
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updata(0);
            }

        });
        // This comes after setOnClickListener because that call makes the view clickable again;
        // the phone and registration-time rows use the same order.
        headView.setClickable(false);
        listViews.add(headView);
        nickView = new UserInfoEditViewItem(getActivity());
        nickView.setStandardViews(2131099748, true, true);
        nickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updata(1);
            }

        });
        listViews.add(nickView);
        sexView = new UserInfoEditViewItem(getActivity());
        sexView.setStandardViews(2131099752, true, true);
        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updata(2);
            }

        });
        listViews.add(sexView);
        ageView = new UserInfoEditViewItem(getActivity());
        ageView.setStandardViews(2131099745, true, true);
        ageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updata(3);
            }

        });
        listViews.add(ageView);
        careerView = new UserInfoEditViewItem(getActivity());
        careerView.setStandardViews(2131099746, true, false);
        careerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updata(4);
            }
        });
        listViews.add(careerView);
        registPhoneView = new UserInfoEditViewItem(getActivity());
        registPhoneView.setStandardViews(2131099749, false, true);
        registPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updata(5);
            }
        });
        registPhoneView.setClickable(false);
        listViews.add(registPhoneView);
        registTimeView = new UserInfoEditViewItem(getActivity());
        registTimeView.setStandardViews(2131099750, false, false);
        registTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updata(6);
            }
        });
        registTimeView.setClickable(false);
        listViews.add(registTimeView);
        // Hands the rows over in this order; the container places its extra spacing by position.
        mUserInfoEditView.setDate(listViews);

    }

    /**
     * When no user is stored, this does nothing and the rows keep their current contents.
     */
    public void initData() {
        user_local = (User) DataManager.getInstance().get("ymx_current_user");
        if (user_local != null) {
            // The working copy is refreshed first, because the career lookup below reads
            // user.careerMap, which initUser has just set from user_local.
            initUser();
            nickView.tvRight.setText(StringUtils.isEmpty(user_local.nickName) ? "" : user_local.nickName);
            // Sex codes map as follows: 0 is unknown, 1 is male, and any other value is female.
            if (user_local.sex == 0) {
                sexView.setTvRight("未知");
            } else if (user_local.sex == 1) {
                sexView.setTvRight("男");
            } else {
                sexView.setTvRight("女");
            }
            // Age is shown as a plain number, including 0.
            ageView.setTvRight(String.valueOf(user_local.age));
            // Shows the label of the first map entry whose key equals the career code; with no
            // match the row keeps whatever text it had before.
            if (user_local.career != null && user.careerMap != null) {
                for (KV kv : user.careerMap) {
                    if (kv.key.equals(user_local.career)) {
                        careerView.setTvRight(kv.value);
                        break;
                    }
                }
            }
            registPhoneView.setTvRight(StringUtils.isEmpty(user_local.tel) ? "" : user_local.tel);
            registTimeView.setTvRight(StringUtils.isEmpty(user_local.registeringTimestamp) ? "" : user_local.registeringTimestamp);
            final CircleImageView headImageView = headView.getImgHead();
            if (user_local != null && !Strings.isNullOrEmpty(user_local.head_img)) {
                // The avatar loads asynchronously; only a successful load writes the bitmap, and
                // the other two callbacks leave the image view unchanged.
                final Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        headImageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                Picasso.with(getActivity())
                        .load(user_local.head_img)
                        .placeholder(2130837701)
                        .into(target);
                mHeadTarget = target;

            }
        }

    }

    /**
     * Cases 2 to 4 each call initUser first, so every dialog starts from the stored values and
     * discards edits from an earlier dialog that were never saved.
     */
    void updata(int what) {
        switch (what) {
            case 1:
                // Nickname editing is passed to EditNickActivity.buildIntent; the row is refreshed
                // by initData when this fragment is started again.
                EditNickActivity.buildIntent(getActivity(), null);
                break;
            case 2:
                initUser();

                MyNormalDialog dialogNormal = new MyNormalDialog(getActivity());
                dialogNormal.isHintTwoBtnLin(true, 0, 0, 2131099690);
                // Preselects the current sex code; onCenterListener receives the chosen code and
                // sends it to the server right away.
                dialogNormal.setShowSelectBtn(user.sex);
                dialogNormal.setListener(new DialogNormalListener() {

                    @Override
                    public void onLeftListener() {
                    }

                    @Override
                    public void onRightListener() {
                    }

                    @Override
                    public void onCenterListener(int sex) {
                        user.sex = sex;
                        updateUserInfo();
                    }
                });
                UiUtils.showAlertDialog(dialogNormal);
                break;
            case 3://年龄
                initUser();
                // The current age is preselected with both key and value set to its decimal
                // string, for example 30 becomes "30"/"30", the same format as the list entries.
                kv_age.key = String.valueOf(user.age);
                kv_age.value = String.valueOf(user.age);
                if (timeType_age == null) {
                    timeType_age = new ArrayList<KV>();
                    for (int i = 1; i <= 100; i++) {
                        KV kv = new KV();
                        kv.key = "" + i;
                        kv.value = "" + i;
                        timeType_age.add(kv);
                    }
                }

                WheelViewDialog wheelViewDialog_age = new WheelViewDialog(getActivity(), timeType_age, kv_age);
                wheelViewDialog_age.setmClickSureListener(new WheelViewDialog.ClickSureListener() {
                    @Override
                    public void onConfirm(KV mKV) {
                        // Values run from "1" to "100", so parseInt succeeds; picking "25" sets
                        // age to 25 before the update is sent.
                        user.age = Integer.parseInt(mKV.value);
                        updateUserInfo();
                    }

                    @Override
                    public void onTwoSelectConfirm(String mKV, String cityName) {

                    }
                });
                wheelViewDialog_age.show();
                break;
            case 4://职业
                initUser();
                // Without a career map, clicking this row does nothing.
                if (user.careerMap != null && user.careerMap.size() > 0) {
                    for (KV kv : user.careerMap) {
                        // Preselects the current career by copying its label into kv_career and
                        // keeping its key as careerCode; the loop stops at the first match.
                        if (kv.key.equals(user.career)) {
                            user.careerCode = kv.key;
                            kv_career.value = kv.value;
                            break;
                        }
                    }

                    WheelViewDialog wheelViewDialog_career = new WheelViewDialog(getActivity(), user.careerMap, kv_career);
                    wheelViewDialog_career.setmClickSureListener(new WheelViewDialog.ClickSureListener() {
                        @Override
                        public void onConfirm(KV mKV) {
                            // The chosen key goes into careerCode; career itself keeps the value
                            // copied from the stored user.
                            user.careerCode = mKV.key;
                            updateUserInfo();
                        }

                        @Override
                        public void onTwoSelectConfirm(String mKV, String cityName) {
                        }
                    });
                    wheelViewDialog_career.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start picks up changes made while the screen was hidden.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing, paired with onPageEnd in onPause under the same simple class
        // name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Creates the working copy once and overwrites its editable fields from user_local; careerMap
     * is shared by reference. With no stored user, the copy keeps whatever it already held.
     */
    public void initUser() {
        if (user == null) user = new User();
        if (user_local != null) {
            user.sex = user_local.sex;
            user.nickName = user_local.nickName;
            user.careerMap = user_local.careerMap;
            user.career = user_local.career;
            user.age = user_local.age;
            user.head_img = user_local.head_img;
        }
    }

    public void updateUserInfo() {
        mProgressDialog = UiUtils.showProgressDialog(getActivity(), "请稍后...", true);
        // The result is observed on the main thread, so both callbacks can touch views and
        // dialogs.
        mYmxDataService.updateUserInfo(user)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // A null result returns here without storing anything or reloading the
                        // rows.
                        if (user == null) return;
                        // The server's user replaces the stored one, so the initData call below
                        // shows the values the server confirmed.
                        mDataManager.put("ymx_current_user", user);
                        UiUtils.dismiss(mProgressDialog);
                        initData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the rows are redrawn from the unchanged stored user, so an
                        // edit that failed is no longer shown.
                        initData();
                        UiUtils.dismiss(mProgressDialog);
                        UiUtils.toastError(getActivity(), throwable);
                    }
                });
    }

}
