package com.dorrotec.app.util;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * String helpers. isNullOrEmpty, nullToEmpty and repeat keep Guava's contract.
 */
public class Strings {

    /**
     * True for null or "". Nothing is trimmed.
     */
    public static boolean isNullOrEmpty(String string) {
        return com.google.common.base.Strings.isNullOrEmpty(string);
    }

    /**
     * null becomes "", anything else is returned unchanged.
     */
    public static String nullToEmpty(String string) {
        return com.google.common.base.Strings.nullToEmpty(string);
    }

    /**
     * repeat(" ", 4) gives exactly four spaces.
     */
    public static String repeat(String string, int count) {
        return com.google.common.base.Strings.repeat(string, count);
    }

    /**
     * Splits a price text at its first dot into the integer part and the rest, dot included:
     * "12.50" gives "12" and ".50". A text without a dot gives the whole text and ".0". The result
     * always has two entries.
     */
    public static String[] getPriceSplit(String price) {
        String text = nullToEmpty(price);
        int dot = text.indexOf('.');
        if (dot >= 0) {
            return new String[]{text.substring(0, dot), text.substring(dot)};
        }
        return new String[]{text, ".0"};
    }

    /**
     * Two-decimal text, e.g. 12.5 gives "12.50".
     */
    public static String getDecimalWith2Number(double number) {
        return String.format(Locale.US, "%.2f", number);
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String inputStream2String(InputStream in) throws IOException {
        InputStreamReader reader = new InputStreamReader(in, Charsets.UTF_8);
        try {
            return CharStreams.toString(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Half-width to full-width (SBC): a space becomes U+3000 and the printable ASCII characters
     * 33-126 move up by 0xFEE0, so letters, digits and signs line up with Chinese text. Other
     * characters are kept.
     */
    public static String ToSBC(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if (chars[i] > 32 && chars[i] < 127) {
                chars[i] = (char) (chars[i] + 0xFEE0);
            }
        }
        return new String(chars);
    }
}
