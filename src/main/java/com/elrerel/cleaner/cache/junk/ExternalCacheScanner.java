/*
 * Builds one ExternalFileItem per key/value pair stored in the cleaner database, using the key as
 * the path and the value as the label, and reports items with a positive size. The emitter runs on
 * the io scheduler and adds items to the shared list there, while listener callbacks run on the
 * main thread. finished is set after the loop, and onScanComplete for EXTERNAL_CACHE follows
 * normal completion.
 */
package com.elrerel.cleaner.cache.junk;

import android.content.Context;

import com.elrerel.cleaner.clean.db.CleanerDatabaseHelper;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanListener;
import com.elrerel.cleaner.scan.model.ScanTask;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.List;
import java.util.Map;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class ExternalCacheScanner extends ScanTask {
	
	private  static  final String tag = ""; 
	
	 public ExternalCacheScanner(Context context, List<ScanItem> items) {
		 super(context, items);
	 }

	 
    public Disposable scan(List<ScanListener> listeners) {
        return Observable.<ScanItem>create(emitter -> {

            CleanerDatabaseHelper db = new CleanerDatabaseHelper(context);
            try {
                // If loading the map fails, every entry is skipped, but the scan is still marked
                // finished and completes.
                Map<String, String> map = db.loadKeyValues();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    try {
                        // A failure on one entry is logged and skips only that entry.
                        ExternalFileItem item = new ExternalFileItem(context, entry.getValue(), entry.getKey());

                        if (item.getSize() > 0) {
                            // The item is added to items on the io thread before it is emitted,
                            // unlike AppCacheScanner, which adds items in the main-thread
                            // callback.
                            items.add(item);
                            emitter.onNext(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }

            finished = true;
            emitter.onComplete();

        }).subscribeOn(Schedulers.io()).
        		observeOn(AndroidSchedulers.mainThread()).
                subscribe((ScanItem item)->{
                        if( listeners!=null && listeners.size()>0)
                            for(ScanListener listener: listeners){
                                listener.onItemFound(item);
                            }
                },
                        (Throwable throwable)->{
                            // Errors are only logged, and completion listeners are not called.
                            Logger.debug(tag,throwable.getMessage());
                        },
                        ()->{
                            if( finished && listeners!=null && listeners.size()>0)
                                for(ScanListener listener: listeners)
                                    listener.onScanComplete(ScanType.EXTERNAL_CACHE);
                        } );

    }


}
