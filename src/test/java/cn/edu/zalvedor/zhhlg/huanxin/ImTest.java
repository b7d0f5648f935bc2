/*
 * login returns only after waitFor sees its callback fire, so tests can switch accounts mid-test
 * and act as the new user at once.
 */
package cn.edu.zalvedor.zhhlg.huanxin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.source.utils.RSAUtils;

import com.iflytek.core.volley.VolleyHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Shared steps: the app's login against the local backend, and a bounded wait for replies. */
public abstract class ImTest {

    protected static void login(String user, String password) throws Exception {
        localbackend.LocalBackend.start();
        // A one-element array lets the anonymous callback set the flag; onError leaves it false,
        // so a refused login ends in the timeout failure.
        final boolean[] done = {false};
        RemoteDataSource.getInstance().login(RuntimeEnvironment.getApplication(), user, RSAUtils.publicEncrypt(password), new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                done[0] = true;
            }

            @Override
            public void onError(String error) {
            }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Polls up to 200 times, idling the main looper before each check so posted callbacks run,
     * with 50 ms sleeps between checks, about 10 seconds in all, before a final check asserts.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }
}
