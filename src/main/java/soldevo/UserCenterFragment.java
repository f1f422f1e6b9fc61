/*
 * Builds the personal-center tab: a title, login and VIP state views, and entry rows that open
 * screens, share the app or copy a WeChat account name. onCreateView binds the header views, and
 * initEntries fills each row from the parallel titleIds and iconIds arrays and wires its clicks.
 * onActivityCreated then creates the view model, which onResume and onActivityResult refresh. Each
 * resume, and each time the hidden fragment is shown again, rechecks the 64-bit plugin's install
 * state, the settings row's upgrade flag and the WeChat row's visibility. The login and VIP
 * screens start with request code 100, so returning from them refreshes the view model.
 */
package soldevo;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StringUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.permission.PermissionCheckActivity;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.backup.BackupAndReductionActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.backup.NewVersionExperience;
import com.soldevo.soldevo_privace_z_space.plug.DownLoadPlugActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share.ShareInsideActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.agentRecruit.RecruitAgentActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.authorization.AuthorizationActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.commonProblem.CommonProblemActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.contactus.SettingContactusActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.diskManager.DiskManagerActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.informationManager.InformationManagerActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.LoginActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.VipCenterActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.EntryView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.LoginStateView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.VipStateView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.viewmodel.UserCenterViewModel;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.SettingActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.mode.ModeChangeActivity;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

public class UserCenterFragment extends Fragment {

    private TitleView titleView;
    private LoginStateView loginStateView;
    private VipStateView vipStateView;
    private EntryView diskManagerEntry, plugEntry, authorizationEntry, informationManagerEntry, shareEntry, commonProblemEntry, permissionEntry;
    private EntryView agentRecruitEntry, contactUsEntry, settingEntry, weChatEntry, modeEntry,newVersionEntry,backupReductionEntry;
    private MainActivity mainActivity;
    private LinearLayout container;
    private EntryView[] entryViews = new EntryView[6];
    private UserCenterViewModel viewModel;
    /**
     * Parallel to titleIds, with 13 entries each: one index gives both the icon and the title of a
     * row. initEntries uses indexes 0 to 12, and refreshSettingState reuses index 9 for the
     * settings row.
     */
    private int[] iconIds = {R.mipmap.mine_diskmanager,
            R.mipmap.mine_authorization,
            R.mipmap.mine_information,
            R.mipmap.mine_share,
            R.mipmap.mine_commonproblem,
            R.mipmap.permission_seetting,
            R.mipmap.download_plug,
            R.mipmap.mine_agent_recruit,
            R.mipmap.mine_contactus,
            R.mipmap.mine_setting,
            R.mipmap.icon_wechat_official,
            R.mipmap.backup_and_reduction,
            R.mipmap.newversion,
    };
    private int[] titleIds = {R.string.usercenter_space_control,
            R.string.usercenter_authorization_store,
            R.string.usercenter_notify_setting,
            R.string.usercenter_entry_share,
            R.string.usercenter_entry_problem,
            R.string.usercenter_entry_permission_setting,
            R.string.usercenter_entry_download_plug,
            R.string.usercenter_agent_recruit,
            R.string.usercenter_entry_contactus,
            R.string.usercenter_entry_setting,
            R.string.weChat_official_account,
            R.string.backup_and_reduction,
            R.string.new_version_experience,
    };
    private Boolean visibleFlag;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_usercenter, container, false);

        titleView = view.findViewById(R.id.title_usercenter);
        loginStateView = view.findViewById(R.id.login_state_usercenter);
        vipStateView = view.findViewById(R.id.vip_state_usercenter);

        // The host activity is cast to MainActivity, so this fragment needs a MainActivity host;
        // the reference is kept when the view is recreated.
        if (mainActivity == null) {
            mainActivity = (MainActivity) getActivity();
        }
        mainActivity.addTitleView(titleView, "个人中心");
        loginStateView.setBackgroundRes(null, true, new LoginStateView.LoginStateListener() {
            @Override
            public void onLoginClick(View view) {
                Intent intent = new Intent(view.getContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // 100 is the request code that onActivityResult checks before it refreshes the
                // view model.
                startActivityForResult(intent, 100);
            }

            @Override
            public void onAvatarClick(View view) {

            }
        });
        vipStateView.setContent(new VipStateView.VipStateListener() {
            @Override
            public void onActionClick(View view) {
                // Returns early when the login/VIP check fails, so the VIP center opens only after
                // the check passes.
                if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), false)) {
                    return;
                }
                startActivityForResult(new Intent(view.getContext(), VipCenterActivity.class), 100);
            }

            @Override
            public void onMemberCenterClick(View view) {

            }
        });


        initEntries(view);
        return view;
    }

    public void initEntries(View view) {
        diskManagerEntry = view.findViewById(R.id.mine_diskmanager);
        authorizationEntry = view.findViewById(R.id.mine_authorization);
        informationManagerEntry = view.findViewById(R.id.mine_informationmanager);
        shareEntry = view.findViewById(R.id.mine_share);
        commonProblemEntry = view.findViewById(R.id.mine_commonproblem);
        permissionEntry = view.findViewById(R.id.mine_permission);
        plugEntry = view.findViewById(R.id.mine_plug);
        // The plug row's optional text, the install state set by checkVersion, is shown grey at
        // size 12.
        plugEntry.setmOptionalTextColor(0xff999999);
        plugEntry.setmOptionalTextSize(12);
        agentRecruitEntry = view.findViewById(R.id.mine_agent_recruit);
        contactUsEntry = view.findViewById(R.id.mine_contactus);
        settingEntry = view.findViewById(R.id.mine_setting);
        weChatEntry = view.findViewById(R.id.mine_wechat);
        weChatEntry.setmOptionalTextColor(0xff7D30D5);
        weChatEntry.setmOptionalTextSize(12);
        modeEntry = view.findViewById(R.id.mine_mode);
        backupReductionEntry = view.findViewById(R.id.mine_backup_reduction);
        newVersionEntry = view.findViewById(R.id.newversion);

        // The WeChat row is hidden when the stored showOfficial flag is true, which is also the
        // default when nothing is stored; onResume shows the row once the flag reads false.
        boolean showofficial = PrefsHelper.getBooleanValue(getActivity(), "show", "showOfficial", true);
        if (showofficial) {
            weChatEntry.setVisibility(View.GONE);
        }
        // The WeChat row has its own listener, so it skips the login/VIP check that
        // entryClickListener applies.
        weChatEntry.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                copyOfficialAccount();
            }
        });

        // Each row takes its title and icon from the same index of titleIds and iconIds. The
        // fourth argument is false here; refreshSettingState later passes true for the settings
        // row when an upgrade URL is stored.
        diskManagerEntry.update(getString(titleIds[0]), null, iconIds[0], false, true);
        backupReductionEntry.update(getString(titleIds[11]),null,iconIds[11],false,true);
        authorizationEntry.update(getString(titleIds[1]), null, iconIds[1], false, true);
        informationManagerEntry.update(getString(titleIds[2]), null, iconIds[2], false, true);
        shareEntry.update(getString(titleIds[3]), null, iconIds[3], false, true);
        commonProblemEntry.update(getString(titleIds[4]), null, iconIds[4], false, true);
        permissionEntry.update(getString(titleIds[5]), null, iconIds[5], false, true);
        // The plug title gets 64位 in brackets appended, and StringUtil styles the span from 4 to 9
        // grey at size 12.
        plugEntry.update(StringUtil.applySizeAndColor(getString(titleIds[6]) + "(64位)", 12, 4, 9, "#ff999999"), null, iconIds[6], false, true);
        agentRecruitEntry.update(getString(titleIds[7]), null, iconIds[7], false, true);
        contactUsEntry.update(getString(titleIds[8]), null, iconIds[8], false, true);
        settingEntry.update(getString(titleIds[9]), null, iconIds[9], false, true);
        // Of all the rows, only this one passes optional text, 复制, and false as the last argument.
        weChatEntry.update(getString(titleIds[10]), "复制", iconIds[10], false, false);
        // The mode row has a literal title and no icon.
        modeEntry.update("深夜模式", null, null, false, true);
        newVersionEntry.update(getString(titleIds[12]),null,iconIds[12],false,true);

        //给这些条目设置监听器
        diskManagerEntry.setOnClickListener(entryClickListener);
        authorizationEntry.setOnClickListener(entryClickListener);
        informationManagerEntry.setOnClickListener(entryClickListener);
        shareEntry.setOnClickListener(entryClickListener);
        commonProblemEntry.setOnClickListener(entryClickListener);
        permissionEntry.setOnClickListener(entryClickListener);
        plugEntry.setOnClickListener(entryClickListener);
        agentRecruitEntry.setOnClickListener(entryClickListener);
        contactUsEntry.setOnClickListener(entryClickListener);
        settingEntry.setOnClickListener(entryClickListener);
        modeEntry.setOnClickListener(entryClickListener);
        backupReductionEntry.setOnClickListener(entryClickListener);
        newVersionEntry.setOnClickListener(entryClickListener);

    }

    private View.OnClickListener entryClickListener = new BaseClickListener() {
        @Override
        public void onClick(View v) {
            // BaseClickListener's two-argument onClick decides whether the click goes ahead; a
            // false result drops it before any check or navigation.
            if (!onClick(v, -1)) {
                return;
            }
            // Common problems and settings open without a check. Every other row routed here needs
            // AppUtils.checkLoginAndVip to pass first.
            if (v.getId() != R.id.mine_commonproblem
                    && v.getId() != R.id.mine_setting) {
                if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), false)) {
                    return;
                }
            }


            switch (v.getId()) {
                case R.id.mine_diskmanager:
                    startActivity(new Intent(v.getContext(), DiskManagerActivity.class));
                    break;
                case R.id.mine_backup_reduction:
                    startActivity(new Intent(v.getContext(), BackupAndReductionActivity.class));
                    break;
                case R.id.mine_authorization:
                    startActivity(new Intent(v.getContext(), AuthorizationActivity.class));
                    break;
                case R.id.mine_informationmanager:
                    startActivity(new Intent(v.getContext(), InformationManagerActivity.class));
                    break;
                case R.id.mine_share:
                    // Turns on PrivateAlbumConstants.debugMode before sharing. The share text
                    // comes from prefs, with a built-in promotional message when none is stored,
                    // and is sent to ShareInsideActivity, addressed by class name within the host
                    // package.
                    PrivateAlbumConstants.debugMode = true;
                    String text = PrefsHelper.getStringValue(AppContext.getInstance().getContext(), PrefKeys.ShareTextKeys.shareTextInfoKey, PrefKeys.ShareTextKeys.shareTextKey, "Z分身这款应用很好用，你也下载试试吧~  https://promo.example/index.html");
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.setClassName(AppContext.getInstance().getHostPackageName(), ShareInsideActivity.class.getName());
                    startActivity(shareIntent);
                    break;
                case R.id.mine_commonproblem:
                    startActivity(new Intent(v.getContext(), CommonProblemActivity.class));
                    Analytics.getInstance().onEvent("yhn", 0, PackageNames.toReportName(AppContext.getInstance().getHostPackageName()), null);
                    break;
                case R.id.mine_permission:
                    startActivity(new Intent(v.getContext(), PermissionCheckActivity.class));
                    break;
                case R.id.mine_plug:
                    startActivity(new Intent(v.getContext(), DownLoadPlugActivity.class));
                    break;
                case R.id.mine_agent_recruit:
                    Intent intent = new Intent(getActivity(), RecruitAgentActivity.class);
                    // The recruit page link is shareHost with /share/#/agent appended.
                    intent.putExtra("link", NetworkConfig.ApiSettings.shareHost + "/share/#/agent");
                    startActivity(intent);
                    break;
                case R.id.mine_contactus:
                    startActivity(new Intent(v.getContext(), SettingContactusActivity.class));
                    break;
                case R.id.mine_setting:
                    startActivity(new Intent(v.getContext(), SettingActivity.class));

                    break;
                case R.id.mine_mode:
                    startActivity(new Intent(v.getContext(), ModeChangeActivity.class));
                    break;
                case R.id.newversion:
                    startActivity(new Intent(v.getContext(), NewVersionExperience.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the account name string to the clipboard, then confirms with an AuthSuccessToast that
     * shows copy_success and the account title.
     */
    public void copyOfficialAccount() {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", getResources().getString(R.string.weChat_official_account_name));
        cm.setPrimaryClip(mClipData);
        AuthSuccessToast authSuccessToast = new AuthSuccessToast(getActivity());
        authSuccessToast.setTipText(getResources().getString(R.string.copy_success));
        authSuccessToast.setDescText(getResources().getString(R.string.weChat_official_account));
        authSuccessToast.setDisplayDuration(0);
        authSuccessToast.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is created here, after the view exists, and bound to it. onResume calls
        // viewModel directly, while onActivityResult first checks it for null.
        viewModel = ViewModelProviders.of(this).get(UserCenterViewModel.class);
        viewModel.bindViews(getView());

    }

    @Override
    public void onResume() {
        super.onResume();
        // checkVersion may start a background fetch, and the plug row's text then changes later on
        // the main thread.
        checkVersion();
        Log.e("UserCenterFragment", "onResume:" + isAdded());
        titleView.refreshRedBadge();
        refreshSettingState();
        viewModel.refresh();
        // This step can only show the WeChat row, never hide it; hiding happens in initEntries
        // when the flag is true.
        if (!PrefsHelper.getBooleanValue(getActivity(), "show", "showOfficial", true)) {

            weChatEntry.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && viewModel != null) {
            viewModel.refresh();
        }
    }

    /**
     * Filled by checkVersion from the stored plugin record: the version code from getAge, the name
     * from getAvatarUrl and the update text from getSignature.
     */
    private int remoteVersionCode;
    private int localVersionCode;
    private String remoteUpdateInfo;
    private String remoteVersionName;

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Showing a hidden fragment does not call onResume, so the same refresh is run by hand
        // when the fragment becomes visible.
        if (!hidden) {
            onResume();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.e("UserCenterFragment", "onAttach: 111 - " + isAdded());
    }

    public void refreshSettingState() {

        // A non-empty stored upgrade URL turns on the settings row's fourth update argument; null
        // or empty turns it off.
        String upgradeUrl = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(),
                PrefKeys.UpgradeKeys.upgradeInfoKey,
                PrefKeys.UpgradeKeys.url,
                null);
        // settingEntry is null until initEntries has run.
        if (settingEntry != null) {
            if (!TextUtils.isEmpty(upgradeUrl)) {
                settingEntry.update("设置", null, iconIds[9], true, true);
            } else {
                settingEntry.update("设置", null, iconIds[9], false, true);
            }
        }
    }

    private AccountInfo remoteInfo;

    public void checkVersion() {

        Log.e("TestNow", "checkVersion: 1");
        // The 64-bit plugin's record is looked up in the local plugin table first.
        remoteInfo = PluginTableDao.queryByPackage("com.soldevo.soldevo_privace_z_space.arm64");
        if (remoteInfo == null) {
            //本地查不到插件信息时，先向服务器请求再重新查询
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        ServerApi.checkPluginUpdate(new ErrorToastHandler(), "com.soldevo.soldevo_privace_z_space.arm64");

                        // If the table is still empty after the server call, the row text is left
                        // unchanged; otherwise the row is set on the main thread from the stored record.
                        AccountInfo queriedInfo = PluginTableDao.queryByPackage("com.soldevo.soldevo_privace_z_space.arm64");
                        if (queriedInfo != null) {
                            ContextHolder.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        checkVersion();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception from the request or the re-query ends in a 网络有问题 toast and
                        // leaves the row text unchanged.
                        ToastUtil.show("网络有问题");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            remoteVersionName = remoteInfo.getAvatarUrl();
            remoteUpdateInfo = remoteInfo.getSignature();
            remoteVersionCode = remoteInfo.getAge();
            try {
                if (AppContext.getInstance().isAppInstalled("com.soldevo.soldevo_privace_z_space.arm64")) {
                    localVersionCode = getContext().getPackageManager().getPackageInfo("com.soldevo.soldevo_privace_z_space.arm64", 0).versionCode;
                    // Example: a stored version code of 5 against an installed versionCode of 3
                    // shows 待更新, an equal or lower stored code shows 已安装, and a plugin that is not
                    // installed shows 未安装.
                    if (remoteVersionCode > localVersionCode) {
                        plugEntry.setOptionalText("待更新");
                    } else {
                        plugEntry.setOptionalText("已安装");
                    }
                } else {
                    plugEntry.setOptionalText("未安装");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
