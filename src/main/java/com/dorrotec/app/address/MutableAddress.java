/*
 * An editable, parcelable copy of an address that moves between screens as an intent extra. It can
 * start empty with id 0, be copied field by field from an Address, or be rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order, with
 * isPickup carried as an int.
 */
package com.dorrotec.app.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrotec.app.model.Address;

public class MutableAddress implements Parcelable {
    /**
     * id is the only final field; the no-argument constructor sets it to 0.
     */
    public final int id;
    public String gender;
    public String name;
    public String tel;

    public String city;
    public String province;
    public String district;

    public String cityKey;
    public String provinceKey;
    public String districtKey;

    public String address;

    public String poiId;

    public String poiName;

    public String poiAddress;

    public String roomNo;

    public String tag;

    public String longitude;

    public String latitude;

    public String coordSystem;

    /**
     * New instances start with an empty string rather than null, but the Address copy and the
     * Parcel read can overwrite it with null.
     */
    public String storeId = "";

    public boolean isPickup;

    public MutableAddress() {
        id = 0;
    }

    /**
     * Copies references field by field, so assigning a field here later does not change the source
     * Address.
     */
    public MutableAddress(Address address) {
        this.id = address.id;
        this.name = address.name;
        this.gender = address.gender;
        this.tel = address.tel;
        this.address = address.address;

        this.city = address.city;
        this.cityKey = address.cityKey;
        this.province = address.province;
        this.provinceKey = address.provinceKey;
        this.district = address.district;
        this.districtKey = address.districtKey;

        this.poiId = address.poiId;
        this.poiName = address.poiName;
        this.poiAddress = address.poiAddress;
        this.roomNo = address.roomNo;
        this.tag = address.tag;

        this.longitude = address.longitude;
        this.latitude = address.latitude;
        this.coordSystem = address.coordSystem;

        this.storeId = address.storeId;

        this.isPickup = address.isPickup;
    }

    /**
     * Reads in the same order writeToParcel writes. The location block runs provinceKey, province,
     * cityKey, city, districtKey, district, which differs from the Address-copy constructor but
     * must match the writer.
     */
    protected MutableAddress(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.gender = in.readString();
        this.tel = in.readString();
        this.address = in.readString();

        this.provinceKey = in.readString();
        this.province = in.readString();
        this.cityKey = in.readString();
        this.city = in.readString();
        this.districtKey = in.readString();
        this.district = in.readString();

        this.poiId = in.readString();
        this.poiName = in.readString();
        this.poiAddress = in.readString();
        this.roomNo = in.readString();
        this.tag = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.coordSystem = in.readString();

        this.storeId = in.readString();

        // Any nonzero int reads as true; the writer only ever emits 1 or 0.
        this.isPickup = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.gender);
        dest.writeString(this.tel);
        dest.writeString(this.address);

        dest.writeString(this.provinceKey);
        dest.writeString(this.province);
        dest.writeString(this.cityKey);
        dest.writeString(this.city);
        dest.writeString(this.districtKey);
        dest.writeString(this.district);

        dest.writeString(this.poiId);
        dest.writeString(this.poiName);
        dest.writeString(this.poiAddress);
        dest.writeString(this.roomNo);
        dest.writeString(this.tag);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.coordSystem);

        dest.writeString(this.storeId);

        dest.writeInt(this.isPickup ? 1 : 0);
    }

    /**
     * The Parcelable contract requires this creator so that extras read through getParcelableExtra
     * can be recreated.
     */
    public static final Parcelable.Creator<MutableAddress> CREATOR = new Parcelable.Creator<MutableAddress>() {
        public MutableAddress createFromParcel(Parcel source) {
            return new MutableAddress(source);
        }

        public MutableAddress[] newArray(int size) {
            return new MutableAddress[size];
        }
    };
}
