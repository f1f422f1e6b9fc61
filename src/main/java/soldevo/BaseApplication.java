package soldevo;

import android.app.Application;

/**
 * Base of the host's Application.
 */
public class BaseApplication extends Application {
}
