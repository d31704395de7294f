package com.ValteRix.imageconverter.ui;

import android.graphics.Bitmap;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import jj2000.j2k.encoder.Encoder;
import jj2000.j2k.util.ParameterList;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a bitmap in the formats that Bitmap.compress has no encoder for: raw rgb, tga, wbmp, eps, psd, ai and jp2.
 * Both converters call it with the format named by the output file's extension.
 */
public class ImageFormatWriter {

    /**
     * Reads every pixel as a packed ARGB int. out is flushed but never closed, so the caller keeps
     * it. An unknown format throws only after the pixels are read.
     */
    public static void write(Bitmap bitmap, String format, OutputStream out) throws IOException {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(out));
        switch (format) {
            case "rgb": // raw R, G, B bytes, row by row, as rgba without its alpha
                for (int pixel : pixels) {
                    // The byte casts keep the low eight bits: 0xFF336699 gives 0x33, 0x66, 0x99,
                    // so each pixel takes three bytes.
                    data.write(new byte[]{(byte) (pixel >> 16), (byte) (pixel >> 8), (byte) pixel});
                }
                break;
            case "tga": // uncompressed true-colour Targa, 32 bits, rows from the top
                // 18-byte header: image type 2, width and height as 16-bit little-endian, 32 bits
                // a pixel, and descriptor 0x28 for eight alpha bits and a top-left origin. A width
                // of 300 is written 0x2C, 0x01.
                data.write(new byte[]{0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        (byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8), 32, 0x28});
                for (int pixel : pixels) {
                    // Targa keeps pixels as B, G, R, A, which is the ARGB int read from its low
                    // byte up.
                    data.write(new byte[]{(byte) pixel, (byte) (pixel >> 8), (byte) (pixel >> 16), (byte) (pixel >> 24)});
                }
                break;
            case "wbmp": // type 0: one bit a pixel, 1 for white, rows padded to a byte
                data.write(new byte[]{0, 0});
                writeMultiByte(data, w);
                writeMultiByte(data, h);
                for (int y = 0; y < h; y++) {
                    // Each line starts as a new zeroed row, so pixels that are not set stay 0. A
                    // width of 10 needs 2 bytes.
                    byte[] row = new byte[(w + 7) / 8];
                    for (int x = 0; x < w; x++) {
                        int p = pixels[y * w + x];
                        // Integer luma: the weights sum to 1000, so 128000 is a luma of 128 out of
                        // 255. White scores 255000, and mid grey 128 just reaches the threshold.
                        if (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114 >= 128000) {
                            // The leftmost pixel goes in the high bit: x 9 sets 0x40 in row[1].
                            row[x / 8] |= 0x80 >> (x % 8);
                        }
                    }
                    data.write(row);
                }
                break;
            case "eps": // one page of the picture as PostScript hex RGB data
                // The matrix [w 0 0 -h 0 h] flips the rows, as PostScript's y grows upward. The
                // scale makes each pixel one point, matching the bounding box. row holds w*3
                // bytes, so each read takes one row.
                StringBuilder eps = new StringBuilder("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 " + w + " " + h
                        + "\n%%EndComments\n/row " + (w * 3) + " string def\n" + w + " " + h + " scale\n"
                        + w + " " + h + " 8 [" + w + " 0 0 -" + h + " 0 " + h
                        + "] {currentfile row readhexstring pop} false 3 colorimage\n");
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        // Writes the low 24 bits as six hex digits and drops alpha: 0x80102030
                        // gives 102030.
                        eps.append(String.format("%06x", pixels[y * w + x] & 0xFFFFFF));
                    }
                    eps.append('\n');
                }
                eps.append("showpage\n%%EOF\n");
                data.write(eps.toString().getBytes(StandardCharsets.US_ASCII));
                break;
            case "psd": // one RGB layer, 8 bits a channel, raw planes of red, green and blue
                // Header: signature, version 1, six reserved zero bytes, 3 channels, height before
                // width, 8 bits, colour mode 3 (RGB). Then come three empty sections and
                // compression 0 (raw).
                data.writeBytes("8BPS");
                data.writeShort(1);
                data.write(new byte[6]);
                data.writeShort(3);
                data.writeInt(h);
                data.writeInt(w);
                data.writeShort(8);
                data.writeShort(3);
                data.writeInt(0);
                data.writeInt(0);
                data.writeInt(0);
                data.writeShort(0);
                for (int shift = 16; shift >= 0; shift -= 8) {
                    for (int pixel : pixels) {
                        // write(int) keeps the low byte, so shifts 16, 8 and 0 write the red,
                        // green and blue planes in turn, w*h bytes each.
                        data.write(pixel >> shift);
                    }
                }
                break;
            case "ai": // Illustrator reads a PDF page as an ai file: the picture fills one page of its size
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                // The page is w by h points with no margins, so the image at its own size fills
                // it.
                Document document = new Document(new Rectangle(w, h), 0, 0, 0, 0);
                try {
                    PdfWriter.getInstance(document, data);
                    document.open();
                    document.add(Image.getInstance(png.toByteArray()));
                } catch (com.itextpdf.text.DocumentException e) {
                    throw new IOException(e);
                } finally {
                    document.close();
                }
                break;
            case "jp2": // lossless JPEG 2000 in its jp2 boxes; the JJ2000 encoder reads a PPM file and writes a file
                File ppm = File.createTempFile("image", ".ppm");
                File jp2 = File.createTempFile("image", ".jp2");
                try {
                    try (OutputStream raw = new FileOutputStream(ppm)) {
                        raw.write(("P6\n" + w + " " + h + "\n255\n").getBytes(StandardCharsets.US_ASCII));
                        // The rgb case writes exactly the binary PPM body after this P6 header.
                        // raw is closed before the encoder reads the file.
                        write(bitmap, "rgb", raw);
                    }
                    ParameterList defaults = new ParameterList();
                    // Options that have a fourth field become the fallback list, so any option not
                    // set below takes that value.
                    for (String[] parameter : Encoder.getAllParameters()) {
                        if (parameter[3] != null) {
                            defaults.put(parameter[0], parameter[3]);
                        }
                    }
                    ParameterList parameters = new ParameterList(defaults);
                    parameters.put("i", ppm.getPath());
                    parameters.put("o", jp2.getPath());
                    // Without file_format the encoder writes a bare codestream with no jp2 boxes.
                    parameters.put("file_format", "on");
                    parameters.put("lossless", "on");
                    parameters.put("verbose", "off");
                    Encoder encoder = new Encoder(parameters);
                    encoder.run();
                    // On a nonzero exit code the jp2 file is never copied out.
                    if (encoder.getExitCode() != 0) {
                        throw new IOException("JPEG 2000 encoding failed");
                    }
                    try (InputStream in = new FileInputStream(jp2)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            data.write(buffer, 0, n);
                        }
                    }
                } finally {
                    ppm.delete();
                    jp2.delete();
                }
                break;
            default:
                throw new IOException("No writer for " + format);
        }
        // Pushes the buffered bytes into out. Without it, the tail of the image could stay in the
        // buffer.
        data.flush();
    }

    /** A WBMP number: seven bits a byte, most significant first, the high bit set on all but the last. */
    private static void writeMultiByte(DataOutputStream data, int value) throws IOException {
        // Writes seven-bit groups from bit 28 down and skips leading zero groups: 300 becomes
        // 0x82, 0x2C, and 100 is one byte.
        for (int shift = 28; shift > 0; shift -= 7) {
            if ((value >> shift) != 0) {
                data.write(0x80 | ((value >> shift) & 0x7F));
            }
        }
        data.write(value & 0x7F);
    }
}
