package cn.edu.zalvedor.zhhlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Shows the app to a person: mvn -q -o test -Dtest=LaunchApp [-Dactivity=fully.qualified.Name]
 *  starts the local backend and the launcher activity (the splash), agrees to the privacy dialog, follows the
 *  splash to the next screen, prints the view trees and writes target/screenshots/NAME.png of the last one.
 *  Not in the default suite: the class name does not end in Test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
  @Test public void printScreen() throws Exception {
    dump(launch().getWindow().getDecorView(), "");
  }

  @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) public void screenshot() throws Exception {
    // nativeruntime-dist-compat 1.0.19 ships no linux/aarch64 library: no pixels on Linux Arm
    Assume.assumeFalse(System.getProperty("os.name").startsWith("Linux")
        && System.getProperty("os.arch").matches("aarch64|arm64"));
    Activity activity = launch();
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: " + png.getAbsolutePath());
  }

  private static Activity launch() throws Exception {
    localbackend.LocalBackend.start();
    Context ctx = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(ctx.getPackageName());
    String name = System.getProperty("activity",
        ctx.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    intent.setClassName(ctx, name);
    Activity a = start(intent);
    if (System.getProperty("activity") != null) return a;
    // the splash: agree to the privacy dialog on a clean state, then follow it when its timer ends
    Dialog d = ShadowDialog.getLatestDialog();
    if (d != null && d.isShowing()) {
      dump(d.getWindow().getDecorView(), "[dialog] ");
      d.findViewById(R.id.btn_agree).performClick();
    }
    dump(a.getWindow().getDecorView(), "[splash] ");
    for (int i = 0; i < 100; i++) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      Intent next = Shadows.shadowOf(a).getNextStartedActivity();
      if (next != null) return start(next);
      Thread.sleep(100);
    }
    return a;
  }

  private static Activity start(Intent intent) throws Exception {
    Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
        .asSubclass(Activity.class), intent).setup().get();
    Shadows.shadowOf(a.getMainLooper()).idle();
    return a;
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String id = (v.getId() >>> 24) == 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text);
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
  }
}
