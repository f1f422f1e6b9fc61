/*
 * One-button screen that fetches and installs the arm64 companion plugin. startDownload looks up
 * the plugin record locally; if there is none, it asks the server on a TaskExecutor thread and
 * looks it up again. Both paths compare the record's version code with the installed one and call
 * installPlugin only when the record is newer. installPlugin checks the network and storage
 * permission, downloads on another worker thread to a file named from the URL hash, checks the MD5
 * and hands the file to the installer. Button and toast updates are posted to ContextHolder's
 * handler because much of this work runs off the main thread.
 */
package com.soldevo.soldevo_privace_z_space.plug;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.virtual.server.xphone.floatbutton.NetworkUtils;

import java.io.File;
import java.io.IOException;

import soldevo.AccountInfo;
import soldevo.AppContext;
import soldevo.BaseActivity2;
import soldevo.Downloader;
import soldevo.DeviceInfo2;
import soldevo.FileHasher;
import soldevo.FileUtils;
import soldevo.FileWriter;
import soldevo.PluginTableDao;
import soldevo.ServerApi;
import soldevo.TaskExecutor;
import soldevo.ToastUtil;
import soldevo.ErrorToastHandler;

public class DownLoadPlugActivity extends BaseActivity2 {

    TitleView titleView;
    TextView downloadButton;
    ImageView loadingAnim;
    /**
     * Holds the last record read from PluginTableDao. startDownload sets it on the main thread or
     * on a worker, and the three fields below are copied from it.
     */
    AccountInfo pluginInfo;
    String pluginPath;
    /**
     * Expected digest. checkHash compares it with an existing file, and onProgress compares it
     * with the hash of the downloaded file.
     */
    String pluginMd5;
    int pluginVersion;
    /**
     * Version code of the installed arm64 package, read only in the comparison right after it is
     * set.
     */
    int installedVersion;
    private File pluginFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_down_load_plug);
        titleView = findViewById(R.id.download_plug);
        titleView.setTitleConfig("下载插件", null, true, null);
        downloadButton = findViewById(R.id.bt_download);
        loadingAnim = findViewById(R.id.anim_downloading);
        // The label reflects whether the companion is installed only at creation; nothing here
        // updates it later.
        updateDownloadText();
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ClickNow", "onClick: 111");
                startDownload();
            }
        });
    }

    public void setButtonText(final String text) {
        // Posting to the handler lets callers on worker threads change the button text.
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                downloadButton.setText(text);
            }
        });
    }

    public void updateDownloadText() {
        if (AppContext.get().isAppInstalled("com.soldevo.soldevo_privace_z_space.arm64")) {
            setButtonText("更新64位兼容插件");
        } else {
            setButtonText("下载64位兼容插件");
        }
    }

    public void startDownload() {
        // The local lookup comes first. A null record leads to the server path on a worker thread;
        // otherwise the version check runs directly on the calling thread.
        pluginInfo = PluginTableDao.queryByPackage("com.soldevo.soldevo_privace_z_space.arm64");
        if (pluginInfo == null) {
            // The busy state is shown before the background work starts.
            showDownloadingState();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // This stays false unless installPlugin returns normally. The finally block
                    // restores the idle state only while it is false; once installPlugin is
                    // reached, restoring idle is left to installPlugin's own paths.
                    boolean installing = false;
                    try {
                        ServerApi.checkPluginUpdate(new ErrorToastHandler(), "com.soldevo.soldevo_privace_z_space.arm64");
                        // The record is queried again after the server check. If it is still null,
                        // the toast depends on whether the companion is already installed.
                        pluginInfo = PluginTableDao.queryByPackage("com.soldevo.soldevo_privace_z_space.arm64");
                        if (pluginInfo == null) {
                            if (AppContext.get().isAppInstalled("com.soldevo.soldevo_privace_z_space.arm64")) {
                                showToastById(R.string.start_plugin_success);
                            } else {
                                showToastById(R.string.start_plugin_error_V64_2);
                            }
                            return;
                        }
                        pluginPath = pluginInfo.getDownloadUrl();
                        pluginMd5 = pluginInfo.getMd5();
                        pluginVersion = pluginInfo.getVersionCode();
                        if (AppContext.get().isAppInstalled("com.soldevo.soldevo_privace_z_space.arm64")) {
                            installedVersion = getPackageManager().getPackageInfo("com.soldevo.soldevo_privace_z_space.arm64", 0).versionCode;
                            // An equal or lower version counts as up to date. For example, record
                            // 12 against installed 12 shows the success toast and installs
                            // nothing.
                            if (pluginVersion <= installedVersion) {
                                showToastById(R.string.start_plugin_success);
                                return;
                            }
                        }
                        if (pluginPath == null) {
                            showToastById(R.string.start_plugin_error_V64_2);
                            return;
                        }

                        // If installPlugin throws, installing stays false, so the catch shows the
                        // error toast and the finally returns the button to idle.
                        installPlugin();
                        installing = true;

                    } catch (Exception e) {
                        showToastById(R.string.start_plugin_error_V64_1);
                        e.printStackTrace();
                    } finally {
                        if (!installing) {
                            showIdleState();
                        }
                    }
                }
            });
        } else {
            // Same checks as the server path, but on the calling thread and without the busy
            // state, which installPlugin sets on its own.
            pluginPath = pluginInfo.getDownloadUrl();
            pluginMd5 = pluginInfo.getMd5();
            pluginVersion = pluginInfo.getVersionCode();
            try {
                if (AppContext.get().isAppInstalled("com.soldevo.soldevo_privace_z_space.arm64")) {
                    // getPackageInfo throws NameNotFoundException if the package is gone by this
                    // call. The catch below only prints the trace.
                    installedVersion = getPackageManager().getPackageInfo("com.soldevo.soldevo_privace_z_space.arm64", 0).versionCode;
                    if (pluginVersion <= installedVersion) {
                        showToastById(R.string.start_plugin_success);
                        return;
                    }
                }

                if (pluginPath == null) {
                    showToastById(R.string.start_plugin_error_V64_2);
                    return;
                }
                installPlugin();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void showDownloadingState() {
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                downloadButton.setBackground(getResources().getDrawable(R.drawable.bg_open_vip_down));
                loadingAnim.setVisibility(View.VISIBLE);
                downloadButton.setClickable(false);
            }
        });
    }

    public void showIdleState() {
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                downloadButton.setBackground(getResources().getDrawable(R.drawable.bg_open_vip));
                loadingAnim.setVisibility(View.INVISIBLE);
                downloadButton.setClickable(true);
            }
        });
    }

    public void showToastById(final int resId) {
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(resId);
            }
        });
    }

    public void showToast(final String string) {
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(string);
            }
        });
    }

    /**
     * 安装插件
     */
    private void installPlugin() {
        // When offline, an already installed companion gets the success toast and otherwise the
        // network error is shown; in both cases the button returns to idle.
        if (!NetworkUtils.isNetworkConnected()) {
            if (AppContext.get().isAppInstalled("com.soldevo.soldevo_privace_z_space.arm64")) {
                ToastUtil.show(R.string.start_plugin_success);
            } else {
                ToastUtil.show(R.string.start_plugin_error_1);
            }
            showIdleState();
            return;
        }
        // Storage permission is read through the core context. Without the grant, the method stops
        // before any download starts.
        if (ActivityCompat.checkSelfPermission(AppContext.getCore().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.show("应用存储访问权限没有授权，请在系统设置的权限管理中允许Z分身的存储访问权限");
            showIdleState();
            return;
        }

        // 检查网络后，设置安装中状态
        showDownloadingState();

        // 开始安装
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 1. 下载文件
                Downloader downloader = new Downloader();
                // pluginPath was checked for null before installPlugin was called on both paths in
                // startDownload.
                String apk = pluginPath;
                // The suffix keeps the URL's extension including the dot. For example, a URL
                // ending in plugin.apk gives .apk.
                String suffix = apk.substring(apk.lastIndexOf("."));
                // The same URL always hashes to the same name, so a download from that URL is
                // always written to the same file name.
                String fileName = FileHasher.hash(apk); // 用下载地址的哈希值作文件名
                pluginFile = FileUtils.getDownloadFile(fileName + suffix);

                // A null file returns the button to idle and shows the error toast before any
                // download starts.
                if (pluginFile == null) {
                    showIdleState();
                    showToastById(R.string.start_plugin_error_V64_2);
                    return;
                }

                // 开始下载
                try {
                    downloader.downloadFile(pluginPath, pluginFile.getAbsolutePath(), new FileWriter.ProgressListener() {
                        @Override
                        public boolean onFileExists(String fileLocalPath) {
                            // Called when the target path already exists. A matching checkHash
                            // installs the cached file and returns true; a mismatch or an
                            // IOException returns false.
                            File file = new File(fileLocalPath);
                            try {
                                if (FileUtils.checkHash(file, pluginMd5)) {
                                    DeviceInfo2.installApk(pluginFile.getPath(), DownLoadPlugActivity.this);
                                    return true;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                showToastById(R.string.start_plugin_error_1);
                            }
                            return false;
                        }

                        @Override
                        public void onProgress(String url, long current, long total) {
                            // Only the callback where current equals total checks the hash and
                            // installs. For example, a 5,000,000-byte file is checked once current
                            // reaches 5,000,000.
                            if (current == total) {
                                // 下载完成后检查md5是不是对的
                                try {
                                    if (TextUtils.equals(pluginMd5, FileHasher.hash(pluginFile))) {
                                        DeviceInfo2.installApk(pluginFile.getPath(), DownLoadPlugActivity.this);
                                    } else {
                                        // On a hash mismatch the file is not installed. An already
                                        // installed companion still gets the success toast;
                                        // otherwise the integrity error is shown.
                                        if (!AppContext.get().isAppInstalled("com.soldevo.soldevo_privace_z_space.arm64")) {
                                            showToastById(R.string.start_plugin_error_2);
                                        } else {
                                            showToastById(R.string.start_plugin_success);
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    showToastById(R.string.start_plugin_error_1);
                                }
                            }
                        }

                        @Override
                        public boolean shouldCancel(String url) {
                            // Always returns false, which is handed to the downloader on every
                            // call.
                            return false;
                        }
                    });
                } catch (IOException e) {
                    showToastById(R.string.start_plugin_error_1);
                    e.printStackTrace();
                } finally {
                    // This runs whether downloadFile returns or throws, so the button goes back to
                    // idle whether or not an install was started.
                    showIdleState();
                }
            }
        });
    }
}
