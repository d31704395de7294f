package x0;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.FileDescriptor;

/**
 * Plain stand-in for the HEIF writer (androidx heifwriter under a shortened name). Encoding HEIF needs the
 * device's HEVC codec, which this host lacks, so this class only takes the calls the converters make - the
 * constructor (path, descriptor, width, height, rotation, grid, quality, max images, primary index, input mode,
 * handler), j, u, q.i.start(), a(bitmap), r(timeout) and close() - and writes no file.
 */
public class f_2 {
    public boolean u;
    public final Encoder q = new Encoder();

    public f_2(String path, FileDescriptor fd, int width, int height, int rotation, boolean gridEnabled,
               int quality, int maxImages, int primaryIndex, int inputMode, Handler handler) {
    }

    public void j(boolean value) {
    }

    public void a(Bitmap bitmap) {
    }

    public void r(long timeoutMs) {
    }

    public void close() {
    }

    /** The writer's encoder; i is its codec. */
    public static class Encoder {
        public final Codec i = new Codec();
    }

    /** The codec the converters start. */
    public static class Codec {
        public void start() {
        }
    }
}
