package com.dorrotec.app.util;

import rx.Subscription;

public class ObservableUtils {

    /**
     * Unsubscribes a non-null subscription. Always returns null so a caller can unsubscribe and
     * clear its field in one assignment.
     */
    public static Subscription unsubscribe(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        return null;
    }
}
