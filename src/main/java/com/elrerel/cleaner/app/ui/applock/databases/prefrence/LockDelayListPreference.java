package com.elrerel.cleaner.app.ui.applock.databases.prefrence;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.PrefsManager;

/**
 * Shows the lock delay setting as a list preference with no arrow and with the stored value read
 * on every bind.
 */
public class LockDelayListPreference extends AdvancedListPreference {
	public LockDelayListPreference(final Context context) {
		super(context);
	}

	public LockDelayListPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public LockDelayListPreference(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public LockDelayListPreference(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	public void onBindViewHolder(final PreferenceViewHolder holder) {
		// The superclass bind must run first, because it caches the views that the next two calls
		// change.
		super.onBindViewHolder(holder);
		setVisibilityOfArrow(false);
		// The value is read from PrefsManager with a decrypted key and a decrypted default, so the
		// text is refreshed from stored preferences on each bind.
		setCurrentValue(PrefsManager.getInstance().getString(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")));
	}
}
