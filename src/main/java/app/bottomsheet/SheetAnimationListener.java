package app.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import v6.g_2;

/**
 * Forwards each animated value to the drawable held by the behavior; the animator must produce
 * Float values or the cast fails.
 */
public class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        g_2 drawable = this.behavior.i;
        // The drawable field can be null, in which case the frame is dropped.
        if (drawable != null) {
            drawable.r(floatValue);
        }
    }

    public SheetAnimationListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }
}
