package soldevo;

import android.view.View;

/**
 * Base for click handlers that debounce repeat clicks.
 */
public abstract class BaseClickListener implements View.OnClickListener {

    private long lastClickTime;
    /**
     * Default debounce window of one second.
     */
    private long intervalMillis = 1000;

    public BaseClickListener() {
    }

    public BaseClickListener(long millis) {
        intervalMillis = millis;
    }

    // Accepts a click only when the interval has passed since the last accepted one.
    public boolean onClick(View v, int id) {
        long currentTime = System.currentTimeMillis();
        // abs lets a clock set backwards still count as a gap.
        if (Math.abs(currentTime - lastClickTime) < intervalMillis) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }
}
