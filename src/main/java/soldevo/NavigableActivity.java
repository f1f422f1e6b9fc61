/*
 * Plain activity base that ignores the back key and offers launch helpers that start screens
 * without a transition animation.
 */
package soldevo;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public class NavigableActivity extends Activity {
    // The back key is swallowed here
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Key-up is consumed too, so neither half of the back press reaches the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyUp(keyCode, keyEvent);
    }

    public void startActivityByClass(Class cls) {
        Intent intent = new Intent(this, cls);
        // setFlags replaces any earlier flags, leaving only NO_ANIMATION on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void startActivityByClassForResult(Class cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, requestCode);
    }

    public void startActivityByAction(String action) {
        Intent intent = new Intent(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The action is resolved implicitly, matching activities that declare the DEFAULT
        // category.
        intent.addCategory("android.intent.category.DEFAULT");
        startActivity(intent);
    }
}
