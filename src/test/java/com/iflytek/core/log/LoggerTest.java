/*
 * Tests that Logger.init followed by Logger.d writes a line to a dated file under log/ plus the
 * package name. That folder sits in the SD card path or, when there is none, the app's files
 * directory. The test resets the singleton, rebuilds the expected path, then keeps logging and
 * rereading the file until the line appears or about five seconds pass.
 */
package com.iflytek.core.log;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.core.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void writesTheDailyLogFile() throws Exception {
        // Logger keeps the first context it gets: start afresh with this test's application
        Field instance = Logger.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        Logger.init(app);

        // The root must match the one Logger picks: the SD card path when FileUtils reports one,
        // else the files directory.
        String root = FileUtils.getSDCardPath() == null ? app.getFilesDir().getPath() : FileUtils.getSDCardPath();
        File log = new File(root + "/log/" + app.getPackageName() + "/"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        String text = "";
        // Runs up to 250 rounds of 20 ms, each logging again and rereading the whole file, so a
        // slow write still passes and a missing one fails after about 5 s. The expected line holds
        // the level letter, tag and message and ends with CRLF.
        for (int i = 0; i < 250 && !text.contains(" D/LoggerTest: hello\r\n"); i++) {
            Logger.d("LoggerTest", "hello");
            Thread.sleep(20);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
        }
        assertTrue(text.contains(" D/LoggerTest: hello\r\n"));
    }
}
