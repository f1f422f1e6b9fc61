/*
 * Shows a per-app switch list for notification settings. onCreate builds the views, reads the
 * installed packages on the calling thread, and hands loadItems to an Observable chain. That chain's Consumer
 * callback sets the adapter once items has entries, and updateEmptyState runs right after the
 * chain starts. loadItems keeps user-installed, non-excluded apps and takes each switch state from
 * GuardServiceClient.isNotificationEnabled. Flipping a switch updates the item, swaps which name
 * views are shown, and sends the new state to GuardServiceClient.setNotificationEnabled.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.informationManager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import soldevo.AppInfo2;
import soldevo.BaseRecyclerAdapter;
import soldevo.ClientPackageManager;
import soldevo.CommonViewHolder;
import soldevo.GuardServiceClient;
import soldevo.UserManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 通知设置
 */
public class InformationManagerActivity extends Activity {
    private RecyclerView appList;
    private List<PackageInfo> installedPackages = new ArrayList<>();
    /**
     * Created in onCreate before the chain starts; loadItems appends to it and the adapter reads
     * it directly.
     */
    private List<AppNotifyItem> items = null;
    private PackageManager packageManager;
    private RelativeLayout emptyView;
    private Disposable disposable;

    TitleView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initViews();
        items = new ArrayList<>();
        packageManager = getPackageManager();
        // Read once here, before the chain starts, so loadItems and updateEmptyState both work
        // from this same list.
        installedPackages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        disposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                loadItems();
                e.onNext("");
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (items != null && items.size() > 0) {
                    appList.setAdapter(new BaseRecyclerAdapter<AppNotifyItem>(InformationManagerActivity.this, R.layout.item_information_manager, items) {
                        @Override
                        public void bindItemData(CommonViewHolder holder, final AppNotifyItem item, int position) {
                            // Only the last row hides its divider line.
                            if ((position + 1) == items.size()) {//显示最后一条隐藏分割线
                                holder.setVisibility(R.id.view_line, View.GONE);
                            } else {
                                holder.setVisibility(R.id.view_line, View.VISIBLE);
                            }

                            AppInfo2 appInfo2 = ClientPackageManager.getInstance().getByPackage(item.getPackageName());
                            boolean isFake = UserManager.getInstance().isFakeModeEnabled();
                            // In fake mode, the fake icon and fake name replace the real ones when
                            // the ClientPackageManager entry marks them; both name views get the
                            // same text.
                            if (appInfo2 != null && appInfo2.isFakeIcon() && isFake) {
                                Drawable drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(appInfo2.getFakeBytes(), 0, appInfo2.getFakeBytes().length));
                                holder.setImageDrawable2(R.id.infomation_app_icon, drawable);
                            } else if (item.getIcon() != null) {
                                holder.setImageDrawable2(R.id.infomation_app_icon, item.getIcon());
                            }


                            if (appInfo2 != null && appInfo2.isFakeName() && isFake) {
                                holder.setText2(R.id.infomation_app_name, appInfo2.getFakeAppName());
                                holder.setText2(R.id.infomation_app_name_one, appInfo2.getFakeAppName());
                            } else if (!TextUtils.isEmpty(item.getAppName())) {
                                holder.setText2(R.id.infomation_app_name, item.getAppName());
                                holder.setText2(R.id.infomation_app_name_one, item.getAppName());
                            }

                            // An enabled row shows only infomation_app_name_one, while a disabled
                            // row shows infomation_app_detail and infomation_app_name instead; the
                            // click handler below applies the same split.
                            if (item.isEnabled()) {
                                holder.setChecked2(R.id.infomation_switch, true);
                                holder.setVisibility(R.id.infomation_app_detail, View.GONE);
                                holder.setVisibility(R.id.infomation_app_name, View.GONE);
                                holder.setVisibility(R.id.infomation_app_name_one, View.VISIBLE);
                            } else {
                                holder.setChecked2(R.id.infomation_switch, false);
                                holder.setVisibility(R.id.infomation_app_detail, View.VISIBLE);
                                holder.setVisibility(R.id.infomation_app_name, View.VISIBLE);
                                holder.setVisibility(R.id.infomation_app_name_one, View.GONE);
                            }
                            // Flips the item's state first so that a later rebind draws the new
                            // state. It then passes that state to setNotificationEnabled with 0 as
                            // the last argument, the same value loadItems passes to
                            // isNotificationEnabled.
                            holder.setOnClickListener2(R.id.infomation_switch, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (item.isEnabled()) {
                                        item.setEnabled(false);
                                        holder.setVisibility(R.id.infomation_app_detail, View.VISIBLE);
                                        holder.setVisibility(R.id.infomation_app_name, View.VISIBLE);
                                        holder.setVisibility(R.id.infomation_app_name_one, View.GONE);
                                        GuardServiceClient.getInstance().setNotificationEnabled(item.getPackageName(), false, 0);
                                        // Only turning a switch off sends the MobclickAgent event
                                        // rty; the app name is put under pkg only when
                                        // ClientPackageManager knows the package.
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        AppInfo2 appInfo2 = ClientPackageManager.getInstance().getByPackage(item.getPackageName());
                                        if (appInfo2 != null) {
                                            map.put("pkg", appInfo2.getAppName());
                                        }
                                        MobclickAgent.onEvent(InformationManagerActivity.this, "rty", map);
                                    } else {
                                        item.setEnabled(true);
                                        holder.setVisibility(R.id.infomation_app_detail, View.GONE);
                                        holder.setVisibility(R.id.infomation_app_name, View.GONE);
                                        holder.setVisibility(R.id.infomation_app_name_one, View.VISIBLE);
                                        GuardServiceClient.getInstance().setNotificationEnabled(item.getPackageName(), true, 0);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        // Runs straight after the chain is started, so it does not wait for items.
        updateEmptyState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void initViews() {
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_information_manager);
        titleView = (TitleView) findViewById(R.id.title_tongzhi);
        titleView.setTitleConfig("通知设置", null, true, null);
        appList = (RecyclerView) findViewById(R.id.rv_app_list);
        appList.setLayoutManager(new LinearLayoutManager(this));
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_data);
    }

    /**
     * Shows the list when any installed non-system package is not excluded, and the empty view
     * otherwise. It checks installedPackages rather than items, skipping system apps as loadItems
     * does.
     */
    public void updateEmptyState() {
        if (installedPackages.size() > 0) {
            for (PackageInfo applicationInfo : installedPackages) {
                if (!AppUtils.isExcludedPackage(applicationInfo.packageName)
                        && (applicationInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    appList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    return;
                }
            }
        }
        appList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void loadItems() {
        if (installedPackages != null && installedPackages.size() > 0) {
            for (PackageInfo packageInfo : installedPackages) {
                if (AppUtils.isExcludedPackage(packageInfo.packageName)) {
                    continue;
                }
                ApplicationInfo info = packageInfo.applicationInfo;
                Drawable drawable = info.loadIcon(packageManager);
                String appName = String.valueOf(info.loadLabel(packageManager));
                String packageName = info.packageName;
                // FLAG_SYSTEM is a single bit, so the masked value is 0 for user apps and positive
                // for system apps, which are skipped.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {//不显示系统应用
                    // This stored state becomes the switch's starting position, where true shows
                    // it as on.
                    boolean status = GuardServiceClient.getInstance().isNotificationEnabled(packageName, 0);
                    AppNotifyItem item = new AppNotifyItem(drawable, appName, packageName, status);
                    items.add(item);
                }
            }
        }
    }

    /**
     * Closes the screen.
     */
    public void onClick(View v) {
        finish();
    }
}
