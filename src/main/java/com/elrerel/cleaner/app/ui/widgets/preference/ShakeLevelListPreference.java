/*
 * On each bind, hides the arrow and shows one entry of R.array.c, indexed by the settings store's
 * config version parsed as an integer.
 */
package com.elrerel.cleaner.app.ui.widgets.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;

public class ShakeLevelListPreference extends AdvancedListPreference {

    public ShakeLevelListPreference(Context context) {
        super(context);
    }

    public ShakeLevelListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShakeLevelListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShakeLevelListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        setVisibilityOfArrow(false);

        SettingsStore sp = SettingsStore.getInstance();
        // Index 1 is used when the config version is null or doesn't parse as an integer. For
        // example, "2" selects entry 2.
        int type = 1;
        try {
            type = Integer.parseInt(sp.getConfigVersion());
        } catch (Exception ignored) {
        }
        // The index is not checked against the array's length, and the lookup sits outside the
        // try.
        setCurrentValue(holder.itemView.getResources().getStringArray(R.array.c)[type]);
    }
}
