package com.ValteRix.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ValteRix.imageconverter.ui.ImageAttachment;
import com.ValteRix.imageconverter.ui.ImageCompresserAttachment;
import com.ValteRix.imageconverter.ui.ImageResizerAttachment;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import imaging.ImageScaler;

/**
 * The editing jobs of the attachment screens: each filter thumbnail applies its own filter number to the picked
 * picture, and a crop after the crop window is resized and moved saves the pixels under the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentEditTest {

    /** Opens the screen, taps "attach" and answers the picker it starts with the picture's path. */
    private static Activity attach(Class<? extends Activity> screen, String path) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(R.id.attach).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", path));
        return activity;
    }

    @Test
    public void eachFilterThumbnailAppliesItsNumberOnEveryScreenKeepingTheSize() throws Exception {
        Host.device(true);
        String path = Host.picture("filters.png", 90, 60);
        // Washed to pink and light blue, so that no filter (sharpen included) leaves it as it is.
        Bitmap source = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(source).drawColor(0x80FFFFFF);
        try (FileOutputStream out = new FileOutputStream(path)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (Class<? extends Activity> screen : java.util.List.of(ImageAttachment.class,
                ImageResizerAttachment.class, ImageCompresserAttachment.class)) {
            Activity activity = attach(screen, path);
            activity.findViewById(R.id.filter).performClick();
            ImageView preview = activity.findViewById(R.id.filterimage);
            for (int n = 1; n <= 19; n++) {
                String where = screen.getSimpleName() + " i" + n;
                activity.findViewById(activity.getResources().getIdentifier("i" + n, "id",
                        activity.getPackageName())).performClick();
                Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
                Object[] args = n == 3 || n == 6 ? new Object[]{50} : n == 12 ? new Object[]{50, 50, 45} : new Object[0];
                assertTrue(where, shown.sameAs(ImageScaler.applyFilter(source, n, args)));
                assertFalse(where, shown.sameAs(source));
                assertEquals(where, 90, shown.getWidth());
                assertEquals(where, 60, shown.getHeight());
                // The filter button saves currentBitmap, so it must be the one shown.
                assertSame(where, shown, screen.getField("currentBitmap").get(activity));
            }
        }
    }

    @Test
    public void cropAfterResizingAndMovingTheWindowSavesTheWindowsPixels() throws Exception {
        Host.device(true);
        ImageAttachment activity = (ImageAttachment) attach(ImageAttachment.class, Host.picture("crop.png", 200, 100));
        activity.findViewById(R.id.crop).performClick();
        ShadowLooper.idleMainLooper();
        CropImageView crop = activity.findViewById(R.id.cropImageView);
        assertTrue(crop.getWidth() > 0 && crop.getHeight() > 0);
        float s = Math.min(crop.getWidth() / 200f, crop.getHeight() / 100f);
        float x0 = (crop.getWidth() - 200 * s) / 2, y0 = (crop.getHeight() - 100 * s) / 2;
        // The window starts as the whole picture: drag its lower right corner to (80, 50), then move it by (60, 20).
        drag(crop, x0 + 200 * s, y0 + 100 * s, x0 + 80 * s, y0 + 50 * s);
        drag(crop, x0 + 40 * s, y0 + 25 * s, x0 + 100 * s, y0 + 45 * s);
        activity.findViewById(R.id.crop_btn).performClick();

        Bitmap saved = BitmapFactory.decodeFile(activity.imagePath);
        assertEquals(80, saved.getWidth());
        assertEquals(50, saved.getHeight());
        // Window x 60..140 of a picture red below x 100: red on its left half, blue on its right.
        for (int y : new int[]{5, 45}) {
            assertTrue(Color.red(saved.getPixel(20, y)) > 200 && Color.blue(saved.getPixel(20, y)) < 50);
            assertTrue(Color.blue(saved.getPixel(60, y)) > 200 && Color.red(saved.getPixel(60, y)) < 50);
        }
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
