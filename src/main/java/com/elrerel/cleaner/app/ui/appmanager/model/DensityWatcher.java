/*
 * Reports, from one call to the next, whether display density, locale, screen layout or UI mode
 * changed.
 */
package com.elrerel.cleaner.app.ui.appmanager.model;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

/** App configuration watcher. */
public class DensityWatcher {

	final Configuration configuration = new Configuration();
	int densityDpi;

	/** Returns true if the configuration changed. */
	boolean hasConfigChanged(Resources resources) {
		// updateFrom copies the current configuration into the stored one and returns the changed
		// bits; densityDpi starts at 0, so the first call returns true.
		final int changed = configuration.updateFrom(resources
				.getConfiguration());
		if (densityDpi != resources.getDisplayMetrics().densityDpi
				|| (changed & (ActivityInfo.CONFIG_LOCALE | ActivityInfo.CONFIG_SCREEN_LAYOUT | ActivityInfo.CONFIG_UI_MODE)) != 0) {
			densityDpi = resources.getDisplayMetrics().densityDpi;
			return true;
		}
		return false;
	}
}
