package unnamed;

/**
 * Base of the screens that set their own Toolbar as the action bar.
 */
public class ToolbarActivity extends BaseActivity {
}
