/*
 * Serializable user level with credit totals and progress, plus image URLs and texts for display;
 * every string field defaults to empty, not null.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

/**
 * User level.
 */
public class UserLevel implements Serializable {
    public int accumulativeCredit;
    public int level;
    public int shortfallCredit;
    public int progress;
    public String levelImg = "";
    public String progressStartImg = "";
    public String progressEndImg = "";
    public String progressText = "";
    public String levelText = "";
}
