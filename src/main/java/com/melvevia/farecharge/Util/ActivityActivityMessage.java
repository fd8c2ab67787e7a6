package com.melvevia.farecharge.Util;

/**
 * An EventBus message between the app's parts, such as "balanceUpdate" or "companyProfile".
 */
public class ActivityActivityMessage {
    private final String message;

    public ActivityActivityMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
