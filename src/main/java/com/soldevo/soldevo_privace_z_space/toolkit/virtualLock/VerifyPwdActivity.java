/*
 * Checks a gesture password and, on a match, unlocks or opens whatever the launching intent asked
 * for. onCreate reads the intent extras client_pkg_name, skip and from, then calls loadPassword,
 * and the loaded password is handed to GestureLockView when it is built. On success a non-empty
 * package is marked verified, then one of three paths runs: with skip, unlock and open the loading
 * screen; with from equal to foreground or main, only unlock; otherwise open the lock manager. The
 * static activeInstance points at the latest created screen until its onDestroy.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.virtualLock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.virtualLock.widget.PasswordLockListener;
import com.soldevo.virtualLock.widget.GestureLockView;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import soldevo.AppContext;
import soldevo.ServiceClient;

/**
 * 功能：校验手势密码
 */

public final class VerifyPwdActivity extends Activity {

    private RelativeLayout container;
    private GestureLockView lockView;
    private String password;
    private boolean skip = false;
    private String clientPkgName = "";
    private String from = "";
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static Activity activeInstance;

    TextView pwdTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_vertify_pwd);
        activeInstance = this;
        StatusBarUtil.setStatusBarMode(this, false);

        TitleView titleView = findViewById(R.id.title_verifypwd);
        titleView.setTitleConfig("手势密码", null, true, null);
        container = findViewById(R.id.rl_container);
        pwdTextView = findViewById(R.id.tv_verify_pwd);
        // Each extra that is absent keeps its field default: an empty string or false.
        if (getIntent().hasExtra("client_pkg_name")) {
            this.clientPkgName = getIntent().getStringExtra("client_pkg_name");
        }
        if (getIntent().hasExtra("skip")) {
            this.skip = getIntent().getBooleanExtra("skip", false);
        }
        if (getIntent().hasExtra("from")) {
            this.from = getIntent().getStringExtra("from");
        }

        TextView forget = findViewById(R.id.forget);
        forget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The forgot-password link forwards the package and origin to
                // QuestionVerifyActivity, but not the skip flag.
                Intent intent = new Intent(v.getContext(), QuestionVerifyActivity.class);
                intent.putExtra("client_pkg_name", clientPkgName);
                intent.putExtra("from", from);
                startActivity(intent);
            }
        });


        // 加载密码
        loadPassword();
        // Built after loadPassword because the password is passed in at construction and is not
        // read again.
        lockView = new GestureLockView(this, true, password, new PasswordLockListener() {

            @Override
            public void onVerifySuccess() {
                // 登录成功
                if (!TextUtils.isEmpty(VerifyPwdActivity.this.clientPkgName)) {
                    // Any non-empty package name is marked verified first, whichever branch follows.
                    ServiceClient.getInstance().setVerified(VerifyPwdActivity.this.clientPkgName, true);
                }
                if (VerifyPwdActivity.this.skip) {
                    // 进入应用
                    if (VerifyPwdActivity.this.clientPkgName.equals(AppContext.get().getHostPackageName())) {
                        AppContext.get().setLockEnabled(false);
                    } else {
                        ServiceClient.getInstance().sendLockCommand(VerifyPwdActivity.this.clientPkgName, false);
                    }
                    openLoadingActivity();
                } else if ((VerifyPwdActivity.this.getIntent().hasExtra("from"))
                        && ((VerifyPwdActivity.this.getIntent().getStringExtra("from").equals("foreground"))
                        || (VerifyPwdActivity.this.getIntent().getStringExtra("from").equals("main")))) {
                    // Same unlock split as the skip path, but no other screen is opened, so
                    // finishing returns to whatever was below.
                    if (VerifyPwdActivity.this.clientPkgName.equals(AppContext.get().getHostPackageName())) {
                        AppContext.get().setLockEnabled(false);
                    } else {
                        ServiceClient.getInstance().sendLockCommand(VerifyPwdActivity.this.clientPkgName, false);
                    }
                } else {
                    // 进入设置页面
                    Intent intent = new Intent(VerifyPwdActivity.this, VirtualLockManagerActivity.class);
                    // With no skip and any other origin, including none, a successful check opens
                    // the lock manager screen.
                    startActivity(intent);
                }
                showToast("校验成功");
                // Every success path ends here, so this screen leaves the back stack after a
                // match.
                finish();
            }

            @Override
            public void onVerifyFailed() {
                // 登录失败
                showToast("校验失败");
                lockView.clearAfter(500L);
            }

            @Override
            public void onPasswordInput(String value) {

            }
        });

        lockView.setParentView(container);
    }

    /**
     * 加载已存在的密码
     */
    private void loadPassword() {
        // An empty package name loads no lock state, and the stored password is still read.
        if (!TextUtils.isEmpty(this.clientPkgName)) {
            ServiceClient.getInstance().loadLockState(this.clientPkgName);
        }
        // A missing password becomes an empty string, so GestureLockView never receives null.
        password = ServiceClient.getInstance().getPassword();
        if (password == null) {
            password = "";
        }
    }

    private void openLoadingActivity() {
        Intent myIntent = new Intent();

        // 当前应用的 Context
        Context context = AppContext.getApp().getContext();
        // 隐身空间Launcher的LoadingActivity
        String activityName = "com.soldevo.soldevo_privace_z_space.boot.LoadingActivity";
        // The target is named by a class-name string inside the app context's package, with the
        // verified package passed along in the extras.
        myIntent.setClassName(context, activityName);
        myIntent.putExtra("client_pkg_name", this.clientPkgName);
        myIntent.putExtra("afterverify", true);
        startActivity(myIntent);
    }

    private void showToast(String msg) {
        Toast.makeText(AppContext.getApp().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // View references are dropped and the gesture view's children removed before
        // super.onDestroy, so this activity's views are not held after it is gone.
        container = null;
        if (lockView != null) {
            lockView.removeAllViews();
            lockView = null;
        }

        super.onDestroy();
        activeInstance = null;
        // A garbage collection is requested only when AppContext allows it.
        if (AppContext.get().shouldRunGc()) {
            Runtime.getRuntime().gc();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without marking anything verified or starting any target.
        finish();
    }

}
