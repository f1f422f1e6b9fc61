/*
 * Shows a permission checklist for this app or for its arm64 companion package, chosen by a pair
 * of 32/64-bit tabs, above a grid of stored apps filtered to the chosen side. onCreate inflates
 * the screen, initViews binds the three rows that always show a view button, and setupTabListeners
 * wires the tabs. Each tab click and each onResume rebuild the list and run checkPermissions
 * again. The is32Bit flag is the shared state: getTargetPackage derives the package from it, and
 * each settings button reads it when clicked, not when bound.
 */
package com.soldevo.soldevo_privace_z_space.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.permission.view.PermissionSelectView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import soldevo.AppContext;
import soldevo.AppInfo2;
import soldevo.AuthorityManager;
import soldevo.AppCloneAdapter;
import soldevo.BackgroundRunHelper;
import soldevo.BaseActivity2;
import soldevo.NotificationHelper;
import soldevo.OverlayPermissionChecker;
import soldevo.OverlayPermissionHelper;
import soldevo.BaseClickListener;

public class PermissionCheckActivity extends BaseActivity2 {

    TitleView titleView;

    PermissionSelectView notificationView, suspensionWindowView, selfStartView, backgroundView, shortcutView;
    TextView tab32, tab64;
    LinearLayout plugLayout;
    RecyclerView appList;
    AppCloneAdapter adapter;
    /**
     * The screen starts on the 32-bit tab. The tab listeners, the fallback in onResume and
     * getTargetPackage all read and write this one flag.
     */
    boolean is32Bit = true;
    /**
     * setupAdapter hands this same instance to the adapter, and refreshAppList clears and refills
     * it in place instead of assigning a new list.
     */
    private List<AppInfo2> apps = new ArrayList<>();
    /**
     * These are parallel arrays indexed by row: 0 notification, 1 overlay, 2 self-start, 3
     * background, 4 shortcut. initViews and checkPermissions index both arrays by these positions,
     * so reordering only one array pairs a name with the wrong description.
     */
    int[] nameResIds = {R.string.permission_notfication_name, R.string.permission_suspension_window_name, R.string.permission_self_start_name,
            R.string.permission_alow_background_name, R.string.permission_shortcut_name};
    int[] descResIds = {R.string.permission_notfication_desc, R.string.permission_suspension_window_desc, R.string.permission_self_start_desc,
            R.string.permission_alow_background_desc, R.string.permission_shortcut_desc};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        StatusBarUtil.setStatusBarMode(PermissionCheckActivity.this, false);
        setContentView(R.layout.activity_permission);
        titleView = findViewById(R.id.title_permission);
        titleView.setTitleConfig("权限设置", null, true, null);
        // setupTabListeners calls methods on tab32 and tab64, which initViews assigns, so
        // initViews must run first.
        initViews();
        setupTabListeners();
    }

    public void initViews() {
        notificationView = findViewById(R.id.permission_notfication);
        suspensionWindowView = findViewById(R.id.permission_suspension_window);
        selfStartView = findViewById(R.id.permission_self_start);
        backgroundView = findViewById(R.id.permission_alow_background);
        shortcutView = findViewById(R.id.permission_shortcut);
        // Rows 2 to 4 are bound once with type 3. Their listeners call getTargetPackage on each
        // click, so they follow tab switches without being bound again.
        selfStartView.bindPermission(getString(nameResIds[2]), getString(descResIds[2]),
                3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuthorityManager.getInstance().openAppPermissionSettings(PermissionCheckActivity.this, getTargetPackage());
                    }
                });
        backgroundView.bindPermission(getString(nameResIds[3]), getString(descResIds[3]),
                3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BackgroundRunHelper.getInstance().openSettings(PermissionCheckActivity.this, getTargetPackage());
                    }
                });
        shortcutView.bindPermission(getString(nameResIds[4]), getString(descResIds[4]),
                3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationHelper.getInstance().openShortcutSettings(PermissionCheckActivity.this, getTargetPackage());
                    }
                });
        tab32 = findViewById(R.id.tv_32);
        tab64 = findViewById(R.id.tv_64);
        plugLayout = findViewById(R.id.ll_plug);
        appList = findViewById(R.id.rv_applist);
        // setupAdapter uses appList, so it must run after the lookup just above.
        setupAdapter();
    }

    public void setupAdapter() {
        // The first fill takes every stored app without filtering. onResume, which always follows
        // onCreate, replaces it with the list filtered for the current tab.
        apps.addAll(AppUtils.getStoredApps());
        adapter = new AppCloneAdapter(this, apps);
        // Lays the apps out in a grid of four columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        appList.setLayoutManager(layoutManager);
        appList.setAdapter(adapter);
    }

    public void refreshAppList() {
        apps.clear();
        // A HashSet drops entries that AppInfo2's equals and hashCode judge to be duplicates, and
        // it does not keep the stored order.
        Set<AppInfo2> system = new HashSet<>();
        // Picks the package list for the selected side. For example, on the 64-bit tab only stored
        // apps whose package appears in get64BitPackages are kept.
        List<String> localPkgs = is32Bit ? AppContext.get().get32BitPackages() : AppContext.get().get64BitPackages();
        for (AppInfo2 e : AppUtils.getStoredApps()) {
            if (localPkgs.contains(e.getPackageName())) {
                system.add(e);
            }
        }
        apps.addAll(system);
        adapter.notifyDataSetChanged();
    }

    public void setupTabListeners() {
        tab32.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tab gets the highlight color and the other tab gets the plain text
                // color. The 64-bit listener below mirrors this.
                tab32.setTextColor(0xFF7D30D5);
                tab64.setTextColor(0xFF333333);
                is32Bit = true;
                // The shortcut row is shown only on the 32-bit side; the 64-bit tab hides it.
                shortcutView.setVisibility(View.VISIBLE);
                // Both the list refresh and the permission check read is32Bit, so it is set before
                // either of them runs.
                refreshAppList();
                checkPermissions();
            }
        });
        tab64.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                tab32.setTextColor(0xFF333333);
                tab64.setTextColor(0xFF7D30D5);
                is32Bit = false;
                shortcutView.setVisibility(View.GONE);
                refreshAppList();
                checkPermissions();
            }
        });
    }

    /**
     * Resolves is32Bit at call time. The 32-bit side maps to this app's own package, and the
     * 64-bit side maps to the fixed arm64 companion package name.
     */
    public String getTargetPackage() {
        return is32Bit ? getPackageName() : "com.soldevo.soldevo_privace_z_space.arm64";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This refresh uses the current tab. The list is refreshed again below if the tab is
        // forced back to 32-bit.
        refreshAppList();
        // The tab bar is only shown when the arm64 package is installed; otherwise the screen
        // switches back to the 32-bit tab.
        if (AppContext.get().isAppInstalled("com.soldevo.soldevo_privace_z_space.arm64")) {
            plugLayout.setVisibility(View.VISIBLE);
        } else {
            plugLayout.setVisibility(View.GONE);
            // The reset happens only when the 64-bit tab was active. It repeats the effects of the
            // tab32 click except checkPermissions, which runs once after both branches.
            if (!is32Bit) {
                tab32.setTextColor(0xFF7D30D5);
                tab64.setTextColor(0xFF333333);
                is32Bit = true;
                shortcutView.setVisibility(View.VISIBLE);
                refreshAppList();
            }
        }
        checkPermissions();
    }

    public void checkPermissions() {
        try {
            // createPackageContext throws NameNotFoundException when the target package is not
            // installed. In that case the catch below leaves the notification and overlay rows as
            // they were last bound.
            Context context = createPackageContext(getTargetPackage(), Context.CONTEXT_IGNORE_SECURITY);
            // Only the arm64 context has its op package name rewritten. On the 32-bit side the
            // context is for this app's own package.
            if ("com.soldevo.soldevo_privace_z_space.arm64".equals(context.getPackageName())) {
                overrideOpPackageName(context);
            }
            Log.e("TestNow", "checkPermission: " + context.getPackageName() + " : " + context.getOpPackageName());
            // 1. 检查通知权限
            boolean notificationGranted = NotificationManagerCompat.from(context).areNotificationsEnabled();
            // The result picks the binding: type 1 with no listener when granted, or type 2 with a
            // listener that opens the notification settings of whichever package is targeted at
            // click time.
            if (notificationGranted) {
                notificationView.bindPermission(getString(nameResIds[0]), getString(descResIds[0]),
                        1);
            } else {
                notificationView.bindPermission(getString(nameResIds[0]), getString(descResIds[0]),
                        2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NotificationHelper.getInstance().openNotificationSettings(PermissionCheckActivity.this, getTargetPackage());
                            }
                        });
            }
            // 检查悬浮窗权限
            boolean overlayGranted = OverlayPermissionChecker.canDrawOverlays(context);
            // Same two-way binding as the notification row, using the overlay check on the target
            // package's context.
            if (overlayGranted) {
                suspensionWindowView.bindPermission(getString(nameResIds[1]), getString(descResIds[1]),
                        1);
            } else {
                suspensionWindowView.bindPermission(getString(nameResIds[1]), getString(descResIds[1]),
                        2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OverlayPermissionHelper.openSettings(PermissionCheckActivity.this, getTargetPackage());
                            }
                        });
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the private mOpPackageName field of android.app.ContextImpl by reflection, so the
     * context reports the arm64 package name from getOpPackageName. Any failure, such as a missing
     * class or field, refused access, or a context of another class, is only logged, and the
     * context keeps its old value.
     */
    private void overrideOpPackageName(Context context) {
        try {
            Class<?> clazz = Class.forName("android.app.ContextImpl");
            Field field = clazz.getDeclaredField("mOpPackageName");
            // getDeclaredField also returns non-public fields, but writing one requires
            // setAccessible first.
            field.setAccessible(true);
            field.set(context, "com.soldevo.soldevo_privace_z_space.arm64"); // 强制修改
            Log.e("TestNow", "reflect: " + field.get(context));
        } catch (Exception e) {
            Log.e("TestNow", "error: " + e);
            e.printStackTrace();
        }
    }
}
