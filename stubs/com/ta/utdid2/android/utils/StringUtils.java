// Stand-in for the string helper bundled with the utdid device-id library (com.ta.utdid2.android.utils.StringUtils).
package com.ta.utdid2.android.utils;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
