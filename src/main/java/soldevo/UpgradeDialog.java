/*
 * Offers an app upgrade: it shows bullet-formatted release notes with confirm and close actions,
 * and on confirm it downloads the file from the given URL, checks it against an MD5 checksum and
 * hands it to the installer. The constructor rejects an invalid URL by cancelling and posting a
 * toast, and in that case it leaves the inherited callback and listener unset. onCreate binds the
 * clicks, routes cancel() to OnCancelCallback.onCancel and shows the button state. startDownload
 * swaps the buttons for the progress view and posts progress back through a weak reference, then
 * cancels the dialog when downloadFile returns or throws IOException.
 */
package soldevo;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.utils.Md5Digest;
import com.soldevo.soldevo_privace_z_space.common.utils.StringUtil;
import com.soldevo.soldevo_privace_z_space.common.view.DownloadView;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.virtual.server.xphone.floatbutton.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class UpgradeDialog extends BaseDialog {
    private LinearLayout layoutClick;
    private DownloadView downloadView;
    private String contentText;
    private String url;
    private String checksum;

    public UpgradeDialog(@NonNull Context context, OnCancelCallback callback,
            OnButtonClickListener listener, String url, String checksum, String contentText) {
        super(context, R.layout.notify_rocket_upgrade);
        // The release notes are converted once by StringUtil.toBulletList and shown unchanged in
        // onCreate.
        this.contentText = StringUtil.toBulletList(contentText);
        this.url = url;
        this.checksum = checksum;

        // For an invalid URL, callback and listener are never assigned, so later clicks and
        // cancels notify nobody.
        if (!NetworkConfig.isValidUrl(url)) {
               cancel();
               ContextHolder.postImmediate(new ToastAction(LauncherConfig.getInstance().getContext().getString(R.string.notify_upgrade_toast_bad_url),
                       false));
            } else {
            this.callback = callback;
            this.listener = listener;
            }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutClick = findViewById(R.id.layout_upgrade_click);
        downloadView = findViewById(R.id.download_upgrade_rocket);

        ImageView imgCancel = findViewById(R.id.image_notify_cancel);
        imgCancel.setClickable(true);
        // InputHelper enlarges the close icon's touch area so it is easier to hit.
        InputHelper.expandTouchArea(imgCancel);
        TextView textConfirm = findViewById(R.id.text_notify_confirm);
        textConfirm.setClickable(true);
        TextView textContent = findViewById(R.id.text_notify_content);
        textContent.setText(contentText);

        BaseClickListener listener = new BaseClickListener() {

            @Override
            public void onClick(View v) {
                // BaseClickListener decides whether the click is handled; a false result drops it.
                if (!onClick(v, 0)) {
                    return;
                }

                if (v.getId() == R.id.text_notify_confirm) {
                    // The listener is notified before the permission check, so it runs even when
                    // the download cannot start.
                    if (UpgradeDialog.this.listener != null) {
                        UpgradeDialog.this.listener.onPositiveClick(v);
                    }
                    // Without WRITE_EXTERNAL_STORAGE, the dialog stays in its button state and
                    // only a toast is shown.
                    if (ActivityCompat.checkSelfPermission(AppContext.getCurrent()
                            .getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show("应用存储访问权限没有授权，请在系统设置的权限管理中允许Z分身的存储访问权限");
                    } else {
                        startDownload();
                    }

                } else if (v.getId() == R.id.image_notify_cancel) {
                    if (UpgradeDialog.this.listener != null) {
                        UpgradeDialog.this.listener.onNegativeClick(v);
                    }
                    // cancel() also fires the OnCancelListener set below, so the callback runs
                    // after onNegativeClick.
                    cancel();
                }
            }
        };

        imgCancel.setOnClickListener(listener);
        textConfirm.setOnClickListener(listener);

        this.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (UpgradeDialog.this.callback != null) {
                    UpgradeDialog.this.callback.onCancel();
                }
            }
        });

        updateViewState();

    }

    /**
     * Shows the buttons and hides the progress view; the no-Wi-Fi notice is visible only when
     * NetworkUtils.isWifi() is false.
     */
    private void updateViewState() {
        layoutClick.setVisibility(View.VISIBLE);
        downloadView.setVisibility(View.GONE);

        TextView upgradeNotice = (TextView) findViewById(R.id.upgrade_nowifi_notice);
        upgradeNotice.setVisibility(NetworkUtils.isWifi() ? View.GONE : View.VISIBLE);
    }

    private void startDownload() {
        layoutClick.setVisibility(View.GONE);
        downloadView.setVisibility(View.VISIBLE);
        
        // Each queued UI update reaches the dialog only through this weak reference and checks it
        // for null before use.
        final WeakReference<UpgradeDialog> weakThis = new WeakReference<>(this);
        // The download runs inside a Runnable posted to MainHandler, not directly on the calling
        // stack.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {

                final Downloader downloader = new Downloader();
                try {
                    // The suffix runs from the last '.' of the last path segment to the end, e.g.
                    // ".../app.apk" gives ".apk"; a last segment with no '.' gives no suffix.
                    String name = url.substring(url.lastIndexOf('/') + 1);
                    String suffix = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";

                    // Naming the file by the MD5 of the URL maps the same URL to the same file
                    // name on every attempt.
                    File partFile = FileStorage.getOtherFile(Md5Digest.md5(url) + suffix);
                    // With no file this returns before the final cancel is posted, so the dialog
                    // stays in its progress state.
                    if (partFile == null) {
                        return;
                    }
                    downloader.downloadFile(url, partFile.getAbsolutePath(),
                            new FileWriter.ProgressListener() {
                        @Override
                        public boolean shouldCancel(String filePath) {
                            // The download is never asked to stop early.
                            return false;
                        }
                        @Override
                        public void onProgress(final String filePath, final long progress, final long total) {
                            // For example, 512 of 2048 bytes gives 25; multiplying the longs
                            // before dividing keeps the result from truncating to 0.
                            final int progressInt = (int) (100 * progress / total);
                            ContextHolder.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                        if(weakThis.get() != null){
                                            weakThis.get().setProgress(progressInt);
                                    }
                                    // The install starts only on the final callback, and only when
                                    // the file's MD5 matches checksum; on a mismatch the file is
                                    // not installed.
                                    if (progress == total
                                            && FileStorage.verifyMd5(new File(filePath), checksum)) {
                                        DeviceInfo2.installApk(filePath, LauncherConfig.getInstance().getContext());
                                    }
                                }
                            });

                        }

                        @Override
                        public boolean onFileExists(final String filePath) {
                            // An existing file counts only when its MD5 matches. The install is
                            // started on the calling thread while the progress update is posted,
                            // and the method returns true for a verified file and false otherwise.
                            if (FileStorage.verifyMd5(new File(filePath), checksum)) {
                                ContextHolder.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(weakThis.get() != null){
                                            weakThis.get().setProgress(100);
                                    }
                                    }
                                });

                                DeviceInfo2.installApk(filePath, LauncherConfig.getInstance()
                                        .getContext());
                                return true;
                            }
                            return false;
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // This runs after downloadFile returns or after an IOException; it cancels the
                // dialog if it still exists, which also fires the cancel callback.
                ContextHolder.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(weakThis.get() != null){
                            weakThis.get().cancel();
                        }
                    }
                });
            }
        });
    }

    /**
     * Forwards a percentage to the DownloadView; the download code calls it on the ContextHolder
     * handler.
     */
    public void setProgress(int progress) {
        downloadView.setProgress(progress);
    }

}
