/*
 * Shows the cloned apps that AppUtils has stored in a four-column grid on the home screen, and
 * runs the actions for each app. onCreate registers a notification receiver and loads the lock
 * state, onCreateView builds the grid and its static adapter, and onResume reloads the list on
 * every return. A tap launches a clone through LoadingActivity once the ABI and login/VIP checks
 * pass. A long press fills one reusable bottom-sheet dialog whose entries open feature screens or
 * run uninstall and repair, reporting back through a shared progress dialog and toasts. appList is
 * the single list object the adapter renders, so refresh and uninstall change it in place; the
 * inner ItemTouchCallback reports drag moves to an ItemMoveListener.
 */
package soldevo;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.BackupManager;
import com.soldevo.soldevo_privace_z_space.boot.LoadingActivity;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.activity.AppListUnInstallActivity;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.permission.PermissionCheckActivity;
import com.soldevo.soldevo_privace_z_space.receiver.NotifyDataReceiver;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.backup.NewVersionExperience;
import com.soldevo.soldevo_privace_z_space.toolkit.fakeapp.AppFakeActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.permanent.ChangeAppStatus;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share.ShareCenterActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.typepretend.TypePretendActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtualLock.SetPwdActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtualLock.VerifyPwdActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtuallocation.activity.MockActivity;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.virtual.server.xphone.floatbutton.DownloadDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppGridFragment extends Fragment {
    private TitleView titleView;
    private MainActivity mainActivity;
    private RecyclerView recyclerView;
    /**
     * Static, so the adapter is reachable without a fragment reference; it is replaced on each
     * bindViews and cleared in onDestroyView only while this fragment's RecyclerView still shows
     * it.
     */
    public static CloneAppAdapter adapter;
    /**
     * Built lazily on the first long press and then reused; the view fields below point into its
     * layout and stay null until that first long press.
     */
    private Dialog detailDialog;
    private RelativeLayout virtualLocationLayout;
    private RelativeLayout pretendLayout;
    private RelativeLayout mszhLayout;
    private TextView shortcutView;
    private TextView cancelView;
    private TextView appNameView;
    private TextView virtualLocationView;
    private TextView iconDisguiseView;
    private TextView mszhView;
    private TextView cloneLockView;
    private TextView uninstallView;
    private TextView fixAppStorageView;
    private TextView pretendView;
    private TextView virtualLocationIconView;
    private TextView pretendHintView;
    private TextView mszhHintView;
    private ImageView appIconView;
    private NotifyDataReceiver packageReceiver;
    private IntentFilter receiverFilter;
    /**
     * The same list object is handed to the adapter in bindViews, so it must be changed in place
     * (clear, addAll, remove) and never reassigned, or the grid would stop reflecting it.
     */
    private List<AppInfo2> appList = new ArrayList<>();
    /**
     * Recreated on every lock tap while no password is set, so only the most recent confirm dialog
     * is held.
     */
    private CommonDialog confirmDialog;
    String pendingName;
    /**
     * Created once and reused; its texts, checkbox state and listener are set again before each
     * show.
     */
    private SelectDialog uninstallDialog;
    private Dialog actionDialog;
    private LinearLayout contentLayout;
    private TextView statusText;
    private TextView hintText;
    /**
     * Shared by uninstall and repair and created on first need from ContextHolder's context; it
     * stays null while that context is null, which is why every use checks for null first.
     */
    private DownloadDialog progressDialog = null;

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
          通知广播的实例初始化
         */
        receiverFilter = new IntentFilter();
        receiverFilter.addAction(SoldeVoConstants.ACTION_NOTIFICATION);
        receiverFilter.addAction(SoldeVoConstants.ACTION_NEW_NOTIFICATION);
        packageReceiver = new NotifyDataReceiver();
        // The permission argument limits delivery to senders that hold that permission; both the
        // new and the old notification actions go to the same NotifyDataReceiver.
        AppContext.getInstance().getContext().registerReceiver(packageReceiver, receiverFilter, "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp", null);
        //载入主包名的锁状态
        ServiceClient.getInstance().loadLockState("com.soldevo.soldevo_privace_z_space");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(view);
        return view;
    }

    /**
     * 初始化list
     */

    private void refreshList() {
        titleView.refreshRedBadge();
        // The list is filled here and then refilled by reloadApps below; each pass clears first,
        // so the list never holds duplicate entries.
        appList.clear();
        //列表初始化
        appList.addAll(AppUtils.getStoredApps());
        adapter.notifyDataSetChanged();
        //列表为空时设置分享中心组件的状态
        if (appList != null && appList.size() == 0)
            ComponentSwitcher.disableComponent(getContext(), new ComponentName(getContext().getPackageName(), ShareCenterActivity.class.getName()), android.content.pm.PackageManager.DONT_KILL_APP);
        reloadApps();
        /*按列表是否为空显示对应的引导*/
        if (appList != null && appList.size() == 0) {
            // Guide 1 is for an empty list and guide 2 for a non-empty one; each is gated by its
            // own stored flag that defaults to true, so a guide keeps appearing until that flag is
            // stored as false.
            if (PrefsHelper.getBooleanValue(getContext(), PrefKeys.GuideKeys.firstOpenKey, PrefKeys.GuideKeys.guideDialog1Key, true))
                mainActivity.showGuide(1);
        }
        if (appList != null && appList.size() > 0) {
            if (PrefsHelper.getBooleanValue(getContext(), PrefKeys.GuideKeys.firstOpenKey, PrefKeys.GuideKeys.guideDialog2Key, true))
                mainActivity.showGuide(2);
        }
    }

    /**
     * Public so other code can force a reload; the null check covers calls after onDestroyView has
     * cleared the static adapter.
     */
    public void reloadApps() {
        appList.clear();
        appList.addAll(AppUtils.getStoredApps());
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 初始化列表，以及列表的点击和长按回调
     */
    public void bindViews(View view) {
        titleView = view.findViewById(R.id.title_home);
        // mainActivity is cached on the first call; the cast assumes the host activity is always a
        // MainActivity.
        if (mainActivity == null)
            mainActivity = (MainActivity) getActivity();
        mainActivity.addTitleView(titleView, getString(R.string.shouye));
        recyclerView = view.findViewById(R.id.rv_content);
        if (getActivity() != null) {
            // Four spans, so apps fill four to a row.
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
            recyclerView.setLayoutManager(manager);
            // The adapter gets appList itself, not a copy, which is how later in-place changes
            // reach the grid.
            adapter = new CloneAppAdapter(getActivity(), appList);
            recyclerView.setAdapter(adapter);
        }

        // Both listeners are attached after the adapter is built; if getActivity() were null
        // above, adapter would keep its old value here.
        adapter.setCloneAppListener(new CloneAppAdapter.CloneAppListener() {
            @Override
            public void onAppClick(AppInfo2 app) {
                // The ABI check runs before the login check; an unsupported package gets a toast
                // and the NewVersionExperience screen, and the tap ends there.
                if (!AbiChecker.isSupported(app.getPackageName(), true)) {
                    ToastUtil.showToast("暂不支持64位应用，请安装新版Z分身后重试。");
                    startActivity(new Intent(getContext(), NewVersionExperience.class));
                    return;
                }
                // The "Notification"/"isFirst" flag defaults to true, so the very first allowed
                // tap shows the permission dialog instead of launching; the app only launches on a
                // later tap.
                boolean mszhNotificationReceivePermit = PrefsHelper.getBooleanValue(LauncherConfig.getInstance().getContext(), "Notification", "isFirst", true);
                //判断是否登录、开通会员
                if (AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), false)) {
                    if (app != null) {
                        if (mszhNotificationReceivePermit) {//如果是第一次，则弹出弹框
                            CommonDialog dialog = new CommonDialog(getContext());
                            dialog.setTexts("应用权限设置", "为了使分身应用具备更好的用户体验，降低应用被系统关掉的概率，请检查“我的-权限设置”中所有权限是否已开启", "去开启", "取消");
                            dialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onButtonClick(TextView v) {
                                    String text = v.getText().toString();
                                    // The positive button is recognised by its label, so this
                                    // string must match the third text passed to setTexts just
                                    // above.
                                    if (text.equals("去开启")) {
                                        Intent intent = new Intent(getContext(), PermissionCheckActivity.class);
                                        startActivity(intent);
                                    }
                                    dialog.dismiss();
                                }
                            });
                            // Dims the screen behind the dialog by half; the window attributes are
                            // changed before show so the dim applies from the start.
                            final Window window = dialog.getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            lp.dimAmount = 0.5F;
                            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            window.setAttributes(lp);
                            dialog.show();
                            //弹框只显示一次
                            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), "Notification", "isFirst", false);
                        } else {
                            // The package's notification count is cleared before LoadingActivity
                            // starts it.
                            GuardServiceClient.getInstance().resetUsage(app.getPackageName());
                            // LoadingActivity gets the package to start through the
                            // "client_pkg_name" extra; TypePretendActivity below reads the same
                            // key.
                            Intent intent = new Intent(getActivity(), LoadingActivity.class);
                            intent.putExtra("client_pkg_name", app.getPackageName());
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onAppLongClick(AppInfo2 app) {
                // All listeners are attached again on each long press, so each one captures the
                // current app and replaces those from the previous long press on the reused views.
                if (app != null) {
                    /* 分身长按详情的初始化动作 */
                    /* 长按列表内的应用时，把要弹出的dialog初始化一下，后面点击什么就动态设置相应的点击事件 */
                    boolean isVip = UserManager.getInstance().isVip();
                    // The view lookups run only on the first long press; later calls reuse the
                    // same views and only change their content.
                    if (detailDialog == null) {
                        detailDialog = new Dialog(getContext(), R.style.ActionSheetDialogStyle);
                        //填充弹框View
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_detail, null);
                        //应用名称
                        appNameView = (TextView) view.findViewById(R.id.tv_appName);
                        //应用图标
                        appIconView = (ImageView) view.findViewById(R.id.iv_appIcon);
                        //虚拟定位
                        virtualLocationLayout = (RelativeLayout) view.findViewById(R.id.rl_xndw);
                        virtualLocationView = (TextView) view.findViewById(R.id.tv_xunidingwei);
                        virtualLocationIconView = (TextView) view.findViewById(R.id.iv_xunidingwei);

                        //图标伪装
                        iconDisguiseView = (TextView) view.findViewById(R.id.tv_tubiaoweizhuang);
                        //快捷方式
                        shortcutView = (TextView) view.findViewById(R.id.tv_kuaijiefangshi);
                        //分身锁
                        cloneLockView = (TextView) view.findViewById(R.id.tv_fenshensuo);
                        //卸载
                        uninstallView = (TextView) view.findViewById(R.id.tv_uninstall);
                        //取消
                        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
                        //修复应用
                        fixAppStorageView = (TextView) view.findViewById(R.id.tv_fixAppStorage);
                        //免杀专航
                        mszhLayout = (RelativeLayout) view.findViewById(R.id.rl_mszh);
                        mszhView = (TextView) view.findViewById(R.id.tv_mszh);
                        mszhHintView = (TextView) view.findViewById(R.id.tv2_mszh);
                        // 类型伪装
                        pretendLayout = (RelativeLayout) view.findViewById(R.id.rl_pretend);
                        pretendView = (TextView) view.findViewById(R.id.tv_pretend);
                        pretendHintView = (TextView) view.findViewById(R.id.tv2_pretend);

                        // Zero decor padding, a width of MATCH_PARENT and bottom gravity make the
                        // dialog a full-width sheet that sits at the bottom of the screen.
                        detailDialog.setContentView(view);
                        Window window = detailDialog.getWindow();
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);
                        window.setGravity(Gravity.BOTTOM);
                    }
                    // The badge text is set only when a badge exists; otherwise the old text is
                    // kept, and it is hidden by the visibility check further down.
                    if (BadgeManager.getInstance().isBadged(app.getPackageName())) {
                        virtualLocationIconView.setText(BadgeManager.getInstance().getBadge(app.getPackageName()).getText());
                    }
                    //类型伪装
                    if (WdcRegistry.getInstance().isRegistered(app.getPackageName())) {//已经设置过类型伪装
                        pretendHintView.setVisibility(View.VISIBLE);
                    } else {
                        pretendHintView.setVisibility(View.INVISIBLE);
                    }
                    //免杀专航
                    if (AppFlagManager.getInstance().getFlag(app.getPackageName()) == 2) {
                        if (isVip) {
                            mszhHintView.setVisibility(View.VISIBLE);
                        } else {
                            mszhHintView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mszhHintView.setVisibility(View.INVISIBLE);
                    }
                    if (BadgeManager.getInstance().isBadged(app.getPackageName())) {
                        virtualLocationIconView.setVisibility(View.VISIBLE);
                    } else {
                        virtualLocationIconView.setVisibility(View.INVISIBLE);
                    }

                    //设置App的名字
                    String name;
                    // The fake name and fake icon apply only to VIP users; without VIP the real
                    // name and icon are shown even when fake ones are set.
                    if (app.isFakeName() && isVip) name = app.getFakeAppName();
                    else name = app.getAppName();
                    appNameView.setText(name);
                    byte[] icon;
                    //设置App的图标
                    if (app.isFakeIcon() && isVip) icon = app.getFakeBytes();
                    else icon = app.getBytes();
                    // icon.length is read directly, so the chosen byte array must not be null; a
                    // decode failure gives a null bitmap, which clears the image.
                    appIconView.setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));

                    //免杀专航
                    mszhView.setText(getResources().getText(R.string.app_long_status));
                    //虚拟定位
                    virtualLocationLayout.setOnClickListener(new BaseClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), true)) {
                                return;
                            }
                            startActivity(new Intent(v.getContext(), MockActivity.class));
                            detailDialog.dismiss();
                        }
                    });
                    //图标伪装
                    iconDisguiseView.setOnClickListener(new BaseClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), true)) {
                                return;
                            }
                            Intent intent = new Intent(v.getContext(), AppFakeActivity.class);
                            // The package name goes under the "avatar" key, which is the key
                            // AppFakeActivity reads for the target clone.
                            intent.putExtra("avatar", app.getPackageName());
                            startActivity(intent);
                            detailDialog.dismiss();
                        }
                    });
                    //快捷方式，点击某个快捷方式图标，设置成功后toast提示
                    shortcutView.setOnClickListener(new BaseClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), false)) {
                                return;
                            }
                            //第一次点击时只弹框提示
                            boolean isFirstShow = PrefsHelper.getBooleanValue(view.getContext(), "KjInfo", "isFirst", true);
                            if (isFirstShow) {
                                //提示检查桌面快捷方式权限
                                CommonDialog dialog = new CommonDialog(getContext());
                                dialog.setTexts("快捷方式", "请检查是否开启创建桌面快捷方式权限", "去设置", "取消");
                                dialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                                    @Override
                                    public void onButtonClick(TextView v) {
                                        String text = v.getText().toString();
                                        if (text.equals("去设置")) {
                                            /* 跳转到系统的应用详情设置页 */
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // Opens the system app-details page of the host app,
                                            // not of the clone, because that is where the shortcut
                                            // permission is granted.
                                            intent.setData(Uri.parse("package:" + AppContext.getInstance().getPackageName()));
                                            startActivity(intent);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                final Window window = dialog.getWindow();
                                WindowManager.LayoutParams lp = window.getAttributes();
                                lp.dimAmount = 0.5F;
                                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                window.setAttributes(lp);
                                dialog.show();
                                PrefsHelper.putValue(view.getContext(), "KjInfo", "isFirst", false);
                            } else {
                                // The shortcut targets LoadingActivity, and the VIP state decides
                                // what it shows; setHasKJFS and updateEntry then save the changed
                                // AppInfo2 under its package name.
                                ShortcutHelper.createShortcut(view.getContext(), app.getPackageName(), app, LoadingActivity.class, UserManager.getInstance().isVip());
                                app.setHasKJFS(true);
                                ClientPackageManager.getInstance().updateEntry(app, app.getPackageName());
                                TipToast tip = new TipToast(view.getContext());
                                tip.setTipTextView("设置成功");
                                tip.show();
                                // The internal tracker gets the encoded package name, while the
                                // MobclickAgent event "rfv" gets the plain app name under the
                                // "pkg" key.
                                Analytics.getInstance().trackEvent("rfv", 0, DataUtil.encode(app.getPackageName()), null);
                                HashMap<String, String> map = new HashMap<>();
                                if (app != null) {
                                    map.put("pkg", app.getAppName());
                                }
                                MobclickAgent.onEvent(getContext(), "rfv", map);
                            }
                            // Runs in both branches, so the sheet closes whether or not a shortcut
                            // was made.
                            detailDialog.dismiss();
                        }
                    });
                    cloneLockView.setOnClickListener(new BaseClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), true)) {
                                return;
                            }
                            // VerifyPwdActivity opens only when the first setup is done and a
                            // password is set; every other state shows the set-password prompt.
                            if (!ServiceClient.getInstance().isFirstSetup() && ServiceClient.getInstance().getPassword() != null) {
                                Intent intent = new Intent(getActivity(), VerifyPwdActivity.class);
                                intent.putExtra("from", "ToolKitFragment");
                                startActivity(intent);
                            } else {
                                // 未设置应用锁先提示
                                confirmDialog = new CommonDialog(getContext());
                                confirmDialog.setTexts(getString(R.string.title_virtuallock), getString(R.string.content_virtuallock),
                                        getString(R.string.sure_virtuallock), getString(R.string.cancel_virtuallock));
                                confirmDialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {

                                    @Override
                                    public void onButtonClick(TextView v) {
                                        // Buttons are told apart by view id here, unlike the label
                                        // comparison used in the other dialogs.
                                        if (v.getId() == R.id.dialog_sure) {
                                            Intent intent = new Intent(getContext(), SetPwdActivity.class);
                                            startActivity(intent);
                                            confirmDialog.dismiss();
                                        } else if (v.getId() == R.id.dialog_cancel) {
                                            confirmDialog.dismiss();
                                        }

                                    }
                                });
                                confirmDialog.show();
                            }
                            // The detail sheet closes at once, while the confirm dialog or
                            // VerifyPwdActivity stays open.
                            detailDialog.dismiss();
                        }
                    });

                    //点击卸载应用
                    uninstallView.setOnClickListener(new BaseClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Builds two folders under the public Documents/dataBackup directory
                            // by adding full paths as children; for package a.b the first becomes
                            // Documents/dataBackup/data/data/plugins/0/data/a.b.
                            File docRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                            File targetRoot = new File(docRoot, "dataBackup");
                            String internalPath = "/data/data/plugins/0/data/" + app.getPackageName();
                            File externalBackupFolder = new File(targetRoot, internalPath);
                            String externalPath = "/storage/emulated/0/Android/data/" + app.getPackageName();
                            File internalBackupFolder = new File(targetRoot, externalPath);
                            if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), false)) {
                                return;
                            }
                            if (uninstallDialog == null) {
                                uninstallDialog = new SelectDialog(getContext());
                            }
                            uninstallDialog.setTexts(getString(R.string.app_uninstall), getString(R.string.app_uninstall_desc),
                                    getString(R.string.sure), getString(R.string.cancel), getString(R.string.select_delete));
                            // The checkbox is set to checked every time the dialog opens, so a
                            // choice from an earlier uninstall never carries over.
                            uninstallDialog.getDeleteCheckBox().setChecked(true);
                            // The checkbox row is hidden when neither backup folder exists, and it
                            // shows when at least one exists.
                            boolean noBackupData = !externalBackupFolder.exists() && !internalBackupFolder.exists();
                            uninstallDialog.getCheckboxContainer().setVisibility(noBackupData ? View.GONE : View.VISIBLE);
                            uninstallDialog.setOnClickListeners(new SelectDialog.OnSelectClickListener() {
                                @Override
                                public void onClick2(TextView v) {
                                    if (v.getId() == R.id.select_dialog_sure) {
                                        uninstallDialog.dismiss();
                                        detailDialog.dismiss();
                                        // The progress dialog is created only once; if
                                        // ContextHolder has no context yet, it stays null and the
                                        // later steps skip it.
                                        if (progressDialog == null && ContextHolder.getContext() != null) {
                                            progressDialog = new DownloadDialog(ContextHolder.getContext());
                                            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                        }
                                        // On API 30 and up the uninstall runs inside this click
                                        // handler with no progress dialog; below 30 a progress
                                        // dialog is shown and the work is posted through
                                        // MainHandler.
                                        if (Build.VERSION.SDK_INT >= 30) {
                                            // The checkbox keeps its state after the dialog is
                                            // dismissed, so reading it here still gives the user's
                                            // choice.
                                            if (!uninstallDialog.getDeleteCheckBox().isChecked()) {
                                                MainHandler.getInstance().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        BackupManager.deleteAppData(app.getPackageName());
                                                    }
                                                });
                                            }
                                            // The list and grid change only when uninstall returns
                                            // true; a false result gives no toast or other
                                            // feedback in this branch.
                                            boolean result = AppContext.getVirtualCore().uninstall(app.getPackageName());
                                            if (result) {
                                                // Removes the entry by equality from the shared
                                                // list, so the adapter sees the change at once after
                                                // notifyDataSetChanged.
                                                appList.remove(app);
                                                adapter.notifyDataSetChanged();
                                                uninstallDialog.dismiss();
                                                detailDialog.dismiss();
                                                ToastUtil.showToast("应用卸载成功");
                                                Analytics.getInstance().trackEvent("tgb", 0, DataUtil.encode(app.getPackageName()), null);
                                                java.util.HashMap<String, String> map = new java.util.HashMap<>();
                                                if (app != null) {
                                                    map.put("pkg", app.getAppName());
                                                }
                                                MobclickAgent.onEvent(getContext(), "tgb", map);
                                            }
                                        } else {
                                            // The title names the app being removed, and touches
                                            // outside are ignored so the dialog can't be closed
                                            // while the work runs.
                                            if (progressDialog != null) {
                                                progressDialog.setTitle(app.getAppName() + "正在卸载中...");
                                                progressDialog.setCanceledOnTouchOutside(false);
                                                progressDialog.show();
                                            }
                                            //异步执行卸载，完成后再post界面更新
                                            MainHandler.getInstance().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The checkbox state decides whether
                                                    // BackupManager.deleteAppData runs for the package
                                                    // before the uninstall.
                                                    boolean deleteAppData = !uninstallDialog.getDeleteCheckBox().isChecked();
                                                    if (deleteAppData) {
                                                        BackupManager.deleteAppData(app.getPackageName());
                                                    }
                                                    // When the uninstall returns false the progress
                                                    // dialog is dismissed and a failure toast is shown.
                                                    boolean uninstall = AppContext.getVirtualCore().uninstall(app.getPackageName());
                                                    if (uninstall) {
                                                        // post到主线程中处理UI。
                                                        ContextHolder.getHandler().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                appList.remove(app);
                                                                if (adapter != null)
                                                                    adapter.notifyDataSetChanged();
                                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                                    Log.e("uninstall", "66666");
                                                                    progressDialog.dismiss();
                                                                }
                                                                ToastUtil.showToast(app.getAppName() + "卸载成功");

                                                            }
                                                        });
                                                        // These events are sent right after the UI update is
                                                        // posted, so they can run before the list change is
                                                        // seen.
                                                        Analytics.getInstance().trackEvent("tgb", 0, DataUtil.encode(app.getPackageName()), null);
                                                        java.util.HashMap<String, String> map = new java.util.HashMap<>();
                                                        if (app != null) {
                                                            map.put("pkg", app.getAppName());
                                                        }
                                                        MobclickAgent.onEvent(getContext(), "tgb", map);
                                                    } else {
                                                        ContextHolder.getHandler().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                                    progressDialog.dismiss();
                                                                }
                                                                ToastUtil.showToast(app.getAppName() + "卸载失败");
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    } else if (v.getId() == R.id.select_dialog_cancel) {
                                        uninstallDialog.dismiss();
                                    }

                                }
                            });
                            uninstallDialog.show();
                            // The sheet closes as soon as the uninstall dialog shows; the later
                            // dismiss in the confirm handler then has no effect, because
                            // dismissing a hidden dialog does nothing.
                            detailDialog.dismiss();
                        }
                    });

                    //点击应用详情的取消
                    cancelView.setOnClickListener(new BaseClickListener() {
                        @Override
                        public void onClick(View view) {
                            detailDialog.dismiss();
                        }
                    });
                    // Opens ChangeAppStatus with the package under "packageName" after closing the
                    // sheet; the order is reversed from the other entries but has the same effect.
                    mszhLayout.setOnClickListener(new BaseClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), true)) {
                                return;
                            }
                            detailDialog.dismiss();
                            Intent intent = new Intent(getActivity(), ChangeAppStatus.class);
                            intent.putExtra("packageName", app.getPackageName());
                            startActivity(intent);
                        }
                    });

                    //点击类型伪装
                    pretendLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), true)) {
                                return;
                            }
                            // The target package travels under the same "client_pkg_name" key that
                            // LoadingActivity uses.
                            Intent intent = new Intent(view.getContext(), TypePretendActivity.class);
                            intent.putExtra("client_pkg_name", app.getPackageName());
                            startActivity(intent);
                            detailDialog.dismiss();
                        }
                    });

                    //修复数据
                    fixAppStorageView.setOnClickListener(new BaseClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The sheet closes before the ABI check, so an unsupported package
                            // closes it and then shows the toast and NewVersionExperience.
                            if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), false)) {
                                return;
                            }
                            detailDialog.dismiss();
                            if (!AbiChecker.isSupported(app.getPackageName(), true)) {
                                ToastUtil.showToast("暂不支持64位应用，请安装新版Z分身后重试。");
                                AppContext.getInstance().getContext().startActivity(new Intent(AppContext.getInstance().getContext(), NewVersionExperience.class));
                                return;
                            }
                            // Same lazy creation as in uninstall, and it fills the same field, so
                            // a dialog made by either action is reused by the other.
                            if (progressDialog == null && com.soldevo.virtual.server.xphone.floatbutton.ContextHolder.getContext() != null) {
                                progressDialog = new DownloadDialog(com.soldevo.virtual.server.xphone.floatbutton.ContextHolder.getContext());
                                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }
                            if (progressDialog != null) {
                                progressDialog.setTitle(app.getAppName() + "正在修复中...");
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                            }
                            // fixApp can throw RemoteException; all three outcomes (true, false,
                            // exception) close the progress dialog and show a toast, so it never
                            // stays on screen.
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        boolean result = AppContext.getInstance().fixApp(app.getPackageName());
                                        if (result) {
                                            ContextHolder.getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    ToastUtil.showToast(app.getAppName() + getResources().getString(R.string.fix_success));
                                                }
                                            });
                                        } else {
                                            ContextHolder.getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    ToastUtil.showToast(app.getAppName() + getResources().getString(R.string.fix_fail));
                                                }
                                            });
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                        ContextHolder.getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                ToastUtil.showToast(app.getAppName() + getResources().getString(R.string.fix_fail));
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                    detailDialog.show();
                }
            }
        });

        // The more tile passes the login check and then opens AppListUnInstallActivity from the
        // cached mainActivity.
        adapter.setMoreAppListener(new CloneAppAdapter.MoreAppListener() {
            @Override
            public void onMoreClick() {

                if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), false)) {
                    return;
                }
                Intent intent = new Intent(mainActivity, AppListUnInstallActivity.class);
                startActivity(intent);
            }

            @Override
            public void onMoreLongClick() {

            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null && recyclerView.getAdapter() == adapter) {
            adapter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().getContext().unregisterReceiver(packageReceiver);
    }

    /**
     * Makes items draggable in all four directions with no swipe directions, and enlarges the held
     * item while it is dragged.
     */
    public class ItemTouchCallback extends ItemTouchHelper.Callback {

        private final ItemMoveListener listener;

        public ItemTouchCallback(ItemMoveListener listener) {
            this.listener = listener;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // A swipe flag of 0 means no swipe direction is allowed, so onSwiped has nothing to
            // handle even though isItemViewSwipeEnabled returns true.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            //左右滑动事件
        }

        /**
         * Items of different view types never swap; for matching types the move is passed on, and
         * true lets the drag animate to the new slot.
         */
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder, @NonNull RecyclerView.ViewHolder target) {
            //拖拽事件，返回true为可移动，false则不能移动
            if (holder.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            if (listener != null) {
                // Only the adapter positions are reported; the listener must reorder the data and
                // notify the adapter itself.
                listener.onItemMove(holder.getAdapterPosition(), target.getAdapterPosition());
            }
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        /**
         * Holds the item being dragged, so the scale-up runs once per drag and not on every state
         * change.
         */
        RecyclerView.ViewHolder selectedHolder;

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only CloneAppHolder items grow, to 1.2 times their size, when a drag starts; other
            // holders keep their normal size.
            if (viewHolder instanceof CloneAppAdapter.CloneAppHolder) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && selectedHolder != viewHolder) {
                    selectedHolder = viewHolder;
                    viewHolder.itemView.setScaleX(1.2f);
                    viewHolder.itemView.setScaleY(1.2f);
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        /**
         * Resets the scale to 1 and clears selectedHolder, so the next drag of the same holder
         * grows it again.
         */
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof CloneAppAdapter.CloneAppHolder) {
                viewHolder.itemView.setScaleX(1f);
                viewHolder.itemView.setScaleY(1f);
            }
            super.clearView(recyclerView, viewHolder);
            selectedHolder = null;
        }
    }

    /**
     * Gets the adapter positions that a dragged item moves between, as reported by
     * ItemTouchCallback.onMove.
     */
    public interface ItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }
}
