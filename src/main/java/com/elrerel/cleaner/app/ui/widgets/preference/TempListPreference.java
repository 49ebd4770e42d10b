/*
 * On each bind, hides the arrow and shows the settings store's server token as the current value.
 */
package com.elrerel.cleaner.app.ui.widgets.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.elrerel.cleaner.settings.SettingsStore;

public class TempListPreference extends AdvancedListPreference {

    public TempListPreference(Context context) {
        super(context);
    }

    public TempListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TempListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TempListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        setVisibilityOfArrow(false);
        // Read again on every bind, so a changed token appears the next time the row is bound.
        setCurrentValue(SettingsStore.getInstance().getServerToken());
    }
}
