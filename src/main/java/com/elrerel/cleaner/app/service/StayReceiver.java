/*
 * Logs the action of every broadcast it receives; the receiver does nothing else with the context
 * or the intent.
 */
package com.elrerel.cleaner.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elrerel.cleaner.StringDecryptor;

public final class StayReceiver extends BroadcastReceiver {

    private static final String logTag = StayReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(logTag, StringDecryptor.decrypt("") + intent.getAction());
    }
}
