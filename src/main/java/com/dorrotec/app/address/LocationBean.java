package com.dorrotec.app.address;

/**
 * A place as found by geocoding: its name, coordinates (BD-09) and address parts. Built by
 * BaiduMapUtilByRacer; a caller fills city and locName to ask for the place by name.
 */
public class LocationBean implements Cloneable {

    public String city;
    public String locName;
    public String province;
    public String district;
    public String street;
    public String streetNum;
    public double latitude;
    public double longitude;

    public LocationBean() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class is Cloneable.
            throw new AssertionError(e);
        }
    }
}
