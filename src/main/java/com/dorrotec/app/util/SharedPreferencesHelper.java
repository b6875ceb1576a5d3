/*
 * Static wrapper around one private SharedPreferences file, opened once from the global context
 * when the class loads. Primitive getters and setters pass keys straight through with fixed
 * defaults. Every write goes through commit, which writes synchronously; most writers return
 * commit's success flag. Addresses, users, stores, app config and string lists are stored as one
 * string produced by ArrayListAndStringUtil. Their single-object savers wrap the object in a
 * one-element list, and the matching getters return that list's first element or null. Keys for
 * the version code, guide flags, cart view position and rating texts are fixed strings inside
 * these methods.
 */
package com.dorrotec.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.model.User;
import com.elrilor.sdk.util.ArrayListAndStringUtil;

import java.util.ArrayList;

public class SharedPreferencesHelper {
	/**
	 * Opened during class initialization, so SystemFramework must already provide its global
	 * context the first time any method here is used.
	 */
	private static SharedPreferences mySharedPreferences = SystemFramework
			.getInstance().getGlobalContext()
			.getSharedPreferences("YMX_SETTINGS", Context.MODE_PRIVATE);

	public static String getString(String key) {
		// A missing key yields an empty string, not null.
		return mySharedPreferences.getString(key, "");
	}
    public static String getString(String key,String defaultValue) {
        return mySharedPreferences.getString(key, defaultValue);
    }

	public static boolean commitString(String key, String s) {
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(key, s);
		return editor.commit();
	}
	
	public static long getLong(String key,long data) {
		return mySharedPreferences.getLong(key, data);
	}

	public static boolean commitLong(String key, long data) {
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putLong(key, data);
		return editor.commit();
	}
	public static boolean commitFloat(String key, float data) {
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putFloat(key, data);
		return editor.commit();
	}

	public static int getInt(String key) {
		// A missing key yields 1, not 0. getVersionCode passes its own default of 0 for that
		// reason.
		return mySharedPreferences.getInt(key, 1);
	}
	public static int getInt(String key,int defaultValue) {
		return mySharedPreferences.getInt(key, defaultValue);
	}
	public static float getFloat(String key,int defaultValue) {
		// The int default is widened to float, so a default of 3 is returned as 3.0f.
		return mySharedPreferences.getFloat(key, defaultValue);
	}

	/**
	 * remove deletes the key whatever type it holds, so this method, clearInt and clearObject
	 * behave identically.
	 */
	public static boolean clearFloat(String userKey) {
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.remove(userKey);
		return editor.commit();
	}
	public static boolean commitInt(String key, int i) {
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt(key, i);
		return editor.commit();
	}

	public static boolean getBoolean(String key) {
		return mySharedPreferences.getBoolean(key, false);
	}

	public static boolean getBoolean(String key,boolean defaultValue) {
		return mySharedPreferences.getBoolean(key, defaultValue);
	}

	public static boolean commitBoolean(String key, boolean i) {
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean(key, i);
		return editor.commit();
	}
	public static int getVersionCode(){
		// Returns 0 when no version has been stored yet.
		return getInt("app_version_code", 0);
	}
	public static void setVersionCode(int versionCode){
		commitInt("app_version_code", versionCode);
	}

    public static void setPickUpStoreName(String storeName) {
        commitString("pick_up_store_name",storeName);
    }

    public static String getPickUpStoreName(){
        return getString("pick_up_store_name");
    }

    public static void setIsLodingData(boolean isLodingData){
		commitBoolean("is_loading_data", isLodingData);
	}
	public static void saveAddresses(ArrayList<Address> address,String addressKey){
		ArrayListAndStringUtil<Address> arrayListAndStringUtil = new ArrayListAndStringUtil<Address>();
		String content = arrayListAndStringUtil.ArrayListToString(address);
		commitString(addressKey, content);
	}
	/**
	 * Private; callers use saveUser(User, String), which wraps a single user in a list.
	 */
	private static void saveUser(ArrayList<User> users , String userKey){
		ArrayListAndStringUtil<User> arrayListAndStringUtil = new ArrayListAndStringUtil<User>();
		String content = arrayListAndStringUtil.ArrayListToString(users);
		commitString(userKey, content);
	}
	public static void saveStore(ArrayList<Store> stores , String storeKey){
		ArrayListAndStringUtil<Store> arrayListAndStringUtil = new ArrayListAndStringUtil<Store>();
		String content = arrayListAndStringUtil.ArrayListToString(stores);
		commitString(storeKey, content);
	}
	public static void saveAddress(Address address,String addressKey){
		ArrayList<Address> addresses = new ArrayList<Address>();
		addresses.add(address);
		saveAddresses(addresses, addressKey);
	}
	public static ArrayList<Address> getAddresses(String addressKey){
		// A missing key is passed on as "". Callers such as getAddress therefore check for a null
		// or empty result.
		String address=getString(addressKey,"");
		ArrayListAndStringUtil<Address> arrayListAndStringUtil=new ArrayListAndStringUtil<Address>();
		return arrayListAndStringUtil.StringToArrayList(address);
	}
	public static ArrayList<User> getUsers(String userKey){
		String users = getString(userKey,"");
		ArrayListAndStringUtil<User> arrayListAndStringUtil = new ArrayListAndStringUtil<User>();
		return arrayListAndStringUtil.StringToArrayList(users);
	}
	public static Address getAddress(String addressKey){
		Address address = null;
		// A null or empty key returns null without reading the store.
		if(StringUtils.isEmpty(addressKey))return address;
		ArrayList<Address> arrayList=getAddresses(addressKey);
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }
        else {
            return arrayList.get(0);
        }
	}
	public static void clearAddress(String addressKey){
		// The key stays, holding an empty string, rather than being removed. getAddress then
		// parses that string and returns null unless it yields at least one element.
		commitString(addressKey, "");
	}

	public static void saveCartViewLocation(Point location){
		if(location == null)return;
		// Both coordinates go through the same editor, and each put is committed immediately.
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("cart_view_x", location.x).commit();
		editor.putInt("cart_view_y", location.y).commit();
	}
	public static Point getCartViewLocation(){
		int x, y;
		// Returns (0, 0) when no position has been saved.
		x = mySharedPreferences.getInt("cart_view_x", 0);
		y = mySharedPreferences.getInt("cart_view_y", 0);
		return new Point(x, y);
	}
	//2.4.0版本引导
	public static void setGuide2_4_0(boolean isShow) {
		// Each setter and its getter share one key string, and the getters default to false, so a
		// guide counts as not flagged until its setter runs.
		commitBoolean("show_guide_2.4.0",isShow);
	}
	public static boolean getGuide2_4_0() {
		return getBoolean("show_guide_2.4.0", false);
	}

	public static void setGuideHome(boolean isShow) {
		commitBoolean("show_guide_2.4",isShow);
	}
	public static boolean getGuideHome() {
		return getBoolean("show_guide_2.4", false);
	}
	public static void setGuideSearch(boolean isShow) {
		commitBoolean("show_guide_2.4_search",isShow);
	}
	public static void setGuideAddress(boolean isShow) {
		commitBoolean("show_guide_2.4_address",isShow);
	}
	public static void setGuideComment(boolean isShow) {
		commitBoolean("show_guide_comment_2.4",isShow);
	}
	public static boolean getGuideComment() {
		return getBoolean("show_guide_comment_2.4",false);
	}
	public static void saveStore(Store store,String storeKey){
		ArrayList<Store> stores = new ArrayList<Store>();
		// The store ID is also handed to CartManager before the store is saved. A null store
		// throws NullPointerException here.
		CartManager.getInstance().saveStoreID(store.id);
		stores.add(store);
		saveStore(stores, storeKey);
	}
	private static ArrayList<Store> getStores(String storeKey){
		String store=getString(storeKey,"");
		ArrayListAndStringUtil<Store> arrayListAndStringUtil=new ArrayListAndStringUtil<Store>();
		return arrayListAndStringUtil.StringToArrayList(store);
	}
	public static Store getStore(String storeKey){
		Store store = null;
		if(StringUtils.isEmpty(storeKey))return store;
		ArrayList<Store> arrayList=getStores(storeKey);
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }
        else {
            return arrayList.get(0);
        }
	}

	public static void saveRatingBarText1(String content){
		commitString("rating_bar_text_1",content);
	}

	public static void saveRatingBarText2(String content){
		commitString("rating_bar_text_2",content);
	}

	public static String getRatingBarText(String key){
		return getString(key);
	}

	public static void clearStore(String storeKey){
		commitString(storeKey, "");
	}
	public static void saveUser(User user,String userKey){
		ArrayList<User> users = new ArrayList<User>();
		users.add(user);
		saveUser(users, userKey);
	}
	public static User getUser(String userKey){
		User user = null;
		if(StringUtils.isEmpty(userKey))return user;
		// Only the key "ymx_current_user" is read back. Any other key returns null, even if
		// saveUser stored a value under it.
		if(userKey.equals("ymx_current_user")){
			ArrayList<User> arrayList=getUsers(userKey);
	        if (arrayList == null || arrayList.size() == 0) {
	            return null;
	        }
	        else {
	            return arrayList.get(0);
	        }
		}
		return user;
	}
	public static void clearUser(String userKey){
		commitString(userKey, "");
	}
	/*****************************服务器全局信息***********************************/
	public static void saveAppConfig(AppConfig appConfig){
		ArrayList<AppConfig> appConfigs = new ArrayList<AppConfig>();
		appConfigs.add(appConfig);
		saveAppConfig(appConfigs);
	}
	public static void saveAppConfig(ArrayList<AppConfig> appConfigs){
		ArrayListAndStringUtil<AppConfig> arrayListAndStringUtil = new ArrayListAndStringUtil<AppConfig>();
		String content = arrayListAndStringUtil.ArrayListToString(appConfigs);
		commitString("ymx_appconfig", content);
	}
	public static AppConfig getAppConfig(){
		String appConfigsStr = getString("ymx_appconfig");
		ArrayListAndStringUtil<AppConfig> arrayListAndStringUtil = new ArrayListAndStringUtil<AppConfig>();
		ArrayList<AppConfig> appConfigs = arrayListAndStringUtil.StringToArrayList(appConfigsStr);
		// A stored list whose first element is null also yields null, so callers get either a
		// usable config or null.
		if(appConfigs != null && appConfigs.size() != 0 && appConfigs.get(0) != null){
			return appConfigs.get(0);
		}else{
			return null;
		}
	}

    public static void saveSearchHistory(ArrayList<String> list) {
        ArrayListAndStringUtil<String> arrayListAndStringUtil = new ArrayListAndStringUtil<String>();
        String content = arrayListAndStringUtil.ArrayListToString(list);
        commitString("search_history", content);
    }

    public static ArrayList<String> getSearchHistory() {
        String histories = getString("search_history","");
        ArrayListAndStringUtil<String> arrayListAndStringUtil = new ArrayListAndStringUtil<>();
        return arrayListAndStringUtil.StringToArrayList(histories);
    }
    public static void saveHotTips(ArrayList<String> list) {
        ArrayListAndStringUtil<String> arrayListAndStringUtil = new ArrayListAndStringUtil<String>();
        String content = arrayListAndStringUtil.ArrayListToString(list);
        commitString("hot_tips", content);
    }

    public static ArrayList<String> getHotTips() {
        String histories = getString("hot_tips","");
        ArrayListAndStringUtil<String> arrayListAndStringUtil = new ArrayListAndStringUtil<>();
        return arrayListAndStringUtil.StringToArrayList(histories);
    }
	public static void saveObject(String userKey, Object object){
		// The object is turned into a string by IOUtil and stored under the given key. getObject
		// reverses this with IOUtil.stringToObject.
		commitString(userKey, IOUtil.objectToString(object));
	}
	
	public static void clearObject(String userKey){
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.remove(userKey);
		editor.commit();
	}
	
	public static Object getObject(String userKey){
		Object object = null;
		// An empty key or an empty stored value returns null without calling IOUtil.
		if(StringUtils.isEmpty(userKey))return object;
			String s = getString(userKey);
			if(!StringUtils.isEmpty(s)){
				object = IOUtil.stringToObject(s);
			}
		return object;
	}

	public static boolean clearInt(String userKey) {
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.remove(userKey);
		return editor.commit();
	}


}
