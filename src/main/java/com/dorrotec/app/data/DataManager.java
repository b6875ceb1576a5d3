/*
 * Process-wide store that keeps values in an in-memory map with optional expiry and moves a few of
 * them to and from SharedPreferences. onMainActivityCreate copies the token, two flags and two ids
 * into the cache, and other code reads and writes them with get and put. onMainActivityDestroy
 * writes the token and any nonzero ids back. Ad info and region id go straight to the
 * application's SharedPreferences instead, and getImageUrl fills the image URL template from the
 * stored app config.
 */
package com.dorrotec.app.data;

import android.content.SharedPreferences;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.YMXApplication;
import com.dorrotec.app.model.AdvertInfo;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.util.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

public class DataManager {
    private final Map<String, Object> mCache = new HashMap<>();
    /**
     * Absolute deadlines in milliseconds since the epoch, kept only for keys put with a positive
     * lifetime.
     */
    private final Map<String, Long> mExpireTimeMap = new HashMap<>();
    private static DataManager mInstance;

    public static DataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        return mInstance;
    }

    /**
     * Each non-null field is committed on its own; a null field leaves the value saved earlier.
     */
    public synchronized void saveAdInfo(AdvertInfo mAdvertInfo) {
        SharedPreferences mSharedPreferences = YMXApplication.getInstance().mSharedPreferences;
        if (mSharedPreferences != null) {
            if (mAdvertInfo.url != null)
                mSharedPreferences.edit().putString("last_advert_url", mAdvertInfo.url).commit();
            if (mAdvertInfo.region != null)
                mSharedPreferences.edit().putString("last_advert_id", mAdvertInfo.region).commit();
        }
    }

    public synchronized void saveRegionId(int regionId) {
        SharedPreferences mSharedPreferences = YMXApplication.getInstance().mSharedPreferences;
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putInt("last_region_id", regionId).commit();
        }
    }

    public synchronized AdvertInfo getAdInfo() {
        SharedPreferences mSharedPreferences = YMXApplication.getInstance().mSharedPreferences;
        if (mSharedPreferences != null) {
            // Returns an object with null fields when nothing was saved, and returns null only
            // when the application has no SharedPreferences.
            AdvertInfo mAdvertInfo = new AdvertInfo();
            mAdvertInfo.url = mSharedPreferences.getString("last_advert_url", null);
            mAdvertInfo.region = mSharedPreferences.getString("last_advert_id", null);
            return mAdvertInfo;
        } else {
            return null;
        }
    }

    public synchronized void onMainActivityCreate(SharedPreferences preferences) {
        String token = preferences.getString("ymx_token", null);
        if (token != null) {
            mCache.put("ymx_token", token);
        }
        mCache.put("ymx_has_shown_main_activity_education_image_1.3.0",
                preferences.getBoolean("ymx_has_shown_main_activity_education_image_1.3.0", false));
        mCache.put("ymx_has_shown_guidelines_1.2.0",
                preferences.getBoolean("ymx_has_shown_guidelines_1.2.0", false));
        int check = preferences.getInt("lastest_checked_bonus_id", 0);
        mCache.put("lastest_checked_bonus_id", check);
        int readId = preferences.getInt("last_read_pull_message_id", 0);
        mCache.put("last_read_pull_message_id", readId);
    }


    public synchronized void onMainActivityDestroy(SharedPreferences preferences) {

        SharedPreferences.Editor editor = preferences.edit();
        // A null cached token removes the saved token.
        String token = (String) get("ymx_token");
        if (token != null) {
            editor.putString("ymx_token", token);
        } else {
            editor.remove("ymx_token");
        }
        int check = (Integer) get("lastest_checked_bonus_id");
        // Zero ids are not written, so a nonzero value saved earlier stays.
        if (check != 0) {
            editor.putInt("lastest_checked_bonus_id", check);
        }
        int readId = (Integer) get("last_read_pull_message_id");
        if (readId != 0) {
            editor.putInt("last_read_pull_message_id", readId);
        }
        // apply writes asynchronously, unlike the commit calls above.
        editor.apply();
    }

    // Returns the cached value, or null if absent or expired
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        // Expiry is checked lazily on read: put("k", v, 5000) at time 1000 sets a deadline of
        // 6000, and a get at 6000 or later removes the key and returns null. A stored null is
        // treated the same as absent.
        if (mCache.get(key) != null) {
            if (mExpireTimeMap.containsKey(key)) {
                long expireTimeMillis = mExpireTimeMap.get(key);
                if (System.currentTimeMillis() >= expireTimeMillis) {
                    remove(key);
                    return null;
                }
            }
            return (T) mCache.get(key);
        } else {
            return null;
        }
    }

    public synchronized void put(String key, Object value) {
        put(key, value, 0);
    }

    public synchronized void put(String key, Object value, long expireTimeMillis) {
        mCache.put(key, value);
        // A lifetime of zero or less stores the value with no deadline.
        if (expireTimeMillis > 0) {
            mExpireTimeMap.put(key, System.currentTimeMillis() + expireTimeMillis);
        }
    }

    public synchronized void remove(String key) {
        mCache.remove(key);
        mExpireTimeMap.remove(key);
    }

    public String getImageUrl(String image, int pic_width) {
        AppConfig appConfig = SharedPreferencesHelper.getAppConfig();
        // Returns null when no config is stored, the image is empty or the format is empty.
        // Example: format "{domain}/{image}?w={width}" with staticDomain "s", image "p.jpg" and
        // width 300 gives "s/p.jpg?w=300".
        if (null != appConfig && !StringUtils.isEmpty(image)) {
            String imgUrl = appConfig.imgUrlFormat;
            if (!StringUtils.isEmpty(imgUrl)) {
                imgUrl = imgUrl.replace("{domain}", appConfig.staticDomain)
                        .replace("{image}", image)
                        .replace("{width}", String.valueOf(pic_width));
                return imgUrl;
            }
            return null;
        }
        return null;
    }
}
