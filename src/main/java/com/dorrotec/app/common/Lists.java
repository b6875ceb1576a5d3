package com.dorrotec.app.common;

import java.util.ArrayList;
import java.util.List;

public class Lists {

    /**
     * null becomes a new empty ArrayList (callers cast the result to ArrayList); any other list is
     * returned unchanged.
     */
    public static <T> List<T> nullToEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
