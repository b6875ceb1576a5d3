/*
 * Base activity for address screens. onCreate reads the mode from saved state or the intent,
 * defaulting to 2. On a fresh start with no "ymx_token" it opens registration with request 24 and
 * defers resumeOnCreate until onREGResult sees RESULT_OK; otherwise it runs resumeOnCreate at
 * once. Picking an address or located POI saves it under "ymx_current_address", posts a sticky
 * ShowAdSelectChange and finishes. Addresses needing completion open ModifyOrCreateAddressActivity
 * with request 23 instead.
 */
package com.dorrotec.app.address;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.common.YmxTitleBarActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.user.UserRegistrationActivity;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;

import de.greenrobot.event.EventBus;

public abstract class AbstractAddressActivity extends YmxTitleBarActivity{

    /**
     * Mode 1 opens the main activity on its home tab after a choice; any other value sets
     * RESULT_OK before finishing.
     */
    public int mMode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt("extra_mode", 2);
            // Restored instances let the subclass restore its tab before resumeOnCreate runs.
            setTabIndex(savedInstanceState);
        } else {
            mMode = getIntent().getIntExtra("extra_mode", 2);
        }
        // The login check runs only on a fresh start; a restored instance proceeds even without a
        // token.
        if (savedInstanceState == null && DataManager.getInstance().get("ymx_token") == null) {
            Intent intent = new Intent(this, UserRegistrationActivity.class);
            startActivityForResult(intent, 24);
        } else {
            resumeOnCreate();
        }
    }

    
    /**
     * you should implement this method
     */
    public abstract void resumeOnCreate();

	public abstract void setTabIndex(Bundle savedInstanceState);


    public void setAddressViewListener(AddressesView mAddressesView, DataManager mDataManager, boolean isSaveStoreType) {
		mAddressesView.setListener(new AddressesView.Listener() {

			@Override
			public void onAddressClicked(Address address) {
				// 统计友盟
				MobclickAgent.onEvent(AbstractAddressActivity.this, "choose_address_item_address");
				AbstractAddressActivity.this.stopLocating();
				// An address with a positive id and both poiId and storeId empty is opened for
				// editing instead of chosen, e.g. id 5 with neither set.
				if (address.id >0 && Strings.isNullOrEmpty(address.poiId) && Strings.isNullOrEmpty(address.storeId)) {
					Intent intent = new Intent(AbstractAddressActivity.this,
							ModifyOrCreateAddressActivity.class);
					intent.putExtra("extra_address_id",
							address.id);
					AbstractAddressActivity.this.startActivityForResult(intent,
							23);
				} else {
					// Written under the same key that AddressShowFragment reads to show the
					// current address.
					SharedPreferencesHelper.saveAddress(address, "ymx_current_address");
					EventBus.getDefault().postSticky(new ShowAdSelectChange());
					// -1 is RESULT_OK.
					if (mMode == 0)
						setResult(-1);
					else if (mMode == 1) {
						startActivity(YMXMainActivity.buildIntentTab(AbstractAddressActivity.this,
								com.dorrotec.app.R.id.footer_tab_home));
					} else
						setResult(-1);
					finish();
				}
			}

			@Override
			public void onAddressEditIconClicked(Address address) {
				// 统计友盟
				MobclickAgent.onEvent(AbstractAddressActivity.this, "choose_address_item_address_edit");
				AbstractAddressActivity.this.stopLocating();
				Intent intent = new Intent(AbstractAddressActivity.this,
						ModifyOrCreateAddressActivity.class);
				intent.putExtra("extra_address_id", address.id);
				AbstractAddressActivity.this.startActivityForResult(intent, 23);
			}
		});
	}

	public abstract void stopLocating();

	public void getAction1(LatLng latlng, PoiInfo result) {
		// A null POI is handled the same as a location error.
		if(result != null){
			Address mAddress = new ShortAddress(result, latlng);
			SharedPreferencesHelper.saveAddress(mAddress,
						"ymx_current_address");
			EventBus.getDefault().postSticky(new ShowAdSelectChange());
			setResult(-1);
			finish();
		}else{
			onLocatingFailed();
		}
	}
	
	public void getErrorAction1() {
		onLocatingFailed();
	}

	public abstract void onLocatingFailed();
	
	
    /**
     * Only request 24 is handled. Any result other than RESULT_OK finishes the activity with no
     * transition animation.
     */
    public void onREGResult(int requestCode, int resultCode) {
        if (requestCode == 24) {
            switch (resultCode) {
                case RESULT_OK:
                    resumeOnCreate();
                    break;
                default:
                    finish();
                    overridePendingTransition(0, 0);
            }
        }
    }
}
