package com.dorrotec.app.EventBusDomain;

/**
 * Carries no data; the event type alone is the signal.
 */
public class HomeRefresh {
}
