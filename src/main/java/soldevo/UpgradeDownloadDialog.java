/*
 * Downloads an update package from a URL into local storage while showing progress. Once the
 * file's MD5 matches the expected value, it hands the file to DeviceInfo2.installApk. The
 * constructor validates the URL, and onStart starts the download when the network is connected.
 * startDownload posts the work to MainHandler's handler, and posts progress updates, installation
 * and dismissal to ContextHolder's handler. A file already on disk with a matching MD5 goes
 * straight to install, with progress shown as 100.
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.utils.Md5Digest;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.version.DownloadView2;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.virtual.server.xphone.floatbutton.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Extends Dialog directly rather than BaseDialog, so it has no button listener or cancel callback.
 */
public class UpgradeDownloadDialog extends Dialog {

    /**
     * Bound in onCreate and written from the posted progress runnables.
     */
    private DownloadView2 progressView;
    private String url;
    /**
     * Checked against the file's digest both for an existing file and when a download reaches its
     * total size.
     */
    private String expectedMd5;

    public UpgradeDownloadDialog(@NonNull Context context, String url, String md5) {
        super(context, R.style.SmartNotifyDialog);

        // The content view is set in the constructor, before onCreate binds progressView.
        setContentView(R.layout.notify_normal_upgrade);

        // With a bad URL the fields stay null and onStart starts no download.
        if (!NetworkConfig.isValidUrl(url)) {
            cancel();
            // Posts a ToastAction with the bad-URL message to ContextHolder.
            ContextHolder.postTask(new ToastAction(LauncherConfig.getInstance().getContext().getString(R.string.notify_upgrade_toast_bad_url), false));
            return;
        }
        this.url = url;
        this.expectedMd5 = md5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressView = (DownloadView2) findViewById(R.id.download_upgrade_normal);
        // Starts at 0 until the first progress report arrives.
        progressView.setProgress(0);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A null url means the constructor rejected it, so no download is started.
        if (url == null) {
            return;
        }
        // Each onStart checks the network again. When offline, it shows a toast saying the network
        // connection failed and starts no download.
        if (NetworkUtils.isNetworkConnected()) {
            startDownload();
        } else {
            ToastUtil.show("网络连接失败");
        }

    }

    private void startDownload() {
        // Lets the posted runnables check whether the dialog can still be reached before they
        // touch it.
        final WeakReference<UpgradeDownloadDialog> dialogRef = new WeakReference<UpgradeDownloadDialog>(this);
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Downloader downloader = new Downloader();
                try {
                    // File name is the URL's MD5 plus its extension, e.g. a URL ending ".apk"
                    // gives "<md5>.apk"; a last path segment with no dot gives no extension.
                    String name = url.substring(url.lastIndexOf('/') + 1);
                    int dot = name.lastIndexOf('.');
                    File f = FileStorage.getOtherFile(Md5Digest.md5(url) + (dot >= 0 ? name.substring(dot) : ""));
                    // When storage returns no file, the runnable just returns. The dialog then
                    // stays open at its current progress.
                    if (f == null) return;
                    downloader.downloadFile(url, f.getAbsolutePath(), new FileWriter.ProgressListener() {
                        @Override
                        public void onProgress(final String path, final long doneBytes, final long totalBytes) {
                            // Integer percent, e.g. 512 of 2048 bytes gives 25; a zero or
                            // unknown total gives 0.
                            final int progress = totalBytes > 0 ? (int) (doneBytes * 100 / totalBytes) : 0;
                            // Both conditions are needed. Because of the short-circuit &&, the MD5
                            // is computed only for a report where the bytes done equal the total.
                            final boolean complete = doneBytes == totalBytes
                                    && FileStorage.verifyMd5(new File(path), expectedMd5);
                            // All view updates and the install call are posted to ContextHolder's
                            // handler, not run on the download callback's thread.
                            ContextHolder.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialogRef.get() != null) {
                                        progressView.setProgress(progress);
                                    }

                                    // Install is triggered only by the completing report that
                                    // passed the MD5 check.
                                    if (complete) {
                                        DeviceInfo2.installApk(path, ContextHolder.getContext());
                                    }
                                }
                            });
                        }

                        @Override
                        public boolean shouldCancel(String path) {
                            // Always false; how the downloader reacts to it is decided inside
                            // Downloader.
                            return false;
                        }

                        @Override
                        public boolean onFileExists(final String path) {
                            // Returns true only when the existing file's MD5 matches. In that case
                            // it posts a progress of 100 and the install.
                            if (FileStorage.verifyMd5(new File(path), expectedMd5)) {
                                ContextHolder.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialogRef.get() != null) {
                                            dialogRef.get().updateProgress(100);
                                        }

                                        DeviceInfo2.installApk(path, ContextHolder.getContext());
                                    }
                                });
                                return true;
                            }
                            return false;
                        }
                    });
                    // Runs after downloadFile returns normally. It is queued behind earlier posts
                    // to the same handler, so pending progress and install posts run before the
                    // cancel.
                    ContextHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogRef.get() != null) {
                                dialogRef.get().cancel();
                            }
                        }
                    });
                } catch (IOException e) {
                    // An IOException from naming or downloading ends in a toast saying the network
                    // connection failed, and the dialog is cancelled.
                    e.printStackTrace();
                    ContextHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("网络连接失败");
                            if (dialogRef.get() != null) {
                                dialogRef.get().cancel();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Called with 100 when an existing file already matches the expected MD5.
     */
    public void updateProgress(int i) {
        progressView.setProgress(i);
    }
}
