/*
 * Builds an intent from a fixed action and a URI made by prefixing the package name, adds a
 * boolean extra set to true, and starts it with REQUEST_CODE so onActivityResult can recognise the
 * reply.
 */
package com.elrerel.cleaner.app.ui.appmanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elrerel.cleaner.StringDecryptor;

public class PackageIntentLauncher {
    public static int REQUEST_CODE = 1;

    /** Starts an activity for the given package and waits for its result. */
    public static void launch(Activity activity, String packageName) {
        Intent intent = new Intent(StringDecryptor.decrypt(""));
        intent.setData(Uri.parse(StringDecryptor.decrypt("") + packageName));
        intent.putExtra(StringDecryptor.decrypt(""), true);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
