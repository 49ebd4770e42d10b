// Stand-in for ByteDance AppLog SDK (not served here): records nothing.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
    }
}
