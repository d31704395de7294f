package org.beyka.tiffbitmapfactory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the TiffBitmapFactory library's converter (not served by any registry): decodes the image at a
 * path with BitmapFactory and writes it as a baseline TIFF, little-endian, one uncompressed strip of 8-bit RGB.
 * Alpha is dropped.
 */
public class TiffConverter {

    /** Conversion options; the callers keep the defaults, which this converter has no others than. */
    public static class ConverterOptions {
    }

    /** Converts the image file at in to a TIFF file at out; listener is a progress listener, not reported to. */
    public static void convertToTiff(String in, String out, ConverterOptions options, Object listener) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(in);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + in);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int entries = 12;
        int extra = 8 + 2 + entries * 12 + 4;
        int data = extra + 6 + 8 + 8;
        ByteBuffer head = ByteBuffer.allocate(data).order(ByteOrder.LITTLE_ENDIAN);
        head.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8);
        head.putShort((short) entries);
        entry(head, 256, 4, 1, w);                  // ImageWidth
        entry(head, 257, 4, 1, h);                  // ImageLength
        entry(head, 258, 3, 3, extra);              // BitsPerSample 8,8,8
        entry(head, 259, 3, 1, 1);                  // Compression: none
        entry(head, 262, 3, 1, 2);                  // PhotometricInterpretation: RGB
        entry(head, 273, 4, 1, data);               // StripOffsets
        entry(head, 277, 3, 1, 3);                  // SamplesPerPixel
        entry(head, 278, 4, 1, h);                  // RowsPerStrip
        entry(head, 279, 4, 1, w * h * 3);          // StripByteCounts
        entry(head, 282, 5, 1, extra + 6);          // XResolution 72/1
        entry(head, 283, 5, 1, extra + 14);         // YResolution 72/1
        entry(head, 296, 3, 1, 2);                  // ResolutionUnit: inch
        head.putInt(0);
        head.putShort((short) 8).putShort((short) 8).putShort((short) 8);
        head.putInt(72).putInt(1).putInt(72).putInt(1);
        try (OutputStream os = new BufferedOutputStream(Files.newOutputStream(Paths.get(out)))) {
            os.write(head.array());
            byte[] row = new byte[w * 3];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = pixels[y * w + x];
                    row[3 * x] = (byte) (c >> 16);
                    row[3 * x + 1] = (byte) (c >> 8);
                    row[3 * x + 2] = (byte) c;
                }
                os.write(row);
            }
        }
    }

    /** One IFD entry; a single SHORT value sits in the low half of the value field. */
    private static void entry(ByteBuffer b, int tag, int type, int count, int value) {
        b.putShort((short) tag).putShort((short) type).putInt(count);
        if (type == 3 && count == 1) {
            b.putShort((short) value).putShort((short) 0);
        } else {
            b.putInt(value);
        }
    }
}
