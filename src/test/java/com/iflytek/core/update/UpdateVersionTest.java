/*
 * Runs the update flow against a local HTTP server that serves 100000 zero bytes.
 * UpdateVersion.update offers the new version through the dialog listener, which confirms it.
 * DownloadService, started by hand from the captured intent, then downloads the file and reports
 * it through the download listener. The test checks that only the latest dialog listener is
 * called, the offered version code, and that the saved file matches the served bytes.
 */
package com.iflytek.core.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iflytek.core.log.Logger;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        byte[] apk = new byte[100000];
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        Logger.init(app);
        File saved = new File(app.getFilesDir(), "update.apk");
        final int[] offered = {0};
        final File[] downloaded = {null};
        // This first listener fails the test if called. Setting a second one must replace it.
        UpdateVersion.setUpdateDialogListener((updateVersion, versionCode, description) -> fail("a replaced listener is called"));
        UpdateVersion.setUpdateDialogListener((updateVersion, versionCode, description) -> {
            offered[0] = versionCode;
            updateVersion.confirmUpdate();
        });
        UpdateVersion.setDownloadListener(new UpdateVersion.IDownloadListener() {
            @Override
            public void onSuccess(File savedFile) {
                downloaded[0] = savedFile;
            }

            @Override
            public void onFailure(Exception exception) {
            }

            @Override
            public void onProgress(double total, double current) {
            }
        });

        UpdateVersion.update(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", 210, "new", saved); // installed: 200
        // The offer happens within update itself, so the version code is checked at once.
        assertEquals(210, offered[0]);
        // Robolectric does not run a started service on its own. The captured intent is used to
        // create the service and deliver one start command with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Runs up to 250 rounds of 20 ms sleep plus a main-looper idle, so a success posted to the
        // main thread is delivered within about 5 s.
        for (int i = 0; i < 250 && downloaded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        assertEquals(saved, downloaded[0]);
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }
}
