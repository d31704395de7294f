package com.ValteRix.imageconverter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on the Robolectric host: a device with an external volume and the storage permission
 * granted opens the launcher activity, the splash runs its course, and the screen it reaches is saved
 * as target/start.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = Host.device(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The splash starts its next screen later, not during setup, so the intent is read only
        // once one has been recorded.
        Host.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Unlike the peek above, this removes the intent from the recorded queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records started intents and launches nothing, so the reached screen is
        // built here from that intent.
        Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View screen = reached.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, and createBitmap throws on a zero
        // width or height.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory; FileOutputStream fails if no target
        // folder is there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + reached.getClass().getSimpleName() + "; screen saved as target/start.png");
    }
}
