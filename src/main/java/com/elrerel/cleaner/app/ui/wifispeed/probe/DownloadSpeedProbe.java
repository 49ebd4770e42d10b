/*
 * Measures download throughput on an AsyncTask worker thread by streaming one URL for about ten
 * seconds and reporting bytes per second through DownloadCallback. Periodic updates, the final
 * result and the error callback all run on that worker thread. Each measurement ends with either
 * onDownloadResult or onDownloadError, since an exception anywhere in the try, including one
 * thrown by an update callback, leads to the error path.
 */
package com.elrerel.cleaner.app.ui.wifispeed.probe;

import android.os.AsyncTask;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.remoteconfig.AppConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadSpeedProbe {


    /**
     * Static, so a non-empty remote config value assigned in doMeasure replaces it for every later
     * measurement in the process.
     */
    private static String defaultUrl = StringDecryptor.decrypt("GwQVExZZQ0oFARIcXl9TVh5eWlMBHxIMAxdCBg4DShZdR1xeX1JXH0RfUExSTFtUVlckQwcAH3QCdwEdR0VRUUhaKFJRQ1EwBwl3cwEHC3UyMU4qIFJdSDYHCxZdR0EEHgIeSEVETAYLThkWTwsdFw==");

    public static void measureDownloadSpeed(final DownloadCallback callback) {
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object[] objects) {
                doMeasure(callback);
                return null;
            }
        }.execute();

    }

    private static void doMeasure(DownloadCallback callback) {
        HttpURLConnection httpURLConnection = null;
        InputStream is = null;
        long speed = 0;
        try {
            String rawValue = AppConfig.getRawValue();
            if (rawValue != null && !"".equals(rawValue)) {
                defaultUrl = rawValue;
            }

            URL url = new URL(defaultUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 10 seconds; a timeout surfaces as an exception and becomes
            // onDownloadError.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            is = httpURLConnection.getInputStream();
            long startTime = System.currentTimeMillis();
            // 下载字节数据
            byte[] buffer = new byte[256];
            int len = 0;
            // bytes
            long totalSize = 0;
            long lastCallbackTime = System.currentTimeMillis();


            while ((len = is.read(buffer)) != -1) {
                totalSize += len;
                // 计算速度
                long now = System.currentTimeMillis();
                long costTime = now - startTime;
                // Clamping to 1 ms avoids dividing by zero when the first read finishes within the
                // same millisecond as the start.
                if (costTime == 0) {
                    costTime = 1;
                }
                // bytes/s
                speed = totalSize * 1000 / costTime;

                long costCallbackTime = now - lastCallbackTime;

                // Limits progress updates to at most one per second.
                if (costCallbackTime > 1000) {
                    callback.onDownloadSpeedUpdate(speed);
                    lastCallbackTime = now;
                }

                // 10 秒结束
                if (costTime > 10000) {
                    // The check runs only after a read completes, so the loop stops at the first
                    // read that finishes after 10 s.
                    break;
                }
            }

            is.close();

            // The final rate is recomputed over the whole elapsed time; if no time elapsed, the
            // last in-loop value is kept, and an empty stream yields 0.
            long elapsedTimeMs = System.currentTimeMillis() - startTime;
            if (elapsedTimeMs > 0) {
                // bytes / ms -> bytes/s
                speed = (totalSize * 1000) / elapsedTimeMs;
            }

        } catch (Exception e) {
            callback.onDownloadError();
            return;
        }
        callback.onDownloadResult(speed);

    }

    public interface DownloadCallback {
        // bytes / sec
        void onDownloadSpeedUpdate(long speed);

        // bytes / sec
        void onDownloadResult(long speed);

        void onDownloadError();
    }
}
