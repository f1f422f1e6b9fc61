package com.soldevo.soldevo_privace_z_space.boot;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.loading.PrivateLoading;
import com.soldevo.soldevo_privace_z_space.toolkit.backup.NewVersionExperience;

import soldevo.AbiChecker;
import com.soldevo.soldevo_privace_z_space.common.utils.ActivityTracker;
import soldevo.AppContext;
import soldevo.AppRecordManager;
import soldevo.AppStateHolder;
import soldevo.BaseActivity;
import soldevo.MainHandler;
import soldevo.ServerApi;
import soldevo.ServiceClient;
import soldevo.OneSelectDialog;

/**
 * Entry point for shortcuts: it checks the target package, then either asks for the lock password
 * or starts the loading flow.
 */
public class LoadingActivity extends BaseActivity {
    /**
     * Static, so a resume without the extra reuses the last package name; with no name it stays
     * "".
     */
    private static String clientPackageName = "";
    private static final String ACTIVITY_CLASS_NAME = "com.soldevo.soldevo_privace_z_space.boot.LoadingActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recents view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ActivityTracker.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().hasExtra("client_pkg_name")) {
            clientPackageName = getIntent().getStringExtra("client_pkg_name");
        }

        if(!AppContext.getInstance().isAppInstalled(clientPackageName)){
            Toast.makeText(this,"无效的快捷方式",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // In disguise mode only the memorandum package may be opened; any other shortcut is
        // rejected.
        if (AppStateHolder.getInstance().isDisguiseMode() && !clientPackageName.equals("com.soldevo.memorandum")) {
            Toast.makeText(this,"无效的快捷方式",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (AppStateHolder.getInstance().isDisguiseMode() && clientPackageName.equals("com.soldevo.memorandum")) {
            MobclickAgent.onEvent(this,"wsx");
        }
        if (!AbiChecker.isSupported(clientPackageName,true)) {
            final OneSelectDialog dialog = new OneSelectDialog(this);
            dialog.setTexts("不支持64位分身应用", "暂不支持64位应用，请安装新版Z分身后重试。", "知道了", new OneSelectDialog.SelectListener() {
                @Override
                public void onSelect() {
                    dialog.dismiss();

                    Intent intent = new Intent(LoadingActivity.this,NewVersionExperience.class);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.show();

            return;
        }

        // A package with its lock on that is not running must be verified again, unless the
        // intent came back already verified ("afterverify").
        if (!getIntent().hasExtra("afterverify") && !AppContext.getInstance().isAppRunning(clientPackageName, 0) && ServiceClient.getInstance().isLockOn(clientPackageName)) {
            ServiceClient.getInstance().setVerified(clientPackageName, false);
        }
        if (com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), false)) {
            checkLockAndOpen();

        }

        ServerApi.refreshUserInfoIfStale();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void checkLockAndOpen() {
        // The package's lock state is loaded in the service before the checks below, so they see
        // its current settings.
        ServiceClient.getInstance().loadLockState(clientPackageName);
        if (ServiceClient.getInstance().getPassword() != null
                && ServiceClient.getInstance().isLockOn(clientPackageName)) {

            if (ServiceClient.getInstance().needsVerify(clientPackageName)) {
                Intent i = new Intent();
                i.setClassName(AppContext.getCore().getContext(), "com.soldevo.soldevo_privace_z_space.toolkit.virtualLock.VerifyPwdActivity");
                i.putExtra("skip", true);
                i.putExtra("client_pkg_name", clientPackageName);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getCore().getContext().startActivity(i);
            } else {
                startLoadingFlow();
            }

        } else {
            startLoadingFlow();
        }
    }

    public void prepareAndOpen() {
        AppRecordManager.getInstance().reset();
        // Already-installed packages launch at once; the install path below is reached only by the
        // later recheck on the handler.
        if (AppContext.getInstance().isAppInstalled(clientPackageName)) {
            launchPrivateLoading();
            finish();
            return;
        }
        setContentView(R.layout.boot_loading_activity);
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!AppContext.getInstance().isAppInstalled(clientPackageName)) {
                        PackageInfo pkgInfo = AppContext.getInstance().getPackageManager().getPackageInfo(clientPackageName, 0);
                        if (pkgInfo == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LoadingActivity.this, getString(R.string.checkToast), Toast.LENGTH_LONG).show();
                                    LoadingActivity.this.overridePendingTransition(0, 0);
                                    finish();
                                }
                            });
                            return;
                        }
                        // Installs from the host-side APK path; the runnable finishes early only
                        // if getPackageInfo returns null or throws NameNotFoundException.
                        AppContext.getInstance().installPackage(pkgInfo.applicationInfo.publicSourceDir, 36, 1);
                    }
                    AppRecordManager.getInstance().preloadApp(clientPackageName, 0);
                    launchPrivateLoading();
                    LoadingActivity.this.overridePendingTransition(0, 0);
                    finish();
                } catch (PackageManager.NameNotFoundException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoadingActivity.this, getString(R.string.checkToast), Toast.LENGTH_LONG).show();
                            LoadingActivity.this.overridePendingTransition(0, 0);
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity finishes itself whenever it leaves the foreground, so it never stays in the
        // back stack.
        if (!isFinishing()) {
            finish();
        }
    }

    private void launchPrivateLoading() {
        PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
        // pmIntent can be null when the package has no launcher activity; PrivateLoading then gets
        // only the package name.
        Intent pmIntent = pm.getLaunchIntentForPackage(clientPackageName);
        Intent intent = new Intent(this, PrivateLoading.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (pmIntent != null)
            intent.putExtra("RPA_TargetIntent", pmIntent);
        intent.putExtra("client_pkg_name", clientPackageName);
        intent.putExtra("from", "main_process");
        startActivity(intent);
        finish();
    }

    public void startLoadingFlow() {
        // "noad" skips the install check and launches directly after resetting the app records.
        if (!getIntent().getBooleanExtra("noad", false)) {
            prepareAndOpen();
        } else {
            AppRecordManager.getInstance().reset();
            launchPrivateLoading();
        }
    }

}
