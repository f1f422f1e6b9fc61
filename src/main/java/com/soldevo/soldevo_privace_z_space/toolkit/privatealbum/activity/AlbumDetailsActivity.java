/*
 * Shows one private album's stored photos and videos in a four-column grid grouped by import day,
 * and lets the user select items to delete, share or restore to the system gallery. Each onResume
 * re-reads the album's rows from AlbumDetailsTable, reverses them, counts videos by the .mp4
 * suffix, groups items into date sections and builds a fresh AlbumPhotoAdapter. The edit button or
 * a long press enters selection mode by setting flags on the adapter, while the chosen items live
 * in SelectionManager's shared list; the adapter reports each checkbox change back through
 * onToggle, which rebinds the bottom buttons. The adapter, empty view and select-all box are held
 * in static fields, and onDestroy releases them only for the page that set them.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.SelectPhotosHelper;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share.ShareInsideActivity;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.virtual.server.xphone.floatbutton.DownloadDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import soldevo.Album;
import soldevo.AlbumDetailsTable;
import soldevo.AlbumListsTable;
import soldevo.AlbumPhotoAdapter;
import soldevo.AnimationHelper;
import soldevo.AppContext;
import soldevo.FileCopier;
import soldevo.FileUtils;
import soldevo.GlideImageLoader;
import soldevo.MediaScanUtils;
import soldevo.OnToggleListener;
import soldevo.PhotoItem;
import soldevo.AppCategory;
import soldevo.PhotoSpanSizeLookup;
import soldevo.PrivateAlbumConstants;
import soldevo.ProtectionClient;
import soldevo.SelectionManager;
import soldevo.TipToast;
import soldevo.ToastUtil;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

// 相册详情页
//一进来这个页面，数据库就会把这个相册对应的数据查出来，赋值到photoAdapter里
public class AlbumDetailsActivity extends Activity implements OnToggleListener {

    private TitleView titleView;
    private RecyclerView photoList;

    /**
     * Rows read from AlbumDetailsTable for this album; they are reversed in place before the date
     * sections and the flat list are built from them.
     */
    private List<PhotoItem> albumPhotos;
    private List<PhotoItem> allPhotos = new ArrayList<>();//当前相册下所有照片的集合，适配器初始化集合是它
    /**
     * Recreated on every onResume and shared through a static field, so it always points at the
     * adapter built by the latest resume.
     */
    public static AlbumPhotoAdapter photoAdapter;
    private RelativeLayout bottomBar;//显示照片和视频数量的提示栏，5秒后隐藏
    public RelativeLayout editBar;
    public TextView systemAlbumButton;//系统相册
    public TextView editButton;//编辑
    private TextView cancelButton;
    /**
     * True while checkboxes are shown; while it holds, the back key and the title's back icon
     * leave selection mode instead of closing the page.
     */
    private Boolean selectionMode = false;
    public static CheckBox selectAllBox;
    private Boolean unusedFlag;
    private TextView selectedCountText;

    /**
     * Static like photoAdapter; onDestroy checks its context to tell whether the static fields
     * still belong to this instance.
     */
    public static View emptyView;
    private LinearLayout deleteButton;
    private LinearLayout shareButton;
    private LinearLayout saveButton;

    /**
     * Read from the albumname extra; it names the album for the title, the picker target, the
     * adapter and the cover update after deletes.
     */
    private String albumName;
    private TextView toastText;
    /**
     * Created on the first showLoading call and reused after that.
     */
    private DownloadDialog loadingDialog = null;
    /**
     * Set while rebuilding the list: a real file name ending in .mp4 counts as a video and
     * anything else as a photo. exitSelectionMode shows the edit button only if either count is
     * nonzero.
     */
    int videoCount = 0;
    int photoCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays while the
        // album's contents are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_album_details);
        StatusBarUtil.setStatusBarMode(this, false);
        // Drops any selection left in SelectionManager's shared list, so the first toggle on this
        // page starts from zero.
        SelectionManager.clearEditSelected();
        titleView = (TitleView) findViewById(R.id.title_album_details);

        systemAlbumButton = (TextView) findViewById(R.id.btn_system_album);
        editBar = (RelativeLayout) findViewById(R.id.rl_edit_album_photo);
        // A clickable bar consumes touches itself, so taps on its empty area are not passed on to
        // the views behind it.
        editBar.setClickable(true);
        selectedCountText = (TextView) findViewById(R.id.tv_edit_photos_count);
        deleteButton = (LinearLayout) findViewById(R.id.delete_album_photo);
        shareButton = (LinearLayout) findViewById(R.id.share_album_photo);
        saveButton = (LinearLayout) findViewById(R.id.save_album_photo);
        emptyView = findViewById(R.id.empty_view);
        editButton = findViewById(R.id.bianji);
        selectAllBox = findViewById(R.id.chooseall);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_album_bottom);
        toastText = (TextView) findViewById(R.id.toast_tv);
        cancelButton = findViewById(R.id.btn_cancel);


        // Leaves selection mode without clearing SelectionManager; the list is cleared the next
        // time selection mode starts.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectionMode();
                cancelButton.setVisibility(View.GONE);
            }
        });

        // Every later query by album name reads this same extra again.
        albumName = getIntent().getStringExtra("albumname");

        systemAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the picker directly when storage write permission is held; otherwise asks
                // for it first.
                openPhotoPicker();
            }
        });

        // Enters selection mode: the selection starts empty, the adapter is told to draw
        // checkboxes, and the add and edit buttons give way to the edit bar and a cancel button.
        // The long-press handler set in onResume repeats the same steps.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log("zxy", "编辑" + SelectionManager.editSelectedPhotos.size());
                SelectionManager.clearEditSelected();
                selectionMode = true;
                // photoAdapter is only assigned in onResume, which runs before the user can tap
                // this button.
                photoAdapter.editMode = true;
                photoAdapter.showCheckBox = true;
                photoAdapter.notifyDataSetChanged();

                systemAlbumButton.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.INVISIBLE);
                // The select-all box starts unchecked to match the emptied selection.
                selectAllBox.setChecked(false);
                editBar.setVisibility(View.VISIBLE);
                editBar.setAnimation(AnimationHelper.createEditBarAnimation());
                updateBottomButtons();
                cancelButton.setVisibility(View.VISIBLE);
            }
        });


        // Checking the box clears the selection first, so no item is added twice, then adds every
        // item in the adapter's list; unchecking empties the selection. Either way the grid is
        // redrawn so the checkboxes follow.
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PhotoItem> list = photoAdapter.photos;
                if (selectAllBox.isChecked()) {
                    SelectionManager.clearEditSelected();
                    for (PhotoItem photoItem : list) {
                        SelectionManager.selectForEdit(photoItem);


                    }

                } else {
                    SelectionManager.clearEditSelected();
                }
                photoAdapter.notifyDataSetChanged();
            }
        });



        // The left icon backs out of selection mode first and closes the page only when no
        // selection is active; the right icon does nothing.
        titleView.setTitleConfigWithIcons(albumName, false, false,
                new TitleView.TitleClickListener() {

                    @Override
                    public void onLeftClick(View v) {
                        if (selectionMode) {
                            exitSelectionMode();
                        } else {
                            AlbumDetailsActivity.this.finish();
                        }
                    }


                    @Override
                    public void onRightClick(View v) {
                    }
                });
        titleView.setBackVisibility(true);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clear the static references when they still belong to this page.
        if (emptyView != null && emptyView.getContext() == this) {
            photoAdapter = null;
            selectAllBox = null;
            emptyView = null;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The selection is reset on each return to the page because the adapter and lists below
        // are rebuilt from the table.
        SelectionManager.clearEditSelected();
        // Re-read on each resume so changes made to the album while the page was hidden show up.
        albumPhotos = AlbumDetailsTable.queryByName(getIntent().getStringExtra("albumname"));
        HashMap<String, AppCategory> mapPhotos = new HashMap<>();
        videoCount = 0;
        photoCount = 0;


        // With a null result allPhotos is left unchanged and both counts stay 0, so the empty view
        // is shown below.
        if (albumPhotos != null) {
            if (allPhotos != null) {
                allPhotos.clear();
            }
            // Reversing before the loop sets the order of allPhotos and of the items inside each
            // date section.
            Collections.reverse(albumPhotos);
            for (PhotoItem photoItem : albumPhotos) {
                if (photoItem.getPicName_true().endsWith(".mp4")) {
                    videoCount++;
                } else {
                    photoCount++;
                }
                // The section key is the first 10 characters of the import date, so importDate
                // must hold at least 10 characters or substring throws.
                String dateString = photoItem.getImportDate().substring(0, 10);//按导入日期分组
                // The first item with a given key creates its AppCategory and later ones join its
                // items list; three items sharing the same prefix yield one section of three.
                if (mapPhotos.containsKey(dateString)) {
                    mapPhotos.get(dateString).items.add(photoItem);
                } else {
                    AppCategory photoSection = new AppCategory();
                    photoSection.setName(dateString);
                    photoSection.items = new ArrayList<>();
                    photoSection.items.add(photoItem);
                    mapPhotos.put(dateString, photoSection);
                }
                allPhotos.add(photoItem);
            }


        }

        // Only the empty case is handled here; otherwise the edit button becomes visible through
        // exitSelectionMode below.
        if (videoCount == 0 && photoCount == 0) {
            editButton.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }



        // The list's adapter and layout manager are replaced on every resume, so callbacks that
        // read the static photoAdapter see the new one.
        photoList = (RecyclerView) findViewById(R.id.rv_photos);
        ArrayList<AppCategory> photoSections = new ArrayList<>(mapPhotos.values());
        Collections.sort(photoSections, new Comparator<AppCategory>() {
            @Override
            public int compare(AppCategory o1, AppCategory o2) {
                return compareSections(o1, o2);
            }

            // Compares the names character by character and returns second minus first at the
            // first difference, which sorts newest first. Both names are 10-character date
            // prefixes, so the indices stay in range. Example: if the first difference is a digit
            // 5 in o1 and 4 in o2, the result is 4 - 5 = -1 and o1 sorts first.
            public int compareSections(AppCategory o1, AppCategory o2) {
                //逐字符比较日期，按日期倒序排列
                char[] frist = o1.getName().toCharArray();
                char[] second = o2.getName().toCharArray();
                for (int i = 0; i < frist.length; i++) {
                    if (frist[i] != second[i]) {
                        return second[i] - frist[i];
                    }
                }
                return 0;
            }
        });
        // The adapter gets both the flat allPhotos list and the sorted sections; this activity is
        // passed as the OnToggleListener that drives onToggle.
        photoAdapter = new AlbumPhotoAdapter(this, allPhotos, this, albumName, photoSections);

        // Enters selection mode with the same steps as the edit button; returning true consumes
        // the long press so it does not also fire a click.
        photoAdapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SelectionManager.clearEditSelected();
                selectionMode = true;
                // These flags are written through the class here and through the instance in the
                // edit button; both forms reach the same static fields.
                AlbumPhotoAdapter.editMode = true;
                AlbumPhotoAdapter.showCheckBox = true;
                photoAdapter.notifyDataSetChanged();

                systemAlbumButton.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.INVISIBLE);
                selectAllBox.setChecked(false);
                editBar.setVisibility(View.VISIBLE);
                editBar.setAnimation(AnimationHelper.createEditBarAnimation());
                updateBottomButtons();
                cancelButton.setVisibility(View.VISIBLE);
                return true;
            }
        });
        // Four columns; PhotoSpanSizeLookup decides how many of them each position spans.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);//4列

        layoutManager.setSpanSizeLookup(new PhotoSpanSizeLookup(photoAdapter, layoutManager));


        photoList.setLayoutManager(layoutManager);
        photoList.setAdapter(photoAdapter);

        // Resets the new adapter and the toolbar to browsing mode, which also shows the edit
        // button when the album has items.
        exitSelectionMode();
        // The folder depends on the Android version; the share button writes its plain copies to
        // the same folder, so the cleanup below runs against it.
        File fileDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 及以上版本
            fileDir = new File(PrivateAlbumConstants.EXTERNAL_ALBUM_DIR);
        } else {
            fileDir = new File(PrivateAlbumConstants.INTERNAL_ALBUM_DIR);
        }

        // FileUtils.createFile is called with the folder and the name .nomedia; a .nomedia file
        // keeps the media scanner out of a folder.
        if (!fileDir.exists()) {
            FileUtils.createFile(fileDir, ".nomedia");
        } else {
            // 清理分享时留下的明文媒体文件
            List<String> fileList = FileCopier.listFiles(fileDir.toString());
            Iterator<String> iterator = fileList.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // Only names ending in .mp4, .jpg or .png are deleted, so other files such as
                // .nomedia stay. Removing through the iterator keeps the loop valid while the list
                // shrinks.
                if (next.endsWith(".mp4") || next.endsWith(".jpg") || next.endsWith(".png")) {
                    File file = new File(next);
                    file.delete();
                    iterator.remove();
                }
            }
        }





        // The counts line is shown on every resume and hidden by toastHandler five seconds later.
        toastText.setText(photoCount + "张照片" + "  " + videoCount + "个视频");
        bottomBar.setVisibility(View.VISIBLE);
        // A new what = 0 message is queued on every resume; one from an earlier resume that is
        // still pending hides the bar when it fires.
        Message message = new Message();
        message.what = 0;
        toastHandler.sendMessageDelayed(message, 5000);


    }

    /**
     * Bound to the main looper, so the bar is hidden on the UI thread; only what == 0 is handled.
     */
    private Handler toastHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                bottomBar.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void onToggle(boolean isChecked) {
        updateSelectedCount();
        updateBottomButtons();
        syncSelectAllState();
    }

    public void updateSelectedCount() {
        // Formats the edit_photos_count string with the current size of SelectionManager's
        // selection.
        selectedCountText.setText(getString(R.string.edit_photos_count, SelectionManager.getEditSelectedCount()));
    }

    public void updateBottomButtons() {
        // Rebinds all three buttons on each call. With nothing selected and the edit bar shown,
        // each button only shows a toast and the method returns. In every other case the real
        // delete, share and save handlers are attached, and they read SelectionManager's list when
        // tapped, not when bound.
        if (SelectionManager.getEditSelectedCount() == 0 && editBar.getVisibility() == View.VISIBLE) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ToastUtil.showToast("未选择照片或视频");
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ToastUtil.showToast("未选择照片或视频");
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ToastUtil.showToast("未选择照片或视频");
                }
            });


            return;
        }
        deleteButton.setClickable(true);
        shareButton.setClickable(true);
        saveButton.setClickable(true);
        // Asks for confirmation in a CommonDialog; the handler tells the buttons apart by their
        // text, so the check below must match the confirm label passed to setTexts.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(AlbumDetailsActivity.this);
                dialog.setTexts(null, "确定删除已选项", "确定", "取消");
                dialog.content.setTextSize(18);
                dialog.content.getPaint().setFakeBoldText(true);
                dialog.content.setTextColor(0xFF333333);

                dialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onButtonClick(TextView view) {
                        if (view.getText().toString().equals("确定")) {

                            // For each selected item the stored file is deleted first, then its
                            // table row, then it leaves allPhotos.
                            for (PhotoItem photoItem : SelectionManager.editSelectedPhotos) {//数据删除
                                FileCopier.deleteFile(photoItem.getPath_encry());
                                AlbumDetailsTable.deleteByPath(photoItem.getPath_encry());
                                allPhotos.remove(photoItem);

                            }

                            // The album cover becomes whichever item findByName returns for the
                            // album, or, when none is left, the literal text stored for an empty
                            // album, which also shows the empty view.
                            PhotoItem photoItem = AlbumDetailsTable.findByName(albumName);
                            Album album = AlbumListsTable.findByName(albumName);
                            if (photoItem == null) {
                                album.setAlbumCoverImagePath("R.mipmap.icon_camera");
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                album.setAlbumCoverImagePath(photoItem.getPath_encry());
                            }
                            //既然删除里面的照片，那么这里同步修改一下相册的封面图
                            AlbumListsTable.update(albumName, album);

                            //删除照片完成之后，再次按照与onresume里同样的逻辑查询一下该相册下的照片
                            albumPhotos = AlbumDetailsTable.queryByName(getIntent().getStringExtra("albumname"));

                            HashMap<String, AppCategory> mapPhotos = new HashMap<>();
                            videoCount = 0;
                            photoCount = 0;


                            // Same rebuild as in onResume, so allPhotos, the sections and both
                            // counts match the table after the delete.
                            if (albumPhotos != null) {
                                if (allPhotos != null) {
                                    allPhotos.clear();
                                }
                                Collections.reverse(albumPhotos);
                                for (PhotoItem photoItem1 : albumPhotos) {
                                    if (photoItem1.getPicName_true().endsWith(".mp4")) {
                                        videoCount++;
                                    } else {
                                        photoCount++;
                                    }
                                    String dateString = photoItem1.getImportDate().substring(0, 10);//按导入日期分组
                                    if (mapPhotos.containsKey(dateString)) {
                                        mapPhotos.get(dateString).items.add(photoItem1);
                                    } else {
                                        AppCategory photoSection = new AppCategory();
                                        photoSection.setName(dateString);
                                        photoSection.items = new ArrayList<>();
                                        photoSection.items.add(photoItem1);
                                        mapPhotos.put(dateString, photoSection);
                                    }
                                    allPhotos.add(photoItem1);
                                }


                            }
                            // The new sections are sorted here by date, newest first, as in
                            // onResume.
                            ArrayList<AppCategory> sortedSections = new ArrayList<>(mapPhotos.values());
                            Collections.sort(sortedSections, new Comparator<AppCategory>() {
                                @Override
                                public int compare(AppCategory o1, AppCategory o2) {
                                    // Reversed String compareTo on the date prefixes gives the
                                    // same newest-first order as the character loop in onResume.
                                    return o2.getName().compareTo(o1.getName());
                                }
                            });
                            // Only the sections are replaced on the existing adapter; unlike
                            // onResume, no new adapter is created.
                            photoAdapter.sections = sortedSections;
                            photoAdapter.notifyDataSetChanged();
                            // exitSelectionMode reads the recounted videoCount and photoCount, so
                            // the edit button is shown only if items remain.
                            exitSelectionMode();
                            dialog.dismiss();
                            TipToast mTipToast = new TipToast(v.getContext());
                            mTipToast.setTipTextView("删除成功");
                            mTipToast.show();

                            photoAdapter.notifyDataSetChanged();
                            cancelButton.setVisibility(View.GONE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();

            }
        });

        // Shares items of only one kind. Each item gets a plain copy in the album folder, named
        // after its real file name, and the copy's file URI goes to shareFiles.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                ArrayList<Uri> filePaths = new ArrayList<>();
                try {
                    String albumDir;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Android 11 及以上版本
                        albumDir = PrivateAlbumConstants.EXTERNAL_ALBUM_DIR;
                    } else {
                        albumDir = PrivateAlbumConstants.INTERNAL_ALBUM_DIR;
                    }
                    File fileDir = new File(albumDir);

                    if (!fileDir.exists()) {
                        FileUtils.createFile(fileDir, ".nomedia");
                    }

                    // -1 means no item seen yet, 0 means images, 1 means videos. Example:
                    // selecting a .jpg then a .mp4 sets 0 on the first item, and the second
                    // returns with the toast, so nothing is shared.
                    int mediaType = -1;
                    for (PhotoItem editSelectedPhoto : SelectionManager.editSelectedPhotos) {
                        int count = 0;
                        File file;
                        String truePath;
                        String picName_true = editSelectedPhoto.getPicName_true();
                        if (mediaType == -1) {
                            if (picName_true.endsWith(".mp4")) {
                                mediaType = 1;
                            } else {
                                mediaType = 0;
                            }
                        } else if (picName_true.endsWith(".mp4") && mediaType == 0) {
                            ToastUtil.showToast("图片与视频不能同时分享");
                            return;

                        } else if (!picName_true.endsWith(".mp4") && mediaType == 1) {
                            ToastUtil.showToast("图片与视频不能同时分享");
                            return;

                        }


                        truePath = albumDir + editSelectedPhoto.getPicName_true();
                        Log.e("zxy", "AlbumDetailsActivity::::truePath::" + truePath);

                        // A copy left by an earlier share is reused, because copying only happens
                        // while the file is absent.
                        file = new File(truePath);
                        // Copies from the item's path_encry file up to 10 times until the file
                        // exists; after the tenth failed try the loop breaks and the check below
                        // aborts the whole share.
                        while (!file.exists()) {
                            if (count < 10) {
                                count++;
                                FileCopier.copyFile(editSelectedPhoto.getPath_encry(), truePath);
                            } else {
                                break;
                            }

                        }
                        if (!file.exists()) {
                            ToastUtil.showToast("文件不存在，分享失败！");
                            return;
                        }

                        // Uri.fromFile gives a file URI; shareFiles later checks its text for the
                        // .mp4 suffix.
                        Uri fromFile = Uri.fromFile(file);
                        filePaths.add(fromFile);


                    }
                    shareFiles(filePaths);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Shows a progress dialog, restores each selected item to its original path on an io
        // thread, asks the media scanner to index each restored path, then closes the dialog.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(v.getContext());
                RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_deleteprogress, null);
                ProgressBar progressBar = (ProgressBar) layout
                        .findViewById(R.id.progressbar_delete);
                TextView progressTextView = (TextView) layout
                        .findViewById(R.id.pb_tv);
                progressTextView.setText("正在保存中，请耐心等候");
                final Dialog dialog = new AlertDialog.Builder(v.getContext(), R.style.SmartDialogStyle)
                        .create();
                dialog.show();
                // Setting the window's content after show() replaces the default AlertDialog
                // layout with the progress layout.
                dialog.getWindow().setContentView(layout);

                // The progress maximum is the number of items. Each copy runs off the UI thread
                // through the Observable chain, and the dialog is closed when e.onNext emits.
                if (SelectionManager.editSelectedPhotos != null) {
                    progressBar.setMax(SelectionManager.editSelectedPhotos.size());
                    //还原到原路径并通知媒体库扫描
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> e) throws Exception {
                            // Progress is set before count is incremented, so the bar shows one
                            // item fewer than have been restored; with 3 items it reads 0, 1, 2,
                            // then the maximum 3 after the loop.
                            int count = 0;
                            for (PhotoItem photoItem : SelectionManager.editSelectedPhotos) {
                                FileCopier.restoreFile(photoItem.getPath_encry(), photoItem.getPicName_true(),
                                        photoItem.getPath_true(), null);//复制保存
                                progressBar.setProgress(count);
                                // Scanning the restored path lets gallery apps list the file
                                // without waiting for a later scan.
                                MediaScanUtils.scanPaths(AppContext.get().getContext(), photoItem.getPath_true());
                                count++;
                            }
                            progressBar.setProgress(progressBar.getMax());
                            e.onNext("");
                        }
                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    dialog.dismiss();

                                    TipToast mTipToast = new TipToast(v.getContext());
                                    mTipToast.setTipTextView("已保存至\n系统相册");
                                    mTipToast.show();

                                    cancelButton.setVisibility(View.GONE);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    dialog.dismiss();
                                    throwable.printStackTrace();
                                }
                            });
                    // Runs right after subscribing, while the copy may still be in progress; it
                    // resets the adapter flags but leaves SelectionManager's list, which the io
                    // thread is still reading.
                    exitSelectionMode();
                } else {
                    dialog.dismiss();
                    TipToast mTipToast = new TipToast(v.getContext());
                    mTipToast.setTipTextView("删除成功");
                    mTipToast.show();

                }

            }
        });

    }


    public void shareFiles(ArrayList<Uri> shareFiles) {


        //1.创建Intent
        Intent intent = new Intent();

        //2.添加URI读写权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (shareFiles != null && shareFiles.size() > 0) {
            //3.判断文件个数为1还是大于1
            if (shareFiles.size() == 1) {
                // 分享单个文件
                intent.setAction(Intent.ACTION_SEND);

                //3.2判断文件类型
                String contentType = "";
                if (shareFiles.get(0).toString().endsWith(".mp4")) {
                    contentType = "video/*";
                    intent.setType(contentType);
                } else {
                    contentType = "image/*";
                    intent.setType(contentType);

                }

                //3.3设置数据
                intent.putExtra(Intent.EXTRA_STREAM, shareFiles.get(0));

                //4.根据flag判断，应该显示系统的分享页面还是应用内的分享页面
                if (ProtectionClient.getInstance().isShareIconShown()) {
                    AlbumDetailsActivity.this.startActivity(Intent.createChooser(intent, "分享到："));
                } else {

                    // The intent is queried before setClassName, so the lookup matches its share
                    // action and type rather than ShareInsideActivity itself.
                    List<ResolveInfo> resolveInfos = ShareInsideActivity.queryResolveInfos(intent);

                    //5.有可处理的应用时启动应用内分享页面
                    if (resolveInfos != null && resolveInfos.size() > 0) {

                        // Pointing the same intent at ShareInsideActivity passes its action, type,
                        // stream extra and grant flags on to that page.
                        intent.setClassName(AppContext.get().getPackageName(), ShareInsideActivity.class.getName());
                        startActivity(intent);
                    } else {
                        Toast.makeText(AlbumDetailsActivity.this, "Z分身中没有符合分享该类型内容的应用", Toast.LENGTH_SHORT).show();
                    }

                }

            }
            else {
                //6.发送多个文件
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);

                //7.遍历数据，含有视频则按视频类型分享
                boolean isVideo = false;
                for (Uri shareFile : shareFiles) {
                    if (shareFile.toString().endsWith(".mp4")) {
                        isVideo = true;
                        break;
                    }
                }

                // 传递内容
                if (isVideo) {
                    intent.setType("video/*");
                } else {
                    intent.setType("image/*");
                }

                //8.设置数据
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareFiles);

                //9.根据flag判断，应该显示系统的分享页面还是应用内的分享页面
                if (ProtectionClient.getInstance().isShareIconShown()) {
                    AlbumDetailsActivity.this.startActivity(Intent.createChooser(intent, "分享到："));
                } else {
                    List<ResolveInfo> resolveInfos = ShareInsideActivity.queryResolveInfos(intent);

                    //10.有可处理的应用时启动应用内分享页面
                    if (resolveInfos != null && resolveInfos.size() > 0) {

                        intent.setClassName(AppContext.get().getPackageName(), ShareInsideActivity.class.getName());
                        startActivity(intent);
                    } else {
                        Toast.makeText(AlbumDetailsActivity.this, "Z分身中没有符合分享该类型内容的应用", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }

    /**
     * Returns the adapter and the bars to browsing mode. It resets editMode and selectedCount on
     * the adapter but not showCheckBox, and leaves SelectionManager's list as it is.
     */
    public void exitSelectionMode() {
        selectionMode = false;
        photoAdapter.editMode = false;
        photoAdapter.selectedCount = 0;

        photoAdapter.notifyDataSetChanged();
        systemAlbumButton.setVisibility(View.VISIBLE);
        //如果没有图片，编辑按钮不显示
        if (videoCount != 0 || photoCount != 0) {
            editButton.setVisibility(View.VISIBLE);
        }
        cancelButton.setVisibility(View.GONE);

        editBar.setVisibility(View.GONE);


    }




    /**
     * 同步【全选】/【全不选】视图
     */
    public void syncSelectAllState() {
        // Compares the selection size with allPhotos. A mismatch while the select-all layout is
        // shown swaps to the select-none layout, and equal counts while select-none is shown swap
        // back. Example: with 5 items and 4 selected, select-none shows; selecting the fifth shows
        // select-all. The redraw is posted through ContextHolder's handler, so it runs as a later
        // message rather than inside this toggle callback.
        if (TitleView.selectAllLayout.getVisibility() == View.VISIBLE && SelectionManager.getEditSelectedCount() != allPhotos.size()) {
            TitleView.selectAllLayout.setVisibility(View.INVISIBLE);
            TitleView.selectNoneLayout.setVisibility(View.VISIBLE);
            ContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    photoAdapter.notifyDataSetChanged();
                }
            });
        }
        if (TitleView.selectNoneLayout.getVisibility() == View.VISIBLE && SelectionManager.getEditSelectedCount() == allPhotos.size()) {
            TitleView.selectAllLayout.setVisibility(View.VISIBLE);
            TitleView.selectNoneLayout.setVisibility(View.INVISIBLE);
            ContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    photoAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    public void showLoading() {
        // Creates the dialog once with a transparent window background, then shows it on every
        // call.
        if (loadingDialog == null) {
            loadingDialog = new DownloadDialog(AlbumDetailsActivity.this);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private static final int PERMISSION_REQUEST_CODE = 1;

    public void openPhotoPicker() {
        // Only WRITE_EXTERNAL_STORAGE is checked. If it is denied, an explanatory dialog comes
        // first and its confirm button requests both storage permissions, with the answer arriving
        // in onRequestPermissionsResult. With the permission held, the picker opens for this album
        // with at most 9 selectable items.
        int hasRead = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasRead == PackageManager.PERMISSION_DENIED) {
            // 请求权限
            final CommonDialog commonDialog = new CommonDialog(AlbumDetailsActivity.this);
            commonDialog.setTexts(getString(R.string.quanxian_storage),
                    getString(R.string.quanxian_storage1_content),
                    getString(R.string.quanxian_storage_color_confirm),
                    getString(R.string.quanxian_storage_color_cancel));
            commonDialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onButtonClick(TextView view) {
                    // Buttons are told apart by view id here, not by their text as in the delete
                    // dialog.
                    if (view.getId() == R.id.dialog_sure) {
                        ActivityCompat.requestPermissions(AlbumDetailsActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                PERMISSION_REQUEST_CODE);
                        commonDialog.dismiss();
                    } else if (view.getId() == R.id.dialog_cancel) {
                        commonDialog.dismiss();

                    }
                }
            });
            commonDialog.show();
        } else {
            /*界面跳转-系统相册*/
            SelectPhotosHelper.openPicker(this, GlideImageLoader.getInstance())
                    .setMaxCount(9)  //选照片界面  最多选择9张图片
                    .openAlbum(albumName);


        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result, for the write permission requested first, decides whether the
            // picker opens; a denial or an empty result from an interrupted request shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SelectPhotosHelper.openPicker(this, GlideImageLoader.getInstance())
                        .setMaxCount(9)  //选照片界面  最多选择9张图片
                        .openAlbum(albumName);
            } else {
                Toast.makeText(this, "需要打开权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While selecting, back leaves selection mode and the event is consumed; otherwise the
        // default handling closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectionMode) {
            exitSelectionMode();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 666 with RESULT_OK is handled; every other result returns here before
        // data is read.
        if (resultCode != RESULT_OK || requestCode != 666) {
            return;
        }

        String albumName = getIntent().getStringExtra("albumname");
        // When the preview page reports a delete, the re-read rows are appended to allPhotos
        // without clearing it first, and a null result empties it. onResume runs after this
        // callback and rebuilds the list from the table.
        if (data.getBooleanExtra("previewactivity_delete", false)) {
            albumPhotos = AlbumDetailsTable.queryByName(albumName);

            if (albumPhotos != null) {
                for (PhotoItem photoItem : albumPhotos) {

                    allPhotos.add(photoItem);
                }
            } else {
                allPhotos.clear();
            }
            photoAdapter.notifyDataSetChanged();
        }

        // The cover is recomputed on every accepted result, not only after a delete, using the
        // same rule as the delete button.
        PhotoItem photoItem = AlbumDetailsTable.findByName(albumName);
        Album album =
                AlbumListsTable.findByName(albumName);
        if (photoItem == null) {
            album.setAlbumCoverImagePath("R.mipmap.icon_camera");

        } else {
            album.setAlbumCoverImagePath(photoItem.getPath_encry());
        }
        //既然删除里面的照片，那么这里同步修改一下相册的封面图
        AlbumListsTable.update(albumName, album);


    }


}
