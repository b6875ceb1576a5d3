/*
 * A fixed-height FrameLayout that shows one Address. The constructor inflates the layout into the
 * view itself and injects its fields. bind then writes name, gender, phone, tag and address text,
 * and stores the address for getBoundAddress. The remaining methods toggle the edit icon listener,
 * the selection band and the bottom divider.
 */
package com.dorrotec.app.address;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.util.CustomViewUtils;
import com.dorrotec.app.util.Strings;

public class AddressView extends FrameLayout {

	@InjectView(R.id.name)
	TextView mNameText;
	@InjectView(R.id.address)
	TextView mAddressText;
	@InjectView(R.id.list_item)
	View mSelectedBand;
	@InjectView(R.id.bottom_divider)
	View mBottomDivider;
	@InjectView(R.id.edit_icon)
	ImageView mEditIcon;
	
	@InjectView(R.id.tv_tag)
	TextView mTvTag;

	private ColorStateList mDefaultAddressColors;
	
	
	public AddressView(Context context) {
		super(context);
		initAddressView();
	}

	private void initAddressView() {
		LayoutInflater.from(getContext())
				.inflate(2130968620, this);
		ButterKnife.inject(this);
		// The original address colours are kept so bind can restore them after showing the warning
		// colour on a reused view.
		mDefaultAddressColors = mAddressText.getTextColors();
		CustomViewUtils.setViewBackground(this, getResources()
				.getDrawable(2130837877));
		// Full width, with the height fixed by a dimension resource.
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(2131230806)));
	}

	private Address mAddress;

	public void bind(Address address) {
		mAddress = address;
		// address.name must not be null, since the StringBuilder constructor throws on null.
		StringBuilder nameBuilder = new StringBuilder(address.name);
		if (!Strings.isNullOrEmpty(address.gender)) {
			nameBuilder.append(" (" + address.gender + ")");
		}
		// Four spaces separate name and phone, giving e.g. "name (gender)    tel".
		nameBuilder.append(Strings.repeat(" ", 4));
		if (!Strings.isNullOrEmpty(address.tel)) {
			nameBuilder.append(address.tel);
		}
		mNameText.setText(nameBuilder);
		// The address id is stored as the icon's tag so a click listener can tell which address it
		// belongs to.
		mEditIcon.setTag(address.id);	
		//在这里绑定
				if(TextUtils.isEmpty(address.tag)){
					mTvTag.setVisibility(GONE);
				}else{
					mTvTag.setVisibility(VISIBLE);
					 mTvTag.setText(address.tag);
				}
				
				

		// A null roomNo shows as an empty suffix after the POI name.
		mAddressText.setText(address.poiName +" "+ Strings.nullToEmpty(mAddress.roomNo) );
		
		// needUpdate must be non-null. "1" replaces the address line with a fixed prompt in a
		// warning colour.
		if (address.needUpdate.equals("1")) {
			mAddressText.setTextColor(getResources().getColor(
					2131493069));
			mAddressText.setText("[请补全当前地址]");
		} else {
			mAddressText.setTextColor(mDefaultAddressColors);
		}
	}

	public void setEditIconClickListener(OnClickListener onClickListener) {
		mEditIcon.setOnClickListener(onClickListener);
	}

	public Address getBoundAddress() {
		return mAddress;
	}

	public void setSelectedBandVisible(boolean visible) {
		// INVISIBLE keeps the band's space in the layout, so toggling it does not shift the row.
		mSelectedBand.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setBottomDividerVisible(boolean visible) {
		mBottomDivider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

}
