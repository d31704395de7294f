package com.ValteRix.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import com.ValteRix.imageconverter.ui.ImageCompress;
import com.ValteRix.imageconverter.ui.ImageResize;

import java.io.File;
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
 * interstitial is dismissed they write the picture at the size asked; missing sizes write nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResizeCompressTest {

    private static <T extends Activity> T open(Class<T> screen, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("path", path);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types the texts into the fields, taps "resize" and waits for the screen's finishing toast. */
    private static void run(Activity screen, String done, int[] fields, String... texts) throws Exception {
        Host.settle(100); // the interstitial loads
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(texts[i]);
        }
        screen.findViewById(R.id.resize).performClick();
        Host.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(done));
    }

    private static void assertSize(File file, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    @Test
    public void resizeWritesTheLongerSideAsAskedAndAnEmptySizeNothing() throws Exception {
        Host.device(true);
        String path = Host.picture("resize.png", 42, 30);
        List<String> before = ConversionTest.names("Image ReSize");
        run(open(ImageResize.class, path), "Resize Successfully", new int[]{R.id.widthheight}, "20");
        File[] files = ConversionTest.added("Image ReSize", before);
        assertEquals(1, files.length);
        assertSize(files[0], 20, 14);

        ShadowToast.reset();
        run(open(ImageResize.class, path), "Resize Successfully", new int[]{R.id.widthheight}, "");
        assertEquals(1, ConversionTest.added("Image ReSize", before).length);
    }

    @Test
    public void compressWritesTheSizeAskedAndRefusesAnEmptyWidthOrHeight() throws Exception {
        Host.device(true);
        String path = Host.picture("compress.png", 42, 30);
        ImageCompress screen = open(ImageCompress.class, path);
        List<String> before = ConversionTest.names("Image Compress");
        int[] fields = {R.id.width, R.id.height};
        run(screen, "Compressing Successfully", fields, "25", "15");
        File[] files = ConversionTest.added("Image Compress", before);
        assertEquals(1, files.length);
        assertSize(files[0], 25, 15);

        ShadowToast.reset();
        screen.widthInput.setText("");
        screen.findViewById(R.id.resize).performClick();
        assertEquals("Enter width ...", String.valueOf(screen.widthInput.getError()));
        screen.widthInput.setText("25");
        screen.heightInput.setText("");
        screen.findViewById(R.id.resize).performClick();
        assertEquals("Enter Height ...", String.valueOf(screen.heightInput.getError()));
        Host.settle(3500);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, ConversionTest.added("Image Compress", before).length);
    }
}
