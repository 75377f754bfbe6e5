/*
 * Scales a view while it is touched.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class ViewEffects {

    /**
     * DEFAULT shrinks the view a little while it is pressed.
     */
    public static void apply(View view, EffectType type) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            // DOWN scales to 95%. UP, CANCEL and every other non-MOVE action restore full size,
            // while MOVE leaves the scale alone.
            float scale = action == MotionEvent.ACTION_DOWN ? 0.95f : 1f;
            if (action != MotionEvent.ACTION_MOVE) {
                v.setScaleX(scale);
                v.setScaleY(scale);
            }
            // Returning false leaves the event unconsumed, so clicks still reach the view.
            return false;
        });
    }
}
