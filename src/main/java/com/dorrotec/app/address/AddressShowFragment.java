/*
 * Shows the current address, the pickup store with the user's phone, or an empty state, and opens
 * the address/store chooser when tapped. All three cases come from the "ymx_current_address"
 * preference.
 */
package com.dorrotec.app.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.User;
import com.dorrotec.app.util.SharedPreferencesHelper;

public class AddressShowFragment extends Fragment {
	public DataManager mDataManager;
	@InjectView(R.id.addressview)
	AddressViewForCart mAddressView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(2130968660, container,
				false);

		// Must run before mAddressView is used below.
		ButterKnife.inject(this, view);

		mDataManager = DataManager.getInstance();

		// The same preference is read twice: once here for the null check, then again to decide
		// which form to show.
		if (isAddressEmpty()) {
			mAddressView.showNodata();
		} else {
			Address mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
			// Pickup addresses show the pickup store name with the user's phone; with no current
			// user the view is left unbound.
			if (mAddress != null && !mAddress.isPickup) {
				mAddressView.bind(mAddress);
			} else {
				User user = (User) mDataManager.get("ymx_current_user");
				if (user != null) {
					mAddressView.bind(SharedPreferencesHelper
							.getPickUpStoreName(), user.tel);
				}

			}
		}

		mAddressView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpAddress();
			}
		});

		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	public void jumpAddress(){
		// The chooser is started with the application-wide context rather than the fragment's
		// activity, using mode 0 and request code 25.
		Intent intent = new Intent(SystemFramework.getInstance().getGlobalContext(), ChooseAddressOrStoreActivity.class);
		intent.putExtra("extra_mode", 0);
		startActivityForResult(intent, 25);
	}
	
	public boolean isAddressEmpty()
	{
		Address mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
		return mAddress == null;
	}
	
	 @Override
	 public void onDestroyView() {
	        super.onDestroyView();

	    }

}
