package org.litepal;

import android.content.Context;

/** Lets the database tests run when the test Application is not the app's LitePalApplication. */
public final class LitePalTestSupport {

    private LitePalTestSupport() {
    }

    public static void useContext(Context context) {
        if (!(context instanceof LitePalApplication)) {
            LitePalApplication.sContext = context;
        }
    }
}
