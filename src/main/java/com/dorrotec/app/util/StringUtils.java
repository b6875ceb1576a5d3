package com.dorrotec.app.util;

import org.apache.commons.codec.digest.DigestUtils;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isNullOrEmpty(String string) {
        return Strings.isNullOrEmpty(string);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of string.
     */
    public static String getMD5Str(String string) {
        return DigestUtils.md5Hex(string);
    }
}
