package imaging;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Stand-in for the image filter library the attachment screens call (not served by any registry): applies one
 * of 19 numbered effects to a copy of a bitmap's pixels and returns a new ARGB bitmap of the same size.
 * 1 gray, 2 relief, 3 average blur (radius), 4 oil, 5 neon, 6 pixelate (block size), 7 TV scan lines,
 * 8 invert, 9 black-and-white block, 10 old photo, 11 sharpen, 12 light (centre x, centre y, radius in pixels),
 * 13 lomo, 14 HDR, 15 Gaussian blur, 16 soft glow, 17 sketch, 18 motion blur, 19 Gotham; any other number
 * returns an unchanged copy. Alpha is kept as it is.
 */
public final class ImageScaler {
    private static final float[] SHARPEN = {0, -1, 0, -1, 5, -1, 0, -1, 0};
    private static final float[] EMBOSS = {-1, 0, 0, 0, 0, 0, 0, 0, 1};
    private static final float[] GAUSS = new float[25];
    private static final float[] MOTION = new float[81];

    static {
        int[] row = {1, 4, 6, 4, 1};
        for (int i = 0; i < 25; i++) {
            GAUSS[i] = row[i / 5] * row[i % 5] / 256f;
        }
        for (int i = 0; i < 9; i++) {
            MOTION[i * 9 + i] = 1 / 9f;
        }
    }

    private ImageScaler() {
    }

    public static Bitmap applyFilter(Bitmap bitmap, int filter, Object... args) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] p = new int[w * h];
        bitmap.getPixels(p, 0, w, 0, 0, w, h);
        int[] out;
        switch (filter) {
            case 2: out = convolve(p, w, h, EMBOSS, 3, 128); break;
            case 3: out = boxBlur(p, w, h, arg(args, 0)); break;
            case 4: out = oil(p, w, h, 3, 20); break;
            case 5: out = neon(p, w, h); break;
            case 6: out = pixelate(p, w, h, arg(args, 0)); break;
            case 11: out = convolve(p, w, h, SHARPEN, 3, 0); break;
            case 14: out = mix(p, boxBlur(p, w, h, Math.max(1, Math.min(w, h) / 30)), 14); break;
            case 15: out = convolve(p, w, h, GAUSS, 5, 0); break;
            case 16: out = mix(p, boxBlur(p, w, h, Math.max(2, Math.min(w, h) / 50)), 16); break;
            case 17: {
                int[] gray = new int[p.length];
                for (int i = 0; i < p.length; i++) {
                    gray[i] = point(8, point(1, p[i], 0, 0, w, h, args), 0, 0, w, h, args);
                }
                out = mix(p, boxBlur(gray, w, h, Math.max(2, Math.min(w, h) / 100)), 17);
                break;
            }
            case 18: out = convolve(p, w, h, MOTION, 9, 0); break;
            default:
                out = new int[p.length];
                for (int i = 0; i < p.length; i++) {
                    out[i] = point(filter, p[i], i % w, i / w, w, h, args);
                }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    /** The effects that need only the pixel and its place: 1, 7, 8, 9, 10, 12, 13, 19; others keep it. */
    private static int point(int filter, int c, int x, int y, int w, int h, Object[] args) {
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
        int gray = (r * 299 + g * 587 + b * 114) / 1000;
        switch (filter) {
            case 1: return argb(c, gray, gray, gray);
            case 7: return y % 3 == 0 ? argb(c, r * 0.3, g * 0.3, b * 0.3) : c;
            case 8: return argb(c, 255 - r, 255 - g, 255 - b);
            case 9: return argb(c, gray >= 128 ? 255 : 0, gray >= 128 ? 255 : 0, gray >= 128 ? 255 : 0);
            case 10: return argb(c, 0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b,
                    0.272 * r + 0.534 * g + 0.131 * b);
            case 12: {
                double radius = arg(args, 2);
                double d = Math.hypot(x - arg(args, 0), y - arg(args, 1));
                double add = d < radius ? 150 * (1 - d / radius) : 0;
                return argb(c, r + add, g + add, b + add);
            }
            case 13: {
                double d = Math.hypot(x - w / 2.0, y - h / 2.0) / Math.hypot(w / 2.0, h / 2.0);
                double f = 1 - 0.8 * d * d;
                return argb(c, ((r - 128) * 1.3 + 128) * f, ((g - 128) * 1.3 + 128) * f, ((b - 128) * 1.2 + 128) * f);
            }
            case 19: {
                double k = 1.4;
                return argb(c, ((0.3 * r + 0.7 * gray) - 128) * k + 118, ((0.3 * g + 0.7 * gray) - 128) * k + 128,
                        ((0.3 * b + 0.7 * gray) - 128) * k + 150);
            }
            default: return c;
        }
    }

    /** Per-channel blend of each pixel with a blurred image: 14 HDR detail boost, 16 screen glow, 17 dodge sketch. */
    private static int[] mix(int[] p, int[] blur, int filter) {
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            double[] v = new double[3];
            for (int s = 16, k = 0; k < 3; s -= 8, k++) {
                int a = (p[i] >> s) & 0xFF, bl = (blur[i] >> s) & 0xFF;
                if (filter == 14) {
                    v[k] = a + 1.5 * (a - bl);
                } else if (filter == 16) {
                    v[k] = 255 - (255 - a) * (255 - bl) / 255.0;
                } else {
                    int gray = (((p[i] >> 16) & 0xFF) * 299 + ((p[i] >> 8) & 0xFF) * 587 + (p[i] & 0xFF) * 114) / 1000;
                    v[k] = bl == 255 ? 255 : gray * 255.0 / (255 - bl);
                }
            }
            out[i] = argb(p[i], v[0], v[1], v[2]);
        }
        return out;
    }

    /** Weighted sum of the size x size neighbourhood (edges repeated), plus offset, per channel. */
    private static int[] convolve(int[] p, int w, int h, float[] kernel, int size, int offset) {
        int[] out = new int[p.length];
        int half = size / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = offset, g = offset, b = offset;
                for (int k = 0; k < kernel.length; k++) {
                    if (kernel[k] == 0) {
                        continue;
                    }
                    int c = p[edge(y + k / size - half, h) * w + edge(x + k % size - half, w)];
                    r += kernel[k] * ((c >> 16) & 0xFF);
                    g += kernel[k] * ((c >> 8) & 0xFF);
                    b += kernel[k] * (c & 0xFF);
                }
                out[y * w + x] = argb(p[y * w + x], r, g, b);
            }
        }
        return out;
    }

    /** Mean of the (2 radius + 1) square around each pixel, as a row pass then a column pass of running sums. */
    private static int[] boxBlur(int[] p, int w, int h, int radius) {
        return blurPass(blurPass(p, w, h, radius, true), w, h, radius, false);
    }

    private static int[] blurPass(int[] p, int w, int h, int radius, boolean rows) {
        int[] out = new int[p.length];
        int len = rows ? w : h, lines = rows ? h : w, step = rows ? 1 : w, n = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = rows ? line * w : line;
            int r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int c = p[base + edge(k, len) * step];
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = argb(p[base + i * step], r / n, g / n, b / n);
                int add = p[base + edge(i + radius + 1, len) * step], drop = p[base + edge(i - radius, len) * step];
                r += ((add >> 16) & 0xFF) - ((drop >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((drop >> 8) & 0xFF);
                b += (add & 0xFF) - (drop & 0xFF);
            }
        }
        return out;
    }

    /** Each pixel takes the mean colour of the most frequent brightness level in its neighbourhood. */
    private static int[] oil(int[] p, int w, int h, int radius, int levels) {
        int[] out = new int[p.length];
        int[] count = new int[levels], sr = new int[levels], sg = new int[levels], sb = new int[levels];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                Arrays.fill(count, 0);
                Arrays.fill(sr, 0);
                Arrays.fill(sg, 0);
                Arrays.fill(sb, 0);
                int best = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        int c = p[edge(y + dy, h) * w + edge(x + dx, w)];
                        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                        int level = (r + g + b) * (levels - 1) / 765;
                        count[level]++;
                        sr[level] += r;
                        sg[level] += g;
                        sb[level] += b;
                        if (count[level] > count[best]) {
                            best = level;
                        }
                    }
                }
                out[y * w + x] = argb(p[y * w + x], sr[best] / count[best], sg[best] / count[best], sb[best] / count[best]);
            }
        }
        return out;
    }

    /** Glowing edges: twice the colour gradient towards the right and lower neighbours. */
    private static int[] neon(int[] p, int w, int h) {
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = p[y * w + x], right = p[y * w + edge(x + 1, w)], down = p[edge(y + 1, h) * w + x];
                double[] v = new double[3];
                for (int s = 16, k = 0; k < 3; s -= 8, k++) {
                    int a = (c >> s) & 0xFF, dx = a - ((right >> s) & 0xFF), dy = a - ((down >> s) & 0xFF);
                    v[k] = 2 * Math.sqrt(dx * dx + dy * dy);
                }
                out[y * w + x] = argb(c, v[0], v[1], v[2]);
            }
        }
        return out;
    }

    /** Fills each block x block square with its mean colour. */
    private static int[] pixelate(int[] p, int w, int h, int block) {
        int[] out = new int[p.length];
        for (int by = 0; by < h; by += block) {
            for (int bx = 0; bx < w; bx += block) {
                int ey = Math.min(by + block, h), ex = Math.min(bx + block, w), n = (ey - by) * (ex - bx);
                long r = 0, g = 0, b = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int c = p[y * w + x];
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                    }
                }
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        out[y * w + x] = argb(p[y * w + x], r / n, g / n, b / n);
                    }
                }
            }
        }
        return out;
    }

    private static int arg(Object[] args, int index) {
        return ((Number) args[index]).intValue();
    }

    private static int edge(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }

    /** The alpha of c with the given channels, each clamped to 0..255. */
    private static int argb(int c, double r, double g, double b) {
        return (c & 0xFF000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(double v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }
}
