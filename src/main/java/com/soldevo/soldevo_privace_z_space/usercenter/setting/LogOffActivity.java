/*
 * Shows the account log-off screen: tapping the log-off row checks that a user is logged in and
 * hands the request to StartupTaskManager along with a weak reference to this activity.
 * showLogOffDialog presents a success confirmation whose button opens MainActivity in a new task
 * and closes this screen.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.SingleDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;

import java.lang.ref.WeakReference;

import soldevo.UserManager;
import soldevo.ToastUtil;
import soldevo.BaseActivity2;
import soldevo.StartupTaskManager;

public class LogOffActivity extends BaseActivity2 {

    private LinearLayout logOffView;
    private TitleView titleView;
    /**
     * A weak reference lets this activity be collected even if whatever receives the reference
     * outlives it.
     */
    private WeakReference<Activity> activityRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        StatusBarUtil.setStatusBarMode(this, false);
        // SOFT_INPUT_ADJUST_PAN pans the window instead of resizing it when a soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_logoff);

        titleView = this.findViewById(R.id.title_logoff);
        titleView.setTitleConfig("注销账号", null, true, null);
        logOffView = this.findViewById(R.id.text_logoff);
        logOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the request stops here with a toast, and StartupTaskManager is
                // not called.
                if (!UserManager.getInstance().isLoggedIn()) {
                    ToastUtil.show("账号未登录无法注销!");
                    return;
                }

                StartupTaskManager.getInstance().logOff(activityRef);
            }
        });
    }

    /**
     * Taps outside do not close the dialog; only a click whose view id is dialog_sure opens
     * MainActivity with FLAG_ACTIVITY_NEW_TASK and finishes this activity.
     */
    public void showLogOffDialog() {
        SingleDialog confirmDialog = new SingleDialog(LogOffActivity.this);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setTexts(getString(R.string.login_off_success), getString(R.string.login_off_text2), getString(R.string.login_off_sure));
        confirmDialog.setOnSureClickListener(new SingleDialog.SingleDialogListener() {
            @Override
            public void onButtonClick(TextView view) {
                if(view.getId() == R.id.dialog_sure){
                    Intent intent = new Intent(LogOffActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
        confirmDialog.show();
    }
}
