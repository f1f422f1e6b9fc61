/*
 * Contract for a handler that receives a context, an action name and a parameter string and
 * returns a boolean.
 */
package soldevo;

import android.content.Context;

public interface ActionHandler {
    boolean handle(Context context, String action, String params);
}
