/*
 * A goods review with reviewer, taste and freshness scores; its string fields start as "", so none
 * is null after default construction.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class Comment implements Serializable {

    public String id = "";
    public String content = "";
    public int goodId;
    public int reviewerId;
    public int taste;
    public int freshness;
    public String reviewerName = "";
    public String tasteDesc = "";
    public String freshnessDesc = "";

}
