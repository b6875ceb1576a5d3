/*
 * Serializable title, message and visibility flag for an order's cancel button.
 */
package com.dorrotec.app.model;

import java.io.Serializable;

public class CancelOrder implements Serializable {

    public String cancel_button_title;
    public String cancel_button_message;
    public boolean cancel_button_visible;

}
