package com.ValteRix.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ValteRix.imageconverter.gallery.MultiImagesActivity;
import com.ValteRix.imageconverter.ui.MultiImageConverter;
import com.ValteRix.imageconverter.ui.MultipleImageAttachment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A batch of two pictures, chosen on the several-images attachment screen (one of them shot with the batch picker's
 * camera tile), is resized, compressed and converted in turn: each screen works through both, one after the other,
 * and then closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchTest {

    /** Attaches the paths on the attachment screen of type, taps "next" and opens the screen it starts. */
    private static Activity batch(String type, List<String> paths) throws Exception {
        // The type picks the screen "next" starts: resize, scaller or convert.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MultipleImageAttachment.class)
                .putExtra("type", type);
        Activity attachment = Robolectric.buildActivity(MultipleImageAttachment.class, start).setup().get();
        attachment.findViewById(R.id.attach).performClick();
        // Handing the picker's intent back as its result also takes it off the started list, so
        // the next getNextStartedActivity returns the screen that "next" starts.
        shadowOf(attachment).receiveResult(shadowOf(attachment).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("path", new ArrayList<>(paths)));
        attachment.findViewById(R.id.next).performClick();
        Intent next = shadowOf(attachment).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        Host.settle(100); // the interstitial loads
        return activity;
    }

    /** Shoots a picture with the batch picker's camera tile (the camera writes at EXTRA_OUTPUT); returns its path. */
    private static String cameraShot(int width, int height) throws Exception {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        MultiImagesActivity picker = Robolectric.buildActivity(MultiImagesActivity.class).setup().get();
        // The grid binds its items only once the main looper runs; without this the view holder at
        // position 0 is null.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Position 0 is the camera tile; its tap starts the camera for a result.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1, camera.requestCode);
        // The picture is drawn at the path the picker gave the camera.
        Host.draw(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), width, height);
        // The result carries no data, so the picker has to take the shot from the EXTRA_OUTPUT it
        // chose itself.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        picker.findViewById(R.id.done).performClick();
        List<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra("path");
        assertEquals(1, chosen.size());
        return chosen.get(0);
    }

    /**
     * Taps the screen's button, waits until both pictures are done and returns the sizes of the files added, each of
     * which ends in the picture's blue right edge.
     */
    private static List<String> finish(Activity screen, int button, String folder) throws Exception {
        // Names present before the tap are left out, so files from earlier tests are not counted.
        List<String> before = ConversionTest.names(folder);
        screen.findViewById(button).performClick();
        // The screen finishes only after its whole batch, so finishing is the signal that both
        // files are written.
        Host.until(screen::isFinishing);
        List<String> sizes = new ArrayList<>();
        for (File file : ConversionTest.added(folder, before)) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            sizes.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            // The top pixel of the last column must still be blue, which a crop or mirror of the
            // right edge would change.
            int right = bitmap.getPixel(bitmap.getWidth() - 1, 0);
            assertTrue(file.getName(), Color.blue(right) > 200 && Color.red(right) < 50);
        }
        // Sorted because the folder listing has no fixed order; the expected lists are sorted too.
        Collections.sort(sizes);
        return sizes;
    }

    @Test
    public void twoPicturesAreResizedCompressedAndConvertedInTurn() throws Exception {
        Host.device(true);
        List<String> paths = Arrays.asList(Host.picture("one.png", 42, 30), cameraShot(30, 20));

        Activity resize = batch("resize", paths);
        ((EditText) resize.findViewById(R.id.widthheight)).setText("20");
        // Only a width is given and the aspect is kept: 42x30 gives 20 * 30 / 42 = 14.3, so 20x14,
        // and 30x20 gives 13.3, so 20x13.
        assertEquals(Arrays.asList("20x13", "20x14"), finish(resize, R.id.resize, "Image ReSize"));

        Activity compress = batch("scaller", paths);
        ((EditText) compress.findViewById(R.id.width)).setText("16");
        ((EditText) compress.findViewById(R.id.height)).setText("12");
        // Compress takes width and height as given, so both pictures come out 16x12 whatever their
        // aspect.
        assertEquals(Arrays.asList("16x12", "16x12"), finish(compress, R.id.resize, "Image Compress"));

        // png, bmp and gif each go through their own task and finisher; a converted source is deleted once its
        // output is written, so each format gets pictures of its own. A BMP row of 43 pixels takes three padding bytes.
        for (String format : Arrays.asList("png", "bmp", "gif")) {
            // Resize and compress leave their sources in place, so png can reuse them; png then
            // deletes them.
            List<String> sources = format.equals("png") ? paths
                    : Arrays.asList(Host.picture(format + "1.png", 43, 30), Host.picture(format + "2.png", 30, 20));
            Activity convert = batch("convert", sources);
            Spinner spinner = convert.findViewById(R.id.format);
            for (int i = 0; i < spinner.getCount(); i++) {
                if (format.equals(spinner.getItemAtPosition(i))) {
                    spinner.setSelection(i);
                }
            }
            Host.settle(100);
            assertEquals(format, ((MultiImageConverter) convert).format);
            assertEquals(format, Arrays.asList("30x20", format.equals("png") ? "42x30" : "43x30"),
                    finish(convert, R.id.convert, "Convert Images"));
            assertFalse(new File(sources.get(0)).exists() || new File(sources.get(1)).exists());
        }
    }

    @Test
    public void aTapBeforeAFormatIsChosenStartsNothingAndAFailedPictureIsToldAndKept() throws Exception {
        Host.device(true);
        List<String> paths = Arrays.asList(Host.picture("broken.png", 8, 6), Host.picture("fine.png", 8, 6));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageConverter.class)
                .putStringArrayListExtra("path", new ArrayList<>(paths));
        // Only created, not resumed, so the spinner's selection callback has not fired yet.
        Activity early = Robolectric.buildActivity(MultiImageConverter.class, intent).create().get();
        early.findViewById(R.id.convert).performClick(); // before the spinner reports a selection
        assertEquals("Select a format", ShadowToast.getTextOfLatestToast());

        // Written after the picture was made, so the path exists but decoding fails.
        Files.write(new File(paths.get(0)).toPath(), "not a picture".getBytes(StandardCharsets.US_ASCII));
        Activity convert = batch("convert", paths);
        // Clears the earlier "Select a format" toast, so only this conversion's toasts are
        // checked.
        ShadowToast.reset();
        // Only the readable picture yields a file, and the screen still finishes.
        assertEquals(Collections.singletonList("8x6"), finish(convert, R.id.convert, "Convert Images"));
        assertTrue(ShadowToast.showedToast("Conversion failed"));
        // The source that failed is kept; the one converted is deleted.
        assertTrue(new File(paths.get(0)).exists());
        assertFalse(new File(paths.get(1)).exists());
    }
}
