package com.dorrotec.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/**
 * Price texts are shown split in two views and cart totals with two decimals.
 */
public class StringsTest {

    @Test
    public void getPriceSplit_splitsAtTheDotKeepingItWithTheDecimals() {
        assertArrayEquals(new String[]{"12", ".50"}, Strings.getPriceSplit("12.50"));
    }

    @Test
    public void getPriceSplit_givesTwoPartsForAPriceWithoutDot() {
        assertArrayEquals(new String[]{"12", ".0"}, Strings.getPriceSplit("12"));
    }

    @Test
    public void getDecimalWith2Number_showsTwoDecimals() {
        assertEquals("12.50", Strings.getDecimalWith2Number(12.5f));
        // with a dot whatever the phone's language, as the price splitter reads it
        Locale phone = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("12.50", Strings.getDecimalWith2Number(12.5f));
        } finally {
            Locale.setDefault(phone);
        }
    }
}
