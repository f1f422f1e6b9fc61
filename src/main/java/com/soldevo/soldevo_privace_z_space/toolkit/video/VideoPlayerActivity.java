/*
 * Plays a local video whose path arrives as the "videoUrl" Intent extra, using NiceVideoPlayer
 * with a NiceVideoControls bar that offers delete, share and save. Each control callback acts only
 * when the path it gets matches the playing path, and it looks up that path's PhotoItem in
 * AlbumDetailsTable. Delete asks for confirmation, removes the file and its record, and returns
 * RESULT_OK. Share copies the file into a share directory and sends it through either the system
 * chooser or the in-app ShareInsideActivity. Save restores the file on an IO thread behind a
 * progress dialog. The player gets the first chance to handle back presses.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share.ShareInsideActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoControls;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.io.File;
import java.net.URLConnection;
import java.util.List;

import soldevo.AppContext;
import soldevo.ProtectionClient;
import soldevo.FileUtils;
import soldevo.ToastUtil;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import soldevo.PhotoItem;
import soldevo.AlbumDetailsTable;
import soldevo.TipToast;
import soldevo.PrivateAlbumConstants;
import soldevo.FileCopier;
import soldevo.MediaScanUtils;

/*
    播放视频
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private final static String TAG = "VideoPlayerActivity";
    // 播放器
    private NiceVideoPlayer player;
    // 视频地址
    private String videoUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        StatusBarUtil.setStatusBarColor(this, R.color.black);
        setContentView(R.layout.activity_video_player);
        // readVideoUrl must run before setupPlayer, because setupPlayer reads videoUrl.
        readVideoUrl();//接受传入的视频的地址信息
        setupPlayer();
    }

    /**
     * 接受传入的视频的地址信息
     */
    private void readVideoUrl() {
        Intent intent = getIntent();
        // Without the extra, videoUrl stays null, so setupPlayer shows a toast and returns without
        // configuring the player.
        if (intent.hasExtra("videoUrl")) {
            videoUrl = intent.getStringExtra("videoUrl");
        }
    }

    /**
     * 设置播放器
     */
    private void setupPlayer() {
        // The final copy lets the anonymous callbacks capture the path and compare incoming paths
        // against it.
        final String url = videoUrl;
        if (url==null){
            ToastUtil.show("视频内容不存在！");
            return;
        }

        player = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        // 设置视频播放类型
        player.setPlayerType(111);
        // 设置连接
        player.setUp(url, null);
        // 控制栏
        final NiceVideoControls controller = new NiceVideoControls(this);

        // Glide loads the video path itself into the controls' image view.
        Glide.with(this).load(url).into(controller.getImageView());
        controller.setVideoControl(new NiceVideoControls.ControlCallback() {
            @Override
            public void onDelete(final String imgpath) {
                // A path other than the playing one is ignored, so no dialog is shown for it.
                if(imgpath.equals(url)){
                    PhotoItem photoItem = AlbumDetailsTable.findByPath(imgpath);
                    String title = photoItem.getPicName_true();

                    final CommonDialog dialog = new CommonDialog(VideoPlayerActivity.this);
                    // Lower-casing first makes ".MP4" match as well. When guessContentTypeFromName
                    // returns null, String.valueOf turns it into "null", which fails the "video/"
                    // test. A name matching neither test gets the picture wording.
                    if(title.toLowerCase().endsWith(".mp4") || String.valueOf(URLConnection.guessContentTypeFromName(title.toLowerCase())).startsWith("video/")){
                        dialog.setTexts("删除视频","确定删除该视频","确定","取消");
                    }else{
                        dialog.setTexts("删除图片","确定删除该图片","确定","取消");
                    }
                    dialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onButtonClick(TextView view) {
                            // The clicked button is identified by its text, so only the "确定" label
                            // deletes. The file is deleted before its table record, and any other
                            // button just closes the dialog.
                            if(view.getText().toString().equals("确定")) {
                                FileCopier.deleteFile(imgpath);
                                AlbumDetailsTable.deleteByPath(imgpath);
                                ToastUtil.show("删除成功！");
                                dialog.dismiss();
                                Intent intent = new Intent();
                                // Lets the caller know an item was deleted and refresh its list.
                                setResult(RESULT_OK, intent);
                                finish();
                            }else{
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onShare(final String imgpath) {
                if(imgpath.equals(url)){
                    try {
                        // SDK 30 and above share from PrivateAlbumConstants.EXTERNAL_ALBUM_DIR,
                        // and lower versions use INTERNAL_ALBUM_DIR.
                        String shareDir = Build.VERSION.SDK_INT >= 30 ?
                                PrivateAlbumConstants.EXTERNAL_ALBUM_DIR :
                                PrivateAlbumConstants.INTERNAL_ALBUM_DIR;
                        File shareFile = new File(shareDir);
                        // FileUtils.createFile is called with ".nomedia" only when the share
                        // directory does not exist yet.
                        if (!shareFile.exists()) {
                            FileUtils.createFile(shareFile, ".nomedia");
                        }

                        PhotoItem photoItem = AlbumDetailsTable.findByPath(imgpath);
                        String tureFile = photoItem.getPicName_true();

                        // The path is plain string concatenation, so the real file name is
                        // appended directly to shareDir's text.
                        String sharePath = shareDir + tureFile;
                        File file = new File(sharePath);
                        int shareCount = 0;
                        // The copy is retried until the target exists, up to 10 attempts. If a
                        // file already sits at sharePath, no copy is made and that file is shared.
                        // For example, when the first copy succeeds, shareCount ends at 1.
                        while (!file.exists() && shareCount < 10) {
                            shareCount++;
                            // 主要的拷贝操作在这里完成
                            FileCopier.copyFile(imgpath, sharePath);
                        }
                        // After 10 failed attempts, the user gets a toast and nothing is shared.
                        if (!file.exists()) {
                            ToastUtil.show("文件不存在，分享失败！");

                            return;
                        }
                        Uri uri = Uri.fromFile(file);
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setAction(Intent.ACTION_SEND);
                        if(tureFile.endsWith(".mp4")){
                            intent.setType("video/*");
                        } else{
                            intent.setType("image/*");
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, uri);

                        // ProtectionClient's isShareIconShown flag picks between the system
                        // chooser and the in-app share screen.
                        if (ProtectionClient.getInstance().isShareIconShown()) {
                            startActivity(Intent.createChooser(intent, "分享到："));
                        } else {
                            // The in-app route runs only when queryResolveInfos returns a
                            // non-empty list. setClassName then sends the same ACTION_SEND intent
                            // to ShareInsideActivity in this package; otherwise a toast says no
                            // app can take the content.
                            List<ResolveInfo> resolveInfo = ShareInsideActivity.queryResolveInfos(intent);
                            if (resolveInfo != null && resolveInfo.size() > 0) {
                                intent.setClassName(AppContext.getInstance().getPackageName(),
                                        ShareInsideActivity.class.getName());
                                startActivity(intent);
                            } else {
                                ToastUtil.show("Z分身中没有符合分享该类型内容的应用");
                            }
                        }

                    } catch (Exception e){
                        // Any exception during lookup, copy or launch is only printed, and no
                        // message is shown to the user.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSave(final String photoPath) {
                if(photoPath.equals(url)){
                    // The progress dialog uses an inflated layout. Its content view is set after
                    // show(), which replaces the default AlertDialog content.
                    RelativeLayout loading = (RelativeLayout) LayoutInflater.from(VideoPlayerActivity.this).inflate(R.layout.dialog_deleteprogress,null);
                    final ProgressBar progressBar = loading.findViewById(R.id.progressbar_delete);
                    TextView textView = loading.findViewById(R.id.pb_tv);
                    textView.setText("正在保存中，请耐心等候");
                    final Dialog dialog = new AlertDialog.Builder(VideoPlayerActivity.this, R.style.SmartDialogStyle).create();
                    dialog.show();
                    dialog.getWindow().setContentView(loading);
                    progressBar.setMax(100);
                    // The subscribe block runs on an IO thread because of
                    // subscribeOn(Schedulers.io()). Progress is set to 80 before the restore and
                    // to 100 after the media scan, so there are only two steps.
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            PhotoItem photoItem = AlbumDetailsTable.findByPath(photoPath);
                            progressBar.setProgress(80);
                            // 解密文件到指定目录
                            FileCopier.restoreFile(photoItem.getPath_encry(),photoItem.getPicName_true(),photoItem.getPath_true(),null);
                            // 扫描文件，显示在系统相册
                            MediaScanUtils.scanPaths(AppContext.getInstance().getContext(),photoItem.getPath_true());
                            progressBar.setProgress(100);
                            // This single onNext reaches the main-thread consumer, which closes
                            // the dialog and shows the "saved to album" tip.
                            emitter.onNext("");
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dialog.dismiss();
                            TipToast tipToast = new TipToast(VideoPlayerActivity.this);
                            tipToast.setTipTextView("已保存至\n系统相册");
                            tipToast.show();
                        }
                    }, new Consumer<Throwable>() {
                        // On failure the stack trace is printed and the dialog is closed without
                        // telling the user.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // 设置控制器
        player.setController(controller);
        // 开始播放
        player.start(0L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop only writes a log line.
        LogUtils.log(TAG, "onStop: " + 1);
    }

    // 返回键先交给播放器处理
    @Override
    public void onBackPressed() {
        LogUtils.log(TAG, "back: " + 1);
        // If NiceVideoPlayerManager reports that it handled back, the activity stays open.
        // Otherwise the default back runs, followed by the fade transition.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

}
