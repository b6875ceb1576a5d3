package com.dorrotec.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The server time used by the goods countdowns comes from the HTTP Date header.
 */
public class DateUtilTest {

    @Test
    public void parseRfc1123DateTime_readsTheHttpDateHeaderAsGmt() {
        assertEquals(784111777000L,
                DateUtil.parseRfc1123DateTime("Sun, 06 Nov 1994 08:49:37 GMT").getTime());
    }
}
