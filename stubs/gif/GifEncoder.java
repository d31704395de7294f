package gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GIF encoder library the converters call (not served by any registry): writes a GIF89a with
 * one image per added frame, the screen sized by the first frame. Each frame gets a 256-entry palette: its own
 * colours when it has no more than 256, else a fixed 6x7x6 colour cube; the indices are LZW-compressed.
 * Alpha is not kept. Write failures surface as UncheckedIOException.
 */
public class GifEncoder {
    private OutputStream out;
    private boolean first = true;
    /** Bit packer of the LZW codes: the bytes so far and the bits not yet written. */
    private ByteArrayOutputStream data;
    private int bits;
    private int count;

    public void start(OutputStream os) {
        out = os;
    }

    public void addFrame(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            writeFrame(pixels, w, h);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void finish() {
        try {
            out.write(0x3B);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void writeFrame(int[] pixels, int w, int h) throws IOException {
        byte[] palette = new byte[768];
        byte[] indices = new byte[pixels.length];
        Map<Integer, Integer> colours = new HashMap<>();
        for (int c : pixels) {
            if (!colours.containsKey(c & 0xFFFFFF)) {
                if (colours.size() == 256) {
                    colours = null;
                    break;
                }
                colours.put(c & 0xFFFFFF, colours.size());
            }
        }
        for (int i = 0; i < 256; i++) {
            int c = i < 252 ? (i / 42 * 51) << 16 | (i / 6 % 7 * 255 / 6) << 8 | i % 6 * 51 : 0;
            palette[3 * i] = (byte) (c >> 16);
            palette[3 * i + 1] = (byte) (c >> 8);
            palette[3 * i + 2] = (byte) c;
        }
        if (colours != null) {
            for (Map.Entry<Integer, Integer> e : colours.entrySet()) {
                int i = e.getValue(), c = e.getKey();
                palette[3 * i] = (byte) (c >> 16);
                palette[3 * i + 1] = (byte) (c >> 8);
                palette[3 * i + 2] = (byte) c;
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            indices[i] = (byte) (colours != null ? colours.get(c & 0xFFFFFF)
                    : Math.round(((c >> 16) & 0xFF) / 51f) * 42 + Math.round(((c >> 8) & 0xFF) * 6 / 255f) * 6
                    + Math.round((c & 0xFF) / 51f));
        }
        if (first) {
            // Header and logical screen with this palette as the global colour table.
            out.write("GIF89a".getBytes("US-ASCII"));
            writeShort(w);
            writeShort(h);
            out.write(new byte[]{(byte) 0xF7, 0, 0});
            out.write(palette);
        }
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(w);
        writeShort(h);
        out.write(first ? 0 : 0x87);
        if (!first) {
            out.write(palette);
        }
        first = false;
        writeLzw(indices);
    }

    /** LZW with 8-bit roots: clear code 256, end code 257, codes of 9 to 12 bits, cleared when the table is full. */
    private void writeLzw(byte[] indices) throws IOException {
        data = new ByteArrayOutputStream();
        bits = 0;
        count = 0;
        Map<Integer, Integer> table = new HashMap<>();
        int next = 258, size = 9;
        emit(256, size);
        int prefix = indices[0] & 0xFF;
        for (int i = 1; i < indices.length; i++) {
            int key = prefix << 8 | (indices[i] & 0xFF);
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            emit(prefix, size);
            prefix = indices[i] & 0xFF;
            if (next < 4096) {
                table.put(key, next++);
                if (next > 1 << size && size < 12) {
                    size++;
                }
            } else {
                emit(256, size);
                table.clear();
                next = 258;
                size = 9;
            }
        }
        emit(prefix, size);
        // The decoder adds one more entry after the last code, and may widen the end code with it.
        if (next >= 1 << size && size < 12) {
            size++;
        }
        emit(257, size);
        if (count > 0) {
            data.write(bits);
        }
        out.write(8);
        byte[] bytes = data.toByteArray();
        for (int off = 0; off < bytes.length; off += 255) {
            int len = Math.min(255, bytes.length - off);
            out.write(len);
            out.write(bytes, off, len);
        }
        out.write(0);
    }

    private void emit(int code, int size) {
        bits |= code << count;
        count += size;
        while (count >= 8) {
            data.write(bits & 0xFF);
            bits >>>= 8;
            count -= 8;
        }
    }

    private void writeShort(int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }
}
