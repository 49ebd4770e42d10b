// Stand-in for the keep-alive daemon library kk.rr.cc.HD (not available): no daemon process is started, so the app only ever runs in its main process.
package kk.rr.cc;

import android.content.BroadcastReceiver;
import android.content.Context;

public class HD {

    public static void attach(Context context, Class<? extends BroadcastReceiver> receiver) {
    }

    public static boolean inDaemonProcess() {
        return false;
    }
}
