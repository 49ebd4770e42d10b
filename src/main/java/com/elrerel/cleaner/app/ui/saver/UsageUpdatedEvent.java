/*
 * Marker event posted after usage items are successfully reloaded.
 */
package com.elrerel.cleaner.app.ui.saver;

public class UsageUpdatedEvent {
}
