/*
 * Builds the attachment screens under Robolectric with native graphics, so decoded and filtered
 * bitmaps hold real pixels, and drives them as a user would: attach starts the picker, whose
 * result is answered with a picture path, and the filter and crop panels are opened with their
 * buttons. Results are checked against ImageScaler.applyFilter, against the decoded saved file,
 * and through the public fields currentBitmap and imagePath read by reflection. Counts of the open
 * descriptors under /proc/self/fd check that reading and saving give their files back.
 */
package com.ValteRix.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import imaging.ImageScaler;

/**
 * The editing jobs of the attachment screens: each filter thumbnail applies its own filter number to the picked
 * picture, and a crop after the crop window is resized and moved saves the pixels under the window; then what they
 * rest on: pictures read and closed, an unreadable one, saves under names of their own, and a failed save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentEditTest {

    /**
     * SCREENS and SAVES are paired by index, so SAVES.get(s) is the save of SCREENS.get(s) and
     * both lists must keep the same order; the compress screen's save is named saveBitmapToFile.
     */
    private static final List<Class<? extends Activity>> SCREENS = List.of(ImageAttachment.class,
            ImageResizerAttachment.class, ImageCompresserAttachment.class);
    /** The screens' saves, as their crop and filter buttons call them. */
    private static final List<Function<Bitmap, String>> SAVES = List.of(ImageAttachment::saveBitmap,
            ImageResizerAttachment::saveBitmap, ImageCompresserAttachment::saveBitmapToFile);

    /** Opens the screen and picks the picture. */
    private static Activity attach(Class<? extends Activity> screen, String path) {
        // setup runs create, start and resume, so the views exist before the clicks.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        pick(activity, path);
        return activity;
    }

    /** Taps "attach" and answers the picker it starts with the picture's path. */
    private static void pick(Activity activity, String path) {
        activity.findViewById(R.id.attach).performClick();
        // The picker is never run: its intent is taken from the started activities and answered
        // directly with RESULT_OK and the path in a "path" extra.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", path));
    }

    @Test
    public void eachFilterThumbnailAppliesItsNumberOnEveryScreenKeepingTheSize() throws Exception {
        Host.device(true);
        String path = Host.picture("filters.png", 90, 60);
        // Washed to pink and light blue, so that no filter (sharpen included) leaves it as it is.
        Bitmap source = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(source).drawColor(0x80FFFFFF);
        // The washed picture is written back over the file, so the screen loads the very pixels
        // that source holds for the expected results.
        try (FileOutputStream out = new FileOutputStream(path)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = attach(screen, path);
            activity.findViewById(R.id.filter).performClick();
            ImageView preview = activity.findViewById(R.id.filterimage);
            // The thumbnails have ids i1 to i19 and are looked up by name, so the loop can go by
            // number.
            for (int n = 1; n <= 19; n++) {
                String where = screen.getSimpleName() + " i" + n;
                activity.findViewById(activity.getResources().getIdentifier("i" + n, "id",
                        activity.getPackageName())).performClick();
                Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
                // Filters 3 and 6 take 50, filter 12 takes 50, 50 and 45, and the rest take
                // nothing; these must match what each thumbnail passes, e.g. CompresserOp3Click
                // passes 3 and 50, and ResizerOp6Click passes 6 and 50.
                Object[] args = n == 3 || n == 6 ? new Object[]{50} : n == 12 ? new Object[]{50, 50, 45} : new Object[0];
                // sameAs compares size, config and every pixel, so the preview must be exactly
                // that filter of the source.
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
        // The test places the picture fitted and centred in the crop view: s is the smaller of the
        // two ratios and x0, y0 are the margins. E.g. a 400 by 400 view gives s = min(2, 4) = 2, a
        // 400 by 200 picture, x0 = 0 and y0 = 100.
        float s = Math.min(crop.getWidth() / 200f, crop.getHeight() / 100f);
        float x0 = (crop.getWidth() - 200 * s) / 2, y0 = (crop.getHeight() - 100 * s) / 2;
        // The window starts as the whole picture: drag its lower right corner to (80, 50), then move it by (60, 20).
        drag(crop, x0 + 200 * s, y0 + 100 * s, x0 + 80 * s, y0 + 50 * s);
        // The second drag starts at (40, 25), the centre of the 80 by 50 window, so it grabs the
        // window's inside and moves it to cover x 60 to 140 and y 20 to 70.
        drag(crop, x0 + 40 * s, y0 + 25 * s, x0 + 100 * s, y0 + 45 * s);
        activity.findViewById(R.id.crop_btn).performClick();

        Bitmap saved = BitmapFactory.decodeFile(activity.imagePath);
        // The saved size of 80 by 50 shows the crop is taken in picture pixels, not view pixels.
        assertEquals(80, saved.getWidth());
        assertEquals(50, saved.getHeight());
        // Window x 60..140 of a picture red below x 100: red on its left half, blue on its right.
        for (int y : new int[]{5, 45}) {
            assertTrue(Color.red(saved.getPixel(20, y)) > 200 && Color.blue(saved.getPixel(20, y)) < 50);
            assertTrue(Color.blue(saved.getPixel(60, y)) > 200 && Color.red(saved.getPixel(60, y)) < 50);
        }
    }

    /** Files this process holds open. */
    private static int openFiles() {
        // Each entry of /proc/self/fd is one open descriptor of this process; the folder exists
        // only on Linux-like systems.
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void filterAndCropCloseThePictureTheyReadAndStayShutOnOneThatCannotBeRead() throws Exception {
        Host.device(true);
        String path = Host.picture("read.png", 20, 10);
        String broken = Host.picture("broken.png", 20, 10);
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = attach(screen, path);
            int before = openFiles();
            for (int i = 0; i < 50; i++) {
                for (int button : new int[]{R.id.filter, R.id.crop}) {
                    activity.findViewById(button).performClick();
                    activity.findViewById(R.id.back_btn).performClick();
                }
            }
            // 50 rounds of opening both panels read the picture 100 times; allowing fewer than 20
            // new descriptors leaves room for unrelated ones, while one left open per read would
            // show up as about 100.
            assertTrue(screen.getSimpleName(), openFiles() - before < 20);

            // The broken file has a png name but holds text, so decoding it fails.
            activity = attach(screen, broken);
            for (int[] panel : new int[][]{{R.id.filter, R.id.filterlayout}, {R.id.crop, R.id.croplayout}}) {
                activity.findViewById(panel[0]).performClick();
                assertEquals("Could not open the image", ShadowToast.getTextOfLatestToast());
                assertEquals(View.GONE, activity.findViewById(panel[1]).getVisibility());
                // The failing panel must stay closed while its opening button stays visible, so
                // the user can try again.
                assertEquals(View.VISIBLE, activity.findViewById(panel[0]).getVisibility());
            }
        }
    }

    @Test
    public void filterConfirmedWithoutAChoiceSavesTheNewPictureNotAnEarlierFilter() throws Exception {
        Host.device(true);
        String first = Host.picture("first.png", 40, 20);
        String second = Host.picture("second.png", 30, 30);
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = attach(screen, first);
            activity.findViewById(R.id.filter).performClick();
            // i8 applies filter 8 and filter_btn saves it; after the second picture is picked,
            // confirming with no filter chosen must save that picture as it is: 30 wide, not 40,
            // with its pixel at (5, 15) red.
            activity.findViewById(R.id.i8).performClick();
            activity.findViewById(R.id.filter_btn).performClick();
            pick(activity, second);
            activity.findViewById(R.id.filter).performClick();
            activity.findViewById(R.id.filter_btn).performClick();
            Bitmap saved = BitmapFactory.decodeFile((String) screen.getField("imagePath").get(activity));
            assertEquals(screen.getSimpleName(), 30, saved.getWidth());
            assertTrue(Color.red(saved.getPixel(5, 15)) > 200 && Color.blue(saved.getPixel(5, 15)) < 50);
        }
    }

    @Test
    public void cropsSavedOverTimeKeepEveryEarlierImage() throws Exception {
        Host.device(true);
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        List<String> paths = new ArrayList<>();
        for (int s = 0; s < SCREENS.size(); s++) {
            Robolectric.buildActivity(SCREENS.get(s)).setup();
            for (int i = 0; i < 600; i++) {
                paths.add(SAVES.get(s).apply(bitmap));
                // The 1 ms pause lets the clock move between saves; the HashSet check then needs
                // all 1800 paths, 600 for each of three screens, to be distinct and each file to
                // exist, so no save overwrites an earlier one.
                Thread.sleep(1);
            }
        }
        assertEquals(paths.size(), new HashSet<>(paths).size());
        for (String path : paths) {
            assertTrue(path, new File(path).isFile());
        }
    }

    @Test
    public void aFailedSaveReturnsNoPathLeavesNoFileOpenAndTheCropKeepsThePicture() throws Exception {
        Host.device(true);
        String path = Host.picture("kept.png", 20, 10);
        for (int s = 0; s < SCREENS.size(); s++) {
            Robolectric.buildActivity(SCREENS.get(s)).setup();
            int before = openFiles();
            for (int i = 0; i < 50; i++) {
                // A null bitmap makes each save fail; each failure must return null, and 50 of
                // them must leave fewer than 20 new descriptors open.
                assertNull(SAVES.get(s).apply(null));
            }
            assertTrue(openFiles() - before < 20);
        }
        // The folder the crops go to cannot be made: a file of its name is in the way.
        File folder = new File(RuntimeEnvironment.getApplication().getExternalMediaDirs()[0], "ImagesConverter/Convert Images");
        File moved = new File(folder.getParent(), "moved");
        // The folder is moved aside and a plain file is made at its path; both steps must succeed
        // for the crop's failure to be the one under test.
        assertTrue(folder.renameTo(moved) && folder.createNewFile());
        try {
            for (Class<? extends Activity> screen : SCREENS) {
                Activity activity = attach(screen, path);
                activity.findViewById(R.id.crop).performClick();
                activity.findViewById(R.id.crop_btn).performClick();
                assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
                // After the failed crop save, imagePath still names the original picture and the
                // crop panel is closed; the filter confirm that follows must keep that path too.
                assertEquals(path, screen.getField("imagePath").get(activity));
                assertEquals(View.GONE, activity.findViewById(R.id.croplayout).getVisibility());
                activity.findViewById(R.id.filter).performClick();
                activity.findViewById(R.id.filter_btn).performClick();
                assertEquals(path, screen.getField("imagePath").get(activity));
            }
        } finally {
            // The media folder outlives the test.
            assertTrue(folder.delete() && moved.renameTo(folder));
        }
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Down, move and up at 0, 10 and 20 ms make one drag; the move jumps to the end point in a
        // single step.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
