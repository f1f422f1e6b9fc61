package soldevo;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public class NavigableActivity extends Activity {
    // Key code 4 is the back key, which is swallowed here
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return keyCode == 4 ? true : super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return keyCode == 4 ? true : super.onKeyUp(keyCode, keyEvent);
    }

    public void startActivityByClass(Class cls) {
        Intent intent = new Intent(this, cls);
        // FLAG_ACTIVITY_NO_ANIMATION
        intent.setFlags(65536);
        startActivity(intent);
    }

    public void startActivityByClassForResult(Class cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.setFlags(65536);
        startActivityForResult(intent, requestCode);
    }

    public void startActivityByAction(String action) {
        Intent intent = new Intent(action);
        intent.setFlags(65536);
        // Implicit intents started with startActivity need the DEFAULT category to match an
        // activity's filters.
        intent.addCategory("android.intent.category.DEFAULT");
        startActivity(intent);
    }
}
