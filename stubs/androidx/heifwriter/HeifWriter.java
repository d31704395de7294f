package androidx.heifwriter;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.FileDescriptor;

/**
 * Plain stand-in for the androidx HEIF writer. Encoding HEIF needs the device's HEVC codec, which this host
 * lacks, so this class only takes the calls the converters make - the constructor (path, descriptor, width,
 * height, rotation, grid, quality, max images, primary index, input mode, handler), start(), addBitmap(bitmap),
 * stop(timeout) and close() - and writes no file.
 */
public class HeifWriter implements AutoCloseable {
    /** Input mode in which the image is handed over as a Bitmap. */
    public static final int INPUT_MODE_BITMAP = 2;

    public HeifWriter(String path, FileDescriptor fd, int width, int height, int rotation, boolean gridEnabled,
                      int quality, int maxImages, int primaryIndex, int inputMode, Handler handler) {
    }

    public void start() {
    }

    /**
     * Drops the bitmap, where the androidx writer encodes it.
     */
    public void addBitmap(Bitmap bitmap) {
    }

    public void stop(long timeoutMs) {
    }

    @Override
    public void close() {
    }
}
