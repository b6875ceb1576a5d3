/*
 * Requests one address for a token and store through the shared REST service and maps the reply's
 * "address" object into an Address. getAddress starts the call and hands the raw response to the
 * callback given at construction, and parseJson is the separate step that turns the reply's JSON
 * into the model.
 */
package com.dorrotec.app.rest.api;

import com.dorrotec.app.model.Address;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class AddressAPI extends YmxBaseAPI<Address> {
    private String token = "";
    private int storeId;

    public AddressAPI(String token, int storeId, Callback<Response> cb) {
        super(cb);
        this.storeId = storeId;
        this.token = token;
    }

    /**
     * Every request carries the fixed coordinate-system label "BD-09", so the caller cannot choose
     * another one here.
     */
    public void getAddress() {
        mYmxRestService.getAddress(token, storeId, "BD-09", mCallback);
    }

    @Override
    public Address parseJson(JSONObject jsonObject) {
        // Stays null when the input or its "address" member is absent, so callers must check for
        // null rather than expect an empty Address.
        Address mAddress = null;
        if (jsonObject != null) {
            JSONObject object = jsonObject.optJSONObject("address");
            if (object != null) {
                mAddress = new Address();
                mAddress.province = object.optString("province");
                mAddress.provinceKey = object.optString("province_id");
                mAddress.city = object.optString("city");
                mAddress.cityKey = object.optString("city_id");
                mAddress.district = object.optString("district");
                mAddress.districtKey = object.optString("district_id");
                mAddress.coordSystem = object.optString("coord_system");
                mAddress.gender = object.optString("gender");
                // optInt gives 0 for a missing id and optString gives an empty string for a
                // missing text field, so absent keys do not leave nulls in the model's text
                // fields.
                mAddress.id = object.optInt("id");
                mAddress.isPickup = object.optBoolean("is_pickup");
                mAddress.latitude = object.optString("latitude");
                mAddress.longitude = object.optString("longitude");
                mAddress.name = object.optString("name");
                mAddress.poiAddress = object.optString("poi_address");
                mAddress.poiId = object.optString("poi_id");
                mAddress.poiName = object.optString("poi_name");
                mAddress.roomNo = object.optString("room_no");
                mAddress.tag = object.optString("tag");
                mAddress.tel = object.optString("tel");
                mAddress.storeId = object.optString("store_id");
            }
        }
        return mAddress;
    }
}
