/*
 * Asks the user to draw a gesture password twice and saves it once both drawings match. Strings
 * shorter than four characters are rejected, and the first valid entry is shown in LockIndicator.
 * After saving, the screen routes by ServiceClient state. On first setup it goes to
 * LoadingActivity if a question exists, or to PwdQuestionActivity if not. Later, with a question
 * saved, the target depends on the client package name. A "target" extra equal to "change" only
 * switches the title, dialog texts and success toast.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.virtualLock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.boot.LoadingActivity;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog.CommonDialogListener;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.virtualLock.widget.GestureLockView;
import com.soldevo.virtualLock.widget.PasswordLockListener;
import com.soldevo.virtualLock.widget.LockIndicator;

import soldevo.AppContext;
import soldevo.ServiceClient;
import soldevo.ToastUtil;

public class SetPwdActivity extends AppCompatActivity {
    TitleView titleView;
    private GestureLockView lockView;
    private TextView tipText;
    private RelativeLayout container;
    private LockIndicator lockIndicator;
    /**
     * isFirstInput and firstInput form the two-step entry state. The first valid entry is stored
     * here, and every later entry is compared against it until the activity finishes.
     */
    private boolean isFirstInput = true;
    private String firstInput = null;
    private String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_set_pwd);
        StatusBarUtil.setStatusBarMode(this, false);
        titleView = (TitleView) findViewById(R.id.title_setpwd);
        // Setup mode applies when the extra is missing or is anything other than "change".
        if (!getIntent().hasExtra("target") || (getIntent().hasExtra("target") && !getIntent().getStringExtra
                ("target").equals("change"))) {
            titleView.setTitleConfig("设置手势密码", null, false, new TitleView.TitleClickListener() {
                @Override
                public void onLeftClick(final View view) {
                    final CommonDialog dialog = new CommonDialog(view.getContext());
                    dialog.setTexts("是否放弃设置手势密码", "退出会使设置的手势密码作废", "确定", "取消");
                    dialog.setOnButtonClickListener(new CommonDialogListener() {
                        @Override
                        public void onButtonClick(TextView button) {
                            if (button.getText().toString().equals("确定")) {
                                dialog.dismiss();
                                SetPwdActivity.this.finish();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onRightClick(final View view) {
                }
            });
        } else {
            titleView.setTitleConfig("修改手势密码", null, false, new TitleView.TitleClickListener() {
                @Override
                public void onLeftClick(final View view) {
                    final CommonDialog dialog = new CommonDialog(view.getContext());
                    dialog.setTexts("是否放弃修改手势密码", "退出会使修改的手势密码作废", "确定", "取消");
                    dialog.setOnButtonClickListener(new CommonDialogListener() {
                        @Override
                        public void onButtonClick(TextView button) {
                            if (button.getText().toString().equals("确定")) {
                                dialog.dismiss();
                                SetPwdActivity.this.finish();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onRightClick(final View view) {
                }
            });
        }
        titleView.setBackVisibility(true);
        lockIndicator = (LockIndicator) findViewById(R.id.lockindicator_setpwd);

        // May be null when the extra is missing; the routing below treats null like an unknown
        // package.
        final String clientPkgName = getIntent().getStringExtra("client_pkg_name");

        tipText = (TextView) findViewById(R.id.tip);
        container = (RelativeLayout) findViewById(R.id.rl_container);
        lockView = new GestureLockView(this, false, "", new PasswordLockListener() {
            @Override
            public void onPasswordEntered(String password) {
                // An invalid entry returns before isFirstInput is updated, so an invalid first try
                // still leaves the next valid entry counted as the first.
                if (!isValidPassword(password)) {
                    tipText.setText(Html.fromHtml("<font color='#c70c1e'>至少链接四个点，请重试</font>"));
                    lockView.clearAfter(0L);
                    return;
                } else if (isFirstInput) {
                    firstInput = password;
                    setIndicatorPath(password);
                    lockView.clearAfter(0L);
                    tipText.setText("请再次输入手势密码");

                } else if (password.equals(firstInput)) {
                    if (getIntent().hasExtra("target") && getIntent().getStringExtra("target").equals("change")) {
                        ToastUtil.show("修改成功");
                    }
                    // The password is saved and the package is marked unverified first; some
                    // branches below mark it verified again.
                    ServiceClient.getInstance().savePassword(password);
                    ServiceClient.getInstance().setVerified(clientPkgName, false);
                    // During the first setup, the flow continues to LoadingActivity if a question
                    // is already saved, and to PwdQuestionActivity in setup mode if not.
                    if (ServiceClient.getInstance().isFirstSetup()) {
                        Intent intent;
                        if (ServiceClient.getInstance().getQuestion() != null) {
                            intent = new Intent(SetPwdActivity.this, LoadingActivity.class);
                            intent.putExtra("client_pkg_name", clientPkgName);
                        } else {
                            intent = new Intent(SetPwdActivity.this, PwdQuestionActivity.class);
                        }
                        // Both first-setup intents carry target "set", which PwdQuestionActivity
                        // treats as setup mode because it is not "change".
                        intent.putExtra("target", "set");
                        startActivity(intent);
                        // Cleared only after the next screen has been started, so any later
                        // completion takes the branches below instead.
                        ServiceClient.getInstance().setFirstSetup(false);
                    } else if (ServiceClient.getInstance().getQuestion() != null) {
                        // When the package is the one AppContext reports as current, the app is
                        // unlocked, the package is marked verified, and MainActivity opens.
                        if (clientPkgName != null && clientPkgName.equals(AppContext.getInstance().getCurrentPackage())) {
                            AppContext.getInstance().setLocked(false);
                            ServiceClient.getInstance().setVerified(clientPkgName, true);
                            startActivity(new Intent(SetPwdActivity.this, MainActivity.class));
                        } else if (clientPkgName != null && (clientPkgName == null || !clientPkgName.equals(""))) {
                            Intent intent1 = new Intent(SetPwdActivity.this, LoadingActivity.class);
                            ServiceClient.getInstance().sendLockCommand(clientPkgName, false);
                            ServiceClient.getInstance().setVerified(clientPkgName, true);
                            intent1.putExtra("afterverify", true);
                            intent1.putExtra("client_pkg_name", clientPkgName);
                            startActivity(intent1);
                        } else {
                            AppContext.getInstance().setLocked(false);
                            startActivity(new Intent(SetPwdActivity.this, VirtualLockManagerActivity.class));
                        }
                    }
                    // Every matching entry finishes this screen, whichever branch ran above.
                    SetPwdActivity.this.finish();
                } else {
                    tipText.setText(Html.fromHtml("<font color='#333'>与上一次输入不一致</font>"));
                    Animation shakeAnimation = AnimationUtils.loadAnimation(SetPwdActivity.this, R.anim.shake);
                    tipText.startAnimation(shakeAnimation);
                    // The mismatched pattern stays on screen for 1300 ms while the tip shakes,
                    // unlike the immediate clears in the other branches.
                    lockView.clearAfter(1300L);
                }
                // Set after the first entry, after a mismatch and after a match; an invalid entry
                // never gets here.
                isFirstInput = false;
            }

            @Override
            public void onPasswordCleared() {
            }

            @Override
            public void onPasswordCanceled() {
            }
        });
        lockView.setParentView(container);
        // Starts the indicator empty; the first valid entry replaces this path.
        setIndicatorPath("");
    }

    /**
     * Only length is checked: null, "" or "123" fail and "1234" passes.
     */
    private boolean isValidPassword(String password) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(password) && password.length() >= 4) {
            isValid = true;
        }

        return isValid;
    }

    private void setIndicatorPath(String path) {
        lockIndicator.setPath(path);
    }

    /**
     * Shows the same dialogs as the title bar. In both modes confirming only finishes, with no
     * ServiceClient reset, unlike setup mode in PwdQuestionActivity.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("target") && getIntent().getStringExtra("target").equals("change")) {
            final CommonDialog dialog = new CommonDialog(SetPwdActivity.this);
            dialog.setTexts("是否放弃修改手势密码", "退出会使修改的手势密码作废", "确定", "取消");
            dialog.setOnButtonClickListener(new CommonDialogListener() {
                @Override
                public void onButtonClick(TextView button) {
                    if (button.getText().toString().equals("确定")) {
                        dialog.dismiss();
                        SetPwdActivity.this.finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else {
            final CommonDialog dialog = new CommonDialog(SetPwdActivity.this);
            dialog.setTexts("是否放弃设置手势密码", "退出会使设置的手势密码作废", "确定", "取消");
            dialog.setOnButtonClickListener(new CommonDialogListener() {
                @Override
                public void onButtonClick(TextView button) {
                    if (button.getText().toString().equals("确定")) {
                        dialog.dismiss();
                        SetPwdActivity.this.finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }
}
