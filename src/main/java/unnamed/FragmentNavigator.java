/*
 * Back-stack helpers on the activity's support fragment manager. Every replace is pushed onto the
 * back stack, which isOnRoot and popFragment rely on.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class FragmentNavigator {

    public static void replace(FragmentActivity activity, int containerId, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The first fragment is on the back stack too, so the root holds one entry.
     */
    public static boolean isOnRoot(FragmentActivity activity) {
        // After two replaces the count is 2, so this is not the root; one pop brings it back to 1.
        return activity.getSupportFragmentManager().getBackStackEntryCount() <= 1;
    }

    public static void popFragment(FragmentActivity activity, int containerId) {
        // The pop is queued, so the count changes only once pending transactions run.
        activity.getSupportFragmentManager().popBackStack();
    }
}
