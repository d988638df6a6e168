// Stand-in for the anti-addiction auth SDK's application hook (not rebuilt): it keeps the app.
package com.wh.authsdk;

import android.app.Application;
import android.util.Log;

public class AuthApplication {
    public static Application application;

    public static void attach(Application app) {
        application = app;
        Log.i("AuthApplication", "attach " + app.getClass().getName());
    }
}
