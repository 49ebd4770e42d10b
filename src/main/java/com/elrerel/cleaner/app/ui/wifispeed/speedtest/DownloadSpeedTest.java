/*
 * A thread that downloads two files under baseUrl in sequence and measures throughput in megabits
 * per second, counting bytes across both files from one shared start time. While it runs,
 * speedMbps is updated after each read; when run ends, the overall rate is stored in rawSpeed and
 * finished is set, which callers can poll.
 */
package com.elrerel.cleaner.app.ui.wifispeed.speedtest;

import com.elrerel.cleaner.StringDecryptor;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadSpeedTest extends Thread {

	public String baseUrl = "";
	long startTime = 0;
	long endTime = 0;
	double elapsedTime = 0;
	int newDownloaded = 0;
	double rawSpeed = 0;
	boolean finished = false;
	double speedMbps = 0;
	int time_limit = 15;

	HttpURLConnection connection = null;

	public DownloadSpeedTest(String url) {
		baseUrl = url;
	}

	/**
	 * Rounds half-up via BigDecimal; NaN or infinite input, which BigDecimal rejects, returns 0,
	 * so a zero elapsed time yields 0 rather than Infinity.
	 */
	private double roundTo(double value, int decimalPlaces) {
		if (decimalPlaces < 0)
			throw new IllegalArgumentException();
		BigDecimal bd = null;
		try {
			bd = new BigDecimal(value);
		} catch (Exception e) {
			return 0;
		}
		bd = bd.setScale(decimalPlaces, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	public double getSpeed() {
		return roundTo(rawSpeed, 2);
	}

	public double getSpeedMbps() {
		return speedMbps;
	}

	public boolean isFinished() {
		return finished;
	}

	public void updateSpeed(int downloaded, double elapsedTime) {
		if (downloaded >= 0) {
			// Example: 2,500,000 bytes in 4 s gives 2,500,000 * 8 / 1,000,000 / 4 = 5.0 Mbps; the
			// 8L keeps the multiplication in long so large byte counts do not overflow int.
			speedMbps = roundTo(Double.valueOf((((downloaded * 8L) / 1000000.0) / elapsedTime)), 2);
		} else {
			speedMbps = 0;
		}
	}

	@Override
	public void run() {
		int responseCode = 0;
		newDownloaded = 0;
		List<String> downloadFiles = new ArrayList<>();
		downloadFiles.add(baseUrl + StringDecryptor.decrypt(""));
		downloadFiles.add(baseUrl + StringDecryptor.decrypt(""));
		startTime = System.currentTimeMillis();
		// The label lets the time limit exit both the read loop and the loop over files.
		downloads:
		for (String download : downloadFiles) {

			try {
				URL url = new URL(download);
				connection = (HttpURLConnection) url.openConnection();
				responseCode = connection.getResponseCode();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (responseCode == HttpURLConnection.HTTP_OK) {
				try {
					byte[] buffer = new byte[10 * 1024];
					InputStream is = connection.getInputStream();
					int count = 0;
					while ((count = is.read(buffer)) != -1) {
						newDownloaded += count;
						endTime = System.currentTimeMillis();
						elapsedTime = (endTime - startTime) / 1000.0;
						updateSpeed(newDownloaded, elapsedTime);
						// reaching the time limit ends the whole test
						if (elapsedTime >= time_limit) {
							// time_limit is 15 seconds counted from startTime, so both files share
							// one budget.
							break downloads;
						}
					}
					is.close();
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					System.out.println(StringDecryptor.decrypt(""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		endTime = System.currentTimeMillis();
		elapsedTime = (endTime - startTime) / 1000.0;
		// Unlike speedMbps, rawSpeed is stored unrounded; getSpeed rounds it to two decimals.
		rawSpeed = ((newDownloaded * 8L) / 1000000.0) / elapsedTime;
		finished = true;
	}

}
