package com.tapsdk.tapad;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context. It stays null when init got a context whose application context
 * is not an Application.
 */
public abstract class AppContextHolder {
    public static Context context;

    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        if (app instanceof Application) {
            context = app;
        }
    }
}
