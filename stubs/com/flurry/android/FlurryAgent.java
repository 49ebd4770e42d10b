// Stand-in for the Flurry Analytics SDK (a hosted analytics service): the real 12.13.0 refuses to start
// with the app's hidden API key and ends the app's start-up, so this plain builder records nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    public static class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
