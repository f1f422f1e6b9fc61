package soldevo;

import android.app.Activity;

/**
 * Plain base of the host's activities that need no app bar.
 */
public class BaseActivity extends Activity {
}
