// Stand-in for Satori OpenUDID (not served here): a random id kept in the app's preferences, as OpenUDID does when no shared id exists.
package com.satori.sdk.io.event.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDIDClient {
    private static final String PREFS = "openudid_prefs";
    private static final String KEY = "openudid";

    private OpenUDIDClient() {
    }

    public static synchronized String getOpenUDID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
