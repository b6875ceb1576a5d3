package com.dorrotec.app.model;

import java.io.Serializable;

/**
 * A point as text, with the name of its coordinate system (the app always uses "BD-09").
 * Serializable because it travels inside Intents, on its own and as part of a Store.
 */
public class Coordinate implements Serializable {
    public String latitude;
    public String longitude;
    public String coordSystem;

    public Coordinate() {
    }

    public Coordinate(String coordSystem, String longitude, String latitude) {
        this.coordSystem = coordSystem;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
