// Stand-in for LitePal's LitePalApplication (org.litepal:core, not served here): keeps the application Context.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("Application Context is null. Let the Application extend LitePalApplication.");
        }
        return sContext;
    }
}
