/*
 * Reads the stored user age once into a static field and turns it into the ad request
 * configuration's child-directed tag. init must run before getRequestConfiguration, or the age
 * stays null and the tag stays unspecified.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.RequestConfiguration;

/**
 * The ad request configuration from the age chosen in PickerDialog.
 */
public class AdConfigUtils {

    public static final String USER_AGE = "user_age";

    private static String age;

    public static void init(Context context) {
        age = PreferenceStore.getInstance(context).getString(USER_AGE, null);
    }

    /**
     * Under 13 is child-directed; no stored age leaves it unspecified.
     */
    public static RequestConfiguration getRequestConfiguration(Context context) {
        // A stored "12" gives TRUE and "13" gives FALSE. The stored string has to parse as an
        // integer.
        int tag = age == null ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
                : Integer.parseInt(age) < 13 ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE;
        return new RequestConfiguration.Builder().setTagForChildDirectedTreatment(tag).build();
    }
}
