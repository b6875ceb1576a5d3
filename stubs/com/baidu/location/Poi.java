// Stand-in for the Baidu location SDK nearby-place type (com.baidu.location.Poi).
package com.baidu.location;

public class Poi {

    private final String mId;
    private final String mName;

    Poi(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
