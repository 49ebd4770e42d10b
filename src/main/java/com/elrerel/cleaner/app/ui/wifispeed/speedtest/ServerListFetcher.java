/*
 * A thread that makes two HTTP requests in turn. The first scans the response line by line and
 * parses latitude and longitude from the first line containing a marker. The second turns every
 * matching line into entries in serverNames and serverDetails, keyed by a running index. The
 * markers and separators come from StringDecryptor.decrypt. Callers poll isFinished and then read
 * the getters, which hand out the field maps themselves rather than copies.
 */
package com.elrerel.cleaner.app.ui.wifispeed.speedtest;

import com.elrerel.cleaner.StringDecryptor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ServerListFetcher extends Thread {

	/**
	 * Public and static; sent as a request property value on both requests.
	 */
	public static String userAgent = StringDecryptor.decrypt("");
	HashMap<Integer, String> serverNames = new HashMap<Integer, String>();
	HashMap<Integer, List<String>> serverDetails = new HashMap<Integer, List<String>>();
	double latitude = 0;
	double longitude = 0;
	boolean finished = false;

	public ServerListFetcher() {

	}

	/**
	 * Returns the live field map, so its contents are complete only once isFinished is true.
	 */
	public HashMap<Integer, String> getServerNames() {
		return serverNames;
	}

	public HashMap<Integer, List<String>> getServerDetails() {
		return serverDetails;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(StringDecryptor.decrypt(""));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(StringDecryptor.decrypt(""));
			conn.setRequestProperty(StringDecryptor.decrypt(""), userAgent);
			conn.setUseCaches(false);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Redirects are not followed, so a redirect response is not HTTP_OK; parsing is
			// skipped and latitude and longitude stay 0.
			conn.setInstanceFollowRedirects(false);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					if(inputLine.contains(StringDecryptor.decrypt(""))) {
						// Takes the text after a marker, cuts it at the first space, removes a
						// further substring and parses the rest; a line of a different shape
						// throws, and the catch below turns that into an early return.
						latitude = Double.parseDouble(inputLine.split(StringDecryptor.decrypt(""))[1].split(" ")[0].replace(StringDecryptor.decrypt(""), ""));
						longitude = Double.parseDouble(inputLine.split(StringDecryptor.decrypt(""))[1].split(" ")[0].replace(StringDecryptor.decrypt(""), ""));
						break;
					}
				}
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here leaves finished false, so after a failure in the first request
			// isFinished never reports true.
			return;
		}

		try {
			URL url = new URL(StringDecryptor.decrypt(""));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(StringDecryptor.decrypt(""));
			conn.setRequestProperty(StringDecryptor.decrypt(""), userAgent);
			conn.setUseCaches(false);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(false);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String inputLine;
				// Index for the next matching line, starting at 0, so keys run 0, 1, 2 and so on
				// in response order.
				int i = 0;
				while ((inputLine = in.readLine()) != null) {
					if (inputLine.contains(StringDecryptor.decrypt(""))) {
						String server_url = inputLine.split(StringDecryptor.decrypt(""))[1].split(StringDecryptor.decrypt(""))[0];
						// Each of the seven entries is the text between two markers on the
						// matching line; Arrays.asList yields a fixed-size list.
						List<String> details = Arrays.asList(
								inputLine.split(StringDecryptor.decrypt(""))[1].split(StringDecryptor.decrypt(""))[0],
								inputLine.split(StringDecryptor.decrypt(""))[1].split(StringDecryptor.decrypt(""))[0],
								inputLine.split(StringDecryptor.decrypt(""))[1].split(StringDecryptor.decrypt(""))[0],
								inputLine.split(StringDecryptor.decrypt(""))[1].split(StringDecryptor.decrypt(""))[0],
								inputLine.split(StringDecryptor.decrypt(""))[1].split(StringDecryptor.decrypt(""))[0],
								inputLine.split(StringDecryptor.decrypt(""))[1].split(StringDecryptor.decrypt(""))[0],
								inputLine.split(StringDecryptor.decrypt(""))[1].split(StringDecryptor.decrypt(""))[0]
						);
						serverNames.put(i, server_url);
						serverDetails.put(i, details);
						i++;
					}
				}
				in.close();
			}
		} catch (Exception e) {
			// An exception in the second request keeps any entries stored before it and still lets
			// the fetch be marked finished.
			e.printStackTrace();
		}
		finished = true;
	}

}
