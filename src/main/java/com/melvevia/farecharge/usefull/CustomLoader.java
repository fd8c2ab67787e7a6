package com.melvevia.farecharge.usefull;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The progress spinner shown while a server call runs.
 */
public class CustomLoader extends Dialog {
    public CustomLoader(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
