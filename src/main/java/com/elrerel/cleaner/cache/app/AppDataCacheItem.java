/*
 * Gathers other apps' external cache folders into one non-checkable item. Its paths are added
 * directly, so no pattern resolution applies, deletion logs failures instead of throwing, and the
 * icon is a fixed resource.
 */
package com.elrerel.cleaner.cache.app;

import android.content.Context;
import android.widget.ImageView;

import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.cache.util.FileUtils;

import java.io.File;

public class AppDataCacheItem extends AppCacheItem {

	public AppDataCacheItem(Context context) {
		super(context, null, null, false, false);
		// A negative size makes the first getSize call measure the added paths.
		size = -1;
	}

	@Override
	public void delete() {
		try {
			for (String path : cachePaths) {
				FileUtils.deleteRecursive(new File(path));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadIcon(ImageView imageView) {
		imageView.setImageResource(R.mipmap.ax);
	}

	public void addPath(String path) {
		cachePaths.add(path);
	}
}
