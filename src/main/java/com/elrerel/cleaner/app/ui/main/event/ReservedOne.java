/*
 * Empty class with no fields or methods beyond the default constructor.
 */
package com.elrerel.cleaner.app.ui.main.event;

public class ReservedOne {

}
