/*
 * Name, value and external-link triple used for an order's price components and metadata.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class Metadata implements Serializable {

    public String name;
    public String url;//外链
    public String value;

}
