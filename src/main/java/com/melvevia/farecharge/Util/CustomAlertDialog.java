/*
 * Shows a Yes/No AlertDialog on the activity given at construction; each public method supplies
 * the message and what Yes does, while No just dismisses. Successfullogout wipes the whole login
 * pref file and stores false as the dashboard flag before finishing, so a later launch finds no
 * saved login.
 */
package com.melvevia.farecharge.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * The dashboard's Yes/No alerts.
 */
public class CustomAlertDialog {
    private final Activity activity;
    /**
     * Passed to setCancelable, so false means back or an outside tap can't dismiss the dialog.
     */
    private final boolean cancelable;

    public CustomAlertDialog(Activity activity, boolean cancelable) {
        this.activity = activity;
        this.cancelable = cancelable;
    }

    /** Yes clears the saved login and the dashboard status, then closes the screen. */
    public void Successfullogout(String message, Activity context) {
        show(message, () -> {
            context.getSharedPreferences(ApplicationConstant.INSTANCE.prefNameLoginPref, Context.MODE_PRIVATE)
                    .edit().clear().apply();
            UtilMethods.INSTANCE.setDashboardStatus(context, false);
            context.finish();
        });
    }

    /** Yes closes the screen. */
    public void SuccessfulWithCallBack(String message, Activity context) {
        show(message, context::finish);
    }

    /**
     * The dialog is attached to the constructor's activity, while the Yes actions act on the
     * activity passed to the public method.
     */
    private void show(String message, Runnable onYes) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("Yes", (dialog, which) -> onYes.run())
                .setNegativeButton("No", null)
                .show();
    }
}
