/*
 * Shared activity base. The tag is computed per instance from the runtime subclass name.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens; TAG names the running screen in the log.
 */
public class BaseActivity extends AppCompatActivity {

    public final String TAG = getClass().getSimpleName();
}
