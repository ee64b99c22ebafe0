/*
 * Follows the app's launch chain under Robolectric. It resolves the MAIN/LAUNCHER activity and
 * builds it through setup, then keeps polling for the next explicit activity started and builds
 * that in turn, for at most 20 hops. The last screen built is reported with its visible text,
 * gathered by a depth-first walk of its decor view, and drawn into a bitmap saved as a PNG; native
 * graphics mode is what gives that drawing real pixels.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would: the manifest's MAIN/LAUNCHER activity, under the Application the
 * manifest names, then each activity it starts in turn. Prints the screen it reaches and that
 * screen's visible text, and saves a picture of it to target/screen.png.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when the manifest declares no launcher for this package;
        // the test then prints a message and passes without failing.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (launcher == null) {
            System.out.println("START: the manifest has no launcher activity yet: the launcher"
                    + " (ui.splash.Splash) is not in the build yet.");
            return;
        }
        // Makes the intent explicit, so its component names the class to build.
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = null;
        // The chain stops after 20 screens or when a screen starts none, which bounds a chain that
        // loops back on itself.
        for (int hop = 0; hop < 20 && intent != null; hop++) {
            System.out.println("START: " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activity = controller.get();
            // Cleared so the polling loop below keeps running until this activity starts
            // something.
            intent = null;
            // The app's own threads run in real time and post to the main looper, whose clock
            // Robolectric moves: give both time.
            for (int i = 0; i < 100 && intent == null; i++) {
                // At most 100 rounds, each sleeping 50 ms of real time and moving the looper clock
                // 200 ms: about 5 s real and 20 s of looper time per screen before giving up.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // An intent with no component is implicit and meant for another app, so the chain ends
            // and the last activity built is the one reported.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("START: hands " + intent + " to another app");
                intent = null;
            }
        }
        // activity is not null here, because after the launcher check the loop always runs at
        // least once.
        System.out.println("SCREEN: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("TEXT:" + text);
        // Math.max keeps each side at least 1 pixel, since createBitmap rejects a zero width or
        // height, which a root not yet laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which Maven sets to the
        // project directory, so a target folder must exist there.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PICTURE: " + png.getAbsolutePath());
    }

    private static void collectText(View view, StringBuilder text) {
        // A view that is not visible is skipped together with all its children, so only what could
        // be seen on screen is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each TextView with text, including subclasses such as buttons, adds one indented line,
        // in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
