/*
 * Lets the user create, edit or delete a delivery address, keeping the form's state in one
 * MutableAddress that the text watchers, pickers and gender toggles all write into. onCreate
 * either loads an existing address from DataManager's cached list or starts an empty one, then
 * fills the form. Submitting validates the fields and then saves directly or goes through a map
 * confirmation screen first, depending on app config. Address search and map confirmation hand a
 * MutableAddress back through onActivityResult. Every save or delete refetches the address list,
 * rewrites the cached list and current-address entries, and finishes the activity.
 */
package com.dorrotec.app.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.dorrotec.app.R;
import com.dorrotec.app.common.YmxActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.location.MapActivity;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.ui.ProgressDialogFragment;
import com.dorrotec.app.util.ObservableUtils;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ModifyAddressActivity extends YmxActivity {

  @InjectView(R.id.name_edit_text) EditText mNameEditText;
  @InjectView(R.id.phone_number_edit_text) EditText mPhoneNumberEditText;
  @InjectView(R.id.room_number_edit_text) EditText mRoomNumberEditText;
  @InjectView(R.id.tag_edit_text) EditText mTagEditText;
  @InjectView(R.id.confirm_button) TextView mSubmitButton;
  @InjectView(R.id.select_city_button) TextView mSelectCityButton;
  @InjectView(R.id.select_address_button) TextView mSelectAddressButton;
  @InjectView(R.id.lady_text) TextView mLadyText;
  @InjectView(R.id.gentleman_text) TextView mGentlemanText;
  @InjectView(R.id.original_address) TextView mOriginalAddress;
  @InjectView(R.id.progress_bar) ProgressBar mProgressBar;
  @InjectView(R.id.back_button) ImageView mBackButton;
  @InjectView(R.id.title_text) TextView mTitleText;
  @InjectView(R.id.delete_button) ImageView mDeleteButton;

  /**
   * Intent extra key under which the address is passed to MapActivity for confirmation.
   */
  private static final String address_for_confirm = "address_for_confirm";

  private YmxDataService mYmxDataService;
  private DataManager mDataManager;
  /**
   * Single source of truth for the form. It is non-null from the end of onCreate onward, and it is
   * replaced wholesale after each picker result and after a successful create.
   */
  private MutableAddress mAddress;
  private ProgressDialogFragment mProgressDialog;
  /**
   * The address-button handler cancels this subscription, and onDestroy cancels it again.
   */
  private Subscription mLocatingSubscription;
  private String[] mRegions;
  private GeoCoder mBaiduGeoCoder;
  /**
   * Defaults to true and is overridden by the app config when one is cached. It decides whether
   * submit opens MapActivity before saving.
   */
  private boolean mShouldShowMap = true;

  /**
   * The ordering matters: the ID lookup can finish early, the text watchers are added before the
   * fields are filled, and mAddress is guaranteed non-null before any watcher can fire from user
   * input.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mYmxDataService = YmxDataService.getInstance();
    mDataManager = DataManager.getInstance();
    mBaiduGeoCoder = GeoCoder.newInstance();

    // An ID of 0, also the default when the extra is absent, means a new address. A positive ID
    // must match an entry in the cached "ymx_addresses" list, or the activity closes immediately.
    int addressId = getIntent().getIntExtra("extra_address_id", 0);
    {
      if (addressId > 0) {
        List<Address> addresses = (List<Address>) mDataManager.get("ymx_addresses");
        if (addresses == null) {
          finish();
          return;
        }
        for (Address address : addresses) {
          if (address.id == addressId) {
            mAddress = new MutableAddress(address);
            break;
          }
        }
        if (mAddress == null) {
          finish();
          return;
        }
      }
    }

    {
      // City choices come from the cached config's region names, in config order. The city
      // dialog's item index i maps directly to mRegions[i].
      AppConfig config = (AppConfig) mDataManager.get("ymx_app_config");
      mRegions = new String[config.regions.size()];
      for (int i = 0; i < config.regions.size(); ++i) {
        mRegions[i] = config.regions.get(i).name;
      }
    }

    setContentView(R.layout.modify_address_activity);
    ButterKnife.inject(this);

    {
      AppConfig appConfig = (AppConfig) mDataManager.get("ymx_app_config");
      if (appConfig != null) {
        mShouldShowMap = appConfig.shouldShowMap;
      }
    }

    // The button label shows whether submit leads to the map step or saves directly.
    mSubmitButton.setText(mShouldShowMap ? "下一步" : "保存");
    mTitleText.setText(mAddress == null ? "新建收货地址" : "修改收货地址");

    // Watchers run on every setText, including the programmatic fills below. They write the same
    // values back into mAddress, which keeps the fields and the model in sync.
    addTextWatchers();

    mBackButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ModifyAddressActivity.this.finish();
      }
    });

    // The delete button appears only for an existing address, since deleteAddress sends
    // mAddress.id.
    if (addressId > 0) {
      mDeleteButton.setVisibility(View.VISIBLE);
    }

    if (mAddress == null) {
      mAddress = new MutableAddress();
      selectGender("女士");
    } else {
      mNameEditText.setText(mAddress.name);
      mPhoneNumberEditText.setText(mAddress.tel);
      mTagEditText.setText(mAddress.tag);
      if (mAddress.id > 0) {
        if (!Strings.isNullOrEmpty(mAddress.city)) {
          mSelectCityButton.setText(mAddress.city);
        }
        if (!Strings.isNullOrEmpty(mAddress.poiName)) {
          mSelectAddressButton.setText(mAddress.poiName);
        }
        if (!Strings.isNullOrEmpty(mAddress.roomNo)) {
          mRoomNumberEditText.setText(mAddress.roomNo);
        }
        if (!Strings.isNullOrEmpty(mAddress.city)) {
          // City and address buttons get the filled-in text color only when they hold real values;
          // otherwise they keep their placeholder look.
          mSelectCityButton.setTextColor(0xFF333333);
        }
        if (!Strings.isNullOrEmpty(mAddress.poiName)) {
          mSelectAddressButton.setTextColor(0xFF333333);
        }
        // An address without a POI name shows its free-text address field as a read-only hint, so
        // the user can re-pick a POI against it.
        if (Strings.isNullOrEmpty(mAddress.poiName)) {
          mOriginalAddress.setText("原地址: " + mAddress.address);
          mOriginalAddress.setVisibility(View.VISIBLE);
        } else {
          mOriginalAddress.setVisibility(View.GONE);
        }
      }
      // Any gender value other than the two known labels, including null, is normalised to the
      // default before the toggle state is drawn.
      if (!"女士".equals(mAddress.gender) && !"先生".equals(mAddress.gender)) {
        mAddress.gender = "女士";
      }
      selectGender(mAddress.gender);
    }
  }

  /**
   * Records the gender and shows it by swapping checked and unchecked icons on the two labels. Any
   * value other than the gentleman label checks the lady label.
   */
  private void selectGender(String gender) {
    mAddress.gender = gender;
    Drawable checkedDrawable = getResources().getDrawable(R.drawable.checked_icon);
    Drawable uncheckedDrawable = getResources().getDrawable(R.drawable.unchecked_icon);
    int size = getResources().getDimensionPixelSize(R.dimen.checked_icon_size);
    // setCompoundDrawables uses each drawable's bounds as given, so without setBounds the icons
    // would have empty bounds and not show.
    checkedDrawable.setBounds(0, 0, size, size);
    uncheckedDrawable.setBounds(0, 0, size, size);
    if ("先生".equals(gender)) {
      mGentlemanText.setCompoundDrawables(checkedDrawable, null, null, null);
      mLadyText.setCompoundDrawables(uncheckedDrawable, null, null, null);
    } else {
      mGentlemanText.setCompoundDrawables(uncheckedDrawable, null, null, null);
      mLadyText.setCompoundDrawables(checkedDrawable, null, null, null);
    }
  }

  /**
   * Null or empty clears the city and restores the placeholder text and color.
   * onSelectAddressButtonClicked detects that same placeholder text to decide whether a city must
   * be chosen first.
   */
  private void setCity(String city) {
    if (Strings.isNullOrEmpty(city)) {
      mAddress.city = null;
      mSelectCityButton.setText("选择城市");
      mSelectCityButton.setTextColor(0xFFD0D0D0);
    } else {
      mAddress.city = city;
      mSelectCityButton.setText(city);
      mSelectCityButton.setTextColor(0xFF333333);
    }
  }

  /**
   * Mirrors setCity for the POI name, clearing it to null on empty input so submit validation
   * rejects it.
   */
  private void setAddress(String address) {
    if (Strings.isNullOrEmpty(address)) {
      mAddress.poiName = null;
      mSelectAddressButton.setText("详细地址");
      mSelectAddressButton.setTextColor(0xFFD0D0D0);
    } else {
      mAddress.poiName = address;
      mSelectAddressButton.setText(address);
      mSelectAddressButton.setTextColor(0xFF333333);
    }
  }

  private void startPickingAddress() {
    Intent intent = new Intent(this, SearchPoiActivity.class);
    // SearchPoiActivity receives the whole current address, and its result replaces mAddress in
    // onActivityResult.
    intent.putExtra("extra_mutable_address", mAddress);
    // 26: request code for picking a POI
    startActivityForResult(intent, 26);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 26 && resultCode == RESULT_OK) {
      // The returned parcel replaces mAddress entirely, so it must carry every form field back.
      // Only the address button is refreshed here.
      mAddress = data.getParcelableExtra("extra_mutable_address");
      setAddress(mAddress.poiName);
    }
    // 30: request code for confirming the address on the map
    if (requestCode == 30 && resultCode == RESULT_OK) {
      // The map screen's returned address is saved as-is, with no second round of validation.
      mAddress = data.getParcelableExtra("extra_mutable_address");
      createOrModifyAddress();
    }
  }

  /**
   * Selection is driven by the clicked label's displayed text, so each label's text must equal the
   * gender string selectGender compares against.
   */
  @OnClick({R.id.lady_text, R.id.gentleman_text})
  public void onGenderIconClicked(TextView view) {
    selectGender(view.getText().toString());
  }

  /**
   * The runnable runs only after the user picks a city; dismissing the dialog without a choice
   * runs nothing.
   */
  private void showCityPickingDialog(final Runnable runnable) {
    new AlertDialog.Builder(this)
    .setTitle("选择城市")
    .setItems(mRegions, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            setCity(mRegions[i]);
            if (runnable != null) {
              runnable.run();
            }
          }
        })
    .show();
  }

  @OnClick({R.id.select_city_button})
  public void onSelectCityButtonClicked(TextView button) {
    showCityPickingDialog(null);
  }

  @OnClick({R.id.select_address_button})
  public void onSelectAddressButtonClicked(TextView button) {
    // Any running locate operation is stopped before address search starts, so its result cannot
    // land after the user picks manually.
    mProgressBar.setVisibility(View.INVISIBLE);
    mLocatingSubscription = ObservableUtils.unsubscribe(mLocatingSubscription);
    // With no city chosen, for example on a new address, the city dialog comes first and address
    // search opens only after a city is picked.
    if (mSelectCityButton.getText().equals("选择城市")) {
      showCityPickingDialog(new Runnable() {
        @Override public void run() {
          startPickingAddress();
        }
      });
    } else {
      startPickingAddress();
    }
  }

  /**
   * The geocoder is released and the subscription cancelled before super.onDestroy, so no callback
   * reaches a destroyed activity.
   */
  @Override protected void onDestroy() {
    if (mBaiduGeoCoder != null) {
      mBaiduGeoCoder.destroy();
    }
    mLocatingSubscription = ObservableUtils.unsubscribe(mLocatingSubscription);
    super.onDestroy();
  }

  @OnClick({R.id.tag_down_arrow})
  public void onTagDownArrowClicked(ImageView view) {
    final String[] tags = {"单位", "家", "学校", "其它"};
    new AlertDialog.Builder(this)
    .setTitle("选择标签")
    .setItems(tags, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            // Setting the text already fires the tag watcher; the direct assignment below writes
            // the same value.
            mTagEditText.setText(tags[i]);
            mAddress.tag = tags[i];
          }
        })
    .show();
  }

  /**
   * Checks run in order and stop at the first failure with a toast, so the user sees one problem
   * at a time.
   */
  @OnClick({R.id.confirm_button})
  public void onSubmitButtonClicked(TextView button) {
    if (Strings.isNullOrEmpty(mAddress.name)) {
      UiUtils.showToast(this, "请输入收货人姓名");
    } else if (Strings.isNullOrEmpty(mAddress.tel)) {
      UiUtils.showToast(this, "请输入联系电话");
    } else if (!mAddress.tel.startsWith("1") || mAddress.tel.length() != 11) {
      UiUtils.showToast(this, "手机号输入有误");
    } else if (Strings.isNullOrEmpty(mAddress.city)) {
      UiUtils.showToast(this, "请选择所在城市");
    } else if (Strings.isNullOrEmpty(mAddress.poiName)) {
      UiUtils.showToast(this, "请选择详细地址");
    } else if (Strings.isNullOrEmpty(mAddress.roomNo)) {
      UiUtils.showToast(this, "请输入门牌号");
    } else {
      if (mShouldShowMap) {
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra(address_for_confirm, mAddress);
        startActivityForResult(intent, 30);
      } else {
        createOrModifyAddress();
      }
    }
  }

  private void createOrModifyAddress() {
    // Both buttons stay disabled until the request fails; on success the activity finishes, so
    // they are never re-enabled.
    mSubmitButton.setEnabled(false);
    mDeleteButton.setEnabled(false);
    mProgressDialog = UiUtils.showProgressDialog(this, "保存地址...");
    // A positive ID means the address exists on the server and is updated; otherwise a new one is
    // created.
    if (mAddress.id > 0) {
      mYmxDataService.updateAddress(mAddress)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
          new Action1<Boolean>() {
            @Override public void call(Boolean aBoolean) {
              refetchAddresses("成功修改地址", true);
            }
          },
          new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
              // On failure the dialog is dismissed, the buttons come back and the form keeps its
              // contents for a retry.
              mProgressDialog = UiUtils.dismiss(mProgressDialog);
              mSubmitButton.setEnabled(true);
              mDeleteButton.setEnabled(true);
              UiUtils.toastError(ModifyAddressActivity.this, throwable);
            }
          });
    } else {
      mYmxDataService.createAddress(mAddress)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
          new Action1<Address>() {
            @Override public void call(Address address) {
              // The created address from the server replaces the local copy, so its ID is
              // available when sortOutAllAddresses stores the current address.
              mAddress = new MutableAddress(address);
              refetchAddresses("成功新建地址", true);
            }
          },
          new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
              mProgressDialog = UiUtils.dismiss(mProgressDialog);
              mSubmitButton.setEnabled(true);
              mDeleteButton.setEnabled(true);
              UiUtils.toastError(ModifyAddressActivity.this, throwable);
            }
          });
    }
  }

  @OnClick({R.id.delete_button})
  public void onDeleteButtonClicked(ImageView button) {
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // Only the confirm button deletes; cancel just closes the dialog.
        switch (which){
          case DialogInterface.BUTTON_POSITIVE:
            deleteAddress();
            break;

          case DialogInterface.BUTTON_NEGATIVE:
            break;
        }
      }
    };

    new AlertDialog.Builder(this)
    .setMessage("确定要删除这个地址？")
    .setPositiveButton("确定", dialogClickListener)
    .setNegativeButton("取消", dialogClickListener)
    .show();
  }

  private void deleteAddress() {
    mSubmitButton.setEnabled(false);
    mDeleteButton.setEnabled(false);
    mProgressDialog = UiUtils.showProgressDialog(this, "删除地址...");
    // Deletion is keyed only by mAddress.id, which is positive here because the delete button is
    // shown only for existing addresses.
    mYmxDataService.deleteAddress(mAddress.id)
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(
        new Action1<Boolean>() {
          @Override public void call(Boolean aBoolean) {
            refetchAddresses("成功删除地址", false);
          }
        },
        new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            mProgressDialog = UiUtils.dismiss(mProgressDialog);
            mSubmitButton.setEnabled(true);
            mDeleteButton.setEnabled(true);
            UiUtils.toastError(ModifyAddressActivity.this, throwable);
          }
        });
  }

  /**
   * Reloads the server's address list after a save or delete so the cached list matches.
   * isSaveAddress chooses both the cache update and whether RESULT_OK is returned.
   */
  private void refetchAddresses(final String toastText, final boolean isSaveAddress) {
    mYmxDataService.getAddresses(false)
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(
        new Action1<List<Address>>() {
          @Override public void call(List<Address> list) {
            sortOutAllAddresses(list, isSaveAddress);
            UiUtils.showToast(ModifyAddressActivity.this, toastText);
            mProgressDialog = UiUtils.dismiss(mProgressDialog);
            // A delete finishes without RESULT_OK, so the caller can tell a save from a delete.
            if (isSaveAddress) {
              setResult(RESULT_OK);
            }
            finish();
          }
        },
        new Action1<Throwable>() {
          // If the reload fails, the activity still closes, without a toast or a result, and the
          // cached list is left as it was.
          @Override public void call(Throwable throwable) {
            mProgressDialog = UiUtils.dismiss(mProgressDialog);
            finish();
          }
        });
  }

  /**
   * After a save, the saved address becomes the current one. After a delete, the current-address
   * entries are removed only if they point at the deleted ID. For example, with current ID 7 and
   * deleted ID 7 both entries go; with current ID 3 they stay.
   */
  private void sortOutAllAddresses(List<Address> addresses, final boolean isSaveAddress) {
    mDataManager.put("ymx_addresses", addresses);

    if (isSaveAddress) {
      mDataManager.put("ymx_address_id", mAddress.id);
      mDataManager.put("ymx_current_address", new Address(mAddress));
    } else {
      Integer currentAddressId = (Integer) mDataManager.get("ymx_address_id");
      if (currentAddressId != null && currentAddressId != 0 && currentAddressId == mAddress.id) {
        mDataManager.remove("ymx_address_id");
        mDataManager.remove("ymx_current_address");
      }
    }
  }

  /**
   * Each field's watcher copies the full text into mAddress on every change, so mAddress always
   * holds what the form shows, and submit validation reads mAddress rather than the views.
   */
  private void addTextWatchers() {
    mNameEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override public void afterTextChanged(Editable s) {}
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAddress.name = s.toString();
      }
    });
    mPhoneNumberEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override public void afterTextChanged(Editable s) {}
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAddress.tel = s.toString();
      }
    });
    mRoomNumberEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override public void afterTextChanged(Editable s) {}
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAddress.roomNo = s.toString();
      }
    });
    mTagEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override public void afterTextChanged(Editable s) {}
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAddress.tag = s.toString();
      }
    });
  }
}
