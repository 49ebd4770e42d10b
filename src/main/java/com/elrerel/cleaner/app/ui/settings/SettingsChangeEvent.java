/*
 * Empty event that SettingsFragment posts on EventBus when one watched key changes.
 */
package com.elrerel.cleaner.app.ui.settings;

public class SettingsChangeEvent {
  public SettingsChangeEvent() {}
}
