/*
 * Runs the app's start-up under Robolectric with real native drawing and writes the home screen to
 * a PNG. It can also be started as a plain Java program through main, with no test runner around
 * it.
 */
package smart.audiofilters.soundchanger.videovoicechanger.apps2020;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import smart.audiofilters.soundchanger.videovoicechanger.apps2020.AppContent.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (MyApplication, then MainActivity) in Robolectric with external storage at the
 * folder named by -Dstorage, and saves a PNG of the home screen there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /**
     * Runs the single test through JUnitCore. On failure it prints only the first failure's trace.
     * It exits with 0 on success and 1 otherwise, so a calling script can tell the outcome.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        if (!result.wasSuccessful()) {
            System.err.println(result.getFailures().get(0).getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The -Dstorage folder, or target/storage when the property is unset, resolved against the
        // working directory.
        File storage = new File(System.getProperty("storage", "target/storage")).getAbsoluteFile();
        Device.setUp(storage);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The window was laid out at the configured 360x640 dp at xhdpi, about 720 by 1280 pixels,
        // so the bitmap takes the decor view's measured size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(storage, "home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to " + png);
    }
}
