/*
 * Shows a draggable 40dp button over other apps, and a tap on it makes sure a plugin package is
 * installed at a high enough version before starting an avatar service in the host package.
 * onCreate sends the user to TestActivity when overlay permission is missing. onStartCommand adds
 * the button once while viewState is "0", and onStart starts or stops a once-per-second loop that
 * re-attaches the button when it is detached. A tap runs checkPlugin, which either starts the
 * avatar service directly or goes through downloadPlugin: download to a cache file, MD5 check,
 * install, then startAvatar. Any failure on that path dismisses the progress dialog and shows a
 * toast on the main thread.
 */
package com.soldevo.virtual.server.xphone.floatbutton;

import android.Manifest;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.soldevo.virtual.R;

import java.io.File;
import java.io.IOException;

import soldevo.AppContext;
import soldevo.PackageManagerClient;
import soldevo.ProtectionClient;
import soldevo.FileUtils;
import soldevo.FileHasher;
import soldevo.ToastUtil;
import soldevo.FileWriter;
import soldevo.Downloader;
import soldevo.AccountInfo;
import soldevo.PluginTableDao;
import soldevo.MainHandler;
import soldevo.OverlayPermissionChecker;

public class TopWindowService extends Service {
    /**
     * The what code of the self-rescheduling visibility check handled by mHandler.
     */
    private static final int MSG_CHECK_VISIBILITY = 200;
    /**
     * Read from OPERATION_EXTRA in onStart; an intent without the extra counts as OP_START.
     */
    public static final int OP_STOP = 101;
    public static final int OP_START = 100;
    public static Context sContext;
    private int mLocalVersion;
    private ContentValues mContentValues;
    /**
     * Static, so it is shared across instances; onDestroy nulls it and the next createFloatButton
     * looks the service up again, while sLayoutParams and the last position survive.
     */
    private static WindowManager sWindowManager;
    private Uri mProviderUri;
    AccountInfo mPluginInfo;
    private static final String TAG = "TopWindowService";
    public static final String OPERATION_EXTRA = "operation";
    private File mDownloadFile;
    private DownloadDialog mProgressDialog;
    private int mRemoteVersion;
    private String mDownloadUrl;
    private Button mFloatButton;
    /**
     * "0" means the button has not been added in this lifecycle; createFloatButton calls addView
     * only while it is "0" and then sets "1". onCreate resets it to "0".
     */
    private static String viewState = "0";
    private static WindowManager.LayoutParams sLayoutParams;
    private ImageView mIconView;
    /**
     * True while the button is taken to be attached to the window; the visibility loop adds or
     * removes the button from this flag.
     */
    private boolean mButtonAdded;
    private boolean mIsFirstIn;
    private String mExpectedMd5;
    /**
     * Window position restored from ProtectionClient in onStartCommand and saved back in
     * onDestroy; with the gravity set in createFloatButton, x is measured from the right edge.
     */
    private int mPosX;
    private int mPosY;
    private static TopWindowService sInstance;
    /**
     * Main-looper handler built in the constructor; it carries only the visibility loop.
     */
    private Handler mHandler;


    public TopWindowService() {
        super();
        this.mButtonAdded = false;
        this.mProviderUri = Uri.parse("content://FloatContentProvider/floatbtn");
        this.mContentValues = new ContentValues();
        this.mProgressDialog = null;
        // Re-checks every second whether the float button should be shown
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_CHECK_VISIBILITY) {
                    // When the button should show but is detached, it is built the first time or
                    // the existing view is re-added; when it should not show, an attached button
                    // is removed.
                    if (shouldShowButton()) {
                        if (!mButtonAdded && sWindowManager != null) {
                            if (mFloatButton == null) {
                                createFloatButton();
                            } else {
                                sWindowManager.addView(mFloatButton, sLayoutParams);
                            }
                            mButtonAdded = true;
                        }
                    } else if (mButtonAdded && sWindowManager != null) {
                        sWindowManager.removeView(mFloatButton);
                        mButtonAdded = false;
                    }
                    // Rescheduling here keeps one message cycling, so the loop runs until onStart
                    // with OP_STOP or onDestroy removes pending messages.
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_VISIBILITY, 1_000L);
                }
            }
        };
    }

    public static TopWindowService getInstance() {
        if (sInstance == null) {
            sInstance = new TopWindowService();
        }
        return sInstance;
    }

    /**
     * Returns true only on the first call for this app's data: "isFirstIn" defaults to true and is
     * written false on that call, with apply saving in the background. The local variable shadows
     * the field, which onCreate sets from the result.
     */
    boolean isFirstLaunch() {
        SharedPreferences sharedPreferences = getSharedPreferences("showDialg", Context.MODE_PRIVATE);
        boolean mIsFirstIn = sharedPreferences.getBoolean("isFirstIn", true);
        if (mIsFirstIn) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.apply();
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        viewState = "0";

        // Without overlay permission the button cannot be added, so TestActivity is opened;
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service.
        if (!OverlayPermissionChecker.canDrawOverlays(this)) {
            Intent test = new Intent(this, TestActivity.class);
            test.putExtra("real_app", true);
            test.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(test);
        }
        mIsFirstIn = isFirstLaunch();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The viewState check stops repeated start commands from adding a second button, and the
        // saved position is loaded before createFloatButton copies it into the layout params.
        if (OverlayPermissionChecker.canDrawOverlays(this) && viewState.equals("0")) {
            mPosX = ProtectionClient.getInstance().getFloatButtonX();
            mPosY = ProtectionClient.getInstance().getFloatButtonY();

            createFloatButton();
            viewState = "1";
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The loop is stopped first so that a pending check cannot re-add the button after it is
        // removed here.
        mHandler.removeMessages(MSG_CHECK_VISIBILITY);
        if (sWindowManager != null) {
            if (mFloatButton != null) {
                // Saves the current drag position so the next onStartCommand puts the button back
                // where it was.
                ProtectionClient.getInstance().setFloatButtonX(sLayoutParams.x);
                ProtectionClient.getInstance().setFloatButtonY(sLayoutParams.y);
                sWindowManager.removeView(mFloatButton);
            }
            sWindowManager = null;
        }

        viewState = "1";
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null) {
            return;
        }
        // A missing extra defaults to OP_START and any other value is ignored. Clearing pending
        // messages before sending keeps one check in the queue, so repeated starts do not run
        // parallel loops.
        int operation = intent.getIntExtra(OPERATION_EXTRA, OP_START);
        switch (operation) {
            case OP_START:
                mHandler.removeMessages(MSG_CHECK_VISIBILITY);
                mHandler.sendEmptyMessage(MSG_CHECK_VISIBILITY);
                break;
            case OP_STOP:
                mHandler.removeMessages(MSG_CHECK_VISIBILITY);
                break;
        }
    }

    /**
     * Always true, so the loop only ever re-attaches a detached button and never removes one.
     */
    public boolean shouldShowButton() {
        return true;
    }


    /**
     * Explicit intent for AvatarService in the host package; the "action" extra carries the on or
     * off string.
     */
    public Intent buildAvatarIntent(String param) {
        Intent intent = new Intent();
        intent.setAction("com.soldevo.avatar.service");
        intent.putExtra("action", param);
        intent.setClassName(AppContext.get().getHostPackageName(), "com.soldevo.businesslib.avatar.AvatarService");
        return intent;
    }

    /**
     * Dismissal is posted to the main thread because this is also reached from download callbacks.
     * stopSelf ends this service, whose onDestroy saves the position and removes the button, and
     * the avatar service is then started with the "on" action.
     */
    public void startAvatar() {
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
        stopSelf();

        startService(buildAvatarIntent("intent.soldevo.avatar.on"));
    }

    public void stopAvatar() {
        startService(buildAvatarIntent("intent.soldevo.avatar.off"));
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 40dp at
     * density 2.75 gives 110 + 0.5 = 110.5, which becomes 110.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    /**
     * Reuses the existing button and the static params, so a later call only refreshes type,
     * flags, size, position and the touch listener. addView runs only while viewState is "0", but
     * mButtonAdded is set to true either way.
     */
    private void createFloatButton() {
        if (mFloatButton == null) {
            mFloatButton = new Button(getApplicationContext());
        }

        mFloatButton.setBackgroundResource(R.drawable.float_unclick);

        if (sWindowManager == null) {
            sWindowManager = (WindowManager) (getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        }
        if (sLayoutParams == null) {
            sLayoutParams = new WindowManager.LayoutParams();
        }
        // Overlays need TYPE_APPLICATION_OVERLAY from Android 8.0 on; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            sLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        sLayoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE sends key input to the window underneath while the button still gets
        // touches; |= keeps flags already set.
        sLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With RIGHT | TOP, x is the distance from the right edge and y the distance from the top.
        sLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        sLayoutParams.x = mPosX;
        sLayoutParams.y = mPosY;
        sLayoutParams.width = dpToPx(getApplicationContext(), 40);
        sLayoutParams.height = dpToPx(getApplicationContext(), 40);
        mFloatButton.setOnTouchListener(new View.OnTouchListener() {
            // Listener fields persist between events; moved tells a drag from a tap and is reset
            // on ACTION_UP.
            boolean moved = false;
            int startRawX;
            int startRawY;
            int startX;
            int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFloatButton.setBackgroundResource(R.drawable.float_clicked);
                        startRawX = (int) event.getRawX();
                        startRawY = (int) event.getRawY();
                        // The window position at touch-down is the base for every ACTION_MOVE
                        // offset, so movement is not accumulated step by step.
                        startX = sLayoutParams.x;
                        startY = sLayoutParams.y;
                        if (mFloatButton != null) {
                            mFloatButton.onTouchEvent(event);
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // X is reversed because x counts from the right edge: a finger moving from
                        // raw x 500 to 470 gives diffX 30, x grows by 30, and the button moves
                        // left with the finger. Y is not reversed.
                        int diffX = startRawX - (int) event.getRawX();
                        int diffY = (int) event.getRawY() - startRawY;
                        // Movement beyond 10 px on either axis marks a drag; smaller jitter still
                        // moves the button, but ACTION_UP treats the touch as a tap.
                        if (Math.abs(diffX) > 10 || Math.abs(diffY) > 10) {
                            moved = true;
                        }
                        sLayoutParams.x = startX + diffX;
                        sLayoutParams.y = startY + diffY;

                        if (sWindowManager != null) {
                            sWindowManager.updateViewLayout(mFloatButton, sLayoutParams);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        mFloatButton.setBackgroundResource(R.drawable.float_unclick);
                        // Only a tap runs checkPlugin; after a drag, the flag is just cleared for
                        // the next touch.
                        if (!moved) {
                            checkPlugin();
                        } else {
                            moved = false;
                        }
                        break;
                }

                return true;
            }
        });
        if (viewState.equals("0")) {
            sWindowManager.addView(mFloatButton, sLayoutParams);
            viewState = "1";
        }
        if (mIsFirstIn) {
        }
        mButtonAdded = true;

    }

    /**
     * With no plugin record, it starts the installed copy or shows an error toast. With a record,
     * it starts the installed copy when the installed versionCode is at least the remote one:
     * remote 5 and local 5 start, while remote 6 and local 5 go on to download. Without a URL it
     * shows error 1.
     */
    private void checkPlugin() {
        mPluginInfo = PluginTableDao.queryByPackage("com.soldevo.memorandum");

        if (mPluginInfo == null) {
            if (AppContext.get().isAppInstalled("com.soldevo.memorandum")) {
                startAvatar();
            } else {
                ToastUtil.showToastRes(R.string.start_plugin_error_1);
            }
            return;
        }
        // The record's getAge is compared with the installed versionCode, and getSignature is
        // later compared with the MD5 of the downloaded file.
        mDownloadUrl = mPluginInfo.getAvatarUrl();
        mExpectedMd5 = mPluginInfo.getSignature();
        mRemoteVersion = mPluginInfo.getAge();

        if (AppContext.get().isAppInstalled("com.soldevo.memorandum")) {
            PackageInfo packageInfo = PackageManagerClient.getInstance().getPackageInfo("com.soldevo.memorandum", 0, 0);
            mLocalVersion = packageInfo.versionCode;
            if (mRemoteVersion <= mLocalVersion) {
                startAvatar();
                return;
            }
        }

        if (mDownloadUrl != null) {
            downloadPlugin();
        } else {
            ToastUtil.showToastRes(R.string.start_plugin_error_1);
        }
    }

    /**
     * Offline, an installed copy is started even if it is older; storage permission is checked
     * before anything is downloaded.
     */
    private void downloadPlugin() {
        if (!NetworkUtils.isNetworkConnected()) {
            if (AppContext.get().isAppInstalled("com.soldevo.memorandum")) {
                startAvatar();
            } else {
                ToastUtil.showToastRes(R.string.start_plugin_error_1);
            }
            return;
        }
        if (ActivityCompat.checkSelfPermission(AppContext.current().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showToast("应用存储访问权限没有授权，请在系统设置的权限管理中允许Z分身的存储访问权限");
        } else {
            // The dialog is created only when ContextHolder has both a Context and an Activity;
            // otherwise the download goes ahead without one.
            ContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog == null && ContextHolder.getContext() != null && ContextHolder.getActivity() != null) {
                        mProgressDialog = new DownloadDialog(ContextHolder.getActivity());
                        mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }

                    if (mProgressDialog != null) {
                        mProgressDialog.show();
                    }
                }
            });
            // Download work runs in a Runnable posted to MainHandler; every UI step in the
            // callbacks below is posted back to ContextHolder's main-thread handler.
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    Downloader downloader = new Downloader();
                    // The cache name is a hash of the URL plus its extension from the last '.',
                    // e.g. a URL ending in "/p.apk" becomes the hash followed by ".apk", so the
                    // same URL always maps to the same file.
                    String substring = mDownloadUrl.substring(mDownloadUrl.lastIndexOf("."));
                    String hashCode = FileHasher.hashString(mDownloadUrl);
                    mDownloadFile = FileUtils.getCacheFile(hashCode + substring);
                    if (mDownloadFile == null) {
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                ToastUtil.showToastRes(R.string.start_plugin_error_1);
                            }
                        });
                        return;
                    }

                    try {
                        downloader.downloadFile(mDownloadUrl, mDownloadFile.getAbsolutePath(), new FileWriter.ProgressListener() {
                            @Override
                            public boolean shouldCancel(String s) {
                                return false;
                            }

                            // For a file already on disk whose MD5 matches, it installs and
                            // starts, then returns true to the downloader. It returns false on a
                            // mismatch or after an I/O error.
                            @Override
                            public boolean onFileExists(String filePath) {
                                File existing = new File(filePath);
                                try {
                                    if (FileUtils.checkMd5(existing, mExpectedMd5)) {

                                        // An install failure still starts the avatar when some
                                        // copy of the package is already installed; only a failure
                                        // with none installed shows error 2.
                                        boolean installSuccess = AppContext.get().installPackage(mDownloadFile.getPath(), 0, 2).success;
                                        if (installSuccess) {
                                            startAvatar();
                                        } else if (!AppContext.get().isAppInstalled("com.soldevo.memorandum")) {
                                            ContextHolder.getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                        mProgressDialog.dismiss();
                                                    }
                                                    ToastUtil.showToastRes(R.string.start_plugin_error_2);
                                                }
                                            });
                                        } else {
                                            startAvatar();
                                        }

                                        return true;
                                    }
                                } catch (IOException e) {
                                    ContextHolder.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                mProgressDialog.dismiss();
                                            }
                                            ToastUtil.showToastRes(R.string.start_plugin_error_1);
                                        }
                                    });
                                    e.printStackTrace();
                                }

                                return false;
                            }

                            @Override
                            public void onProgress(String s, long downloadedLength, long l1) {
                                // Only the call where the downloaded length equals the total (l1)
                                // verifies and installs; partial progress calls do nothing, and
                                // the dialog's progress text is not updated.
                                if (downloadedLength == l1) {
                                    try {
                                        if (TextUtils.equals(mExpectedMd5, FileHasher.hashFile(mDownloadFile))) {
                                            boolean installSuccess = AppContext.get().installPackage(mDownloadFile.getPath(), 0, 2).success;
                                            if (installSuccess) {
                                                startAvatar();
                                            } else if (!AppContext.get().isAppInstalled("com.soldevo.memorandum")) {
                                                ContextHolder.getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                            mProgressDialog.dismiss();
                                                        }
                                                        ToastUtil.showToastRes(R.string.start_plugin_error_2);
                                                    }
                                                });
                                            } else {
                                                startAvatar();
                                            }
                                        } else if (!AppContext.get().isAppInstalled("com.soldevo.memorandum")) {
                                            // On a hash mismatch an installed copy is still
                                            // started; with none installed, error 2 is shown.
                                            ContextHolder.getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                        mProgressDialog.dismiss();
                                                    }
                                                    ToastUtil.showToastRes(R.string.start_plugin_error_2);
                                                }
                                            });
                                        } else {
                                            startAvatar();
                                        }
                                    } catch (IOException e) {
                                        ContextHolder.getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }
                                                ToastUtil.showToastRes(R.string.start_plugin_error_1);
                                            }
                                        });
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                    } catch (IOException e) {
                        // An I/O failure from downloadFile dismisses the dialog and shows error 1.
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                ToastUtil.showToastRes(R.string.start_plugin_error_1);
                            }
                        });
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
