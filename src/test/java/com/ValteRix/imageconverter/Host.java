package com.ValteRix.imageconverter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of the tests: a device with an external volume and the storage permission, pictures in
 * its media store, and waiting for the app's background threads to post to the main looper.
 */
public final class Host {

    private Host() {
    }

    /** An external volume and, when granted, the storage permissions. */
    public static Application device(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("external");
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return app;
    }

    /** Adds a picture of two colours (left half red, right half blue) to the media store and returns its path. */
    public static String picture(String name, int width, int height) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        // The insert only makes a row; the file path the store assigned is read from "_data", and
        // the picture is written there.
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        draw(path, width, height);
        return path;
    }

    /** Writes the two-colour picture as a PNG file at path. */
    public static void draw(String path, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Columns below width / 2 are red: for width 40, columns 0 to 19 are red and 20 to
                // 39 are blue.
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        // The parent directories of a media store path need not exist yet.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so both colours are stored exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets the app's sleeping threads wake (real time), then runs what they posted to the main looper. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(50);
            // Robolectric's paused main looper runs nothing posted until it is idled; the real
            // sleep gives background threads time to post.
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end);
        // One more idle after the deadline, so whatever was posted during the last sleep still
        // runs.
        ShadowLooper.idleMainLooper();
    }

    /** Waits (real time, idling the main looper) until done holds, at most twenty seconds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of at least 100 ms each.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            settle(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
