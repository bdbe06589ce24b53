/*
 * Runs the launch check as a plain program: main hands StartApp to JUnitCore and turns the result
 * into the exit status. The single test brings up both servers and launches whatever activity the
 * launch intent names. It prints the texts of visible views from the top of the window down and
 * renders the window to a PNG. The servers are stopped in finally even if the launch fails.
 */
package com.dornenor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornenor.stubs.FacebookDataServer;
import com.dornenor.stubs.VersionServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here: the stand-in servers on loopback, then the launcher activity launched
 * through the manifest's launcher intent, as a tap on its icon would. Prints the activity that
 * shows and its visible texts, and saves target/start.png. Run: mvn test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        // The exit status is 0 only when every test passed, and 1 otherwise.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        VersionServer versionServer = VersionServer.start(VersionServer.DEFAULT_PORT, "1.0");
        // The accounts file is looked up relative to the working directory.
        FacebookDataServer dataServer = FacebookDataServer.start(FacebookDataServer.DEFAULT_PORT, new File("stubs/accounts.json"));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The activity class comes from the launch intent, so a change of launcher in the
            // manifest is followed without editing here.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            View root = activity.getWindow().getDecorView();
            System.out.println("Showing: " + activity.getClass().getName());
            printTexts(root);
            // Sized from the laid-out decor view; the configured w360dp-h640dp at xhdpi (density
            // 2) gives a 720 by 1280 pixel screen.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The folder must exist before the stream opens, or FileOutputStream throws.
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to target/start.png");
        } finally {
            versionServer.stop();
            dataServer.stop();
        }
    }

    static void printTexts(View view) {
        // isShown is false if the view or any ancestor is not visible, and then the whole subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
