// Stand-in for the Satori OpenUDID SDK (not available): the device id is the platform's ANDROID_ID.
package com.satori.sdk.io.event.openudid;

import android.content.Context;
import android.provider.Settings;

public class OpenUDIDClient {

    public static String getOpenUDID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
