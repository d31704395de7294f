package common;

import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Reads the metrics of a display, as the screens do to size their banners.
 */
public class DisplayUtils {

    public static DisplayMetrics getMetrics(Display display) {
        // Returns a fresh DisplayMetrics on each call, so callers may keep or change it.
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }
}
