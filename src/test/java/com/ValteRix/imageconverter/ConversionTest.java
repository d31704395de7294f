package com.ValteRix.imageconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.widget.Spinner;

import com.ValteRix.imageconverter.ui.ImageConverter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.itextpdf.text.pdf.PdfReader;

/**
 * The single-image conversion screen, started as ImageAttachment starts it: after the interstitial is dismissed,
 * each distinct branch writes a file that holds the picture (43 x 30, left half red, right half blue; a BMP row of
 * 43 pixels takes three padding bytes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversionTest {

    /** The files in folder (under the app's ImagesConverter folder) that are not named in before. */
    static File[] added(String folder, List<String> before) {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalMediaDirs()[0], "ImagesConverter/" + folder);
        // listFiles returns null when the folder does not exist yet; that counts as no files.
        File[] files = dir.listFiles((d, name) -> !before.contains(name));
        return files == null ? new File[0] : files;
    }

    /** The names of the files now in folder (earlier tests in this JVM may have left some). */
    static List<String> names(String folder) {
        // An empty list of names excludes nothing, so every file is listed.
        return Arrays.stream(added(folder, List.of())).map(File::getName).collect(Collectors.toList());
    }

    /** Picks format on a fresh screen for path, taps convert and returns the files written. */
    static File[] convert(String path, String format, boolean waitForFinish) throws Exception {
        List<String> before = names("Convert Images");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageConverter.class).putExtra("path", path);
        ImageConverter screen = Robolectric.buildActivity(ImageConverter.class, intent).setup().get();
        Spinner spinner = screen.findViewById(R.id.format);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (format.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        Host.settle(100); // the selection reaches the listener and the interstitial loads
        // A label missing from the spinner leaves another format selected and fails here rather
        // than at the file check.
        assertEquals(format, screen.selectedFormat);
        screen.findViewById(R.id.convert).performClick();
        if (waitForFinish) {
            Host.until(screen::isFinishing);
        } else {
            // A screen that writes nothing must stay open; one second gives it time to finish if
            // it were going to.
            Host.settle(1000);
            assertFalse(screen.isFinishing());
        }
        return added("Convert Images", before);
    }

    /** The picture: its size, a red left edge and a blue right edge (the last column, not padding). */
    private static void assertPicture(int width, int height, int left, int right) {
        assertEquals(43, width);
        assertEquals(30, height);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 50);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 50);
    }

    private static void assertPicture(Bitmap bitmap) {
        // (42, 29) is the bottom-right pixel, the last column of the last row.
        assertPicture(bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixel(0, 0), bitmap.getPixel(42, 29));
    }

    @Test
    public void eachFormatBranchWritesItsFileAndSvgWritesNone() throws Exception {
        Host.device(true);
        String path = Host.picture("convert.png", 43, 30);
        for (String format : new String[]{"png", "bmp", "gif", "html", "txt", "rgba", "tif", "rgb", "tga", "wbmp", "eps",
                "psd", "ai", "jp2"}) {
            File[] files = convert(path, format, true);
            assertEquals(format, 1, files.length);
            assertTrue(files[0].getName().endsWith("." + format));
            byte[] bytes = Files.readAllBytes(files[0].toPath());
            String text = new String(bytes, StandardCharsets.US_ASCII);
            switch (format) {
                case "png":
                case "bmp":
                case "gif":
                    assertPicture(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    break;
                case "html": // the PNG as a base64 data URI in an img tag
                    assertTrue(text.startsWith("<html>") && text.endsWith("</html>"));
                    // 23 is the length of "data:image/png;base64, ", trailing space included, so
                    // the substring starts at the base64 itself.
                    String uri = text.substring(text.indexOf("data:image/png;base64, ") + 23, text.indexOf("\" alt="));
                    byte[] png = Base64.decode(uri, Base64.DEFAULT);
                    assertPicture(BitmapFactory.decodeByteArray(png, 0, png.length));
                    break;
                case "txt": // the PNG's base64 alone
                    byte[] txt = Base64.decode(text, Base64.DEFAULT);
                    assertPicture(BitmapFactory.decodeByteArray(txt, 0, txt.length));
                    break;
                case "rgba": // raw R, G, B, A bytes, row by row
                    // 43 * 30 * 4 = 5160 bytes, with no header.
                    assertEquals(43 * 30 * 4, bytes.length);
                    assertArrayEquals(new byte[]{(byte) 255, 0, 0, (byte) 255}, Arrays.copyOfRange(bytes, 0, 4));
                    assertArrayEquals(new byte[]{0, 0, (byte) 255, (byte) 255},
                            Arrays.copyOfRange(bytes, bytes.length - 4, bytes.length));
                    break;
                case "rgb": // raw R, G, B bytes, row by row
                    assertEquals(43 * 30 * 3, bytes.length);
                    assertArrayEquals(new byte[]{(byte) 255, 0, 0, 0, 0, (byte) 255},
                            new byte[]{bytes[0], bytes[1], bytes[2], bytes[bytes.length - 3], bytes[bytes.length - 2],
                                    bytes[bytes.length - 1]});
                    break;
                case "tga": // 18-byte header (type 2, 43 x 30, 32 bits), then B, G, R, A from the top row
                    // 18 + 43 * 30 * 4 = 5178 bytes; width and height are 16-bit little-endian at
                    // 12 and 14, bits per pixel at 16.
                    assertEquals(18 + 43 * 30 * 4, bytes.length);
                    assertArrayEquals(new byte[]{2, 43, 0, 30, 0, 32}, new byte[]{bytes[2], bytes[12], bytes[13],
                            bytes[14], bytes[15], bytes[16]});
                    // The first pixel written is red, so the top row comes first.
                    assertArrayEquals(new byte[]{0, 0, (byte) 255, (byte) 255}, Arrays.copyOfRange(bytes, 18, 22));
                    break;
                case "wbmp": // the JDK reads WBMP; red and blue are both darker than the one-bit threshold
                    BufferedImage wbmp = ImageIO.read(files[0]);
                    assertEquals(43, wbmp.getWidth());
                    assertEquals(30, wbmp.getHeight());
                    // getRGB returns opaque ARGB, which for black equals Color.BLACK.
                    assertEquals(Color.BLACK, wbmp.getRGB(42, 29));
                    break;
                case "eps": // PostScript with the picture as hex RGB rows
                    assertTrue(text.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 43 30\n"));
                    assertTrue(text.contains("colorimage\nff0000") && text.contains("0000ff\nshowpage"));
                    break;
                case "psd": // 26-byte header (3 channels, 30 x 43, 8 bits, RGB), then raw red, green and blue planes
                    assertEquals("8BPS", text.substring(0, 4));
                    // Header fields are big-endian, so each small value sits in the last byte of
                    // its field: channels, height, width, depth and colour mode.
                    assertArrayEquals(new byte[]{3, 30, 43, 8, 3}, new byte[]{bytes[13], bytes[17], bytes[21], bytes[23],
                            bytes[25]});
                    // 40 bytes precede the planes: the 26-byte header, three 4-byte section
                    // lengths and a 2-byte compression field; 40 + 43 * 30 * 3 = 3910.
                    assertEquals(40 + 43 * 30 * 3, bytes.length);
                    // Byte 40 is the first red value (the red left edge); the last byte is the
                    // last blue value.
                    assertArrayEquals(new byte[]{(byte) 255, (byte) 255}, new byte[]{bytes[40], bytes[bytes.length - 1]});
                    break;
                case "ai": // a PDF page of the picture's size
                    PdfReader reader = new PdfReader(bytes);
                    // The page size in points equals the picture's size in pixels.
                    assertEquals(43, (int) reader.getPageSize(1).getWidth());
                    assertEquals(30, (int) reader.getPageSize(1).getHeight());
                    reader.close();
                    break;
                case "jp2": // the JPEG 2000 signature box, then an image header of 30 x 43
                    assertArrayEquals(new byte[]{0, 0, 0, 12, 'j', 'P', ' ', ' ', 13, 10, (byte) 0x87, 10},
                            Arrays.copyOf(bytes, 12));
                    // US_ASCII decodes one char per byte, so the index in text is the byte offset;
                    // after the box type come height then width as big-endian 4-byte ints.
                    int ihdr = text.indexOf("ihdr") + 4;
                    assertEquals(30, ByteBuffer.wrap(bytes, ihdr, 8).getInt());
                    assertEquals(43, ByteBuffer.wrap(bytes, ihdr + 4, 4).getInt());
                    break;
                default: // tif: BitmapFactory reads no TIFF, the JDK's reader does
                    BufferedImage tiff = ImageIO.read(files[0]);
                    assertPicture(tiff.getWidth(), tiff.getHeight(), tiff.getRGB(0, 0), tiff.getRGB(42, 29));
            }
        }
        // svg writes no file and leaves the screen open.
        assertEquals(0, convert(path, "svg", false).length);
    }

    @Test
    public void aTapBeforeAFormatIsChosenAndAFailedConversionAreToldAndWriteNothing() throws Exception {
        Host.device(true);
        String path = Host.picture("unread.png", 8, 6);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageConverter.class).putExtra("path", path);
        // Only created, so no format has been reported yet.
        ImageConverter screen = Robolectric.buildActivity(ImageConverter.class, intent).create().get();
        screen.findViewById(R.id.convert).performClick(); // before the spinner reports a selection
        assertEquals("Select a format", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        Files.write(new File(path).toPath(), "not a picture".getBytes(StandardCharsets.US_ASCII));
        // A failed conversion still finishes the screen but writes nothing.
        assertEquals(0, convert(path, "png", true).length);
        assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast());
        // The source that failed is kept.
        assertTrue(new File(path).exists());

        // A WEBP that Android decodes but the PDF library cannot read
        Bitmap bitmap = BitmapFactory.decodeFile(Host.picture("webp.png", 8, 6));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
        }
        // The file still has the .png name but holds WEBP, which Android reads.
        assertEquals(8, BitmapFactory.decodeFile(path).getWidth());
        // Only the toast is checked, not the files written.
        convert(path, "pdf", true);
        assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast());
    }
}
