/*
 * Broadcast receiver that only writes a debug log line; CleanerApp passes its class to HD in
 * attachBaseContext.
 */
package com.elrerel.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MainProcessReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(MainProcessReceiver.class.getSimpleName(), StringDecryptor.decrypt(""));
  }
}
