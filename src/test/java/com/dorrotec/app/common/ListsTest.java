package com.dorrotec.app.common;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Address screens cast the emitted address list to ArrayList.
 */
public class ListsTest {

    @Test
    public void nullToEmpty_turnsNullIntoAnEmptyArrayList() {
        Object list = Lists.nullToEmpty(null);
        assertTrue(list instanceof java.util.ArrayList);
        assertTrue(((java.util.List<?>) list).isEmpty());
    }
}
