/*
 * Settings screen built from preference XML g, stored in a named SharedPreferences file. It
 * listens for preference changes only between onResume and onPause. On each resume it first syncs
 * the shake-boost switch and level list to SettingsStore's premium flag. Changes go to
 * onSharedPreferenceChanged: the shake toggle shows or hides the level list, a level change
 * refreshes the list's displayed label, and another key logs an event and stores a timestamp. One
 * further key posts a SettingsChangeEvent. Clicks on two keys open AboutActivity or
 * NotificationRemindActivity.
 */
package com.elrerel.cleaner.app.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.widgets.preference.ShakeLevelListPreference;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.notification.NotificationRemindActivity;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.analytics.Analytics;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

public class SettingsFragment extends PreferenceFragmentCompat
    implements SharedPreferences.OnSharedPreferenceChangeListener {

  public static final String TAG = StringDecryptor.decrypt("");

  private static final String KEY_SMART_LOCK = StringDecryptor.decrypt("");
  private static final String KEY_SHAKE_BOOST = StringDecryptor.decrypt("");
  private static final String KEY_SHAKE_LEVEL = StringDecryptor.decrypt("");

  private static int RESULT_ACTION_USAGE_ACCESS_SETTINGS = 101;
  private static int RESULT_ACTION_OVERLAY_ACCESS_SETTINGS = 102;

  private Toast mToast;
  private SettingsStore settingHelper;
  private boolean doEventChange = false;
  private boolean doUsageChange = false;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onCreatePreferences(final Bundle savedInstanceState, String rootKey) {
    // The file name must be set before addPreferencesFromResource, so the XML preferences read and
    // write that file rather than the default one.
    getPreferenceManager().setSharedPreferencesName(StringDecryptor.decrypt(""));
    addPreferencesFromResource(R.xml.g);

    settingHelper = SettingsStore.getInstance();

  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The root view from the superclass gets an opaque white background.
    View composeHeaderView = super.onCreateView(inflater,container,savedInstanceState);
    if (composeHeaderView != null) {
      composeHeaderView.setBackgroundColor(0xFFFFFFFF);
      return composeHeaderView;
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onPause() {
    super.onPause();
    // Unregistering here matches the registration in onResume, so no change callbacks arrive while
    // the fragment is paused.
    getPreferenceManager().getSharedPreferences()
        .unregisterOnSharedPreferenceChangeListener(SettingsFragment.this);
  }

  @Override public boolean onPreferenceTreeClick(Preference preference) {

    String key = preference.getKey();

    // A preference may have no key, so only non-null keys are compared.
    if (key != null) {
      if (key.equals(StringDecryptor.decrypt(""))) {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
        // Returning true marks the click as handled, so the superclass does not process it too.
        return true;
      }

      if (key.equals(StringDecryptor.decrypt(""))) {
        Intent intent = new Intent(getActivity(), NotificationRemindActivity.class);
        startActivity(intent);
        return true;
      }  
    }
    return super.onPreferenceTreeClick(preference);
  }

  private Handler mHandler = new Handler(Looper.myLooper()) {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
        getActivity();
      }
    }
  };

  @Override public void onResume() {
    super.onResume();

    SettingsStore settingHelper = SettingsStore.getInstance();
    if (settingHelper != null) {
      ListPreference lp = (ListPreference) getPreferenceManager().findPreference(KEY_SHAKE_LEVEL);
      // Switch state and level visibility follow the premium flag, not the stored switch value, on
      // every resume. For example, without premium the switch is set off and the level list
      // hidden.
      if (settingHelper.isPremiumFlag()) {
        ((SwitchPreferenceCompat) getPreferenceManager().findPreference(KEY_SHAKE_BOOST)).setChecked(true);
        if (lp != null) {
          lp.setVisible(true);
        }
      } else {
        ((SwitchPreferenceCompat) getPreferenceManager().findPreference(KEY_SHAKE_BOOST)).setChecked(false);
        if (lp != null) {
          lp.setVisible(false);
        }
      }
    }
    // Registration comes after the setChecked calls above, so those writes do not reach
    // onSharedPreferenceChanged.
    getPreferenceManager().getSharedPreferences()
        .registerOnSharedPreferenceChangeListener(SettingsFragment.this);

  }

  @Override public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
      final String key) {
    // Keys are compared ignoring case in this chain.
    if (key.equalsIgnoreCase(KEY_SHAKE_BOOST)) {
      // Defaults to false when the key has no stored value.
      boolean shakeEnabled = sharedPreferences.getBoolean(key, false);

        ShakeLevelListPreference levelPreference =
                getPreferenceManager().findPreference(KEY_SHAKE_LEVEL);

        if (levelPreference != null) {
          // The level list is visible only while shake boost is on.
          levelPreference.setVisible(shakeEnabled);
        }

        // Only turning shake boost off is reported, through Analytics.logEventG.
        if (!shakeEnabled) {
          Analytics.logEventG(getContext());
        }

    }else if (key.equalsIgnoreCase(KEY_SHAKE_LEVEL)) {
        ShakeLevelListPreference levelPreference =
                getPreferenceManager().findPreference(KEY_SHAKE_LEVEL);
        // The level stays 1 if the stored value is missing or not a number, since parseInt throws
        // on both. For example, a stored "2" picks the third entry of array c, which is then shown
        // through setCurrentValue.
        int level = 1;
        try {
          level = Integer.parseInt(levelPreference.getValue());
        } catch (Exception ex) {

        }
        if (getResources()!=null) {
          levelPreference.setCurrentValue(getResources().getStringArray(R.array.c)[level]);
        }
    } else if (key.equalsIgnoreCase(StringDecryptor.decrypt(""))) {
      Analytics.logEventNamed(getContext(),StringDecryptor.decrypt(""));

      // Stores the current time as milliseconds since the epoch under a settings key, after the
      // named event is logged.
      SettingsStore.getInstance().setLongValue(StringDecryptor.decrypt(""),new Date().getTime());
    }

    // This check is separate from the chain above, so the key posts SettingsChangeEvent even if it
    // also matched an earlier branch. Unlike the chain, equals here is case-sensitive.
    if (key.equals(StringDecryptor.decrypt(""))) {
      EventBus.getDefault().post(new SettingsChangeEvent());
    }
  }

  /*
     * This method disables the dividers which show up on the settings page.
     */
  @Override public void setDivider(Drawable divider) {
    // Any divider passed in is replaced by a transparent drawable.
    super.setDivider(new ColorDrawable(Color.TRANSPARENT));
  }

  @Override public void setDividerHeight(int height) {
    // The argument is ignored, so dividers take no height.
    super.setDividerHeight(0);
  }
}
