/*
 * Runs UpdateService against a local HTTP server that serves a 20000-byte APK and honours byte
 * ranges. It checks the file left on external storage, the Range requests sent and the final
 * notification. Each test starts the service through Robolectric, polls until the service stops
 * itself, then reads notification 0. The recorded request paths and Range headers show whether a
 * partial file was resumed, refetched whole or skipped.
 */
package org.cocos2dx.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.es.mengmobile.guopan.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * Filled with (byte)(i*31) by the static block below, so a gap or a repeated range shows up as
     * a byte mismatch.
     */
    private static final byte[] APK = new byte[20000];
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each entry is the path followed by the Range header, or null when no header was sent.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    /**
     * volatile because the server's handler runs on its own thread while the test flips this
     * value.
     */
    private volatile boolean ignoreRange;
    /**
     * The folder where the tests expect the service to write: the package name plus .apk, under
     * external storage.
     */
    private File folder;

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 31);
        }
    }

    /** Serves APK at /game.apk, answering "Range: bytes=N-" with the rest (416 past its end, unless
     * ignoreRange); anything else is 404. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(exchange.getRequestURI().getPath() + " " + range);
            // Strips every non-digit from the header, so "bytes=7000-" gives 7000. With
            // ignoreRange, the whole file is sent from 0 as though no range had been asked.
            int from = range == null || ignoreRange ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            boolean found = exchange.getRequestURI().getPath().equals("/game.apk");
            // A start at or past the end, such as 25000, gets 416, and an unknown path gets 404. A
            // length of -1 means no body.
            if (!found || from >= APK.length) {
                exchange.sendResponseHeaders(found ? 416 : 404, -1);
                exchange.close();
                return;
            }
            // 200 with all 20000 bytes for a full body, or 206 with only the remainder, e.g. 13000
            // bytes from 7000.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, APK.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK, from, APK.length - from);
            }
        });
        server.start();
        // Reports external storage as mounted so that it is available to the service.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + ".apk");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Starts the service as Android does and waits until it stops itself; returns its notification. */
    private Notification update(String apkName, String path, String md5) throws Exception {
        Intent intent = new Intent(context, UpdateService.class).putExtra("apkName", apkName)
                .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + path).putExtra("md5", md5);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1. The download
        // finishes later, hence the polling below.
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
        // Polls for up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each round
        // so that work posted there can run.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private void assertFinished(Notification notification, File apk) throws Exception {
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertEquals(apk.getName() + " : " + context.getString(R.string.download_finish),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap must open the saved file by file URI with the package-archive
        // type, which is how an APK install is requested.
        Intent install = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadsTheApkAndOffersToInstallIt() throws Exception {
        Notification notification = update("game.apk", "/game.apk", md5(APK));

        assertFinished(notification, new File(folder, "game.apk"));
        // A fresh download sends no Range header, which is logged as null.
        assertEquals(asList("/game.apk null"), requests);
    }

    @Test
    public void resumesAPartialFileAndSkipsAFinishedOne() throws Exception {
        File apk = new File(folder, "game.apk");
        folder.mkdirs();
        // A 7000-byte prefix acts as an interrupted download.
        Files.write(apk.toPath(), Arrays.copyOf(APK, 7000));

        assertFinished(update("game.apk", "/game.apk", md5(APK)), apk);
        // Only the missing 13000 bytes are asked for, starting at 7000.
        assertEquals(asList("/game.apk bytes=7000-"), requests);

        assertFinished(update("game.apk", "/game.apk", md5(APK)), apk);
        // The second run sends no request, so a complete file whose md5 matches is kept as it is.
        assertEquals(1, requests.size());
    }

    @Test
    public void aFileThatCannotBeResumedIsDownloadedWhole() throws Exception {
        File apk = new File(folder, "game.apk");
        folder.mkdirs();
        Files.write(apk.toPath(), Arrays.copyOf(APK, 7000));
        // The server answers bytes=7000- with the whole file and status 200, and the result must
        // still equal the APK exactly, so the old prefix must not stay in front of the body.
        ignoreRange = true;
        assertFinished(update("game.apk", "/game.apk", md5(APK)), apk);

        // A 25000-byte file is longer than the APK. Its range gets 416, and the service then
        // fetches without a Range, which is the third request.
        Files.write(apk.toPath(), new byte[25000]);
        ignoreRange = false;
        assertFinished(update("game.apk", "/game.apk", md5(APK)), apk);
        assertEquals(asList("/game.apk bytes=7000-", "/game.apk bytes=25000-", "/game.apk null"), requests);
    }

    @Test
    public void failuresShowTheirOwnNotification() throws Exception {
        // A 404 ends with the network failure text.
        assertEquals(context.getString(R.string.download_network_faild),
                update("game.apk", "/missing.apk", "").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A file at ../x.apk cannot be created, which gives the create failure text. The request
        // list shows that no request was sent for it.
        assertEquals(context.getString(R.string.download_craete_faild),
                update("../x.apk", "/game.apk", "").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(asList("/missing.apk null"), requests);
    }
}
