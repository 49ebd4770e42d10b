/*
 * Empty base type with no state or behaviour.
 */
package com.elrerel.cleaner.app.ui.base;

public class BaseModel {
}
