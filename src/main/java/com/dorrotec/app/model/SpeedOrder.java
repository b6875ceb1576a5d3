package com.dorrotec.app.model;

import java.io.Serializable;

/**
 * Progress of an order that the user is waiting for, as returned by the server.
 */
public class SpeedOrder implements Serializable {
    public boolean is_completed;
    public long sys_time;
    /**
     * Only message defaults to empty; the other fields start at zero or false.
     */
    public String message = "";
    public int total_time;
    public int used_time;
}
