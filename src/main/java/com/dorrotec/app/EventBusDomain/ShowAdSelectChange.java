package com.dorrotec.app.EventBusDomain;

/**
 * Carries no data; subscribers react to the type alone.
 */
public class ShowAdSelectChange {
}
