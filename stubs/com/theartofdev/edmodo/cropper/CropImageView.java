package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Android Image Cropper library's view (not served by any registry): shows the bitmap fitted
 * into the view with a crop window over it, the outside dimmed. A touch near a corner of the window drags that
 * corner, a touch inside it moves the whole window; the window stays on the picture, starts as the whole
 * picture on each setImageBitmap, and getCroppedImage returns the pixels under it.
 */
public class CropImageView extends View {
    private final Paint dim = new Paint();
    private final Paint frame = new Paint();
    /** How near a corner, in view pixels, a touch grabs it. */
    private final float reach;
    /** The crop window in bitmap pixels. */
    private final RectF window = new RectF();
    private Bitmap bitmap;
    /** What the current touch drags: corner 0 to 3 (left-top, right-top, left-bottom, right-bottom), 4 the window, -1 nothing. */
    private int grabbed = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reach = 24 * density;
        dim.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(window.left);
        int top = Math.round(window.top);
        return Bitmap.createBitmap(bitmap, left, top, Math.round(window.right) - left, Math.round(window.bottom) - top);
    }

    /** View pixels per bitmap pixel, fitting the whole bitmap in the view. */
    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private float offsetX() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float s = scale(), x0 = offsetX(), y0 = offsetY();
        RectF image = new RectF(x0, y0, x0 + bitmap.getWidth() * s, y0 + bitmap.getHeight() * s);
        RectF win = new RectF(x0 + window.left * s, y0 + window.top * s, x0 + window.right * s, y0 + window.bottom * s);
        canvas.drawBitmap(bitmap, null, image, null);
        canvas.drawRect(image.left, image.top, image.right, win.top, dim);
        canvas.drawRect(image.left, win.bottom, image.right, image.bottom, dim);
        canvas.drawRect(image.left, win.top, win.left, win.bottom, dim);
        canvas.drawRect(win.right, win.top, image.right, win.bottom, dim);
        canvas.drawRect(win, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float s = scale();
        float x = (event.getX() - offsetX()) / s;
        float y = (event.getY() - offsetY()) / s;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                grabbed = -1;
                double nearest = reach / s;
                for (int c = 0; c < 4; c++) {
                    double d = Math.hypot(x - (c % 2 == 0 ? window.left : window.right),
                            y - (c < 2 ? window.top : window.bottom));
                    if (d <= nearest) {
                        nearest = d;
                        grabbed = c;
                    }
                }
                if (grabbed < 0 && window.contains(x, y)) {
                    grabbed = 4;
                }
                lastX = x;
                lastY = y;
                return grabbed >= 0;
            case MotionEvent.ACTION_MOVE:
                if (grabbed == 4) {
                    window.offset(clamp(x - lastX, -window.left, w - window.right),
                            clamp(y - lastY, -window.top, h - window.bottom));
                } else if (grabbed >= 0) {
                    if (grabbed % 2 == 0) {
                        // A dragged corner may come to one bitmap pixel from the opposite edge
                        // here, while the library keeps a minimum crop window size.
                        window.left = clamp(x, 0, window.right - 1);
                    } else {
                        window.right = clamp(x, window.left + 1, w);
                    }
                    if (grabbed < 2) {
                        window.top = clamp(y, 0, window.bottom - 1);
                    } else {
                        window.bottom = clamp(y, window.top + 1, h);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                grabbed = -1;
                return true;
            default:
                return true;
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
