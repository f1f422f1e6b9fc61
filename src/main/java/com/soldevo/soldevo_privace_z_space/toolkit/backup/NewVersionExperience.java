/*
 * Offers a screen for moving to a separate pro package: one button opens the backup screen, and
 * the other either launches the installed pro app or downloads and installs its APK. The download
 * URL and md5 come from shared preferences. downloadApk uses them to name a cache file and
 * installs that file at once when its checksum matches. Otherwise it shows a progress dialog and
 * hands the download to Downloader, whose listener updates the dialog and installs once the
 * finished file is verified. When either value is missing, downloadApk asks the server for upgrade
 * info, rereads the preferences and calls itself again, while the install button's text, kept in
 * step with the package manager, decides whether the pro app counts as installed.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.backup;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.utils.Md5Digest;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;

import soldevo.AppContext;
import soldevo.ToastUtil;
import soldevo.FileWriter;
import soldevo.Downloader;
import soldevo.LauncherConfig;
import soldevo.MainHandler;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.DateUtils2;
import soldevo.DeviceInfo2;
import soldevo.ErrorToastHandler;
import soldevo.ServerApi;

public class NewVersionExperience extends AppCompatActivity implements View.OnClickListener {

    private TextView backupButton;
    private TextView installButton;
    /**
     * Download location and expected checksum; downloadApk downloads only when both are non-null,
     * and the server-query branch overwrites them.
     */
    private String downloadUrl;
    private String md5;
    /**
     * The progress dialog and its two views are built once, on the first download, and reused
     * later; each later access checks progressDialog for null and isShowing first.
     */
    private Dialog progressDialog;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Original label of the install button, kept so onResume can restore it after the pro package
     * disappears.
     */
    private CharSequence installLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this,false);
        setContentView(R.layout.activity_new_version_experience);
        // Both values come from the upgrade-info preferences and stay null until an update check
        // has stored them.
        downloadUrl = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(),
                PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proUrl, null);
        md5 = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(),
                PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proMd5, null);
        Log.e("yxd","url = " + downloadUrl);
        Log.e("yxd","md5 = " + md5);
        setupViews();
    }

    public void setupViews() {
        TitleView titleView = (TitleView) findViewById(R.id.title_new_version);
        titleView.setTitleConfig(getString(R.string.new_version_experience), null, true, null);

        backupButton = (TextView) findViewById(R.id.backup);
        backupButton.setClickable(true);
        backupButton.setOnClickListener(this);
        installButton = (TextView) findViewById(R.id.install_new);
        installButton.setClickable(true);
        installButton.setOnClickListener(this);
        // Read before the label may switch to 打开, so it holds the layout's own text.
        installLabel = installButton.getText();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so a
            // returned value means it is installed and the label becomes 打开 (Open); here a missing
            // package only prints a trace.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.soldevo.soldevo_private_z_space_pro",0);
            if (packageInfo != null) {
                installButton.setText("打开");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        // Rechecks on every resume because the pro app may have been installed or removed
        // meanwhile; unlike setupViews, a missing package restores installLabel.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.soldevo.soldevo_private_z_space_pro", 0);
            if (packageInfo != null) {
                installButton.setText("打开");
            }
        } catch (PackageManager.NameNotFoundException e) {
            installButton.setText(installLabel);
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = null;
        Context context = null;
        switch (id) {
            case R.id.backup:
                context = v.getContext();
                intent = new Intent(context, BackupAndReductionActivity.class);
                startActivity(intent);
                break;
            case R.id.install_new:
                // The label doubles as the installed flag: open is true only when the text equals
                // 打开 exactly.
                boolean open = installButton.getText().toString().equals("打开") ? true : false;
                Log.e("yxd","open = " + open);
                if (open) {
                    intent = new Intent();
                    // Starts the pro package's startup activity by explicit package and class
                    // name.
                    intent.setClassName("com.soldevo.soldevo_private_z_space_pro","com.soldevo.soldevo_private_z_space_pro.startup.MainActivity");
                    startActivity(intent);
                } else {
                    // Downloading needs external storage write access; without it a toast explains
                    // how to grant it and nothing is downloaded.
                    int granted = ActivityCompat.checkSelfPermission(AppContext.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (granted != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show("应用存储访问权限没有授权，请在系统设置的权限管理中允许Z分身的存储访问权限");
                        return;
                    }
                    downloadApk();
                }
                break;
        }
    }

    private void downloadApk() {
        Log.e("yxd","url = " + downloadUrl);
        Log.e("yxd","md5 = " + md5);
        if (downloadUrl != null && md5 != null) {
            // The cache name is the md5 of the URL plus the text from the URL's last dot, so a URL
            // ending in /app.apk maps to a file named by its hash with .apk appended, and the same
            // URL always maps to the same file.
            String extension = downloadUrl.substring(downloadUrl.lastIndexOf("."));
            File apkFile = FileStorage.getOtherFile(Md5Digest.md5(downloadUrl) + extension);
            Log.e("yxd","apkFile = " + apkFile);
            // A cached file with the right checksum is installed straight away, with no dialog
            // shown.
            if (apkFile.exists() && FileStorage.verifyMd5(apkFile, md5)) {
                DeviceInfo2.installApk(apkFile.getPath(), LauncherConfig.getInstance().getContext());
            } else {
                // The dialog is shown with progress reset to 0 before the download job is posted;
                // a repeat download reuses the same dialog.
                ContextHolder.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog == null) {
                            progressDialog = new Dialog(NewVersionExperience.this);
                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            View view = LayoutInflater.from(NewVersionExperience.this).inflate(R.layout.dialog_download_progress, null);
                            progressText = (TextView) view.findViewById(R.id.download_tv_show);
                            progressBar = (ProgressBar) view.findViewById(R.id.download_pb_show);
                            progressDialog.setContentView(view);
                            progressDialog.setCanceledOnTouchOutside(false);
                        }
                        progressText.setText("正在下载，请稍候...");
                        progressBar.setProgress(0);
                        progressDialog.show();

                    }
                });
                Log.e("yxd","11111");
                // The download job recomputes the same target file from downloadUrl, and the final
                // post at its end dismisses the dialog whether downloadFile finished or threw.
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Downloader downloader = new Downloader();
                        try {
                            String extension = downloadUrl.substring(downloadUrl.lastIndexOf("."));
                            final File apkFile = FileStorage.getOtherFile(Md5Digest.md5(downloadUrl) + extension);
                            Log.e("yxd","apkFile = " + apkFile);
                            if (apkFile == null) return;
                            downloader.downloadFile(downloadUrl, apkFile.getAbsolutePath(), new FileWriter.ProgressListener() {
                                @Override
                                public boolean onFileExists(String filepath) {
                                    // an existing file is only reused when its md5 matches
                                    if (FileStorage.verifyMd5(new File(filepath), md5)) {
                                        ContextHolder.getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressBar.setProgress(100);
                                                }
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        });
                                        DeviceInfo2.installApk(filepath, LauncherConfig.getInstance().getContext());
                                        // true is returned only after the matching file was passed
                                        // to installApk; a checksum mismatch returns false.
                                        return true;
                                    }
                                    return false;
                                }

                                @Override
                                public void onProgress(final String filepath, final long already, final long max) {
                                    // The multiplication happens in long before the cast so large
                                    // byte counts don't overflow: 5,242,880 of 10,485,760 bytes
                                    // gives 50.
                                    final int percent = (int) (100L * already / max);
                                    // The checksum is computed in the callback before posting, and
                                    // only once already equals max, so install starts only for a
                                    // complete file whose md5 matches.
                                    final boolean verified = already == max
                                            && FileStorage.verifyMd5(new File(filepath), md5);
                                    ContextHolder.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressBar.setProgress(percent);
                                            }
                                            // On the final callback the dialog closes whether or
                                            // not the checksum matched; a mismatch just closes it
                                            // without installing.
                                            if (already == max) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                if (verified) {
                                                    DeviceInfo2.installApk(filepath, LauncherConfig.getInstance().getContext());
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public boolean shouldCancel(String filename) {
                                    // Never asks the download to stop.
                                    return false;
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            // After the retry toast, the dismissal below still runs.
                            ToastUtil.show("下载失败，请稍后重试");
                        }
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                });
            }
        } else {
            // no download info stored yet: query the server, then retry
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // checkUpdate is called with an ErrorToastHandler and 2; when it reports
                        // an upgrade, the current time is saved under the pro check key.
                        boolean hasUpgrade = ServerApi.checkUpdate(new ErrorToastHandler(), 2);
                        if (hasUpgrade) {
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.proCheckKey, DateUtils2.formatDateTime(new Date()));
                        }
                        // Rereads both fields, which the server call may have filled; if either is
                        // still null a bad-URL toast is shown through runOnUiThread and the method
                        // returns, so there is no endless retry.
                        downloadUrl = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(),
                                PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proUrl, null);
                        md5 = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(),
                                PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proMd5, null);
                        if (downloadUrl == null || md5 == null) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(NewVersionExperience.this,
                                            getString(R.string.notify_upgrade_toast_bad_url), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                            return;
                        }
                        // With both values now present, this call takes the download branch.
                        downloadApk();
                    } catch (IOException e) {
                        // IO and JSON failures from the server query only print a trace, with no
                        // toast to the user.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
