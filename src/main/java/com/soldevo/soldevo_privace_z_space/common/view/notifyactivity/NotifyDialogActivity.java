package com.soldevo.soldevo_privace_z_space.common.view.notifyactivity;

import android.view.MotionEvent;

import soldevo.BaseActivity2;
import soldevo.PopupScheduler;

/**
 * A see-through screen that hosts the popups (notices, upgrade, offers) when none of the app's
 * screens is in front. Extra "flag": false until the popups of this start have been shown.
 */
public class NotifyDialogActivity extends BaseActivity2 {

    @Override
    protected void onResume() {
        super.onResume();
        if (!getIntent().getBooleanExtra("flag", false)) {
            getIntent().putExtra("flag", true);
            PopupScheduler.get().showPopup();
        }
    }

    /** A touch on the empty screen, once the popup is gone, closes it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        return true;
    }
}
