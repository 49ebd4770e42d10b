/*
 * Preference screen for app lock. Its values are stored in a shared-preferences file named from
 * the package name plus a decrypted suffix. Taps on known keys open the password screen, schedule
 * LockLockMasterWorker through WorkScheduler, or start the security question setup. While resumed
 * it listens for preference changes, and a change to the auto-lock key becomes a LockAutoTime
 * broadcast limited to this package, which LockSettingAct receives. The divider setters are
 * overridden so dividers stay hidden.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.work.Data;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.databases.bean.LockAutoTime;
import com.elrerel.cleaner.app.ui.applock.worker.LockLockMasterWorker;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.work.WorkScheduler;

public class MySettingFgm extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = StringDecryptor.decrypt("");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The file name must be set before addPreferencesFromResource, so the inflated preferences
        // read and write that file.
        getPreferenceManager().setSharedPreferencesName(this.getContext().getPackageName() + StringDecryptor.decrypt(""));
        addPreferencesFromResource(R.xml.a);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is registered in onResume and removed here, so changes made while the
        // fragment is paused are not broadcast.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        // Preferences without a key fall through to the default handling.
        if (key != null) {

            if (key.equals(StringDecryptor.decrypt(""))) {
                startActivity(new Intent(getContext(), LockSetPasswordAct.class));
                return true;
            } else if (key.equals(StringDecryptor.decrypt(""))) {
                // The boxed Boolean is unboxed by the if below.
                Boolean state = PrefsManager.getInstance().getBoolean(StringDecryptor.decrypt(""));
                try {
                    // When true, the worker is scheduled with no input. Otherwise it is scheduled
                    // with the state in its input data. Any exception from scheduling is
                    // swallowed, and the click counts as handled either way.
                    if (state) {
                        preference.setSummary(StringDecryptor.decrypt(""));
                        WorkScheduler.schedule(LockLockMasterWorker.class);
                    } else {
                        preference.setSummary(StringDecryptor.decrypt(""));
                        Data data = new Data.Builder().putBoolean(StringDecryptor.decrypt(""), state).build();
                        WorkScheduler.scheduleWithData(LockLockMasterWorker.class, data);
                    }
                } catch (Exception e) {
                }
                return true;
            } else if (key.equals(StringDecryptor.decrypt(""))) {
                LockUnlearnPasswordAct.startSetSecurityQuestion(getContext());
                return true;
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, StringDecryptor.decrypt(""));
        if (key.equals(StringDecryptor.decrypt(""))) {
            // Times in milliseconds, one for each entry of R.array.f by position: 15 s, 30 s, 1
            // min, 5 min, 30 min, 1 h, then 0. The string array must keep this order and have at
            // most seven entries.
            Long[] times = new Long[]{Long.valueOf(1000 * 15), Long.valueOf(1000 * 30), Long.valueOf(1000 * 60),
                    Long.valueOf(1000 * 60 * 5), Long.valueOf(1000 * 60 * 30), Long.valueOf(1000 * 60 * 60), 0L};
            String[] options = getContext().getResources().getStringArray(R.array.f);
            for (int i = 0; i < options.length; i++) {
                // Each option is compared with the stored value, and the matching index picks the
                // time. For example, index 3 sends 1000*60*5 = 300000 ms.
                if (sharedPreferences.getString(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")).equals(options[i])) {
                    Intent intent = new Intent();
                    LockAutoTime lockAutoTime = new LockAutoTime();
                    lockAutoTime.setAutoTime(times[i]);
                    // Only the last option is flagged, and the receiver reads the flag as turning
                    // auto-lock off; that option's time is 0.
                    boolean isLastState = i == (options.length - 1);
                    intent.putExtra(StringDecryptor.decrypt(""), lockAutoTime);
                    intent.putExtra(StringDecryptor.decrypt(""), isLastState);
                    intent.setAction(StringDecryptor.decrypt(""));
                    // setPackage limits delivery to this app's own receivers.
                    intent.setPackage(getContext().getPackageName());
                    getContext().sendBroadcast(intent);
                    Log.d(TAG, StringDecryptor.decrypt(""));
                }
            }
        }
    }

    @Override
    public void setDivider(Drawable divider) {
        // Ignores the argument and always passes a transparent drawable.
        super.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setDividerHeight(int height) {
        // The height is forced to 0 whatever value is requested.
        super.setDividerHeight(0);
    }
}
