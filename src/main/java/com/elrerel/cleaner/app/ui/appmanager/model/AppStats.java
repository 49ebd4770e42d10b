/*
 * Plain holder for an app's byte counts: cache, data and code on internal storage, plus cache,
 * media and data on external storage.
 */
package com.elrerel.cleaner.app.ui.appmanager.model;

public class AppStats {

	public long externalCacheBytes;
	public long externalMediaBytes;
	public long externalDataBytes;

	public long cacheBytes;
	public long dataBytes;
	public long appBytes;
}
