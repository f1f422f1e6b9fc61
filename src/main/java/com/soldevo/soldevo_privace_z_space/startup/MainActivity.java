/*
 * Hosts the main screen, where three bottom tabs switch among a home grid, a toolkit and a
 * user-center fragment that share one container and are hidden or shown rather than replaced.
 * onCreate builds the views and selects the home tab. It then loads the two static app lists on a
 * service handler, starts the pending package updates behind a progress dialog, and syncs the app
 * database with refreshHandler as the callback. onResume may open password verification, passes
 * the resume on to the visible fragment, refreshes the badge, and posts one storage-permission
 * prompt per instance. messageHandler and refreshHandler carry delayed or cross-thread work back
 * to the UI, and restartApp and exitApp end the process.
 */
package com.soldevo.soldevo_privace_z_space.startup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.permission.PermissionCallback;
import com.soldevo.soldevo_privace_z_space.common.permission.PermissionManager;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.ActivityTracker;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.activity.AppListUnInstallActivity;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;
import com.soldevo.soldevo_privace_z_space.toolkit.virtualLock.VerifyPwdActivity;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.virtual.server.xphone.floatbutton.DownloadDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import soldevo.AppContext;
import soldevo.Analytics;
import soldevo.ToastUtil;
import soldevo.AppInfo2;
import soldevo.LauncherConfig;
import soldevo.AppFlagManager;
import soldevo.ServiceClient;
import soldevo.MainHandler;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.ScreenUtils;
import soldevo.PackageNames;
import soldevo.BaseActivity2;
import soldevo.StartupTaskManager;
import soldevo.BaseClickListener;
import soldevo.AppGridFragment;
import soldevo.ToolkitFragment;
import soldevo.OptimizeSpeedDialog;
import soldevo.UserCenterFragment;
import soldevo.AuthSuccessToast;

public class MainActivity extends BaseActivity2 {

    /**
     * Public code that only refreshHandler checks; this handler is passed to
     * AppUtils.syncAppDatabase so outside code can send it and have the home grid reload.
     */
    public static final int MSG_REFRESH_HOME = 0x1000;
    /**
     * Private codes for messageHandler; they only have to differ from each other (1 and 4).
     */
    private static final int MSG_HIDE_OFFICIAL = 1 << 0;
    private static final int MSG_REQUEST_STORAGE = 1 << 2;
    /**
     * Request code passed to PermissionManager for the storage request; no code shown here ever
     * compares against it.
     */
    private static int REQUEST_CODE_STORAGE = 100;


    /**
     * 是否已发送存储权限检查消息
     */
    private boolean messageSent;


    /**
     * Created with a callback and no explicit looper, so it runs on the thread that builds the
     * activity. Returning false lets the Handler's own handleMessage run afterwards, which does
     * nothing extra here.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @SuppressLint("MissingPermission")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_OFFICIAL:
                    // Does the same as tapping copy, minus the clipboard and toast, so the banner
                    // also disappears when the 10 second timer set by showOfficialBanner fires.
                    officialBanner.setVisibility(View.GONE);
                    PrefsHelper.putValue(MainActivity.this, "show", "showOfficial", false);
                    // The user-center fragment gets a direct onResume call so its own refresh runs
                    // again after the stored flag changes; other tabs are left alone.
                    if (currentFragment instanceof UserCenterFragment) {

                        currentFragment.onResume();
                    }

                    break;
                case MSG_REQUEST_STORAGE:
                    // The dialog appears only when hasPermissions reports the storage pair as not
                    // held, so users who already granted access see nothing.
                    if (!PermissionManager.getInstance().hasPermissions(MainActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    })) {
                        CommonDialog dialog = new CommonDialog(MainActivity.this);
                        dialog.setTexts(MainActivity.this.getString(R.string.quanxian_storage),
                                MainActivity.this.getString(R.string.quanxian_storage_content), MainActivity.this.getString(R.string.quanxian_storage_color_confirm),
                                MainActivity.this.getString(R.string.quanxian_storage_color_cancel));
                        dialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onButtonClick(TextView textView) {

                                if (textView.getId() == R.id.dialog_sure) {
                                    // Both callbacks are empty, so granting or denying changes
                                    // nothing in this activity; the dialog is dismissed right
                                    // after the request is started.
                                    PermissionManager.getInstance().requestPermissions(
                                            MainActivity.this,
                                            new PermissionCallback() {
                                                @Override
                                                public void onGranted(@NonNull String[] permissions) {

                                                }

                                                @Override
                                                public void onDenied(@NonNull String[] permissions) {

                                                }
                                            },
                                            REQUEST_CODE_STORAGE,
                                            new String[]{
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                            });
                                    dialog.dismiss();
                                } else if (textView.getId() == R.id.dialog_cancel) {

                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                    }

                    break;
                default:
                    break;

            }
            return false;
        }
    });
    /**
     * Placeholder that is never added, so the first switchFragment call has a current fragment to
     * hide before the home fragment is added.
     */
    private Fragment currentFragment = new Fragment();

    /**
     * Each fragment is built once per activity instance and added to the container only on its
     * first switchFragment call.
     */
    private Fragment homeFragment = new AppGridFragment();
    private Fragment toolkitFragment = new ToolkitFragment();
    private Fragment userFragment = new UserCenterFragment();

    private LinearLayout homeTab;
    private LinearLayout toolkitTab;
    private LinearLayout userTab;


    private TextView homeTabText;
    private TextView toolkitTabText;
    private TextView userTabText;
    /**
     * Shown only while an upgrade URL is stored; refreshBadge sets its visibility.
     */
    private ImageView redBadge;
    /**
     * Banner with a copy button. It is shown until it is copied or times out, and its state is
     * stored under the "show"/"showOfficial" preference.
     */
    private LinearLayout officialBanner;
    private TextView copyButton;
    /**
     * Guide overlay parts: the background image, the full-screen layer, and the dismiss button
     * that showGuide repositions for each guide type.
     */
    private LinearLayout guideBackground;
    private LinearLayout guideLayer;
    private TextView guideKnowButton;
    private BottomNavigationView bottomNav;

    /**
     * Bound to the main looper explicitly, so a message sent from any thread reloads the grid on
     * the UI thread. The cast relies on homeFragment being an AppGridFragment, which its
     * initializer ensures.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_REFRESH_HOME && homeFragment != null) {
                ((AppGridFragment) homeFragment).reloadApps();
            }
        }
    };
    private List<AppInfo2> appList = new ArrayList<>();
    /**
     * Built lazily by optimizeApps and reused. The update thread reads it, so it must exist before
     * that work is posted.
     */
    private DownloadDialog optimizeDialog = null;

    /**
     * Stores the guide flag as true on every call. The location dialog is offered only while
     * "initInfo"/"taskShow" is still true, and that key is set to false whether or not the dialog
     * appeared, so the prompt comes at most once per stored preference set.
     */
    private void requestLocationPermission() {
        PrefsHelper.putValue(MainActivity.this, PrefKeys.GuideKeys.firstOpenKey, PrefKeys.GuideKeys.guideKey, true);
        if (PrefsHelper.getBooleanValue(AppContext.get().getContext(), "initInfo", "taskShow", true)) {
            if (!PermissionManager.getInstance().hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {

                CommonDialog dialog = new CommonDialog(this);
                dialog.setTexts(getString(R.string.quanxian_location), getString(R.string.quanxian_location_content), getString(R.string.quanxian_location_color_confirm),
                        getString(R.string.quanxian_location_color_cancel));
                dialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onButtonClick(TextView textView) {

                        if (textView.getId() == R.id.dialog_sure) {
                            // Request code 0. The result is not handled anywhere in this activity.
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    0);
                            dialog.dismiss();
                        } else if (textView.getId() == R.id.dialog_cancel) {

                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
            PrefsHelper.putValue(AppContext.get().getContext(), "initInfo", "taskShow", false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the status bar calls and initViews, because both work on
        // the inflated view tree.
        setContentView(R.layout.activity_main);
        StatusBarUtil.setContentFitsSystemWindows(this, false);
        StatusBarUtil.makeStatusBarTransparent(this);

        StatusBarUtil.setStatusBarDarkIcons(this, false);

        // initViews has to run before initTabs, because initTabs reads the tab views that
        // initViews looks up.
        initViews();
        initTabs();

        // Scanning installed apps can be slow, so both static lists load on the service handler
        // instead of blocking onCreate. Readers may briefly see them as null.
        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                loadInstalledApps();
                loadUninstallableApps();
            }
        });

        StartupTaskManager.getInstance().init(this);

        // Shows a modal progress dialog only when packages are waiting for update; otherwise it
        // returns at once.
        optimizeApps();

        AppUtils.syncAppDatabase(refreshHandler);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When a password is set and the host package has its lock on and must be verified, the
        // password screen is started with "from"=main so it knows where it was opened from.
        if (ServiceClient.getInstance().getPassword() != null && ServiceClient.getInstance().isLockOn(AppContext.get().getHostPackageName())) {
            if (ServiceClient.getInstance().needsVerify(AppContext.get().getHostPackageName())) {

                Intent intent = new Intent(this, VerifyPwdActivity.class);
                intent.putExtra("from", "main");
                intent.putExtra("client_pkg_name", AppContext.get().getHostPackageName());
                startActivity(intent);
            }
        }

        // Each resume is forwarded to whichever tab fragment is visible, so it can refresh its
        // content.
        currentFragment.onResume();

        refreshBadge();
        // The flag lives only in this instance, so the storage prompt is queued once per created
        // activity. A recreated activity prompts again if access is still missing.
        if (!messageSent) {
            messageSent = true;
            messageHandler.sendEmptyMessage(MSG_REQUEST_STORAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Clearing the support fragment key means a restored activity does not rebuild the old tab
        // fragments. Otherwise they would sit in the container beside the fresh ones made by the
        // field initializers.
        super.onSaveInstanceState(outState);
        // 不保存 Fragment 状态，避免重建时恢复旧的 Fragment
        outState.putParcelable("android:support:fragments", null);
    }

    /**
     * Shows the red badge when a non-empty upgrade URL is stored, and then lets TimeChangeReceiver
     * decide whether to pop up again. With null or "" the badge is hidden. It always returns
     * userFragment, whatever the badge state.
     */
    public Fragment refreshBadge() {

        String stringValue = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.url, null);
        if (!TextUtils.isEmpty(stringValue)) {

            redBadge.setVisibility(View.VISIBLE);
            TimeChangeReceiver.checkPopInterval(MainActivity.this);
        } else {
            redBadge.setVisibility(View.GONE);
        }

        return userFragment;
    }

    /**
     * Every title view registered through addTitleView, so refreshTitleViews can update all their
     * badges together.
     */
    private Set<TitleView> titleViews = new HashSet<>();

    /**
     * Asks each registered title view to recompute its red badge. With an empty set nothing
     * happens.
     */
    public void refreshTitleViews() {
        if (titleViews != null && titleViews.size() > 0) {
            for (TitleView titleView : titleViews) {
                titleView.refreshRedBadge();
            }
        }
    }

    /**
     * Gives a fragment's title bar a shared right-side handler and records it. Null views are
     * ignored and never stored. The set ignores repeats, so adding the same view twice keeps one
     * entry.
     */
    public void addTitleView(TitleView titleView, String title) {
        if (titleView != null) {

            titleView.setTitleConfigWithIcons(title, true, false, new TitleView.TitleClickListener() {
                @Override
                public void onLeftClick(View view) {

                }

                @Override
                public void onRightClick(View view) {
                    if (view.getId() == R.id.image_next || view.getId() == R.id.text_next) {

                        // Opening messages comes first so the badges refreshed next reflect the
                        // visit; an analytics event is then logged.
                        openMessages();
                        refreshTitleViews();

                        MobclickAgent.onEvent(MainActivity.this, "tyt");
                    } else if (view.getId() == R.id.image_clear) {

                        // The clear icon shows the optimize dialog and reports the host package,
                        // formatted by PackageNames, to both analytics services.
                        showLoading();

                        Analytics.getInstance().trackEvent("tyu", 0, PackageNames.format(AppContext.get().getHostPackageName()), null);
                        MobclickAgent.onEvent(MainActivity.this, "tyu");
                    }
                }
            });

            titleViews.add(titleView);
        }
    }

    /**
     * One TabClickListener serves all three tabs and tells them apart by view id.
     * showOfficialBanner runs last because it needs officialBanner and copyButton to be found
     * first.
     */
    public void initViews() {
        TabClickListener tabClickListener = new TabClickListener();

        homeTab = (LinearLayout) findViewById(R.id.ll_homepage);
        homeTab.setClickable(true);
        homeTab.setOnClickListener(tabClickListener);

        toolkitTab = (LinearLayout) findViewById(R.id.ll_toolkit);
        toolkitTab.setClickable(true);
        toolkitTab.setOnClickListener(tabClickListener);


        userTab = (LinearLayout) findViewById(R.id.ll_usercenter);
        userTab.setClickable(true);
        userTab.setOnClickListener(tabClickListener);
        homeTabText = (TextView) findViewById(R.id.tv_homepage);
        toolkitTabText = (TextView) findViewById(R.id.tv_toolkit);
        userTabText = (TextView) findViewById(R.id.tv_usercenter);
        redBadge = (ImageView) findViewById(R.id.redbadge_main);
        guideBackground = (LinearLayout) findViewById(R.id.ll_bg);


        guideLayer = (LinearLayout) findViewById(R.id.ll_all);
        guideKnowButton = (TextView) findViewById(R.id.tv_know);

        officialBanner = (LinearLayout) findViewById(R.id.ll_wechat_official);
        copyButton = (TextView) findViewById(R.id.tv_copy);

        showOfficialBanner();
    }

    /**
     * Defaults to true, so on first launch the banner shows and a hide message is queued for 10 *
     * 1000 = 10000 ms later. Once either path stores false, later calls return before touching any
     * view.
     */
    public void showOfficialBanner() {
        boolean showVal = Boolean.valueOf(PrefsHelper.getBooleanValue(this, "show", "showOfficial", true));
        if (!showVal) {

            return;
        }
        officialBanner.setVisibility(View.VISIBLE);
        copyButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {

                // Puts the account string resource on the clipboard as plain text, then confirms
                // with a toast that shows the same string.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", getResources().getString(R.string.weChat_official_account));
                cmb.setPrimaryClip(mClipData);

                AuthSuccessToast toast = new AuthSuccessToast(MainActivity.this);
                toast.setTipText(getResources().getString(R.string.copy_success));
                toast.setDescText(getResources().getString(R.string.weChat_official_account));
                toast.setDisplayDuration(0);
                toast.show();

                officialBanner.setVisibility(View.GONE);
                PrefsHelper.putValue(MainActivity.this, "show", "showOfficial", false);
                if (currentFragment instanceof UserCenterFragment) {
                    currentFragment.onResume();
                }
            }
        });

        // Message.obtain reuses a pooled message. If the user taps copy before the delay ends, the
        // message still arrives and only repeats the hide.
        Message hideMsg = Message.obtain();
        hideMsg.what = MSG_HIDE_OFFICIAL;
        messageHandler.sendMessageDelayed(hideMsg, 10 * 1000);
    }

    /**
     * The home tab is selected and shown when the activity starts, and the other tabs are marked
     * unselected so only one looks active.
     */
    public void initTabs() {

        homeTab.setSelected(true);
        toolkitTab.setSelected(false);
        userTab.setSelected(false);
        switchFragment(homeFragment);

    }

    /**
     * Filled on the service thread in onCreate and read by other classes. They stay null until
     * loading finishes.
     */
    public static List<AppInfo2> allApps;
    public static List<AppInfo2> uninstallableApps;

    /**
     * The class lock keeps two loads, or a load and removeDuplicateApps, from running at once.
     */
    public static synchronized void loadInstalledApps() {
        allApps = AppUtils.getLaunchableApps();
    }

    /**
     * Sorted once here using AppListUnInstallActivity's order, so readers get a ready-ordered
     * list.
     */
    public static synchronized void loadUninstallableApps() {
        uninstallableApps = AppUtils.getLaunchableAppsBasic();
        AppListUnInstallActivity.sortApps(uninstallableApps);
    }

    /**
     * Removes duplicates in place according to AppInfo2's equals and hashCode, but the HashSet
     * drops the original order. For example [a, b, a] becomes a and b in an unspecified order.
     */
    public static synchronized void removeDuplicateApps(List<AppInfo2> list) {
        HashSet set = new HashSet(list);
        list.clear();
        list.addAll(set);
    }

    /**
     * Built on the first showLoading call and reused afterwards.
     */
    private OptimizeSpeedDialog loadingDialog = null;


    @Override
    protected void onDestroy() {
        // A showing dialog is dismissed while the activity window still exists, so it is not left
        // attached to a destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (optimizeDialog != null && optimizeDialog.isShowing()) {
            optimizeDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * The first visit adds the target to frame_main, tagged by class name; later visits only show
     * it. The current fragment is always hidden, and commit runs asynchronously while
     * currentFragment is updated at once. Choosing the tab that is already current hides and then
     * shows the same fragment, so it stays visible.
     */
    private void switchFragment(Fragment targetFragment) {
        boolean isAppGridFragment = targetFragment instanceof AppGridFragment;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {

            transaction.hide(currentFragment)
                    .add(R.id.frame_main, targetFragment, targetFragment.getClass().getName()).commit();
        } else {

            transaction.hide(currentFragment).show(targetFragment).commit();
        }
        currentFragment = targetFragment;
    }

    /**
     * Keeps exactly one tab selected so the selected-state drawables match the visible fragment.
     * Unknown ids do nothing.
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_homepage:
                    homeTab.setSelected(true);
                    toolkitTab.setSelected(false);
                    userTab.setSelected(false);
                    switchFragment(homeFragment);
                    break;
                case R.id.ll_toolkit:
                    homeTab.setSelected(false);
                    toolkitTab.setSelected(true);
                    userTab.setSelected(false);
                    switchFragment(toolkitFragment);
                    break;
                case R.id.ll_usercenter:
                    homeTab.setSelected(false);
                    toolkitTab.setSelected(false);
                    userTab.setSelected(true);
                    switchFragment(userFragment);
                    break;
                default:
                    break;
            }
        }
    }

    public void openMessages() {
        Intent intent = new Intent(MainActivity.this, MessageActivity.class);
        startActivity(intent);
    }


    /**
     * Reuses one dialog that the back key cannot cancel and that has a transparent window
     * background. Each call shows it and restarts its optimize animation.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new OptimizeSpeedDialog(MainActivity.this);
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        loadingDialog.show();
        loadingDialog.startOptimize();
    }

    /**
     * Boolean extra; when it is true on an intent delivered to onNewIntent, the process is ended.
     */
    public static String EXTRA_EXIT = "exit";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {

            // The exit check runs first because exitApp calls System.exit, so nothing after it
            // runs when the flag is set.
            if (intent.getBooleanExtra(EXTRA_EXIT, false)) {
                exitApp();
            }


            // Returning from one of the four listed manager screens brings the home tab forward.
            // Any other or missing "from" value leaves the tab as it is.
            if (intent.hasExtra("from")) {
                String from = intent.getStringExtra("from");
                if (from != null && (from.equals("MockManagerActivity")
                        || from.equals("AppFakeManagerActivity")
                        || from.equals("PretendManagerActivity")
                        || from.equals("ChangeAppStatusActivity"))) {

                    homeTab.setSelected(true);
                    toolkitTab.setSelected(false);
                    userTab.setSelected(false);
                    switchFragment(homeFragment);
                }
            }
        }
    }

    /**
     * Needs FLAG_ACTIVITY_NEW_TASK because the context may not be an activity. The exit extra is
     * acted on only when the intent reaches onNewIntent; onCreate does not read it.
     */
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_EXIT, true);
        context.startActivity(intent);
    }

    /**
     * Runs the application's onTerminate, reads AppFlagManager's current value without using it,
     * and clears tracked activities before System.exit(0) ends the process. Any code placed after
     * the exit call would never run.
     */
    public void exitApp() {

        getApplication().onTerminate();
        AppFlagManager.getInstance().getCurrentValue();
        ActivityTracker.clearActivities();
        System.exit(0);
    }

    /**
     * Type 1 uses the first guide image with the button at 146dp left and 60dp bottom; any other
     * value uses the second at 78dp and 56dp. The touch listener consumes every event, so views
     * under the overlay get no input until it hides.
     */
    public void showGuide(int type) {
        guideLayer.setVisibility(View.VISIBLE);

        // 拦截引导层下方的触摸事件
        guideLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (type == 1) {
            guideBackground.setBackgroundResource(R.mipmap.guidedialog1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideKnowButton.getLayoutParams();
            layoutParams.leftMargin = ScreenUtils.dpToPx(MainActivity.this, 146.0F);
            layoutParams.bottomMargin = ScreenUtils.dpToPx(MainActivity.this, 60.0F);
            guideKnowButton.setLayoutParams(layoutParams);
        } else {
            guideBackground.setBackgroundResource(R.mipmap.guidedialog2);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideKnowButton.getLayoutParams();
            layoutParams.leftMargin = ScreenUtils.dpToPx(MainActivity.this, 78.0F);
            layoutParams.bottomMargin = ScreenUtils.dpToPx(MainActivity.this, 56.0F);
            guideKnowButton.setLayoutParams(layoutParams);
        }
        // The listener keeps the type it was given, so dismissing stores false under the matching
        // guide key and that guide is marked as seen.
        guideKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    PrefsHelper.putValue(MainActivity.this, PrefKeys.GuideKeys.firstOpenKey, PrefKeys.GuideKeys.guideDialog1Key, false);
                    guideLayer.setVisibility(View.GONE);
                } else {
                    PrefsHelper.putValue(MainActivity.this, PrefKeys.GuideKeys.firstOpenKey, PrefKeys.GuideKeys.guideDialog2Key, false);
                    guideLayer.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Acts only while "Notification"/"isFirst" is still true and stores false on that first check
     * either way. The dialog therefore appears at most once, and only when notifications are off
     * at that time.
     */
    private void checkNotificationPermission() {
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        boolean isFirst = PrefsHelper.getBooleanValue(LauncherConfig.getInstance().getContext(), "Notification", "isFirst", true);
        if (!isOpened && isFirst) {
            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), "Notification", "isFirst", false);

            CommonDialog dialog = new CommonDialog(this);
            dialog.setTexts("通知权限设置", "请手动开启Z分身的消息通知权限，分身应用才能收到消息提醒。", "立即设置", "取消");
            dialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onButtonClick(TextView textView) {

                    if (textView.getId() == R.id.dialog_sure) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        // From Android O onward the settings screen reads the package from the
                        // provider extra; older systems use the "app_package" and "app_uid"
                        // extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);

                        } else {
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                        }
                        startActivity(intent);
                        dialog.dismiss();
                    } else {

                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else if (isOpened && isFirst) {
            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), "Notification", "isFirst", false);
        }
    }

    /**
     * With a null or empty pending list nothing is shown. Otherwise a modal dialog appears and the
     * update handler updates the packages one by one in list order.
     */
    private void optimizeApps() {

        final List<String> apps = AppContext.get().getPendingUpdatePackages();
        if (apps != null && apps.size() > 0) {

            if (optimizeDialog == null) {
                optimizeDialog = new DownloadDialog(this);
                optimizeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            if (optimizeDialog != null) {
                optimizeDialog.setTitle("分身应用正在进行优化更新");
                optimizeDialog.setCanceledOnTouchOutside(false);
                optimizeDialog.show();
            }

            MainHandler.getUpdateHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The progress text is posted before each update, so with three packages the
                    // dialog reads "1/3" while the first one updates and "3/3" during the last.
                    for (int i = 0; i < apps.size(); i++) {
                        final int index = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                optimizeDialog.setProgressText((index + 1) + "/" + apps.size());
                            }
                        });

                        AppContext.get().updatePackage(apps.get(i));
                        // Only after the last update is the dismissal and completion toast posted
                        // to ContextHolder's handler, so the dialog stays up for the whole batch.
                        if (i + 1 == apps.size()) {

                            ContextHolder.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (optimizeDialog != null && optimizeDialog.isShowing()) {
                                        optimizeDialog.dismiss();
                                    }

                                    ToastUtil.showText("分身应用更新完成");
                                }
                            });
                        }
                    }
                }
            });
        }
    }
}
