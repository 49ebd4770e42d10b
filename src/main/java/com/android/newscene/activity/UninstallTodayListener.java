/*
 * A single shared, stateless listener saves the inverse of the checkbox state under
 * UNINSTALL_TODAY_SHOW, so checking the box stores false.
 */
package com.android.newscene.activity;

import android.widget.CompoundButton;

import com.android.newscene.helper.SettingHelper;

final class UninstallTodayListener implements CompoundButton.OnCheckedChangeListener {
    public static final UninstallTodayListener INSTANCE = new UninstallTodayListener();

    UninstallTodayListener() {
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingHelper.getInstance().putBoolean("UNINSTALL_TODAY_SHOW", !isChecked);
    }
}
