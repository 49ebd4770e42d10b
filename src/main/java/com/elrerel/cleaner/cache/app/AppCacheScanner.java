/*
 * Scans for app cache in two parts and reports each found item to listeners on the main thread.
 * createExternalCacheScan walks the shared parent of all apps' external data folders and gathers
 * each other app's cache subfolder into a single AppDataCacheItem. createPackageScan matches
 * installed packages against records loaded from the cleaner database and emits each AppCacheItem
 * with a positive size. scan concatenates the two, external first, runs them on the io scheduler,
 * appends results to the shared items list and signals completion once the package part has set
 * finished.
 */
package com.elrerel.cleaner.cache.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.clean.db.CleanerDatabaseHelper;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanListener;
import com.elrerel.cleaner.scan.model.ScanTask;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.log.Logger;


import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

/**
 * 扫描package, 以及app 外部储存的数据缓存文件夹
 */
public class AppCacheScanner extends ScanTask {
	private  static  final String tag = ""; 
	 
	 public AppCacheScanner(Context context, List<ScanItem> items) {
		 super(context, items);
		 new LinkedList<>();
	 }
	 
	 /**
	  * Packages without a database record, or whose cache measures zero or less, are never
	  * emitted.
	  */
	 private Observable<ScanItem> createPackageScan() {
		 return Observable.create(emitter -> {
			 
			 List<PackageInfo> packageList = PackageUtils.getInstalledPackageList(context);
			 
			 CleanerDatabaseHelper db = new CleanerDatabaseHelper(context);
			 Map<String, AppCacheItem> packageItems = db.loadPackages(packageList);
				 
				 for (PackageInfo packageInfo : packageList) {
					 AppCacheItem item = null;
					 if (packageItems != null) {
						 item = packageItems.get(packageInfo.packageName);
					 }
					 
					 // Size is checked first so ApplicationInfo is looked up only for items with
					 // content. A failed lookup is logged and the item is still emitted, just
					 // without an icon source.
					 if (item != null && item.getSize() > 0) {
						 try {
							 if (context.getPackageManager() != null)
							 	item.setAppInfo(context.getPackageManager().getApplicationInfo(item.packageName, 0));
						 } catch (Exception e) {
							 e.printStackTrace();
						 }

						 if (item.getSize() > 0)
							 emitter.onNext(item);
					 }
				 }

			 // Set only here, so the completion callback in scan reports the scan as done only
			 // after the package part has run.
			 finished = true;

			 emitter.onComplete();
		 });
	 }

	/**
	 * Finds the parent of all apps' external data folders by cutting this app's external cache
	 * path at its own package name. For example, /storage/emulated/0/Android/data/<pkg>/cache
	 * becomes /storage/emulated/0/Android/data/.
	 */
	public static String getExternalCacheRoot(Context context) {
		File cacheFolder = context.getExternalCacheDir();
		String path = cacheFolder != null ? cacheFolder.getAbsolutePath() : null;
		if (TextUtils.isEmpty(path)) {
			return "";
		} else {
			path = path.substring(0, path.indexOf(context.getPackageName()));
		}

		return path;
	}

	private Observable<ScanItem> createExternalCacheScan() {
		// Below Android M, or without a context, there is no external part, and scan runs only the
		// package part.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return null;
		}

		if (context == null) {
			return null;
		}

		return Observable.create(emitter -> {
			// parent folder holding the external data folders of all apps
			String pathRoot = getExternalCacheRoot(context);

			File parent = new File(pathRoot);
			File[] files = parent.listFiles();
			if (files != null && files.length > 0) {
				AppDataCacheItem item = new AppDataCacheItem(context);
				for (File file : files) {
					// This app's own folder is skipped. Every other folder contributes its
					// decrypted-name subfolder when that subfolder exists.
					if (!file.getAbsolutePath().contains(context.getPackageName())) {
						File cacheFolder = new File(file, StringDecryptor.decrypt(""));
						if (cacheFolder.exists()) {
							item.addPath(cacheFolder.getAbsolutePath());
						}
					}
				}

				// All paths go into one aggregated item, which is emitted only when its combined
				// size is positive.
				if (item.getSize() > 0) {
					emitter.onNext(item);
				}
			}

			emitter.onComplete();

		});
	}

	 public Disposable scan(List<ScanListener> listeners) {
		 List<Observable<ScanItem>> observables = new LinkedList<>();
		 Observable<ScanItem> o1 = createExternalCacheScan();
		 if (o1 != null) observables.add(o1);
		 observables.add(createPackageScan());

		long startTime = new Date().getTime();
	     // concat subscribes to the package scan only after the external scan completes.
	     return Observable.concat(observables).subscribeOn(Schedulers.io())
				     .observeOn(AndroidSchedulers.mainThread())
	                 .subscribe((ScanItem item)->{
	                     	// Items are appended on the main thread, to the list passed to the
	                     	// constructor.
	                     	items.add(item);
		                     if( listeners!=null && listeners.size() > 0)
		                         for(ScanListener l: listeners){
		                             l.onItemFound(item);
		                         }
	                         },
	                         (Throwable throwable)-> {
	                             // Errors are only logged, and onScanComplete is not sent for
	                             // them.
	                             Logger.debug(tag,throwable.getMessage());
	                         },
			         ()->{
				         // Listeners get onScanComplete once per run that reaches the package
				         // part's end. The elapsed time is logged in whole seconds.
				         if( finished){
					         long totalTime = (new Date().getTime() - startTime) / 1000;
					         Log.i(tag, StringDecryptor.decrypt("")+totalTime+StringDecryptor.decrypt(""));
					         
					         if( listeners!=null && listeners.size()>0)
						         for(ScanListener l: listeners)
							         l.onScanComplete(ScanType.APP_CACHE);

				         }
	                             } );


	 }
}
