/*
 * Shows the entries of one private album in a swipeable pager and acts on the page in view.
 * initData loads the album's rows from AlbumDetailsTable, reverses them and keeps their path_encry
 * values in paths, which then indexes both the pager pages and later lookups. Page callbacks keep
 * the video button and a shared PhotoActionListener pointed at the current index, and that
 * listener deletes, exports to the system album or shares the file at that index. Deletions,
 * including one reported back by the video player, reach the caller as RESULT_OK with the
 * previewactivity_delete extra, and each resume clears leftover .mp4, .jpg and .png files from the
 * album directory.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import soldevo.LoadingDialog;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share.ShareInsideActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.viewpager.PhotoPagerAdapter;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.viewpager.PhotoViewPager;
import com.soldevo.soldevo_privace_z_space.toolkit.video.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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

public class PreviewActivity extends AppCompatActivity {
    private TitleView titleView;
    ImageView backButton;
    private PhotoViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<PhotoItem> photoList;
    private LinearLayout deleteButton;
    private LinearLayout shareButton;
    private LinearLayout saveButton;
    /**
     * Static, so a newer instance of this screen overwrites it; onDestroy clears it only while it
     * still holds this instance's own view.
     */
    public static ImageView videoButton;
    private RelativeLayout editLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout rootLayout;
    /**
     * Replaced with a fresh listener on every onPageScrolled call and cleared in onDestroy; the
     * three action buttons get a click listener only from there.
     */
    private static PhotoActionListener pageClickListener;
    /**
     * One encrypted path per pager page, in pager order. A delete removes the entry, so the
     * indices of later pages shift down by one.
     */
    List<String> paths = new ArrayList<>(); // defined as global
    /**
     * touchDownX and touchUpX are x positions relative to the pager view, recorded by its touch
     * listener for the last press and release.
     */
    float touchDownX;
    float touchUpX;
    int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Block screenshots and screen recording of this screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_preview);
        StatusBarUtil.makeStatusBarTransparent(this);
        // initViews must run first, because initData uses viewPager, editLayout, titleView and
        // videoButton.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        File file;
        // From API 30 the external album directory is cleaned; below it the internal one. These
        // match the folders the share action uses for its copies on each API level.
        if (Build.VERSION.SDK_INT >= 30) {
            file = new File(PrivateAlbumConstants.EXTERNAL_ALBUM_DIR);
        } else {
            file = new File(PrivateAlbumConstants.INTERNAL_ALBUM_DIR);
        }
        if (!file.exists()) {
            // if the album dir does not exist, create it with a .nomedia file so media scanners skip it.
            FileUtils.createFile(file, ".nomedia");
        } else {
            // remove decrypted media copies left over from sharing
            for (Iterator<String> it = FileCopier.listFiles(file.toString()).iterator(); it.hasNext(); ) {
                String path_encryptedFile = it.next();
                if (path_encryptedFile.endsWith(".mp4") || path_encryptedFile.endsWith(".jpg") || path_encryptedFile.endsWith(".png")) {
                    new File(path_encryptedFile).delete();
                    // Removing through the iterator keeps the listed collection in step with the
                    // disk. Other names, such as .nomedia, are left alone: for example a.mp4 is
                    // deleted but .nomedia stays.
                    it.remove();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Compares against this instance's own view, so destroying an older instance does not
        // clear a button that a newer one installed.
        if (videoButton == findViewById(R.id.iv_video)) {
            videoButton = null;
        }
        pageClickListener = null;
        super.onDestroy();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        viewPager = (PhotoViewPager) findViewById(R.id.viewpager);
        titleView = (TitleView) findViewById(R.id.title_album_preview);
        titleView.setTitleConfigWithIcons("隐私相册", false, true, null);
        videoButton = (ImageView) findViewById(R.id.iv_video);
        videoButton.setClickable(true);
        editLayout = (RelativeLayout) findViewById(R.id.rl_edit_album_photo_part2);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        deleteButton = (LinearLayout) findViewById(R.id.delete_album_photo);
        deleteButton.setClickable(true);
        shareButton = (LinearLayout) findViewById(R.id.share_album_photo);
        shareButton.setClickable(true);
        saveButton = (LinearLayout) findViewById(R.id.save_album_photo);
        saveButton.setClickable(true);
        rootLayout = (RelativeLayout) findViewById(R.id.m_root_view);
    }

    private void initData() {
        Intent intent = getIntent();
        String albumName = intent.getStringExtra("album_name");
        // Defaults to 0 when the extra is absent. It indexes the reversed list, not the order
        // returned by the query.
        final int position = intent.getIntExtra("position", 0);
        photoList = (ArrayList<PhotoItem>) AlbumDetailsTable.queryByName(albumName);
        // Reversed before paths is built: a query result of [a, b, c] gives pages c, b, a, so
        // position 0 opens c.
        Collections.reverse(photoList);
        for (PhotoItem photoItem : photoList) {
            paths.add(photoItem.getPath_encry());
        }

        adapter = new PhotoPagerAdapter(paths, this, position) {
            @Override
            public void onPhotoClick() {
                // Tapping a photo toggles between two states. If the edit bar is hidden, the bar
                // and title come back on white; otherwise they are hidden and every background and
                // the navigation bar turn black.
                if (editLayout.getVisibility() == View.GONE) {
                    editLayout.setVisibility(View.VISIBLE);
                    contentLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    titleView.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundResource(R.mipmap.bg_title_common);
                    adapter.getPrimaryView().setBackgroundColor(Color.argb(255, 255, 255, 255) & 0x00ffffff); // fully transparent white
                    StatusBarUtil.setNavigationBarColor(PreviewActivity.this, Color.argb(255, 255, 255, 255));
                    StatusBarUtil.setNavigationBarTranslucent(PreviewActivity.this, true);
                } else {
                    editLayout.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    rootLayout.setBackgroundColor(Color.argb(255, 0, 0, 0));
                    contentLayout.setBackgroundColor(Color.argb(255, 0, 0, 0));
                    adapter.getPrimaryView().setBackgroundColor(Color.argb(255, 0, 0, 0));
                    StatusBarUtil.setNavigationBarColor(PreviewActivity.this, Color.argb(255, 0, 0, 0));
                    StatusBarUtil.setNavigationBarTranslucent(PreviewActivity.this, false);
                }
            }
        };
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every page attached instead of recreating pages
        // while swiping.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setCurrentItem(position);
        // Sets the video button for the starting page directly, without waiting for a page
        // callback.
        updateVideoButton(position); // call when enter the video View;
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getX()拿到的是控件本身左上角的坐标，在屏幕中的位置不会发生变化。
                // getRawX在屏幕中原点不会改变。也就是从屏幕左上角的坐标。
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        // Any release less than 10 px to the right of the press, including a
                        // leftward drag, sets pageIndex to the page currently shown.
                        if ((touchUpX - touchDownX) < 10) {//你的手指滑动距离
                            pageIndex = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(pageIndex);
                        }
                        if (pageIndex == paths.size() - 1) {//记录几张图片
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still handles swipes
                // and taps itself.
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int poision, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(poision, positionOffset, positionOffsetPixels);
                // This local shadows the pageIndex field, so the listener below captures the
                // callback's position, not the value set by the touch listener.
                int pageIndex = poision;
                PreviewActivity.pageClickListener = new PhotoActionListener() {
                    @Override
                    public int getPosition() {
                        return pageIndex;
                    }
                };
                deleteButton.setOnClickListener(pageClickListener);
                shareButton.setOnClickListener(pageClickListener);
                saveButton.setOnClickListener(pageClickListener);
                // show the video button only when the page has settled
                if (positionOffset == 0) {
                    // The .mp4 test uses the name stored in the table (getPicName_true), not the
                    // encrypted path.
                    String picName = AlbumDetailsTable.findByPath(paths.get(pageIndex)).getPicName_true();
                    if (picName.endsWith(".mp4")) {
                        videoButton.setVisibility(View.VISIBLE);
                    } else {
                        videoButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    videoButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The values 1, 2 and 0 are ViewPager's SCROLL_STATE_DRAGGING,
                // SCROLL_STATE_SETTLING and SCROLL_STATE_IDLE; each branch only logs.
                if (state == 1) {
                    // 正在滑动 //开始滑动 只进入一次
                    Log.d("测试代码", "onPageScrollStateChanged=======正在滑动SCROLL_STATE_DRAGGING");
                } else if (state == 2) {
                    // 自动沉降
                    Log.d("测试代码", "onPageScrollStateChanged=======自动沉降SCROLL_STATE_SETTLING");
                } else if (state == 0) {
                    // 空闲状态
                    Log.d("测试代码", "onPageScrollStateChanged=======空闲状态SCROLL_STATE_IDLE");
                }
            }

            @Override
            public void onPageSelected(int poision) {
                super.onPageSelected(poision);
                // Called once per newly selected page, so the play button's click target follows
                // the page.
                updateVideoButton(poision);
            }

        });
    }


    /**
     * position must be a valid index into paths, because the lookup runs before the try. Any
     * exception from the table lookup is printed and leaves the button as it was.
     */
    public void updateVideoButton(int position) {
        int poision = position;
        final String picPath = paths.get(poision);
        try {
            String picName = AlbumDetailsTable.findByPath(picPath).getPicName_true();
            if (picName.endsWith(".mp4")) {
                videoButton.setVisibility(View.VISIBLE);
                // A new listener is installed on each call, capturing this page's encrypted path
                // as the videoUrl handed to the player.
                videoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PreviewActivity.this, VideoPlayerActivity.class);
                        intent.putExtra("videoUrl", picPath);
                        // Request code 777 is the one onActivityResult checks for the player's
                        // delete report.
                        startActivityForResult(intent, 777);
                        if (android.os.Build.VERSION.SDK_INT >= 5) {
                            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                        }
                    }
                });
            } else {
                videoButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results fall through with no effect.
        if (requestCode == 777) {
            if (resultCode == RESULT_OK) {
                // The player answers OK only after deleting the item: pass that on as this screen's own delete.
                setResult(RESULT_OK, new Intent().putExtra("previewactivity_delete", true));
                finish();
            }
        }
    }

    /**
     * Handles delete, save and share for whichever page getPosition reports. The subclass built in
     * onPageScrolled returns the index captured from that scroll callback.
     */
    public abstract class PhotoActionListener implements View.OnClickListener {
        private LoadingDialog loadingDialog;
        private int position;
        private String picPath;

        @Override
        public void onClick(View v) {
            // The index and path are read at click time from the latest scroll callback, not when
            // the listener was attached.
            position = getPosition();
            picPath = paths.get(position);
            switch (v.getId()) {
                case R.id.delete_album_photo:
                    CommonDialog commonDialog =
                            new CommonDialog(PreviewActivity.this);
                    // Only the dialog's title and message change with the media type; both
                    // branches use the same confirm and cancel labels.
                    String picName = AlbumDetailsTable.findByPath(picPath).getPicName_true();
                    if (picName.endsWith(".mp4") || picName.endsWith(".mp4")) {
                        commonDialog.setTexts("删除视频",
                                "确定删除该视频","确定","取消");
                    } else {
                        commonDialog.setTexts("删除图片",
                                "确定删除该图片","确定","取消");
                    }
                    commonDialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onButtonClick(TextView button) {
                            // The clicked button is identified by its text, so this string must
                            // stay identical to the confirm label passed to setTexts above.
                            if (button.getText().toString().equals("确定")) {
                                FileCopier.deleteFile(picPath);
                                AlbumDetailsTable.deleteByPath(picPath);
                                // remove(Object) drops the first entry equal to picPath; the file
                                // and table row are removed first.
                                paths.remove(picPath);
                                // The static flag is true only for the duration of the notify
                                // call, so the adapter sees it set only during this refresh.
                                PhotoPagerAdapter.dataChanged = true;
                                adapter.notifyDataSetChanged();
                                PhotoPagerAdapter.dataChanged = false;
                                Intent intent = new Intent();
                                intent.putExtra("previewactivity_delete", true);
                                // The result is set on each confirmed delete, so the caller learns
                                // of it even when more pages remain.
                                setResult(RESULT_OK, intent);
                                ToastUtil.showToast("删除成功！");
                                commonDialog.dismiss();
                                // Deleting the last page leaves nothing to show, so the screen
                                // closes with the result just set.
                                if (paths.size() == 0) {
                                    finish();
                                }
                            } else {
                                commonDialog.dismiss();
                            }
                        }
                    });
                    commonDialog.show();
                    break;
                case R.id.save_album_photo:
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_deleteprogress, null);
                    final ProgressBar progressbar = (ProgressBar) layout.findViewById(R.id.progressbar_delete);
                    TextView delete_all_tv = (TextView) layout.findViewById(R.id.pb_tv);
                    delete_all_tv.setText("正在保存中，请耐心等候");

                    // The dialog is shown before its content view is set; the inflated layout
                    // holds the progress bar and the status text.
                    final Dialog dialog = new AlertDialog.Builder(v.getContext(), R.style.SmartDialogStyle).create();
                    dialog.show();
                    dialog.getWindow().setContentView(layout);
                    progressbar.setMax(100);

                    // The export runs on an io thread and the dialog is dismissed on the main
                    // thread. onNext triggers the dismissal and the "saved" tip; an error only
                    // dismisses it.
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            LogUtils.log("dev", "the picName is:::" + picPath);
                            PhotoItem photoItem = AlbumDetailsTable.findByPath(picPath);
                            progressbar.setProgress(80);
                            // Restores the album entry from its encrypted path to its getPath_true
                            // location under its getPicName_true name. A media scan of that path
                            // follows so the system album picks it up.
                            FileCopier.restoreFile(photoItem.getPath_encry(), photoItem.getPicName_true(), photoItem.getPath_true(), null);
                            MediaScanUtils.scanFile(AppContext.getInstance().getContext(), photoItem.getPath_true());
                            progressbar.setProgress(100);
                            emitter.onNext("");
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dialog.dismiss();
                            TipToast tipToast = new TipToast(v.getContext());
                            tipToast.setTipTextView("已保存至\n系统相册");
                            tipToast.show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dialog.dismiss();
                            throwable.printStackTrace();
                        }
                    });
                    break;

                case R.id.share_album_photo:
                    // Any exception while building or sending the share is printed and the click
                    // does nothing more.
                    try {
                        File file;
                        String filePath;
                        String final_picName;
                        // From API 30 the copy goes into the external album directory, which is
                        // created with a .nomedia file if missing. Below API 30 it goes next to
                        // the encrypted file.
                        if (Build.VERSION.SDK_INT >= 30) {
                            final_picName = AlbumDetailsTable.findByPath(picPath).getPicName_true();
                            filePath = PrivateAlbumConstants.EXTERNAL_ALBUM_DIR;
                            file = new File(filePath);
                            if (!file.exists()) {
                                //当EXTERNAL_ALBUM_DIR不存在时，新建.nomedia文件。.nomedia文件用于让该目录下的图片不被扫描进相册。
                                FileUtils.createFile(file, ".nomedia");
                            }
                            filePath = filePath + final_picName;
                            LogUtils.log("dev", "Android 11:::truePath:::" + filePath);
                        } else {
                            final_picName = AlbumDetailsTable.findByPath(picPath).getPicName_true();
                            // Keeps the encrypted file's folder and swaps in the stored name. For
                            // example /x/y/abc with name p.jpg gives /x/y/p.jpg.
                            filePath = picPath.substring(0, picPath.lastIndexOf(File.separator)) + File.separator + final_picName;
                            LogUtils.log("dev", "小于 Android 11:::truePath:::" + filePath);
                        }
                        file = new File(filePath);
                        int i = 0;
                        // Tries the copy up to 10 times, stopping as soon as the target exists. If
                        // a copy from an earlier share is already there, no copy is made.
                        while (!file.exists() && i < 10) {
                            i++;
                            FileCopier.copyFile(picPath, filePath);
                        }

                        if (!file.exists()) {
                            ToastUtil.showToast("文件不存在，分享失败！");
                            return;
                        }
                        Uri reuri = Uri.fromFile(file);
                        Intent intent = new Intent();
                        // Grants read and write access to the receiver of the Uri.
                        intent.addFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setAction(Intent.ACTION_SEND);
                        if (final_picName.endsWith(".mp4")) {
                            intent.setType("video/*");
                        } else {
                            intent.setType("image/*");
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, reuri);

                        // When isShareIconShown is true, the system chooser lists every matching
                        // app; otherwise the intent is routed through ShareInsideActivity.
                        if (ProtectionClient.getInstance().isShareIconShown()) {
                            startActivity(Intent.createChooser(intent, "分享到："));
                            return;
                        }
                        // The ResolveInfo list decides whether ShareInsideActivity has any target
                        // for this type; an empty or null result shows the toast instead.
                        List<ResolveInfo> acts = ShareInsideActivity.queryResolveInfos(intent);
                        if (acts != null && acts.size() > 0) {
                            intent.setClassName(AppContext.getInstance().getPackageName(),
                                    ShareInsideActivity.class.getName());
                            startActivity(intent);
                        } else {
                            Toast.makeText(PreviewActivity.this, "Z分身中没有符合分享该类型内容的应用", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Creates one LoadingDialog per listener on first use, with a transparent window
         * background, and reuses it on later calls.
         */
        public void showLoading() {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(PreviewActivity.this);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            loadingDialog.show();
        }

        /**
         * Safe to call when nothing was shown: it dismisses only a dialog that exists and is
         * showing.
         */
        public void hideLoading() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        /**
         * Supplies the page index that onClick resolves against paths.
         */
        public abstract int getPosition();
    }

    /**
     * Returns the text after the last '/'. For /a/b/c.jpg that is c.jpg; with no '/', lastIndexOf
     * gives -1, so the whole string is returned.
     */
    public String getFileName(String pathandname){
        return pathandname.substring(pathandname.lastIndexOf("/") + 1);
    }

}
