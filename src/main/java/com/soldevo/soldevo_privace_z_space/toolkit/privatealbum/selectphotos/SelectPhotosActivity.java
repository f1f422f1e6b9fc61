/*
 * Lets the user pick photos and videos from device albums in a four-column grid and save the
 * chosen items into the private album named in the launch intent. initView reads that album name,
 * wires the views and starts an asynchronous media scan. When the scan completes, loadData fills
 * the grid from album 0 and the list of albums. Selection lives in the static SelectionManager, so
 * photo taps, select-all and album switches all read and change one shared set, and the complete
 * button's count is re-read from it after each change. The complete button hands off to
 * SelectPhotosPresenter.saveAlbum, which finishes this activity once the copy succeeds.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.baseconfig.BaseActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.baseconfig.BasePresenter;

import java.util.ArrayList;

import soldevo.AlbumAdapter;
import soldevo.Album2;
import soldevo.MediaScanner;
import soldevo.OnIndexSelectedListener;
import soldevo.OnToggleListener;
import soldevo.PhotoAdapter;
import soldevo.PhotoItem;
import soldevo.RecyclerAnimator;
import soldevo.SelectConfig;
import soldevo.SelectPhotosConfig;
import soldevo.SelectionManager;
import soldevo.ToastUtil;

/**
 * Acts as its own listener for view clicks, album choice (onIndexSelected) and photo toggles
 * (onToggle), so every path that changes the selection ends in updateCompleteText.
 */
public class SelectPhotosActivity extends BaseActivity implements View.OnClickListener, OnIndexSelectedListener, OnToggleListener, SelectPhotosConfig {

    private RecyclerView photosRecycler;
    private RecyclerView albumRecycler;
    private RelativeLayout albumItemsLayout;
    private ImageView albumChooseIcon, backImage;
    /**
     * These view references are static and so outlive the instance; onDestroy clears them only
     * while they still point at this activity's own views.
     */
    public static RelativeLayout album_choose_rl, bottomLayout;
    private TextView albumNameView;
    private TextView completeButton;
    public static CheckBox selectAllCheckBox;

    private PhotoAdapter photoAdapter;
    private AlbumAdapter albumAdapter;

    private final int maxCount = 5;
    /**
     * The same list object is handed to PhotoAdapter in loadData and later cleared and refilled in
     * place by onIndexSelected.
     */
    private ArrayList<PhotoItem> photos = new ArrayList<>();
    private ArrayList<Album2> albums = new ArrayList<>();
    private TitleView titleView;
    private MediaScanner dataManager;
    private String albumName;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_easy_photos;
    }

    protected SelectPhotosPresenter newPresenter() {
        return new SelectPhotosPresenter();
    }

    /**
     * The album name travels under the extra key "albumname", which initView reads back as the
     * target album for saveAlbum.
     */
    public static void start(Activity activity, String albumname) {
        Intent intent = new Intent(activity, SelectPhotosActivity.class);
        intent.putExtra("albumname", albumname);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtil.setStatusBarMode(this, false);

        albumName = getIntent().getStringExtra("albumname");
        // Without a configured SelectConfig.imageLoader the screen closes at once, before any view
        // lookup or scan starts.
        if (SelectConfig.imageLoader == null) {
            finish();
            return;
        }
        photosRecycler = (RecyclerView) findViewById(R.id.rv_photos);
        albumRecycler = (RecyclerView) findViewById(R.id.rv_album_items);
        backImage = (ImageView) findViewById(R.id.image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPhotosActivity.this.finish();
            }
        });
        ((SimpleItemAnimator) photosRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        photosRecycler.getItemAnimator().setChangeDuration(0);
        photosRecycler.setItemAnimator(null);
        photosRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        albumRecycler.setLayoutManager(new LinearLayoutManager(this));
        albumChooseIcon = (ImageView) findViewById(R.id.album_choose_iv);
        album_choose_rl = (RelativeLayout) findViewById(R.id.album_choose_rl);
        album_choose_rl.setOnClickListener(this);
        albumNameView = (TextView) findViewById(R.id.album_name);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
        albumItemsLayout = (RelativeLayout) findViewById(R.id.root_view_album_items);
        albumItemsLayout.setOnClickListener(this);
        completeButton = (TextView) findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(this);
        selectAllCheckBox = (CheckBox) findViewById(R.id.rl_easyphotos_selectall);
        selectAllCheckBox.setOnClickListener(this);

        // The scan listener posts loadData to the UI thread because loadData creates adapters and
        // sets view text.
        dataManager = MediaScanner.getInstance();
        dataManager.scanAsync(getApplicationContext(), new MediaScanner.OnScanListener() {
            @Override
            public void onScanComplete() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadData();
                    }
                });
            }
        });
    }

    /**
     * Clearing first makes the selection exactly the photos of the album now shown; e.g. 3 picks
     * in another album plus select-all on a 10-photo album leaves a count of 10, not 13.
     */
    private void selectAllPhotos() {
        SelectionManager.clearSelected();
        for (PhotoItem p : photos) {
            SelectionManager.select(p);
        }
        photoAdapter.notifyDataSetChanged();
        updateCompleteText();
    }

    /**
     * 全不选
     */
    private void clearSelection() {
        SelectionManager.clearSelected();
        photoAdapter.notifyDataSetChanged();
        updateCompleteText();
    }

    /**
     * Album index 0 is the initial view; the null checks let an empty scan produce empty lists
     * instead of failing. Only names ending in ".mp4" get a duration, which getVideoDuration
     * returns as "mm:ss", or as an empty string if it cannot be read.
     */
    private void loadData() {
        photos.clear();
        if (dataManager.getPhotosAt(0) != null) {
            photos.addAll(dataManager.getPhotosAt(0));
        }
        for (PhotoItem photoItem : photos) {
            if (photoItem.getPicName_true() != null && photoItem.getPicName_true().endsWith(".mp4")) {
                //这里只获取时长
                photoItem.setDuration(SelectPhotosPresenter.getVideoDuration(photoItem.getPath_true()));
            }
        }

        // A fresh adapter is built on every load. setHasStableIds must run before the adapter is
        // attached, because RecyclerView throws if stable ids change while observers are
        // registered.
        photoAdapter = new PhotoAdapter(this, photos, this);
        photoAdapter.setHasStableIds(true);
        photosRecycler.setAdapter(photoAdapter);
        albums.clear();
        if (dataManager.getAlbums() != null) {
            albums.addAll(dataManager.getAlbums());
        }
        albumAdapter = new AlbumAdapter(this, albums, 0, this);
        albumRecycler.setAdapter(albumAdapter);

        // The header shows the first album's key only when at least one album exists.
        if (dataManager.getAlbums() != null && dataManager.getAlbums().size() > 0) {
            albumNameView.setText(((Album2) dataManager.getAlbums().get(0)).getKey());
        }
        updateCompleteText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_choose_rl:
            case R.id.root_view_album_items:
                // The album header and the dimmed overlay behind the list both toggle it. Opening
                // hides the bottom bar and closing restores it, so the two never show together.
                if (View.GONE == albumItemsLayout.getVisibility()) {
                    albumItemsLayout.setVisibility(View.VISIBLE);
                    albumChooseIcon.setImageResource(R.mipmap.album_choose2);
                    RecyclerAnimator.getInstance().show(albumRecycler);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    RecyclerAnimator.getInstance().hide(albumRecycler, albumItemsLayout);
                    albumChooseIcon.setImageResource(R.mipmap.album_choose1);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            //确定
            case R.id.tv_complete:
                // An empty selection shows a tip instead of saving. Otherwise the base presenter
                // is cast to SelectPhotosPresenter, which createPresenter supplies.
                if (SelectionManager.isSelectionEmpty()) {
                    ToastUtil.showTip("请至少选择一张图片");
                } else {
                    if (presenter != null) {
                        SelectPhotosPresenter presenter1 = (SelectPhotosPresenter) presenter;
                        presenter1.saveAlbum(this, albumName);
                    }
                }
                break;
            case R.id.iv_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            //全选
            case R.id.rl_easyphotos_selectall:
                // By the time the click reaches this listener the CheckBox has already flipped, so
                // isChecked is the new state: unchecked clears the selection and checked selects
                // all.
                if (!selectAllCheckBox.isChecked()) {
                    clearSelection();
                } else {
                    selectAllPhotos();
                }
                break;
        }
    }

    /**
     * Swaps the grid contents to the chosen album and scrolls to the top. It then closes the album
     * list the same way the closing branch of onClick does, restoring the header icon and bottom
     * bar.
     */
    @Override
    public void onIndexSelected(int index) {
        photos.clear();

        photos.addAll(dataManager.getPhotosAt(index));

        photoAdapter.refreshAllSelected();
        photosRecycler.scrollToPosition(0);
        RecyclerAnimator.getInstance().hide(albumRecycler, albumItemsLayout);
        albumNameView.setText(((Album2) dataManager.getAlbums().get(index)).getKey());
        albumChooseIcon.setImageResource(R.mipmap.album_choose1);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onToggle(boolean state) {
        updateCompleteText();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album list; only when the list is hidden does it report
        // RESULT_CANCELED and leave.
        if (albumItemsLayout != null && albumItemsLayout.getVisibility() == View.VISIBLE) {
            RecyclerAnimator.getInstance().hide(albumRecycler, albumItemsLayout);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            setResult(RESULT_CANCELED);
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 5 is handled; the tip shows when the result array is empty or the
        // first permission was not granted.
        if (requestCode == 5) {
            if ((grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                ToastUtil.show("您尚未打开摄像头的权限");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's static references intact if it has already
        // replaced them.
        if (bottomLayout != null && bottomLayout == findViewById(R.id.bottom_rl)) {
            album_choose_rl = null;
            bottomLayout = null;
            selectAllCheckBox = null;
        }
        super.onDestroy();
    }

    private void updateCompleteText() {
        // Uses full-width parentheses; e.g. 3 selected items give "确定（3）".
        completeButton.setText("确定（" + SelectionManager.getSelectedCount() + "）");
    }
}
