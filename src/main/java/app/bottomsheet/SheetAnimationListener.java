/*
 * Pushes each animation frame's value into a bottom sheet's shape drawable so the sheet's shape
 * interpolates in step with the animation. Every update reads the behavior's drawable again by
 * reflection and then sets the interpolation on it. If the behavior holds no drawable yet, the
 * frame is ignored.
 */
package app.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.google.android.material.shape.MaterialShapeDrawable;

import java.lang.reflect.Field;

public class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must yield Float values; any other type fails with a ClassCastException
        // here.
        float interpolation = (Float) valueAnimator.getAnimatedValue();
        MaterialShapeDrawable drawable;
        try {
            // The behavior keeps its shape drawable in a private field with no getter.
            Field field = BottomSheetBehavior.class.getDeclaredField("materialShapeDrawable");
            field.setAccessible(true);
            drawable = (MaterialShapeDrawable) field.get(this.behavior);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (drawable != null) {
            drawable.setInterpolation(interpolation);
        }
    }

    public SheetAnimationListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }
}
