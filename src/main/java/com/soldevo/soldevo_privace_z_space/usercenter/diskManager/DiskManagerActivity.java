/*
 * Shows a storage screen: a bar and three labels split device storage into system, xfenshen and
 * free space, above a list of apps with their sizes. onCreate sets up the views and hands loadApps
 * to an Observable chain. That chain's Consumer callback calls bindAdapter once the list has entries, while
 * refreshStorageInfo runs straight away without waiting for it. The rows live in appItems, with
 * the host package's own entry placed first. A receiver for uninstall and clear-data broadcasts
 * edits appItems in place, then redraws the list and the storage figures. Tapping a row opens
 * DiskAppInfoActivity.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.diskManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import soldevo.AppInfo2;
import soldevo.AppUsageInfo;
import soldevo.BaseRecyclerAdapter;
import soldevo.ClientPackageManager;
import soldevo.CommonViewHolder;
import soldevo.ToastUtil;
import soldevo.UsageServiceProxy;
import soldevo.UserManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 资源管理器
 */

public class DiskManagerActivity extends Activity implements View.OnClickListener {
    private ProgressBar progressBar;
    private RecyclerView appList;
    /**
     * Shared by loadApps, the adapter and the receiver; the entry at index 0 is the one loadApps
     * adds for the host package, and the receiver rereads its size on every broadcast.
     */
    private List<DiskAppBean> appItems = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private TextView systemSizeText;
    private TextView xfenshenSizeText;
    private TextView surplusSizeText;
    private DiskAppActionReceiver receiver;
    private Disposable disposable;

    private PackageManager packageManager;
    TitleView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_disk_manager);
        //注册广播接收者
        receiver = new DiskAppActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.soldevo.uninstall");
        filter.addAction("com.soldevo.clear_data");
        // Only senders holding this permission can deliver the two actions; the receiver stays
        // registered until onDestroy unregisters it.
        registerReceiver(receiver, filter, "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp", null);
        initViews();
        // loadApps runs inside this task and the empty string is emitted only after it returns, so
        // the callback below always sees the finished list.
        disposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                loadApps();
                e.onNext("");
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // With no items the adapter is never created, so adapter stays null.
                if (appItems != null && appItems.size() > 0) {
                    bindAdapter();
                }
            }
        });
        // Called without waiting for the chain above, because it reads its totals from
        // UsageServiceProxy rather than from appItems.
        refreshStorageInfo();
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title_diskmanager);
        progressBar = (ProgressBar) findViewById(R.id.pb_disk_size);
        systemSizeText = (TextView) findViewById(R.id.tv_system_size);
        xfenshenSizeText = (TextView) findViewById(R.id.tv_xfenshen_size);
        surplusSizeText = (TextView) findViewById(R.id.tv_surplus_size);
        appList = (RecyclerView) findViewById(R.id.rv_app_list);
        appList.setLayoutManager(new LinearLayoutManager(this));
        titleView.setTitleConfig(getString(R.string.disk_manager), null, true, null);
    }

    /**
     * Cached on the first load; while it is non-null, loadApps skips the scan of installed
     * packages, so only the host entry can be added again.
     */
    private List<PackageInfo> installedPackages;

    /**
     * Builds one DiskAppBean per package: first the host package, then every installed package not
     * excluded by AppUtils.isExcludedPackage. Each size is the value
     * UsageServiceProxy.getUsageTime returns for that package.
     */
    private void loadApps() {
        packageManager = getPackageManager();
        try {
            // If the host package is not found, the exception is printed and the scan below still
            // runs, so index 0 then holds the first scanned app.
            PackageInfo pi = packageManager.getPackageInfo("com.soldevo.soldevo_privace_z_space", 0);
            DiskAppBean item = new DiskAppBean();
            item.setPackageName("com.soldevo.soldevo_privace_z_space");
            item.setAppName(pi.applicationInfo.loadLabel(packageManager).toString());
            item.setIcon(pi.applicationInfo.loadIcon(packageManager));
            item.setSize(UsageServiceProxy.getInstance().getUsageTime("com.soldevo.soldevo_privace_z_space"));
            if (!appItems.contains(item)) {
                appItems.add(item);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (installedPackages == null) {
            installedPackages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
            if (installedPackages != null && installedPackages.size() != 0) {
                for (PackageInfo applicationInfo : installedPackages) {
                    if (AppUtils.isExcludedPackage(applicationInfo.packageName)) {
                        continue;
                    }
                    DiskAppBean item = new DiskAppBean();
                    item.setPackageName(applicationInfo.packageName);
                    item.setAppName(applicationInfo.applicationInfo.loadLabel(packageManager).toString());
                    item.setIcon(applicationInfo.applicationInfo.loadIcon(packageManager));
                    item.setSize(UsageServiceProxy.getInstance().getUsageTime(applicationInfo.packageName));
                    if (!appItems.contains(item)) {
                        appItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * The adapter wraps appItems itself, so later edits made by the receiver show up after
     * notifyDataSetChanged without building a new adapter.
     */
    private void bindAdapter() {
        adapter = new BaseRecyclerAdapter<DiskAppBean>(this, R.layout.item_disk_manager, appItems) {
            @Override
            public void bindItemData(CommonViewHolder holder, final DiskAppBean bean, int position) {
                AppInfo2 appInfo2 = ClientPackageManager.getInstance().getByPackage(bean.getPackageName());
                // In fake mode, a package known to ClientPackageManager can show its fake name and
                // fake icon instead of the real ones; isFakeName and isFakeIcon choose each one
                // separately.
                boolean isFake = UserManager.getInstance().isFakeModeEnabled();
                if (appInfo2 != null && isFake && appInfo2.isFakeName()) {
                    holder.setText2(R.id.tv_app_name, appInfo2.getFakeAppName());
                } else if (!TextUtils.isEmpty(bean.getAppName())) {
                    holder.setText2(R.id.tv_app_name, bean.getAppName());
                }
                if (appInfo2 != null && isFake && appInfo2.isFakeIcon()) {
                    // The fake icon is decoded from the stored byte array every time a row is
                    // bound.
                    Drawable drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(appInfo2.getFakeBytes(), 0, appInfo2.getFakeBytes().length));
                    holder.setImageDrawable2(R.id.iv_app_icon, drawable);
                } else if (bean.getIcon() != null) {
                    holder.setImageDrawable2(R.id.iv_app_icon, bean.getIcon());
                }
                // Negative sizes are not written, so the size text stays as the holder already had
                // it.
                if (bean.getSize() >= 0) {
                    holder.setText2(R.id.tv_app_size, FileStorage.formatSizeUnits(Formatter.formatFileSize(DiskManagerActivity.this, bean.getSize())));
                }
                holder.setOnItemClickListener(new CommonViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        Intent intent = new Intent(DiskManagerActivity.this, DiskAppInfoActivity.class);
                        // The package comes from appItems at the clicked position, while the size
                        // text comes from the bean captured at bind time.
                        intent.putExtra("packageName", appItems.get(position).getPackageName());
                        intent.putExtra("appSize", FileStorage.formatSizeUnits(Formatter.formatFileSize(DiskManagerActivity.this, bean.getSize())));
                        startActivity(intent);
                    }
                });
            }
        };
        appList.setAdapter(adapter);
    }

    /**
     * Splits storage into three parts using UsageServiceProxy: used = total - free, and system =
     * used - xfenshenSize. xfenshenSize is the sum of the end time, duration and start time in the
     * host package's usage record. Example: total 64 GiB and free 16 GiB give used 48 GiB; with
     * xfenshenSize 2 GiB, system is 46 GiB.
     */
    private void refreshStorageInfo() {
        long total = UsageServiceProxy.getInstance().getTotalUsage();// byte
        long free = UsageServiceProxy.getInstance().getLastUsage();
        AppUsageInfo recordSoldevo = UsageServiceProxy.getInstance().getUsageRecord("com.soldevo.soldevo_privace_z_space");
        long xfenshenSize = recordSoldevo.getEndTime() + recordSoldevo.getDuration() + recordSoldevo.getStartTime();
        long used = total - free;
        long systemSize = used - xfenshenSize;

        // Megabyte values keep the bar within int range. Continuing the example, max is 65536,
        // progress 47104 and secondary 49152, so the part of the secondary band beyond the primary
        // one is the xfenshen share.
        int total_mb = (int) (total / (1024 * 1024));
        int systemSize_mb = (int) (systemSize / (1024 * 1024));
        int used_mb = (int) (used / (1024 * 1024));

        progressBar.setMax(total_mb);
        progressBar.setProgress(systemSize_mb);
        progressBar.setSecondaryProgress(used_mb);
        systemSizeText.setText(FileStorage.formatSizeUnits(Formatter.formatFileSize(this, systemSize)));
        xfenshenSizeText.setText(FileStorage.formatSizeUnits(Formatter.formatFileSize(this, xfenshenSize)));
        surplusSizeText.setText(FileStorage.formatSizeUnits(Formatter.formatFileSize(this, free)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the two broadcasts registered in onCreate; each branch first rereads the size of the
     * host entry at index 0.
     */
    class DiskAppActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The adapter exists only once loadApps has finished and the list has entries.
            if (adapter == null) {
                return;
            }
            // Uninstall: removes the bean whose package matches the packageName extra, if there is
            // one, then redraws the list and the storage figures.
            if ("com.soldevo.uninstall".equals(action)) {
                appItems.get(0).setSize(UsageServiceProxy.getInstance().getUsageTime("com.soldevo.soldevo_privace_z_space"));
                String packageName = intent.getStringExtra("packageName");
                DiskAppBean appBean = null;
                for (DiskAppBean bean : appItems) {
                    if (bean.getPackageName().equals(packageName)) {
                        appBean = bean;
                        break;
                    }
                }
                if (appBean != null) {
                    appItems.remove(appBean);
                }
                adapter.notifyDataSetChanged();
                refreshStorageInfo();
            } else if ("com.soldevo.clear_data".equals(action)) {
                String packageName = intent.getStringExtra("packageName");
                appItems.get(0).setSize(UsageServiceProxy.getInstance().getUsageTime("com.soldevo.soldevo_privace_z_space"));
                for (DiskAppBean bean : appItems) {
                    if (bean.getPackageName().equals(packageName)) {
                        bean.setSize(UsageServiceProxy.getInstance().getUsageTime(packageName));
                        adapter.notifyDataSetChanged();
                        refreshStorageInfo();
                        ToastUtil.show("清理完成");
                        break;
                    }
                }
            }
        }
    }
}
