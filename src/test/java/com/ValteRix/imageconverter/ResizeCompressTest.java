/*
 * Runs the resize and compress screens, one-picture and batch, under Robolectric with native
 * graphics, on pictures Host draws. Each screen is built from an intent carrying a "path" extra,
 * sizes are typed into its fields, and run taps the resize button, then waits in real time for a
 * toast starting with the expected text; the files then added to the output folder are decoded to
 * check size and JPEG bytes. Other cases cover empty or zero sizes, undecodable input,
 * extensionless names, and calling the interstitial's show-failure callback directly.
 */
package com.ValteRix.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import com.ValteRix.imageconverter.ui.ImageCompress;
import com.ValteRix.imageconverter.ui.ImageCompressInterstitialTask;
import com.ValteRix.imageconverter.ui.ImageMultipleCompress;
import com.ValteRix.imageconverter.ui.ImageMultipleResize;
import com.ValteRix.imageconverter.ui.ImageResize;
import com.ValteRix.imageconverter.ui.ImageResizeStarter;
import com.ValteRix.imageconverter.ui.MultipleCompressAction;
import com.ValteRix.imageconverter.ui.MultipleResizeAction;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The resize and compress screens, started with a picture's path as their attachment screens start them: after the
 * interstitial is dismissed (or fails to show) they write the picture at the size asked, in the format its name says;
 * missing sizes and pictures that do not decode write nothing and are reported.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResizeCompressTest {

    /** Opens screen on the paths: the batch screens take them all, the others the first. */
    private static <T extends Activity> T open(Class<T> screen, String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Screens whose class name starts with ImageMultiple get every path as a string array
        // list; the rest get paths[0] as a plain string.
        if (screen.getSimpleName().startsWith("ImageMultiple")) {
            intent.putStringArrayListExtra("path", new ArrayList<>(Arrays.asList(paths)));
        } else {
            intent.putExtra("path", paths[0]);
        }
        // setup takes the screen to resumed, so a screen that closes on bad input is already
        // finishing when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A file named as a picture that holds none. */
    private static String broken() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.png");
        // Text bytes under a .png name, so the name alone does not make the file decode.
        Files.write(file.toPath(), "not a picture".getBytes());
        return file.getPath();
    }

    private static boolean isJpeg(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // A JPEG starts with the bytes FF D8; masking with 0xff turns Java's signed bytes into
        // 0..255 before comparing.
        return (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
    }

    /** Types the texts into the fields, taps "resize" and waits for the screen's finishing toast. */
    private static void run(Activity screen, String done, int[] fields, String... texts) throws Exception {
        Host.settle(100); // the interstitial loads
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(texts[i]);
        }
        screen.findViewById(R.id.resize).performClick();
        // String.valueOf turns a missing toast into "null", so the wait keeps going instead of
        // throwing.
        Host.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(done));
    }

    private static void assertSize(File file, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    @Test
    public void resizeWritesTheLongerSideAsAskedInItsNamesFormatAndReportsAnEmptySize() throws Exception {
        Host.device(true);
        String path = Host.picture("resize.jpg", 42, 30);
        // Names present before the run, handed to added so that only new files are counted.
        List<String> before = ConversionTest.names("Image ReSize");
        run(open(ImageResize.class, path), "Resize Successfully", new int[]{R.id.widthheight}, "20");
        File[] files = ConversionTest.added("Image ReSize", before);
        assertEquals(1, files.length);
        // 20 is the longer side: 42 becomes 20 and 30 keeps the proportion, 30*20/42 ≈ 14.3, which
        // the assertion expects as 14.
        assertSize(files[0], 20, 14);
        // The picture's name ends in .jpg, so the written file must start as a JPEG.
        assertTrue(files[0].getName(), isJpeg(files[0]));

        ShadowToast.reset();
        // An empty size must fail and leave the count since before at one.
        run(open(ImageResize.class, path), "Resize failed", new int[]{R.id.widthheight}, "");
        assertEquals(1, ConversionTest.added("Image ReSize", before).length);
    }

    @Test
    public void compressWritesTheSizeAndQualityAskedAndRefusesAnEmptyWidthOrHeight() throws Exception {
        Host.device(true);
        String path = Host.picture("compress.jpg", 42, 30);
        // One screen is reused for all runs below, so its spinner and fields carry over between
        // them.
        ImageCompress screen = open(ImageCompress.class, path);
        List<String> before = ConversionTest.names("Image Compress");
        int[] fields = {R.id.width, R.id.height};
        run(screen, "Compressing Successfully", fields, "25", "15");
        File[] files = ConversionTest.added("Image Compress", before);
        assertEquals(1, files.length);
        assertSize(files[0], 25, 15);
        assertTrue(files[0].getName(), isJpeg(files[0]));

        // The quality chosen is the JPEG quality: 10 (the first) writes less than 100 (the last).
        List<String> atTen = ConversionTest.names("Image Compress");
        // Index 9 is the tenth entry, quality 100; the first run used the first entry, 10.
        screen.formatSpinner.setSelection(9);
        ShadowToast.reset();
        run(screen, "Compressing Successfully", fields, "25", "15");
        File[] atHundred = ConversionTest.added("Image Compress", atTen);
        assertEquals(1, atHundred.length);
        // Same 25x15 picture, so only the quality can make the second file larger.
        assertTrue(files[0].length() < atHundred[0].length());

        // A size of 0 writes nothing and says so.
        ShadowToast.reset();
        run(screen, "Compress failed", fields, "0", "15");
        // Still two files since before: the run with 0 wrote none.
        assertEquals(2, ConversionTest.added("Image Compress", before).length);

        ShadowToast.reset();
        screen.widthInput.setText("");
        screen.findViewById(R.id.resize).performClick();
        // An empty field is flagged with an error on the field itself, and no work starts.
        assertEquals("Enter width ...", String.valueOf(screen.widthInput.getError()));
        screen.widthInput.setText("25");
        screen.heightInput.setText("");
        screen.findViewById(R.id.resize).performClick();
        assertEquals("Enter Height ...", String.valueOf(screen.heightInput.getError()));
        // 3.5 s of real time gives any background work the chance to toast; none must appear and
        // no file must be added.
        Host.settle(3500);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(2, ConversionTest.added("Image Compress", before).length);
    }

    @Test
    public void aPictureThatDoesNotDecodeClosesEachScreen() throws Exception {
        Host.device(true);
        String path = broken();
        for (Class<? extends Activity> screen : Arrays.asList(ImageResize.class, ImageCompress.class,
                ImageMultipleResize.class, ImageMultipleCompress.class)) {
            // Each screen must already be finishing when setup returns on a file that does not
            // decode.
            assertTrue(screen.getSimpleName(), open(screen, path).isFinishing());
        }
    }

    /** A name with no extension gets an output name with none; a later picture that does not decode is reported. */
    @Test
    public void aBatchTakesANameWithoutExtensionAndReportsAPictureThatDoesNotDecode() throws Exception {
        Host.device(true);
        // Host.draw then writes the same 42x30 PNG at the extensionless path, so a real picture
        // sits under a name without a dot.
        String plain = Host.picture("plain.png", 42, 30).replace(".png", ""); // the picture's path, its extension dropped
        Host.draw(plain, 42, 30);
        String broken = broken();
        // Each row: screen, output folder, failure toast expected from the second path, fields and
        // texts; compress is asked for 20x14 directly, resize gets it from a longer side of 20.
        Object[][] screens = {
                {ImageMultipleResize.class, "Image ReSize", "Resize failed", new int[]{R.id.widthheight}, new String[]{"20"}},
                {ImageMultipleCompress.class, "Image Compress", "Compress failed", new int[]{R.id.width, R.id.height},
                        new String[]{"20", "14"}}};
        for (Object[] each : screens) {
            String folder = (String) each[1];
            List<String> before = ConversionTest.names(folder);
            ShadowToast.reset();
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) each[0], plain, broken);
            run(screen, (String) each[2], (int[]) each[3], (String[]) each[4]);
            // Waits for the screen to finish before counting what it wrote.
            Host.until(screen::isFinishing);
            File[] files = ConversionTest.added(folder, before);
            assertEquals(folder, 1, files.length);
            // No dot in the output name: the missing extension stays missing.
            assertFalse(files[0].getName(), files[0].getName().contains("."));
            // Only the first path wrote a file; the broken second one added nothing.
            assertSize(files[0], 20, 14);
        }
    }

    /** An interstitial that fails to show is followed by no dismissal: the work starts all the same. */
    @Test
    public void anInterstitialThatFailsToShowStillStartsTheWork() throws Exception {
        Host.device(true);
        String path = Host.picture("unshown.png", 42, 30);
        // The batch screens get the same single path, wrapped in a one-element list by open.
        ImageResize resize = open(ImageResize.class, path);
        ImageCompress compress = open(ImageCompress.class, path);
        ImageMultipleResize multipleResize = open(ImageMultipleResize.class, path);
        ImageMultipleCompress multipleCompress = open(ImageMultipleCompress.class, path);
        // Each row pairs a screen with the callback object built for it, the success toast to wait
        // for and the fields to fill.
        Object[][] screens = {
                {resize, new ImageResizeStarter(resize), "Resize Successfully", new int[]{R.id.widthheight}},
                {compress, new ImageCompressInterstitialTask(compress), "Compressing Successfully", new int[]{R.id.width, R.id.height}},
                {multipleResize, new MultipleResizeAction(multipleResize), "Resize Successfully", new int[]{R.id.widthheight}},
                {multipleCompress, new MultipleCompressAction(multipleCompress), "Compressing Successfully", new int[]{R.id.width, R.id.height}}};
        for (Object[] each : screens) {
            Activity screen = (Activity) each[0];
            for (int id : (int[]) each[3]) {
                ((EditText) screen.findViewById(id)).setText("20");
            }
            ShadowToast.reset();
            ((FullScreenContentCallback) each[1]).onAdFailedToShowFullScreenContent(new AdError());
            // each is fixed per iteration, so the lambda reads this row's toast text.
            Host.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith((String) each[2]));
        }
    }
}
