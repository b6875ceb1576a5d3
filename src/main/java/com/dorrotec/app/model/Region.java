/*
 * Holds a named region and the list of its cities; serializable.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * Region info
 */
public class Region implements Serializable {
    public String name;
    public List<City> cities;
}
