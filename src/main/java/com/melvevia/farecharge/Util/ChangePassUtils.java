package com.melvevia.farecharge.Util;

import android.content.Context;

/**
 * The change-password helper that the dashboard hands to the balance check; nothing else of it is used.
 */
public class ChangePassUtils {
    public ChangePassUtils(Context context) {
    }
}
