/*
 * Private album list screen with screenshots blocked. onCreate records an analytics event, marks
 * the feature as visited, shows the guide dialog the first time, and wires the guide popup.
 * onResume reloads every album from AlbumListsTable, takes each cover from AlbumDetailsTable, and
 * rebuilds the adapter. When no albums come back, it inserts a default album first. The create
 * button opens a name dialog. Confirming it refreshes the list, remembers the name in
 * pendingAlbumName, and calls selectPhotosForAlbum. That method either opens the photo picker or
 * asks for storage permission. When permission is granted, onRequestPermissionsResult resumes the
 * picker for the remembered album.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.SelectPhotosHelper;
import com.soldevo.soldevo_privace_z_space.toolkit.video.FunctionVideoActivity;

import java.util.ArrayList;
import java.util.List;

import soldevo.AlbumDetailsTable;
import soldevo.AlbumListAdapter;
import soldevo.AlbumListsTable;
import soldevo.RenameDialog;
import soldevo.Album;
import soldevo.Analytics;
import soldevo.AppContext;
import soldevo.DataUtil;
import soldevo.GlideImageLoader;
import soldevo.GuideDialog;
import soldevo.PhotoItem;
import soldevo.PrefsHelper;

/**
 * 隐私相册的目录页
 */

public class AlbumListActivity extends Activity {

    private RelativeLayout guideLayout;
    /**
     * One PopupWindow instance is created in onCreate and reused. Each call to showGuidePopup
     * replaces its content view.
     */
    private PopupWindow guidePopup;

    private GuideDialog guideDialog;

    private TextView textGuide;
    private TextView videoGuide;

    //相册列表
    private List<Album> albums;
    private RecyclerView albumRecyclerView;
    private AlbumListAdapter albumAdapter;


    /**
     * The same list object is cleared and refilled on each reload, so the adapter keeps its
     * reference and notifyDataSetChanged picks up the new contents.
     */
    private List<Album> albumList = new ArrayList<>();
    private ImageView createAlbumButton;
    /**
     * Bridges the asynchronous permission request: the album name chosen in the dialog is kept
     * here until onRequestPermissionsResult can open the picker for it.
     */
    private String pendingAlbumName = null;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage request.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置窗口拒绝截屏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_album_list);

        // 友盟
        MobclickAgent.onEvent(this, "uiui");
        Analytics.getInstance().onEvent("uiui", 0, DataUtil.format(AppContext.getInstance().getData()),null);
        // Stores false under key "privatealbum" in the "isFirst" group, marking the album feature
        // as opened.
        PrefsHelper.putValue(this, "isFirst", "privatealbum", false);

        StatusBarUtil.setStatusBarMode(this, false);
        TitleView titleView = (TitleView) findViewById(R.id.title_album_list);
        titleView.setTitleConfigWithIcons("隐私相册",false,true,null);

        albumRecyclerView = (RecyclerView) findViewById(R.id.rv_privatealbum);
        createAlbumButton = (ImageView) findViewById(R.id.btn_create_new_album);
        guideLayout = (RelativeLayout) findViewById(R.id.guide);

        guideDialog = new GuideDialog(this);
        // 指引弹出标识
        if (PrefsHelper.getBooleanValue(this, "isFirst", "privatealbum_guide", true)) {
            guideDialog.show();
        }

        //指引弹出
        guidePopup = new PopupWindow(this);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuidePopup(v);
            }
        });
    }

    /**
     * Inflates a fresh guide layout on every tap and shows it below the anchor, shifted 300 px
     * left and 8 px down. The listeners are attached after showing because the text views come
     * from the new content view.
     */
    private void showGuidePopup(View v) {
        guidePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        guidePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_guide_dialog,null);
        guidePopup.setContentView(view);
        guidePopup.setFocusable(true);
        guidePopup.setTouchable(true);
        // A background is set so the focusable popup can be dismissed by touching outside it.
        guidePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        guidePopup.showAsDropDown(v,-300,8);
        textGuide = (TextView) guidePopup.getContentView().findViewById(R.id.text_guide);
        videoGuide = (TextView) guidePopup.getContentView().findViewById(R.id.video_guide);
        textGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the same GuideDialog that onCreate may already have shown.
                guideDialog.show();
                guidePopup.dismiss();
            }
        });
        videoGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guidePopup.dismiss();
                Intent intent = new Intent(AlbumListActivity.this, FunctionVideoActivity.class);
                intent.putExtra("from","privateAlbum");
                startActivity(intent);
            }
        });
    }

    /**
     * Everything is rebuilt on each resume, so albums and covers changed elsewhere, such as by the
     * photo picker, appear when the user returns. The layout manager, adapter and create-button
     * listener are all replaced each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 布局适配
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        albumRecyclerView.setLayoutManager(mLinearLayoutManager);

        // queryAll may return null. If it returns an empty list, the loop simply adds nothing and
        // no default album is created.
        albums = AlbumListsTable.queryAll();
        if (albumList!=null) {
            albumList.clear();
        }
        if (albums!=null) {
            for (Album album1 : albums) {
                // The cover is taken from the photo that findByName returns for the album's name,
                // using its encrypted path. The change is also written back to the table so the
                // stored album keeps that cover.
                PhotoItem photoItem = AlbumDetailsTable.findByName(album1.getAlbumName());
                if (photoItem!=null) {
                    album1.setAlbumCoverImagePath(photoItem.getPath_encry());
                    AlbumListsTable.update(album1.getAlbumName(),album1);
                }
                albumList.add(album1);
            }
        } else {
            // 设置默认相簿
            Album album = new Album();
            // The default album is inserted only when queryAll returns null. isDefault=1 marks it,
            // and its cover is stored as the literal text shown rather than as a photo path.
            album.setAlbumName("默认相册");
            album.setIsDefault(1);
            album.setAlbumCoverImagePath("R.mipmap.icon_camera");
            AlbumListsTable.insert(album);
            albumList.add(album);
        }

        albumAdapter = new AlbumListAdapter(this, albumList);
        albumRecyclerView.setAdapter(albumAdapter);

        createAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RenameDialog dialog = new RenameDialog(AlbumListActivity.this);
                dialog.setup(getString(R.string.create_album), 0);
                dialog.addNameWatcher(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s == null || s.length() == 0) {
                            // Same RGB colour in both cases: alpha 0x80 makes the confirm button
                            // about half transparent while the name is empty, and 0xFF makes it
                            // opaque once text is typed.
                            dialog.confirmButton.setTextColor(0x807D30D5);
                        } else {
                            dialog.confirmButton.setTextColor(0xFF7D30D5);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                dialog.setOnConfirmListener(new RenameDialog.OnNameConfirmListener() {
                    @Override
                    public void onConfirm(int id, String name) {
                        // The id tells which dialog button was pressed. Any id other than the two
                        // handled below is ignored.
                        switch (id) {
                            case R.id.dialog_sure:
                                // Repeats the onResume reload without the default-album fallback,
                                // then notifies the existing adapter instead of creating a new
                                // one.
                                albums = AlbumListsTable.queryAll();
                                albumList.clear();
                                if (albums!=null) {
                                    for (Album album1 : albums) {
                                        PhotoItem photoItem = AlbumDetailsTable.findByName(album1.getAlbumName());
                                        if (photoItem!=null) {
                                            album1.setAlbumCoverImagePath(photoItem.getPath_encry());
                                            AlbumListsTable.update(album1.getAlbumName(),album1);
                                        }
                                        albumList.add(album1);
                                    }
                                }
                                albumAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                // The name is stored before selectPhotosForAlbum runs, because the
                                // permission path needs it later.
                                pendingAlbumName = name;
                                selectPhotosForAlbum(name);
                                break;
                            case R.id.dialog_cancel:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Only the write permission is checked here. When it is denied, an explanation dialog appears
     * first, and its confirm button requests both write and read access. When it is granted, the
     * picker opens straight away for albumName, allowing up to 9 photos.
     */
    public void selectPhotosForAlbum(String albumName) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

            final CommonDialog permissionDialog = new CommonDialog(this);
            permissionDialog.setTexts(getString(R.string.quanxian_storage),getString(R.string.quanxian_storage1_content),getString(R.string.quanxian_storage_color_confirm),getString(R.string.quanxian_storage_color_cancel));
            permissionDialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onButtonClick(TextView tv) {
                    int id = tv.getId();
                    if (id == R.id.dialog_sure) {
                        // 去授权
                        ActivityCompat.requestPermissions(AlbumListActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_STORAGE_PERMISSION);
                        permissionDialog.dismiss();
                    } else if (id == R.id.dialog_cancel) {

                        // Cancelling only closes the dialog. No request is made and the picker is
                        // not opened.
                        permissionDialog.dismiss();
                    }
                }
            });
            permissionDialog.show();

        } else {
            SelectPhotosHelper.openPicker(this, GlideImageLoader.getInstance())
                    .setMaxCount(9).openAlbum(albumName);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // 请求被打断时grantResults为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // 权限被用户授予
                SelectPhotosHelper.openPicker(this, GlideImageLoader.getInstance())
                        .setMaxCount(9).openAlbum(pendingAlbumName);

            } else {
                // A denial ends the flow with this toast. Creating the album again repeats the
                // permission dialog.
                Toast.makeText(this, "需要打开权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
