package app.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import l0.d_2;

/**
 * Moves the sheet to a fixed state whenever the callback fires.
 */
public class SheetClickListener implements d_2 {
    public final BottomSheetBehavior behavior;
    public final int state;

    @Override
    public boolean a(View view, d_2.a_2 arguments) {
        this.behavior.B(this.state);
        // Always reports the action as handled, whatever state the behavior ends up in.
        return true;
    }

    public SheetClickListener(BottomSheetBehavior behavior, int i) {
        this.behavior = behavior;
        this.state = i;
    }
}
