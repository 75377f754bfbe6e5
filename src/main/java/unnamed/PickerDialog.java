/*
 * Shows an age picker over the loading screen that can't be cancelled. OK stores the chosen age as
 * a string and a shown flag in PreferenceStore, then calls the activity's proceed().
 */
package unnamed;

import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.draleza.project.activity.LoadingActivity;

/**
 * Asks the user's age once at first start, then lets start-up go on.
 */
public class PickerDialog {

    public void show(LoadingActivity activity) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(1);
        picker.setMaxValue(99);
        picker.setValue(18);
        new AlertDialog.Builder(activity)
                .setTitle("How old are you?")
                .setView(picker)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    // Both values are written before proceed(), so whatever start-up does next can
                    // already read them.
                    PreferenceStore prefs = PreferenceStore.getInstance(activity);
                    prefs.putString(AdConfigUtils.USER_AGE, String.valueOf(picker.getValue()));
                    prefs.putBoolean(CacheUtils.PICKER_SHOWN, true);
                    activity.proceed();
                })
                .show();
    }
}
