/*
 * Builds a BottomSheetBehavior with a shape appearance and a 100 px peek height and sets it on a
 * 600 px view inside a CoordinatorLayout. The tests then check the two listeners against it.
 * SheetClickListener.perform should move the behavior to its target state. SheetAnimationListener
 * should pass an animator's value to the sheet's MaterialShapeDrawable. A behavior built with no
 * attributes gives a sheet without a background, and the listener is then only required not to
 * throw.
 */
package com.ValteRix.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

import app.bottomsheet.SheetAnimationListener;
import app.bottomsheet.SheetClickListener;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The bottom-sheet listeners on a real BottomSheetBehavior laid out in a CoordinatorLayout. */
@RunWith(RobolectricTestRunner.class)
public class BottomSheetTest {

    /** A sheet under a shape-themed behavior (material makes its shape drawable the sheet's background). */
    private static View sheet(BottomSheetBehavior behavior) {
        // Every call makes its own Activity, so each sheet has a fresh window and parent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        View sheet = new View(activity);
        // A width of -1 matches the parent and the height is 600 px. The behavior goes on the
        // params before addView, so the layout attaches it.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, 600);
        params.setBehavior(behavior);
        parent.addView(sheet, params);
        activity.setContentView(parent);
        // Runs the layout pass, in which the behavior places the sheet at its 100 px peek and
        // starts collapsed.
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    private static BottomSheetBehavior shaped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeAppearance, "@style/ShapeAppearance.MaterialComponents.LargeComponent")
                .addAttribute(R.attr.behavior_peekHeight, "100px").build();
        // The constructor reads both attributes, and the shape appearance is what gives the sheet
        // a drawable background.
        return new BottomSheetBehavior(activity, attrs);
    }

    @Test
    public void clickCommandMovesTheSheetToItsState() {
        BottomSheetBehavior behavior = shaped();
        View view = sheet(behavior);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.getState());
        // perform returns true, and the target state is only reached once the settle animation
        // runs.
        assertTrue(new SheetClickListener(behavior, BottomSheetBehavior.STATE_EXPANDED).perform(view, null));
        // Two seconds of main-looper time let the settle animation finish at the expanded state.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
    }

    @Test
    public void animationValueReachesTheShapeDrawable() {
        BottomSheetBehavior behavior = shaped();
        MaterialShapeDrawable drawable = (MaterialShapeDrawable) sheet(behavior).getBackground();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(null); // linear: the animated value equals the fraction
        animator.addUpdateListener(new SheetAnimationListener(behavior));
        // Setting the fraction fires the update listeners at once, without starting the animator.
        animator.setCurrentFraction(0.25f);
        assertEquals(0.25f, drawable.getInterpolation(), 0f);

        // A behavior made without a shape appearance has no drawable: the frame is dropped.
        BottomSheetBehavior plain = new BottomSheetBehavior();
        assertNull(sheet(plain).getBackground());
        ValueAnimator other = ValueAnimator.ofFloat(0f, 1f);
        other.addUpdateListener(new SheetAnimationListener(plain));
        // Nothing is asserted after this frame; the test fails only if the listener throws on a
        // sheet with no drawable.
        other.setCurrentFraction(0.5f);
    }
}
