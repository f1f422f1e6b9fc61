/*
 * Shows and toggles the uninstall-protection flag for a single app package that is passed in the
 * launching intent. onCreate reads the package, and initView maps the stored int flag onto the
 * switch (1 means off, 2 means on). initView also installs a listener that reacts only to finger
 * taps. Turning the flag on goes straight to setProtectionEnabled; turning it off asks for
 * confirmation when the app is installed, and otherwise rolls the switch back and shows an install
 * hint. setProtectionEnabled writes the flag on a TaskExecutor thread and reports the result on
 * the UI thread.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.permanent;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;

import soldevo.AppFlagManager;
import soldevo.BaseActivity2;
import soldevo.NotifyDialog2;
import soldevo.TaskExecutor;
import soldevo.TipToast;
import soldevo.ToastUtil;
import soldevo.UninstallDialog;

public class ChangeAppStatus extends BaseActivity2 {

    private TitleView titleView;
    /**
     * Read once from the "packageName" extra in onCreate. It stays null when the intent has no
     * such extra, and every AppFlagManager and AppUtils call below uses it as the key.
     */
    private String packageName;
    private Switch switchButton;

    /**
     * Dialogs and the result tip are created lazily on first use and then reused, so repeated
     * toggles do not build new windows.
     */
    private UninstallDialog protectionDialog;
    private NotifyDialog2 installHintDialog;
    private TipToast resultDialog;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_change_app_status);
        Intent intent = getIntent();
        if (intent!=null) {
            packageName = intent.getStringExtra("packageName");
        }
        // initView must run after packageName is read, because it uses the package to set the
        // initial switch state.
        initView();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.title_change_app_status);
        titleView.setTitleConfig(getResources().getString(R.string.app_long_status),null,true,null);
        switchButton = (Switch) findViewById(R.id.bt_off_on);

        // 读取缓存在AppFlagManager中的状态设置switchButton
        if (AppFlagManager.getInstance().getIntValue(packageName) == 1) {
            // If the stored value is anything other than 1 or 2, neither branch runs and the
            // switch keeps its layout default.
            switchButton.setChecked(false);
        } else if (AppFlagManager.getInstance().getIntValue(packageName) == 2) {
            switchButton.setChecked(true);
        }

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                // The setChecked calls in this class also fire this listener; isPressed is false
                // for them, so a rollback never starts another write.
                if (!compoundButton.isPressed()) {
                    // 如果不是手指点击switchButton就直接退出，不处理代码设置的状态
                    return;
                }
                // compoundButton被手指点击后表明开关状态将要反转 (变为isChecked)
                if (isChecked) {
                    // 要打开防卸载保护
                    setProtectionEnabled(isChecked);
                } else if(!isChecked && AppUtils.getUserAppInfo(packageName)!=null) {
                    // 要关闭防卸载保护，手机已安装此应用时弹出确认
                    if (protectionDialog == null) {
                        protectionDialog = new UninstallDialog(ChangeAppStatus.this);
                    }
                    protectionDialog.setTexts("关闭防卸载",
                            "您确定要关闭此功能吗？关闭后应用将不会受到系统的保护了",
                            "仍然关闭", "取消", new UninstallDialog.UninstallListener() {
                        @Override
                        public void onCancel() {
                            // The onCancel callback is the one that actually turns protection off.
                            // isChecked is false here, so the flag is written as 1.
                            setProtectionEnabled(isChecked);
                            protectionDialog.dismiss();
                        }

                        @Override
                        public void onSure() {
                            // 取消关闭，把开关恢复原状
                            switchButton.setChecked(!isChecked);
                            protectionDialog.dismiss();
                        }
                    });
                    protectionDialog.show();
                } else {
                    // 用户点击switchButton位置时必须保证手机确实安装了应用,不然要提示用户安装
                    switchButton.setChecked(!isChecked);
                    if (installHintDialog == null) {
                        installHintDialog = new NotifyDialog2(ChangeAppStatus.this);
                        // Taps outside the dialog are ignored, so the user has to press its button
                        // to dismiss it.
                        installHintDialog.setCanceledOnTouchOutside(false);
                    }
                    installHintDialog.showMessage("未检测到手机系统安装了此应用，请安装后再关闭此功能","知道了");
                    installHintDialog.show();
                }
            }
        });
    }

    /**
     * Maps enabled to the stored int (true to 2, false to 1) and writes it off the UI thread. For
     * example, enabled=false writes 1 and, on success, shows "关闭成功".
     */
    public void setProtectionEnabled(final boolean enabled) {
        // 开启或者禁用防卸载保护,在后台线程中设置“防卸载保护”的状态
        switchButton.setEnabled(false);
        if (enabled) {
            ToastUtil.showToast("努力开启中，请稍后...");
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the TaskExecutor thread. Its boolean result is captured as final so the
                // UI runnable can read it.
                final boolean success = AppFlagManager.getInstance().setBoolValue(packageName,
                        enabled ? 2 : 1);
                // The tip, the toasts and the switch are views, so the result is handed back to
                // the main thread before any of them are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultDialog == null) {
                            resultDialog = new TipToast(ChangeAppStatus.this);
                        }
                        if (success) {
                            if (enabled) {
                                resultDialog.setTipTextView("开启成功");
                            } else {
                                resultDialog.setTipTextView("关闭成功");
                            }
                            resultDialog.show();
                        } else {
                            if (enabled) {
                                Toast.makeText(ChangeAppStatus.this, "开启失败！！！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ChangeAppStatus.this, "关闭失败！！！", Toast.LENGTH_SHORT).show();
                            }
                            switchButton.setChecked(!enabled);
                        }
                        // The switch is re-enabled on both success and failure. On failure, the
                        // switch is moved back to its previous position.
                        switchButton.setEnabled(true);
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any dialog still on screen is dismissed so it does not outlive the activity's window.
        if (protectionDialog != null && protectionDialog.isShowing()) {
            protectionDialog.dismiss();
        }
        if (installHintDialog != null && installHintDialog.isShowing()) {
            installHintDialog.dismiss();
        }
    }
}
