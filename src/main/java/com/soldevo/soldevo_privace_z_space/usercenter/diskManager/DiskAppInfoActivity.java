/*
 * Shows one app's icon, label, version and three storage figures, and offers uninstall and
 * clear-data actions. The package arrives in the intent extra "packageName". loadAppInfo resolves
 * it, swaps in a replacement icon and name when the fake setting applies, then calls
 * loadStorageSizes. That method reads figures from UsageServiceProxy on an io thread and updates
 * the views on the main thread, also setting hasNoData, which the clear-data button checks. Both
 * actions broadcast an intent carrying the package name and report analytics events.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.diskManager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.soldevo.soldevo_privace_z_space.BackupManager;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.virtual.server.xphone.floatbutton.DownloadDialog;

import java.io.File;
import java.util.HashMap;

import soldevo.AppContext;
import soldevo.AppInfo2;
import soldevo.AppUsageInfo;
import soldevo.Analytics;
import soldevo.ClientPackageManager;
import io.reactivex.Observable;
import soldevo.PackageManagerClient;
import soldevo.PackageNames;
import soldevo.SelectDialog;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import soldevo.ToastUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import soldevo.UsageServiceProxy;
import soldevo.UserManager;
import io.reactivex.schedulers.Schedulers;

public class DiskAppInfoActivity extends Activity implements View.OnClickListener {
    private static final int MSG_RESET = 0;
    private static final int MSG_UPDATE_SIZES = 1;
    TitleView titleView;
    private ImageView iconView;
    private TextView nameView;
    private TextView versionView;
    private TextView uninstallView;
    private TextView dataSizeView;
    private TextView appSizeView;
    private TextView totalSizeView;
    private Button clearDataButton;
    private CommonDialog clearDataDialog;
    private SelectDialog uninstallDialog;
    private DownloadDialog loadingDialog;
    /**
     * What the user sees, which may be the fake name. realAppLabel is always the package's own
     * label, and it is the value sent to MobclickAgent.
     */
    private String appLabel;
    private String realAppLabel;
    /**
     * These three are written in the io-thread subscribe and read on the main thread after onNext.
     * They stay 0 until the first load finishes.
     */
    private long dataSize = 0;
    private long cacheSize = 0;
    private long totalSize = 0;
    private String packageName;
    private String versionName;
    private String operationLog;
    /**
     * Set true after a load in which cacheSize is 0; the clear-data click then shows a toast
     * instead of the dialog. It defaults to false, so a click before any load opens the dialog.
     */
    private boolean hasNoData;
    private RelativeLayout clearDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_disk_app_info);
        // initViews must run first, because loadAppInfo writes into the views it finds.
        initViews();
        loadAppInfo();
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title_disk_app_info);
        iconView = (ImageView) findViewById(R.id.iv_app_icon);
        nameView = (TextView) findViewById(R.id.tv_app_name);
        versionView = (TextView) findViewById(R.id.tv_app_version);
        uninstallView = (TextView) findViewById(R.id.tv_uninstall);
        dataSizeView = (TextView) findViewById(R.id.tv_data_size);
        appSizeView = (TextView) findViewById(R.id.tv_app_size);
        totalSizeView = (TextView) findViewById(R.id.tv_total_size);
        clearDataButton = (Button) findViewById(R.id.bt_clear_data);
        clearDataLayout = (RelativeLayout) findViewById(R.id.rlClearData);

        uninstallView.setOnClickListener(this);
        clearDataButton.setOnClickListener(this);
    }

    private void loadAppInfo() {
        titleView.setTitleConfigWithIcons(getString(R.string.sub_apps_mamager), false, true, null);
        Intent intent = getIntent();
        if (intent != null) {
            packageName = intent.getStringExtra("packageName");
            PackageInfo packageInfo = null;
            try {
                // This app's own package is looked up with the system package manager. Every other
                // package goes through PackageManagerClient, with both extra arguments 0.
                if ("com.soldevo.soldevo_privace_z_space".equals(packageName)) {
                    packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                } else {
                    packageInfo = PackageManagerClient.getInstance().getPackageInfo(packageName, 0, 0);
                }
                Drawable icon;
                AppInfo2 appItem = ClientPackageManager.getInstance().getByPackage(packageName);
                boolean isOpenFake = UserManager.getInstance().isFakeEnabled();
                // The fake icon is used only when the item exists, the global fake setting is on,
                // and this item has a fake icon. Its stored bytes are decoded into a bitmap.
                if (appItem != null && isOpenFake && appItem.isFakeIcon()) {
                    icon = new BitmapDrawable(BitmapFactory.decodeByteArray(appItem.getFakeBytes(), 0, appItem.getFakeBytes().length));
                } else {
                    // If packageInfo is null, the NullPointerException is caught below and nothing
                    // further is filled in, including the sizes.
                    icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                }

                if (appItem != null && isOpenFake && appItem.isFakeName()) {
                    appLabel = appItem.getFakeAppName();
                } else {
                    appLabel = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                }
                // The real label is loaded separately, even when a fake name is shown, so
                // analytics always gets the package's own label.
                realAppLabel = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                versionName = packageInfo.versionName;
                nameView.setText(appLabel);
                versionView.setText("版本" + versionName);
                iconView.setImageDrawable(icon);

                // Uninstall and clear-data are hidden for this app itself; only its info and sizes
                // are shown.
                if ("com.soldevo.soldevo_privace_z_space".equals(packageName)) {
                    uninstallView.setVisibility(View.GONE);
                    clearDataLayout.setVisibility(View.GONE);
                }
                // Sizes load only after the package has resolved and the header views are filled.
                loadStorageSizes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadStorageSizes() {
        // subscribeOn puts the subscribe body on an io thread and observeOn delivers onNext on the
        // main thread. The order of those two calls does not change where each side runs.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                AppUsageInfo appUsageInfo = UsageServiceProxy.getInstance().getUsageStats(packageName);
                // dataSize takes the record's duration and is shown as the app size; cacheSize
                // takes its start time and is shown as the data size. totalSize is their sum, so
                // 3,000,000 and 1,000,000 give 4,000,000 bytes.
                dataSize = appUsageInfo.getDuration();
                cacheSize = appUsageInfo.getStartTime();
                totalSize = dataSize + cacheSize;
                // The emitted value is ignored; onNext only signals that the three fields are
                // ready.
                e.onNext("");
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Each figure is formatted by Formatter.formatFileSize into a string with a unit,
                // then passed through FileStorage.formatSizeUnits. Note the swap: appSizeView
                // shows dataSize and dataSizeView shows cacheSize.
                appSizeView.setText(FileStorage.formatSizeUnits(Formatter.formatFileSize(DiskAppInfoActivity.this, dataSize)));
                dataSizeView.setText(FileStorage.formatSizeUnits(Formatter.formatFileSize(DiskAppInfoActivity.this, cacheSize)));
                totalSizeView.setText(FileStorage.formatSizeUnits(Formatter.formatFileSize(DiskAppInfoActivity.this, totalSize)));
                // With no data, the button drops to half alpha (127 of 255) and hasNoData is set.
                // The button still takes clicks, and onClick handles the empty case.
                if (cacheSize == 0) {
                    hasNoData = true;
                    clearDataButton.getBackground().setAlpha(127);
                } else {
                    hasNoData = false;
                    clearDataButton.getBackground().setAlpha(255);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures are only printed; the size views keep their previous text and hasNoData
                // keeps its previous value.
                throwable.printStackTrace();
            }
        });
    }

    private Handler sizeHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_SIZES) {
                appSizeView.setText(FileStorage.formatSizeUnits(Formatter.formatFileSize(DiskAppInfoActivity.this, dataSize)));
                dataSizeView.setText(FileStorage.formatSizeUnits(Formatter.formatFileSize(DiskAppInfoActivity.this, cacheSize)));
                totalSizeView.setText(FileStorage.formatSizeUnits(Formatter.formatFileSize(DiskAppInfoActivity.this, totalSize)));
                if (cacheSize == 0) {
                    hasNoData = true;
                    clearDataButton.getBackground().setAlpha(127);
                } else {
                    hasNoData = false;
                    clearDataButton.getBackground().setAlpha(255);

                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_uninstall:
                // A fresh dialog is built on every tap, so the checkbox visibility below is
                // decided anew each time.
                uninstallDialog = new SelectDialog(this);
                // Backups are looked for under Documents/dataBackup. Each absolute path is joined
                // onto that folder, so for package p the candidates are
                // dataBackup/data/data/plugins/0/data/p and
                // dataBackup/storage/emulated/0/Android/data/p.
                File documentsRootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                File subDir = new File(documentsRootDir, "dataBackup");
                String pluginPath = "/data/data/plugins/0/data/" + packageName;
                File targetFile = new File(subDir, pluginPath);
                String phonePath = "/storage/emulated/0/Android/data/" + packageName;
                File targetFile2 = new File(subDir, phonePath);
                //没有备份数据时隐藏勾选框
                if (!targetFile.exists() && !targetFile2.exists())
                    uninstallDialog.getCheckboxContainer().setVisibility(View.GONE);
                uninstallDialog.setTexts(appLabel, getString(R.string.are_you_sure_delete_this_app), getString(R.string.sure), getString(R.string.cancel), getString(R.string.select_delete));

                uninstallDialog.setOnClickListeners(new SelectDialog.OnSelectClickListener() {
                    @Override
                    public void onClick2(TextView v) {
                        if (v.getId() == R.id.select_dialog_sure) {
                            //关闭对话框
                            uninstallDialog.dismiss();

                            // The loading dialog is created once and reused across uninstall
                            // attempts, with its window background made transparent.
                            if (loadingDialog == null) {
                                loadingDialog = new DownloadDialog(DiskAppInfoActivity.this);
                                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }
                            if (loadingDialog != null) {
                                loadingDialog.setTitle("正在卸载中...");
                                loadingDialog.setCanceledOnTouchOutside(false);
                                loadingDialog.show();
                            }
                            // The uninstall work runs as a runnable on ContextHolder's handler.
                            // The dismissal it posts in turn runs only after this whole runnable,
                            // including finish and the analytics calls, has returned.
                            ContextHolder.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // BackupManager.deleteAppData runs only when the delete
                                    // checkbox is left unchecked. When the checkbox is hidden, its
                                    // default state decides.
                                    if (!uninstallDialog.getDeleteCheckBox().isChecked()) {
                                        BackupManager.deleteAppData(packageName);
                                    }

                                    // Uninstall comes after the optional data deletion, which keys
                                    // on the same package name.
                                    AppContext.getInstance().uninstall(packageName);

                                    // Other components learn of the removal through the
                                    // com.soldevo.uninstall broadcast, which carries the package
                                    // name extra.
                                    Intent i = new Intent("com.soldevo.uninstall");
                                    i.putExtra("packageName", packageName);
                                    sendBroadcast(i);//卸载回调

                                    operationLog = packageName + "应用，卸载";

                                    ContextHolder.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                            ToastUtil.show("卸载成功");
                                        }
                                    });


                                    // finish only schedules the close, so the analytics calls
                                    // after it still run.
                                    finish();

                                    // Event thn is reported with 1 here and with 0 for clear data.
                                    // The MobclickAgent id is thn here and thq for clear data, and
                                    // both put realAppLabel under key pkg when it is known.
                                    Analytics.getInstance().reportEvent("thn", 1, PackageNames.toEventParam(packageName), null);

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    if (null != realAppLabel) {
                                        map.put("pkg", realAppLabel);
                                    }
                                    MobclickAgent.onEvent(DiskAppInfoActivity.this, "thn", map);

                                }
                            });
                        } else if (v.getId() == R.id.select_dialog_cancel) {

                            //关闭dialog
                            uninstallDialog.dismiss();
                        }
                    }
                });
                uninstallDialog.show();

                break;
            case R.id.bt_clear_data:
                // hasNoData reflects the last completed size load, not the current state.
                if (hasNoData) {
                    ToastUtil.show("当前没有数据可清理哦");
                } else {
                    clearDataDialog = new CommonDialog(this);
                    clearDataDialog.setTexts(getString(R.string.clear_data), getString(R.string.clear_data_content), getString(R.string.sure), getString(R.string.cancel));
                    clearDataDialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onButtonClick(TextView v) {
                            if (v.getId() == R.id.dialog_sure) {
                                clearDataDialog.dismiss();
                                // After the usage is cleared, the sizes reload so the figures and
                                // hasNoData show the cleared state. The reload is asynchronous, so
                                // the broadcast below goes out before the views update.
                                UsageServiceProxy.getInstance().clearUsage(packageName);
                                loadStorageSizes();

                                // Listeners receive com.soldevo.clear_data with the same
                                // packageName extra as the uninstall broadcast.
                                Intent i = new Intent("com.soldevo.clear_data");
                                i.putExtra("packageName", packageName);
                                sendBroadcast(i);

                                operationLog = packageName + "应用，清理数据";
                                Analytics.getInstance().reportEvent("thn", 0, PackageNames.toEventParam(packageName), null);

                                HashMap<String, String> map = new HashMap<String, String>();
                                if (null != realAppLabel) {
                                    map.put("pkg", realAppLabel);
                                }
                                MobclickAgent.onEvent(DiskAppInfoActivity.this, "thq", map);
                            } else if (v.getId() == R.id.dialog_cancel) {
                                clearDataDialog.dismiss();
                            }
                        }
                    });
                    clearDataDialog.show();
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
