package com.dorrotec.app.util;

import android.text.TextUtils;

import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.model.Address;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Sends the Umeng event eventId, labelled with the city of the current address when there is
     * one. map may be null; a given map gets the "city" entry added to it.
     */
    public static void setCityUMeng(Map<String, String> map, String eventId) {
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        if (address != null && !TextUtils.isEmpty(address.city)) {
            if (map == null) {
                map = new HashMap<String, String>();
            }
            map.put("city", address.city);
        }
        if (map == null) {
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), eventId);
        } else {
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), eventId, map);
        }
    }

    /**
     * Parses an HTTP date such as "Sun, 06 Nov 1994 08:49:37 GMT" (RFC 1123, English names).
     * Returns null when the text is not in that form.
     */
    public static Date parseRfc1123DateTime(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }
}
