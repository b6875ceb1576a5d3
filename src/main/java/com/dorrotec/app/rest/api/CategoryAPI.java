/*
 * Loads the category list for the current address and parses the categories plus store delivery
 * details from the reply. categoryGet chooses one of three service calls from the kind of stored
 * address, and parseJson maps the JSON into a Category.
 */
package com.dorrotec.app.rest.api;

import com.dorrotec.app.address.ShortAddress;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.Category;
import com.dorrotec.app.model.Section;
import com.dorrotec.app.util.SharedPreferencesHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class CategoryAPI extends YmxBaseAPI<Category> {

    /**
     * Passed unchanged to every form of the request.
     */
    private String deliveryMode;
    /**
     * These public fields keep the values used by the last categoryGet; parseJson does not read
     * them.
     */
    public String addressId;
    public String poiId;
    public String longitude;
    public String latitude;
    public String coordSystem;


    public CategoryAPI(String deliveryMode, Callback<Response> callback) {
        super(callback);
        this.deliveryMode = deliveryMode;
    }

    /**
     * The ShortAddress test must come first: a ShortAddress also passes the instanceof Address
     * test and would otherwise take the store or address-id path. The final else is reached only
     * when no address is stored, and it posts the dismiss event.
     */
    public void categoryGet() {
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        String token = (String) DataManager.getInstance().get("ymx_token");
        if (address != null && address instanceof ShortAddress) {
            poiId = address.poiId;
            longitude = address.longitude;
            latitude = address.latitude;
            coordSystem = address.coordSystem;

            mYmxRestService.categoryGet(poiId, longitude, latitude, coordSystem, token, deliveryMode, mCallback);
        } else if (address != null && address instanceof Address){
            // A null or whitespace-only storeId falls back to the address id; e.g. storeId "  "
            // with id 7 sends "7".
            if (address.storeId == null || address.storeId.trim().equals("")) {
                addressId = String.valueOf(address.id);
                mYmxRestService.categoryGet(addressId, token, deliveryMode, mCallback);
            } else {
                mYmxRestService.categoryGetByStore(address.storeId, token, deliveryMode, mCallback);
            }
        } else {
            EventBus.getDefault().postSticky(new String("event_bus_dissmiss_dialog"));
        }
    }

    @Override
    public Category parseJson(JSONObject jsonObject) {
        Category category = new Category();
        List<Section> categories = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray categoryArray = jsonObject.optJSONArray("categories");
            if (categoryArray != null) {
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryObj = categoryArray.optJSONObject(i);
                    if (categoryObj != null) {
                        int id = categoryObj.optInt("id");
                        String name = categoryObj.optString("name");
                        String subName = categoryObj.optString("sub_name");
                        // Only id, name and sub name come from the reply; the remaining Section
                        // arguments are fixed as 0F and nulls.
                        Section section = new Section(id, name, subName, 0F, null, null, null);
                        categories.add(section);
                    }
                }
            }
            // For a non-null input, categories is always set, and is empty if the array is
            // missing; for a null input the Category comes back with no fields set.
            category.categories = categories;
            category.storeId = jsonObject.optInt("store_id");
            category.cannotDeliverText = jsonObject.optString("cannot_deliver_text");
            category.deliverZoneUrl = jsonObject.optString("delivery_zone_url");
        }
        return category;
    }
}
