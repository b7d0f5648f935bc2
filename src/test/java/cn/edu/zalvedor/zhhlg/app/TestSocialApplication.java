package cn.edu.zalvedor.zhhlg.app;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import localbackend.LocalBackend;

/**
 * The app's own Application as the tests run it (robolectric.properties). After each test it lets the
 * replies still on their way, and what the app posts to the main looper for them, land in that test:
 * Robolectric keeps the main looper from test to test, and a late post would run in the next test's
 * set-up, on the views of a test that has ended.
 */
public class TestSocialApplication extends SocialApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        ShadowLooper main = shadowOf(getMainLooper());
        for (int quiet = 0, i = 0; quiet < 4 && i < 100; i++) {
            if (main.isIdle() && LocalBackend.idle()) {
                quiet++;
            } else {
                main.idle();
                quiet = 0;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
