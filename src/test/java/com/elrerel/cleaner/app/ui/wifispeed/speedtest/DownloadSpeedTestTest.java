/*
 * Runs DownloadSpeedTest as a thread against a local JDK HttpServer and checks the byte count and
 * the megabit rate it derives. It then checks updateSpeed's arithmetic directly with a large byte
 * count and a negative one.
 */
package com.elrerel.cleaner.app.ui.wifispeed.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The speed computation: megabits per second over the bytes read from the test server. */
public class DownloadSpeedTestTest {

    @Test
    public void downloadsTheFileAndComputesMbps() throws Exception {
        // This is 3 MiB of zero bytes, sent as 48 chunks of 64 KiB with a 10 ms pause after each.
        // Each download therefore lasts at least about half a second, which keeps elapsedTime well
        // above zero.
        final byte[] file = new byte[3 * 1024 * 1024];
        // Port 0 lets the system pick a free port; the URL below reads it back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/speedtest/", exchange -> {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < file.length; i += 64 * 1024) {
                    out.write(file, i, 64 * 1024);
                    out.flush();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        });
        server.start();
        try {
            String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + server.getAddress().getPort() + "/speedtest/";
            DownloadSpeedTest test = new DownloadSpeedTest(base);
            test.start();
            test.join(20000);
            // join gives up after 20 s without failing; isFinished tells a finished download apart
            // from join timing out.
            assertTrue(test.isFinished());
            // The two file names are hidden (""), so both downloads fetch the base path.
            assertEquals(2 * file.length, test.newDownloaded);
            // The expected rate is bits divided by a million, over the elapsed seconds, rounded to
            // two decimals. For example, 6291456 bytes in 1.0 s gives 50331648 bits, which is
            // 50.33 Mbps. The 0.011 tolerance allows one step in the last decimal.
            double expected = Math.round(2 * file.length * 8 / 1e6 / test.elapsedTime * 100) / 100.0;
            assertEquals(expected, test.getSpeed(), 0.011);
            assertTrue(test.getSpeedMbps() > 0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void largeDownloadsDoNotOverflow() {
        DownloadSpeedTest test = new DownloadSpeedTest("");
        // 300,000,000 bytes times 8 is 2.4e9, which is above Integer.MAX_VALUE, so an int product
        // would wrap. The exact 2.4e9 / 1e6 / 10 = 240.0 shows that the arithmetic stays in a
        // wider type.
        test.updateSpeed(300_000_000, 10.0);   // 2.4 Gbit in 10 s
        assertEquals(240.0, test.getSpeedMbps(), 0.0);
        // A negative byte count must give a speed of 0.0 rather than a negative one.
        test.updateSpeed(-1, 1.0);
        assertEquals(0.0, test.getSpeedMbps(), 0.0);
    }
}
