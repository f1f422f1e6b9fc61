/*
 * Shows installed non-system apps, each with a switch that turns saving of that app's
 * notification-bar messages on or off. onCreate queries installed packages on the main thread and
 * sets the list or the empty view from them. It then starts a worker thread that loads icons and
 * labels, sorts the rows and posts message 1 to handler. The handler runs on the main thread and
 * builds the adapter over appInfos, which the worker finishes filling before it posts. Each row
 * reads and writes a per-package "saveData" boolean through Analytics, and may show a substitute
 * icon and name taken from ClientPackageManager.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.infosave;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.PinyinComparator;
import com.soldevo.soldevo_privace_z_space.usercenter.informationManager.AppNotifyItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import soldevo.Analytics;
import soldevo.AppInfo2;
import soldevo.BaseRecyclerAdapter;
import soldevo.ClientPackageManager;
import soldevo.CommonViewHolder;
import soldevo.PackageNames;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.UserManager;

public class SetUpActivity extends Activity {

    TitleView titleView;
    private RecyclerView appList;
    private RelativeLayout emptyView;
    private PackageManager packageManager;
    /**
     * Filled in onCreate from PackageManager and shared by updateEmptyState and the worker in
     * loadApps. The initial empty list is replaced before either of them reads it.
     */
    private List<PackageInfo> installedPackages = new ArrayList<>();
    /**
     * Null until onCreate. It is filled only by the worker thread and read by the handler after
     * message 1.
     */
    private List<AppNotifyItem> appInfos=null;
    private List<AppInfo2> fakeInfos= null;
    /**
     * Built with the no-argument constructor in a field initializer, so it is bound to the main
     * thread's looper and handleMessage runs where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only what == 1, sent by loadApps after sorting, is handled. An empty list sets no
            // adapter, so the RecyclerView stays blank.
            if (msg.what==1){
                if (appInfos == null) {
                    return;
                }
                if (appInfos.size() > 0) {
                    BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<AppNotifyItem>(SetUpActivity.this,
                            R.layout.item_information_manager,appInfos) {
                        @Override
                        public void bindItemData(final CommonViewHolder holder, final AppNotifyItem item,
                                                 int position) {

                            // The last row hides its divider line.
                            if (position+1==appInfos.size()){
                                holder.setVisibility(R.id.view_line,View.GONE);
                            } else {
                                holder.setVisibility(R.id.view_line,View.VISIBLE);
                            }
                            // A substitute icon or name is used only when fake mode is on and this
                            // package's AppInfo2 has the matching flag. Otherwise the real icon
                            // and label are shown, if present.
                            AppInfo2 fakeInfo=ClientPackageManager.getInstance().getByPackage(item.getPackageName());
                            boolean b= UserManager.getInstance().isFakeEnabled();
                            if(fakeInfo!=null&&fakeInfo.isFakeIcon()&&b){
                                // The substitute bytes are decoded as an encoded image into a
                                // bitmap that becomes the row icon.
                                holder.setImageDrawable2(R.id.infomation_app_icon,new BitmapDrawable(BitmapFactory.decodeByteArray(fakeInfo.getFakeBytes(),0,fakeInfo.getFakeBytes().length)));
                            }else {
                                if (item.getIcon() != null) {
                                    holder.setImageDrawable2(R.id.infomation_app_icon, item.getIcon());
                                }
                            }
                            if(fakeInfo!=null&&fakeInfo.isFakeName()&&b){
                                holder.setText2(R.id.infomation_app_name, fakeInfo.getFakeAppName());
                                holder.setText2(R.id.infomation_app_name_one,fakeInfo.getFakeAppName());
                            }else {
                                if (!TextUtils.isEmpty(item.getAppName())) {
                                    holder.setText2(R.id.infomation_app_name, item.getAppName());
                                    holder.setText2(R.id.infomation_app_name_one,item.getAppName());
                                }
                            }
                            // While the first-run flag is still true (it defaults to true when
                            // unset), the first row bound flips it to false and forces that row's
                            // package to "saveData" false. Later rows and later launches skip this
                            // step.
                            if (PrefsHelper.getBooleanValue(SetUpActivity.this, PrefKeys.InfoSaveKeys.infoSaveKey, PrefKeys.InfoSaveKeys.isFirstKey, true)){
                                PrefsHelper.putValue(SetUpActivity.this, PrefKeys.InfoSaveKeys.infoSaveKey, PrefKeys.InfoSaveKeys.isFirstKey, false);
                                Analytics.getInstance().putBoolean("saveData", item.getPackageName(), false);
                            }
                            // Defaults to false, so a package never toggled shows as off. When on,
                            // the row hides the detail text, the eye icon and the normal name
                            // view, and shows the alternate name view. When off, it shows the
                            // not-enabled detail and the eye icon.
                            boolean saveEnabled =Analytics.getInstance().getBoolean("saveData", item.getPackageName(), false);
                            if (saveEnabled){
                                holder.setChecked2(R.id.infomation_switch,true);
                                holder.setVisibility(R.id.infomation_app_detail,View.GONE);
                                holder.setVisibility(R.id.infomation_app_name, View.GONE);
                                holder.setVisibility(R.id.infomation_app_name_one,View.VISIBLE);
                                holder.setVisibility(R.id.eye,View.GONE);
                            }else if (!saveEnabled){
                                holder.setChecked2(R.id.infomation_switch,false);
                                holder.setVisibility(R.id.infomation_app_detail,View.VISIBLE);
                                holder.setText2(R.id.infomation_app_detail,"未开启通知栏消息保存");
                                holder.setVisibility(R.id.infomation_app_name, View.VISIBLE);
                                holder.setVisibility(R.id.infomation_app_name_one,View.GONE);
                                holder.setVisibility(R.id.eye,View.VISIBLE);
                            }

                            // The click reads the stored value again rather than the switch state,
                            // so the flip is based on what is stored. It then writes the opposite
                            // value, updates the same views as the bind code and reports the new
                            // state.
                            holder.setOnClickListener2(R.id.infomation_switch, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    boolean b=Analytics.getInstance().getBoolean("saveData", item.getPackageName(), false);
                                    HashMap<String, String> map=new HashMap<>();
                                    map.put("pkg",item.getPackageName());
                                    // The Umeng event "qwer" carries the package name in a map.
                                    // The later Analytics.onEvent call reports the same event name
                                    // with 1 for on, 0 for off, and a label from
                                    // PackageNames.toEventLabel.
                                    MobclickAgent.onEvent(SetUpActivity.this,"qwer",map);
                                    if (b){
                                        Analytics.getInstance().putBoolean("saveData", item.getPackageName(), false);
                                        holder.setChecked2(R.id.infomation_switch,false);
                                        holder.setVisibility(R.id.infomation_app_detail,View.VISIBLE);
                                        holder.setVisibility(R.id.infomation_app_name, View.VISIBLE);
                                        holder.setText2(R.id.infomation_app_detail,"未开启通知栏消息保存");
                                        holder.setVisibility(R.id.infomation_app_name_one,View.GONE);
                                        holder.setVisibility(R.id.eye,View.VISIBLE);
                                        Analytics.getInstance().onEvent("qwer",0,PackageNames.toEventLabel(item.getPackageName()),null);
                                    }else if (!b){
                                        Analytics.getInstance().putBoolean("saveData", item.getPackageName(), true);
                                        holder.setChecked2(R.id.infomation_switch,true);
                                        holder.setVisibility(R.id.infomation_app_detail,View.GONE);
                                        holder.setVisibility(R.id.infomation_app_name, View.GONE);
                                        holder.setVisibility(R.id.infomation_app_name_one,View.VISIBLE);
                                        holder.setVisibility(R.id.eye,View.GONE);
                                        Analytics.getInstance().onEvent("qwer",1,PackageNames.toEventLabel(item.getPackageName()),null);
                                    }
                                }
                            });
                        }

                    };
                    // A new adapter is set each time message 1 arrives, replacing any earlier one.
                    appList.setAdapter(adapter);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_SECURE);
        // initViews runs first because it calls setContentView and finds appList and emptyView,
        // which updateEmptyState and the handler both use.
        initViews();
        // Created before the worker starts, so loadApps always has a list to add to.
        appInfos = new ArrayList<AppNotifyItem>();
        packageManager = getPackageManager();
        // GET_META_DATA adds each package's meta-data bundle. This call runs on the main thread,
        // while the slower icon and label loading happens on the worker.
        installedPackages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadApps();
            }
        }).start();
        // Runs at once from installedPackages without waiting for the worker, so it reflects the
        // installed packages rather than the rows that end up in the list.
        updateEmptyState();
    }


    public void initViews(){
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_information_manager);
        titleView=(TitleView)findViewById(R.id.title_tongzhi);
        titleView.setTitleConfig("消息保管箱设置",null,true,null);
        appList=(RecyclerView)findViewById(R.id.rv_app_list);
        appList.setLayoutManager(new LinearLayoutManager(this));
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_data);

    }

    public void updateEmptyState() {
        // The list is shown as soon as one package is not excluded by AppUtils.isExcludedPackage.
        // The empty view is shown only when no packages are returned at all, and if every package
        // is excluded, neither view is changed.
        if (installedPackages.size() > 0){
            for (PackageInfo pkg : installedPackages) {
                if (AppUtils.isExcludedPackage(pkg.packageName)) {
                    continue;
                }
                appList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        appList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
    private void loadApps() {
        // A null or empty package list adds and posts nothing, so the handler is never reached and
        // no adapter is set.
        if (installedPackages != null && installedPackages.size() > 0) {

            for (PackageInfo pkg : installedPackages) {
                if (AppUtils.isExcludedPackage(pkg.packageName)){
                    continue;
                }
                ApplicationInfo appInfo = pkg.applicationInfo;
                // loadIcon and loadLabel are called per package, which is the work kept off the
                // main thread by running here.
                Drawable icon = appInfo.loadIcon(packageManager);
                String appName = String.valueOf(appInfo.loadLabel(packageManager));
                String packageName = appInfo.packageName;
                // FLAG_SYSTEM is a single bit, so the masked value is 0 for user-installed apps
                // and positive for system apps. Only user-installed apps get a row.
                if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    AppNotifyItem inforInfo = new AppNotifyItem(icon, appName, packageName, false);
                    appInfos.add(inforInfo);
                }
            }
            sortApps(appInfos);
            // Posted only after sorting, so the handler always sees the final order. This thread
            // does not touch the list again afterwards.
            handler.sendEmptyMessage(1);

        }

    }

    /**
     * Sorts in place. Rows whose package is one of the two package names in the comparator come
     * first. Other pairs are ordered by comparing the strings PinyinComparator.toPinyin returns
     * for their app names, so a string starting with "a" sorts before one starting with "b". A
     * null item compares equal to anything.
     */
    public static void sortApps(List<AppNotifyItem> en) {
        Collections.sort(en, new Comparator<AppNotifyItem>() {
            @Override
            public int compare(AppNotifyItem o1, AppNotifyItem o2) {
                if (o1 == null || o2 == null) return 0;
                String pingyin1 = PinyinComparator.toPinyin(o1.getAppName());
                String pingyin2 = PinyinComparator.toPinyin(o2.getAppName());
                if ("com.tencent.mobileqq".equals(o1.getPackageName()) || "com.tencent.mm".equals(o1.getPackageName())) {
                    return -1;
                } else if ("com.tencent.mobileqq".equals(o2.getPackageName()) || "com.tencent.mm".equals(o2.getPackageName())) {
                    return 1;
                } else {
                    return pingyin1.compareTo(pingyin2);
                }


            }
        });
    }


    /**
     * Finishes the activity, whichever view was clicked.
     */
    public void onClick(View view){
        finish();
    }
}
