/*
 * Represents one installed app's cache as a scan result: raw location patterns are turned into
 * concrete paths under external storage, which are then measured and deleted. getCachePaths
 * resolves each pattern through resolvePattern. resolvePattern puts the package name into the
 * pattern, checks the direct path and, when allowed, falls back to a folder-plus-regex search
 * through searchPattern and listMatchingFiles. getSize sums the resolved paths and, on Android O
 * and later, falls back to the system's cache byte count. delete uses the same resolved paths, and
 * loadIcon uses the ApplicationInfo set after construction.
 */
package com.elrerel.cleaner.cache.app;

import android.app.usage.StorageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.cache.util.FileUtils;
import com.elrerel.cleaner.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的包的信息
 */
public class AppCacheItem extends ScanItem {

	/**
	 * Raw location patterns filled in by callers. They are read only by a getCachePaths call that
	 * finds cachePaths empty.
	 */
	public final List<String> cachePatterns = new ArrayList<>();
	/**
	 * Resolved absolute paths. A subclass may fill this directly, and then the patterns are never
	 * consulted.
	 */
	protected List<String> cachePaths = new ArrayList<>();

	/**
	 * Captured once when the class loads. Relative patterns and folders are prefixed with it.
	 */
	private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	public String packageName;
	protected String label;
	
	/**
	 * When true, a pattern whose direct path does not exist is retried as a folder plus a
	 * file-name regex.
	 */
	private boolean searchByPattern;
	
	private ApplicationInfo appInfo;

	public AppCacheItem(Context context, String packageName, String label, boolean checkable, boolean searchByPattern) {
		this.context = context;
		this.packageName = packageName;
		this.label = label;

		this.setCheckable(checkable);
		this.searchByPattern = searchByPattern;
		// Items start checked exactly when they are checkable, so a non-checkable item starts
		// unchecked.
		this.setChecked(isCheckable());
	}

	private List<String> resolvePattern(String rawPattern) {
		ArrayList<String> paths = new ArrayList<>();

		String path = rawPattern;
		
		// At most one of three decrypted tokens is replaced, and the first one found wins. It is
		// replaced by a decrypted prefix, the package name and a decrypted suffix.
		if (rawPattern.contains(StringDecryptor.decrypt(""))) {
			path = rawPattern.replace(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + packageName + StringDecryptor.decrypt(""));
		} else if (rawPattern.contains(StringDecryptor.decrypt(""))) {
			path = rawPattern.replace(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + packageName + StringDecryptor.decrypt(""));
		} else if (rawPattern.contains(StringDecryptor.decrypt(""))) {
			path = rawPattern.replace(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + packageName + StringDecryptor.decrypt(""));
		}

		String fullPath = externalRoot + path;

		// An existing direct path is used as is. Otherwise the search runs only when
		// searchByPattern is set, and a null search result adds nothing, so the returned list may
		// be empty.
		if (new File(fullPath).exists()) {
			paths.add(fullPath);
		} else if (searchByPattern) {
			//try search
			List<String> result = searchPattern(path);

			if (result != null) {
				paths.addAll(result);
			}
		}

		return paths;
	}

	private List<String> searchPattern(String pattern) {
		// The pattern must contain a decrypted separator. The text before it is the folder and the
		// text after it is the file part.
		if (!TextUtils.isEmpty(pattern) 
				&& pattern.contains(StringDecryptor.decrypt(""))) {
			try {
				String[] parts = pattern.split(StringDecryptor.decrypt(""));

				String filePattern = null, extName = null;
				// The file part is split at a second decrypted token. Everything from the token
				// onward becomes a suffix appended to each match, and the text before it is the
				// regex tested against file names.
				int index = parts[1].indexOf(StringDecryptor.decrypt(""));
				if (index == -1) {
					filePattern = parts[1];
				} else {
					extName = parts[1].substring(index);
					filePattern = parts[1].substring(0, index);
				}

				List<String> result = listMatchingFiles(parts[0], extName, filePattern);
				return result;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return null;
	}

	private List<String> listMatchingFiles(String folder, String extName, String filePattern) {
		// A folder given relative to external storage gets the root prepended. A folder that
		// already contains the root string is left alone.
		if (!folder.contains(externalRoot)) {
			folder = externalRoot + folder;
		}

		File dir = new File(folder);
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			// An empty or unlistable folder returns null rather than an empty list, and
			// resolvePattern then adds nothing.
			if (files != null && files.length != 0) {
				ArrayList<String> result = new ArrayList<>();
				for (File file : files) {
					String name = file.getName();
					// String.matches requires the whole name to match the regex, not just part of
					// it.
					if (name.matches(filePattern)) {
						String path = folder + File.separator + name;
						if (extName != null) {
							path += extName;
						}

						// The candidate, which is the name plus any suffix, is kept only if it
						// exists on disk.
						if (new File(path).exists()) {
							result.add(path);
						}
					}
				}
				return result;
			}
		}
		
		return null;
	}

	@Override
	public void delete() {
		for (String path : getCachePaths()) {
			FileUtils.deleteRecursive(new File(path));
		}
	}

	@Override
	public long getSize() {
		long value;
		// A negative size means not yet computed. The sum is stored only when positive, so a zero
		// result is computed again on the next call.
		if (size < 0) {
			value = 0;
			for (String path : getCachePaths()) {
				value += FileUtils.getPathSize(path);
			}
			if (value > 0) {
				size = value;
			}
		}

		// If size is still negative, on Android O and later the cache bytes of the first
		// StorageStats entry are used. Any failure leaves size negative.
		if (size < 0) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					StorageStats stats = (StorageStats) StorageUtils.getStorageStatsList(context, packageName).get(0);
					size = stats.getCacheBytes();
				}
			} catch (Exception ex) {}
		}

		return size;
	}

	@Override
	public String getName() {
		return label;
	}

	@Override
	public void loadIcon(ImageView imageView) {
        // Returns quietly when the view or its context is missing.
        if (imageView == null || imageView.getContext() == null) {
            return;
        }

        // No icon is loaded until the scanner sets an ApplicationInfo. Glide skips its disk cache
        // because the drawable comes straight from the package manager.
        if (appInfo != null) {
            com.bumptech.glide.Glide.with(context)
                    .as(Drawable.class)
	                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .load(appInfo.loadIcon(imageView.getContext()
		                    .getPackageManager()))
                    .into(imageView);
        }
	}

	public List<String> getCachePaths() {
		// Resolution runs whenever cachePaths is empty, so an item whose patterns resolve to
		// nothing resolves them again on every call.
		if (cachePaths.size() == 0) {
			if (cachePatterns.size() == 0) {
				return cachePaths;
			} else {
				for (String pattern : cachePatterns) {
					// Null patterns are skipped.
					if (pattern != null) {
						List<String> paths = resolvePattern(pattern);
						cachePaths.addAll(paths);
					}
				}
			}
		}

		return cachePaths;
	}

	public void setAppInfo(ApplicationInfo appInfo) {
		this.appInfo = appInfo;
	}
}
