/*
 * The app's start in its host, Robolectric, which stands in for a device: starts the NEIS stand-in
 * on the data file that -Dneis.data names (stubs/neis/sample.json by default), points APIClient at
 * it, launches MainActivity as the launcher does and the activity that it starts, prints the toasts
 * and writes the screen to target/screen.png. Run by the README's start command.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalvidex.meals4students.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import neis.NeisServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        NeisServer neis = new NeisServer(System.getProperty("neis.data", "stubs/neis/sample.json"), 0);
        System.setProperty("neis.url", neis.url());
        System.out.println("NEIS stand-in at " + neis.url());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity shown = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        printToast();
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null) {
            Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(started, next).setup().get();
            printToast();
        }
        ShadowLooper.idleMainLooper();
        System.out.println("shown: " + shown.getClass().getSimpleName());

        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        neis.stop();
    }

    private static void printToast() {
        if (ShadowToast.getLatestToast() != null)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }
}
