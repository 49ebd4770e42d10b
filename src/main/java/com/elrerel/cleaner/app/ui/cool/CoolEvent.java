package com.elrerel.cleaner.app.ui.cool;

/**
 * Posted by {@link CoolController} each time a new CPU temperature was read.
 */
public class CoolEvent {
}
