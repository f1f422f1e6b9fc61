/*
 * Shows the privacy toolbox grid: each view id in FUN_IDS is bound, in order, to one shared
 * listener that opens a feature screen, and some items first pass a login/VIP check. The
 * private-contacts item goes through openContacts, which reads the contacts plugin record and asks
 * the server when it is missing. It then compares versions and either launches the installed
 * package via launchContacts or calls downloadAndLaunch to download, MD5-check and install it
 * first. UI changes are posted to ContextHolder's handler and server and download work to
 * MainHandler. The plugin details pass between these steps in shared fields.
 */
package soldevo;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.appshare.AppShareActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.changetomemo.ChangeToMemoActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.fakeapp.AppFakeManagerActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.infosave.InfoSaveActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.notificationfake.NotificationFakeActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.permanent.ChangeAppStatusActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.activity.AlbumListActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.typepretend.PretendManagerActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtualCall.VirtualCallActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtualLock.SetPwdActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtualLock.VerifyPwdActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtuallocation.activity.MockManagerActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.windowhide.WindowHideActivity;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.virtual.server.xphone.floatbutton.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ToolkitFragment extends Fragment {

    private static final String TAG = "soldevo.xz";
    private ImageView appShareNewImg;
    private ImageView infoSaveNewImg;
    private ImageView privateAlbumNewImg;
    private Intent verifyPwdIntent;
    private Intent setPwdIntent;
    private TextView privacy_tv;
    private View privacy_rl;
    private View privacy_ll;
    private ImageView anim_downloading;
    private TitleView toolkit_title;
    /**
     * Holds the latest virtual-lock dialog; its button listener reads this field when clicked, so
     * it dismisses whichever dialog the field holds at that moment.
     */
    private CommonDialog commonDialog;
    /**
     * Cached host activity, set on the first onCreateView.
     */
    private MainActivity mainActivity;
    /**
     * Created in onCreate and attached to every grid item by bindItemClicks, which runs later from
     * onCreateView, so the listener exists before any view is bound.
     */
    private BaseClickListener  toolkitClickListener;

    /**
     * Plugin download state shared by openContacts, downloadAndLaunch and its progress callbacks;
     * these are fields because Runnables and listeners read them after the calling method has
     * returned.
     */
    private File pluginFile;
    private String pluginMd5;
    /**
     * versionCode of the server record and of the installed contacts package; a download happens
     * only when remoteVersion is strictly greater.
     */
    private int remoteVersion;
    private int localVersion;
    private String pluginPath;

    /**
     * Order matters: bindItemClicks stores the views at these same indices, and
     * showLoading/hideLoading treat index 0 (privatecontact) as the private-contacts item.
     */
    private int[] FUN_IDS = {
            R.id.privatecontact,
            R.id.changetomemo,
            R.id.virtuallock,
            R.id.windowhide,
            R.id.notificationfake,
            R.id.fakeicon,
            R.id.typepretend,
            R.id.appisolation,
            R.id.privatealbum,
            R.id.infosave,
            R.id.appshare,
            R.id.virtualcall,
            R.id.virtuallocation
    };

    /**
     * Filled by bindItemClicks with one view per FUN_IDS entry, in the same order.
     */
    private List<View> itemViewList = new ArrayList<>(20);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolkitClickListener = new BaseClickListener() {
            @Override
            public void onClick(View v) {
                // The inherited two-argument onClick acts as a gate; when it returns false the
                // click is dropped before any routing.
                if (!onClick(v, -1)) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.privatecontact:
                        // Private contacts, virtual lock, private album and info save all pass
                        // this login/VIP check first; when it fails, the click does nothing
                        // further here.
                        if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), true)) {  //验证是否登陆或者是vip
                            return;
                        }
                        openContacts();
                        break;
                    case R.id.changetomemo:
                        //本地没有记录时检查更新
                        if (PluginTableDao.queryByPackage("com.soldevo.memorandum") == null){
                            MainHandler.get().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        //检测版本
                                        ServerApi.checkPluginUpdate(new ErrorToastHandler(), "com.soldevo.memorandum");
                                    } catch (IOException e) {
                                        // Failures of the check are only printed; the memo screen
                                        // has already been started.
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        openActivity(ChangeToMemoActivity.class);
                        break;
                    case R.id.virtuallock:
                        if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), true)) {
                            return;
                        }
                        /**
                         * 满足条件时跳转到验证密码界面，
                         * 否则弹窗提示，确认后跳转到设置密码界面
                         */
                        if (!ServiceClient.getInstance().isFirstSetup() && ServiceClient.getInstance().getPassword() != null) {
                            verifyPwdIntent = new Intent(getActivity(), VerifyPwdActivity.class);
                            verifyPwdIntent.putExtra("from", "ToolKitFragment");
                            startActivity(verifyPwdIntent);
                        } else {
                            //dialog
                            commonDialog = new CommonDialog(getContext());
                            commonDialog.setTexts(getString(R.string.title_virtuallock),
                                    getString(R.string.content_virtuallock),
                                    getString(R.string.sure_virtuallock),
                                    getString(R.string.cancel_virtuallock));
                            commonDialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onButtonClick(TextView button) {
                                    if (button.getId() == R.id.dialog_sure) {
                                        setPwdIntent = new Intent(getActivity(), SetPwdActivity.class);
                                        startActivity(setPwdIntent);
                                        commonDialog.dismiss();
                                    } else if (button.getId() == R.id.dialog_cancel) {
                                        commonDialog.dismiss();
                                    }
                                }
                            });
                            commonDialog.show();
                        }
                        break;
                    case R.id.windowhide:
                        openActivity(WindowHideActivity.class);
                        break;
                    case R.id.notificationfake:
                        openActivity(NotificationFakeActivity.class);
                        break;
                    case R.id.fakeicon:
                        openActivity(AppFakeManagerActivity.class);
                        break;
                    case R.id.typepretend:
                        openActivity(PretendManagerActivity.class);
                        break;
                    case R.id.appisolation:
                        openActivity(ChangeAppStatusActivity.class);
                        break;
                    case R.id.privatealbum:
                        if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), true)) {
                            return;
                        }
                        openActivity(AlbumListActivity.class);
                        break;
                    case R.id.infosave:
                        if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), true)) {
                            return;
                        }
                        openActivity(InfoSaveActivity.class);
                        break;
                    case R.id.appshare:
                        openActivity(AppShareActivity.class);
                        break;
                    case R.id.virtualcall:
                        // Built directly instead of through openActivity; the resulting intent is
                        // the same.
                        Intent intent = new Intent(getActivity(), VirtualCallActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.virtuallocation:
                        openActivity(MockManagerActivity.class);
                        break;
                    default:
                        // Only ids listed in FUN_IDS get this listener, so any other id here
                        // throws.
                        throw new IllegalStateException("Unexpected value: " + v.getId());
                }
            }
        };
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_toolkit, container, false);
        toolkit_title = rootView.findViewById(R.id.title_toolkit);
        // 设置Title
        if (mainActivity == null) {
            // The cast requires the host to be MainActivity; any other host throws
            // ClassCastException here.
            mainActivity = (MainActivity) getActivity();
        }
        mainActivity.addTitleView(toolkit_title, getString(R.string.yinsigongjuxiang));

        privacy_tv = rootView.findViewById(R.id.privacy_tv);
        privacy_rl = rootView.findViewById(R.id.privacy_rl);
        privacy_ll = rootView.findViewById(R.id.privacy_ll);

        //控制隐私联系人的加载状态 动画
        anim_downloading = rootView.findViewById(R.id.anim_downloading);
        privateAlbumNewImg = rootView.findViewById(R.id.privatealbum_new);
        infoSaveNewImg = rootView.findViewById(R.id.infosave_new);
        appShareNewImg = rootView.findViewById(R.id.appshare_new);
        // Binding runs on every view creation; bindItemClicks clears the list first, so indices
        // stay aligned with FUN_IDS after a view is recreated.
        bindItemClicks(rootView);
        return rootView;
    }


    /**
     * Greys out item 0 and shows the spinner; the isAdded guard covers calls posted from handlers
     * after the fragment has left its activity, when resources are unavailable.
     */
    public void showLoading() {
        if (!isAdded()) return;
        itemViewList.get(0).setBackground(getResources().getDrawable(R.drawable.bg_toolkit_item_gray));
        anim_downloading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (!isAdded()) return;
        itemViewList.get(0).setBackground(getResources().getDrawable(R.drawable.bg_toolkit_item));
        // INVISIBLE rather than GONE keeps the spinner's space, so the item layout does not shift.
        anim_downloading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 100 is the one passed to requestPermissions in launchContacts, covering
            // READ_CALL_LOG and WRITE_CALL_LOG in that order.
            case 100:
                // Both results must be granted; a cancelled request with an empty result array
                // goes to the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // launchContacts checks both permissions again and, now that they are granted,
                    // starts the activity.
                    launchContacts();
                } else {
                    ToastUtil.showText("请手动授予访问通话记录权限后才能使用隐私联系人功能");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Hides the loading overlay, then starts the host's LoadingActivity with the contacts package
     * as client_pkg_name, but only when both call-log permissions are held. Otherwise it asks for
     * them through a dialog on M and later, and the result comes back in
     * onRequestPermissionsResult; below M it shows a toast.
     */
    private void launchContacts() {
        // Posted rather than called directly because launchContacts is also reached from
        // MainHandler tasks and download callbacks.
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
        String packageName = "com.soldevo.contacts";
        ComponentName componentName = new ComponentName(AppContext.getInstance().getHostPackageName(),
                "com.soldevo.soldevo_privace_z_space.boot.LoadingActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("client_pkg_name", packageName);
        int readCallLogPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG);
        int writeCallLogPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALL_LOG);
        String[] permissions = new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};

        /**
         * 1.当通话记录权限都授予的情况，直接launchActivity
         * 2.当没有通话记录权限的时候，申请该权限，授权之后launchActivity
         */
        if (readCallLogPermission == PackageManager.PERMISSION_GRANTED && writeCallLogPermission == PackageManager.PERMISSION_GRANTED) {
            // Protection is enabled before the start, and the launch is then recorded as event edc
            // in both analytics channels.
            ProtectionClient.getInstance().enable();
            startActivity(intent);
            Analytics.getInstance().onEvent("edc", 0, PackageNames.getName(packageName), null);
            MobclickAgent.onEvent(getContext(), "edc");
        } else {
            // Runtime permission requests exist only from Android M (API 23), so older versions
            // get only the toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CommonDialog commonDialog = new CommonDialog(getActivity());
                commonDialog.setTexts(getString(R.string.quanxian_call_log),
                        getString(R.string.quanxian_call_log_content),
                        getString(R.string.quanxian_storage_color_confirm),
                        getString(R.string.quanxian_storage_color_cancel));
                commonDialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onButtonClick(TextView button) {
                        if (button.getId() == R.id.dialog_sure) {
                            requestPermissions(permissions, 100);
                            commonDialog.dismiss();
                        } else if (button.getId() == R.id.dialog_cancel) {
                            commonDialog.dismiss();
                        }
                    }
                });
                commonDialog.show();
            } else {
                ToastUtil.showText("请手动授予访问通话记录权限后才能使用隐私联系人功能");
            }
        }
    }

    /**
     * Rebuilds itemViewList from FUN_IDS and attaches the shared listener to each item.
     */
    private void bindItemClicks(View rootView) {
        itemViewList.clear();
        for (int i = 0; i < FUN_IDS.length; i++) {
            itemViewList.add(rootView.findViewById(FUN_IDS[i]));
            // get(i) is the view just added, so every id must exist in fragment_toolkit or this
            // call has no view to work on.
            itemViewList.get(i).setOnClickListener(toolkitClickListener);
        }
    }

    /**
     * Starts cls as a plain explicit intent from the host activity, with no extras.
     */
    private void openActivity(Class cls) {
        String name = cls.getName();
        startActivity(new Intent(getActivity(), cls));
    }

    @Override
    public void onResume() {
        super.onResume();
        toolkit_title.refreshRedBadge();
        // The missed-call count for the contacts package controls the banner at the end of
        // onResume: null or a score of 0 or less hides it.
        SearchResult scoreBySignature = NotificationCountTable.queryByPkgName("com.soldevo.contacts");
        //隐私相册是否有新功能
        if (PrefsHelper.getBooleanValue(getContext(), "isFirst", "privatealbum", true)) {
            privateAlbumNewImg.setVisibility(View.VISIBLE);
        } else {
            privateAlbumNewImg.setVisibility(View.GONE);
        }

        if (PrefsHelper.getBooleanValue(getContext(), "isFirst", "infosave", true)) {
            infoSaveNewImg.setVisibility(View.VISIBLE);
        } else {
            infoSaveNewImg.setVisibility(View.GONE);
        }

        if (PrefsHelper.getBooleanValue(getContext(), "isFirst", "appshare", true)) {
            appShareNewImg.setVisibility(View.VISIBLE);
        } else {
            appShareNewImg.setVisibility(View.GONE);
        }


        if (scoreBySignature == null || scoreBySignature.getScore() <= 0) {
            // INVISIBLE keeps the banner's space reserved, so the grid does not move when calls
            // come in.
            privacy_rl.setVisibility(View.INVISIBLE);
        } else {
            privacy_rl.setVisibility(View.VISIBLE);
            privacy_tv.setText("隐私联系人有未接电话，点击查看~");
            // Reassigned on every resume that has missed calls; it uses the same login/VIP gate as
            // the grid item before opening contacts.
            privacy_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), true)) {
                        return;
                    }
                    openContacts();
                }
            });
        }
    }

    /**
     * Chooses how to start the contacts plugin from its stored record. For example, with remote
     * versionCode 5, installed 4 and a download URL, it calls downloadAndLaunch; with 5 installed
     * it calls launchContacts; with no installed copy it downloads whenever a URL is present.
     */
    private void openContacts() {
        pluginInfo = PluginTableDao.queryByPackage("com.soldevo.contacts");
        // With no local record, the overlay is shown, then the server check and a second query run
        // on MainHandler.
        if (pluginInfo == null) {
            ContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ServerApi.checkPluginUpdate(new ErrorToastHandler(), "com.soldevo.contacts");
                        pluginInfo = PluginTableDao.queryByPackage("com.soldevo.contacts");
                        // Still no record after the check: fall back to an installed copy, or else
                        // clear the overlay and show error 1.
                        if (pluginInfo == null) {
                            if (AppContext.getInstance().isAppInstalled("com.soldevo.contacts")) {
                                launchContacts();
                            } else {
                                ContextHolder.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        ToastUtil.showRes(R.string.start_plugin_error_1);
                                    }
                                });
                            }
                        } else {
                            // These shared fields must be set before downloadAndLaunch, which
                            // reads pluginPath and pluginMd5.
                            pluginPath = pluginInfo.getDownloadUrl();
                            pluginMd5 = pluginInfo.getMd5();
                            remoteVersion = pluginInfo.getVersionCode();
                            if (AppContext.getInstance().isAppInstalled("com.soldevo.contacts")) {
                                // The package info is read only after isAppInstalled has confirmed
                                // the package is present.
                                localVersion = PackageManagerClient.getInstance().getPackageInfo("com.soldevo.contacts", 0, 0).versionCode;
                                // Only a strictly newer remote version leads to a download; an
                                // equal or older one launches the installed copy.
                                if (remoteVersion > localVersion) {
                                    if (pluginPath != null) {
                                        downloadAndLaunch();
                                    } else {
                                        ContextHolder.getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                ToastUtil.showRes(R.string.start_plugin_error_1);
                                            }
                                        });
                                    }
                                } else {
                                    launchContacts();
                                }
                            } else {
                                if (pluginPath != null) {
                                    downloadAndLaunch();
                                } else {
                                    ContextHolder.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            ToastUtil.showRes(R.string.start_plugin_error_1);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (final IOException e) {
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ToastUtil.showRes(R.string.start_plugin_error_1);
                            }
                        });
                        e.printStackTrace();
                    } catch (JSONException e) {
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ToastUtil.showRes(R.string.start_plugin_error_1);
                            }
                        });
                        e.printStackTrace();
                    }
                }
            });
        } else {
            pluginPath = pluginInfo.getDownloadUrl();
            pluginMd5 = pluginInfo.getMd5();
            remoteVersion = pluginInfo.getVersionCode();
            if (AppContext.getInstance().isAppInstalled("com.soldevo.contacts")) {
                localVersion = PackageManagerClient.getInstance().getPackageInfo("com.soldevo.contacts", 0, 0).versionCode;
                if (remoteVersion > localVersion) {
                    if (pluginPath != null) {
                        downloadAndLaunch();
                    } else {
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showRes(R.string.start_plugin_error_1);
                            }
                        });
                    }
                } else {
                    launchContacts();
                }
            } else {
                if (pluginPath != null) {
                    downloadAndLaunch();
                } else {
                    ContextHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showRes(R.string.start_plugin_error_1);
                        }
                    });
                }
            }
        }
    }

    /**
     * Contacts plugin record from PluginTableDao, written by openContacts both directly and inside
     * its MainHandler task.
     */
    AccountInfo pluginInfo;

    /**
     * Needs pluginPath and pluginMd5 from openContacts. When offline it falls back to an installed
     * copy, and without storage permission it stops with a toast. Otherwise it downloads on
     * MainHandler to a file named after the URL's hash, checks the file's MD5 against pluginMd5,
     * installs it and launches.
     */
    private void downloadAndLaunch() {
        if (!NetworkUtils.isNetworkConnected()) {
            ContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
            // The offline fallback calls launchContacts or shows the toast directly, not through
            // the handler.
            if (AppContext.getInstance().isAppInstalled("com.soldevo.contacts")) {
                launchContacts();
            } else {
                ToastUtil.showRes(R.string.start_plugin_error_1);
            }
            return;
        }
        // 0 is PackageManager.PERMISSION_GRANTED; any other result stops before anything is
        // downloaded.
        if(ActivityCompat.checkSelfPermission(AppContext.getDefault().getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")!=0){
            ToastUtil.showText("应用存储访问权限没有授权，请在系统设置的权限管理中允许Z分身的存储访问权限");
            ContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
            return;
        }
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                Downloader downloader = new Downloader();
                // The extension keeps its dot: a URL ending in /contacts.apk gives ".apk", so the
                // file is md5(url)+".apk" and the same URL always maps to the same file. A URL
                // with no dot makes substring(-1) throw.
                String extension = pluginPath.substring(pluginPath.lastIndexOf("."));
                String hash = FileHasher.md5(pluginPath);
                pluginFile = FileUtils.getDownloadFile(hash + extension);
                // Without a target file the overlay is cleared and error 1 shown before any
                // download starts.
                if (pluginFile == null) {
                    ContextHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            ToastUtil.showRes(R.string.start_plugin_error_1);
                        }
                    });
                    return;
                }
                try {
                    downloader.downloadFile(pluginPath, pluginFile.getAbsolutePath(), new FileWriter.ProgressListener() {

                        @Override
                        public boolean shouldCancel(String path) {
                            // Never cancels, so the download runs until it completes or throws.
                            return false;
                        }

                        @Override
                        public void onProgress(String path, long writeSize, long totalSize) {
                            // Verification runs only on the final progress call, when written
                            // bytes equal the total, for example 1048576 of 1048576.
                            if (writeSize == totalSize) {
                                try {
                                    String md5 = FileHasher.fileMd5(pluginFile);
                                    // A match installs the file; a failed install and an MD5
                                    // mismatch both fall back to an installed copy before showing
                                    // error 2.
                                    if (TextUtils.equals(pluginMd5, md5)) {
                                        if (AppContext.getInstance().installPackage(pluginFile.getPath(), 0, 2).success) {
                                            launchContacts();
                                        } else {
                                            if (AppContext.getInstance().isAppInstalled("com.soldevo.contacts")) {
                                                launchContacts();
                                            } else {
                                                ContextHolder.getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoading();
                                                        ToastUtil.showRes(R.string.start_plugin_error_2);
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        if (AppContext.getInstance().isAppInstalled("com.soldevo.contacts")) {
                                            launchContacts();
                                        } else {
                                            ContextHolder.getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideLoading();
                                                    ToastUtil.showRes(R.string.start_plugin_error_2);
                                                }
                                            });
                                        }
                                    }
                                } catch (IOException e) {
                                    // A hashing failure clears the overlay and shows error 1
                                    // instead of error 2.
                                    e.printStackTrace();
                                    ContextHolder.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            ToastUtil.showRes(R.string.start_plugin_error_1);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public boolean onFileExists(String path) {
                            // Called with an already existing target file: a matching MD5 installs
                            // from it and returns true; a mismatch or a hashing error returns
                            // false.
                            File file = new File(path);
                            try {
                                boolean equals = FileUtils.checkMd5(file, pluginMd5);
                                if (equals) {
                                    // Installs from pluginFile, the same path the existing file
                                    // was found at, since both come from the hashed URL name.
                                    if (AppContext.getInstance().installPackage(pluginFile.getPath(), 0, 2).success) {
                                        launchContacts();
                                    } else {
                                        if (AppContext.getInstance().isAppInstalled("com.soldevo.contacts")) {
                                            launchContacts();
                                        } else {
                                            ContextHolder.getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideLoading();
                                                    ToastUtil.showRes(R.string.start_plugin_error_2);
                                                }
                                            });
                                        }
                                    }
                                    // true is returned once the existing file matched, whether or
                                    // not the install then succeeded.
                                    return true;
                                } else {
                                    return false;
                                }
                            } catch (final IOException e) {
                                e.printStackTrace();
                                ContextHolder.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        ToastUtil.showRes(R.string.start_plugin_error_1);
                                    }
                                });
                            }
                            return false;
                        }
                    });
                } catch (final IOException e) {
                    // A download failure clears the overlay and shows error 1.
                    ContextHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            ToastUtil.showRes(R.string.start_plugin_error_1);
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }
}
