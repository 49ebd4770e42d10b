/*
 * Empty event class with only a no-argument constructor and no fields.
 */
package com.elrerel.cleaner.app.ui.settings;

public class SettingsToggleEvent {
  public SettingsToggleEvent() {}
}
