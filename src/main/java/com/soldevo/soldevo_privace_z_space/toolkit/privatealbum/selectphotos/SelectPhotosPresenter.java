/*
 * Presenter for SelectPhotosActivity. saveAlbum copies each photo in
 * SelectionManager.selectedPhotos into the internal album directory on an io thread, and tags and
 * stores each one in AlbumDetailsTable under the album name. A progress dialog stays up until the
 * work ends, and on success the activity finishes. Each copy callback records the new file name,
 * full path and import time on the item and adds it to SelectionManager.cachedPhotos, which is
 * emptied at the start of every save. The class also shows and hides one reusable DownloadDialog
 * and formats video lengths for the grid.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.baseconfig.BasePresenter;
import com.soldevo.virtual.server.xphone.floatbutton.DownloadDialog;

import java.util.ArrayList;
import java.util.List;

import soldevo.AlbumDetailsTable;
import soldevo.DateUtils2;
import soldevo.FileCopier;
import soldevo.PhotoItem;
import soldevo.PrivateAlbumConstants;
import soldevo.SelectPhotosConfig;
import soldevo.SelectionManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SelectPhotosPresenter extends BasePresenter<SelectPhotosConfig> {
    String albumName;
    String savePath;
    /**
     * Created on the first showFloatWindow call and reused afterwards.
     */
    private DownloadDialog floatWindow = null;

    public void saveAlbum(Activity activity, String albumName) {
        LayoutInflater deleteinflater = LayoutInflater.from(activity);
        RelativeLayout deletelayout = (RelativeLayout) deleteinflater.inflate(R.layout.dialog_deleteprogress, null);
        ProgressBar deleteprogressBar = (ProgressBar) deletelayout.findViewById(R.id.progressbar_delete);
        TextView diaschoose = (TextView) deletelayout.findViewById(R.id.pb_tv);
        diaschoose.setText("正在保存中，请耐心等候");
        // The custom layout is set on the window after show(), because AlertDialog installs its
        // own content when first shown and would replace anything set earlier.
        Dialog deleteDia = new AlertDialog.Builder(activity, R.style.SmartDialogStyle).create();
        deleteDia.show();
        deleteDia.getWindow().setContentView(deletelayout);
        // The bar's maximum is the selection size; with 4 items progress steps 1, 2, 3, 4 as each
        // copy call returns, then is pinned to the maximum.
        deleteprogressBar.setMax(SelectionManager.selectedPhotos.size());
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                List selectedList = new ArrayList<PhotoItem>();
                SelectionManager.cachedPhotos.clear();
                AlbumDetailsTable.queryByName(albumName);

                int position = 1;
                // Each item is given the album name just before AlbumDetailsTable.insert stores
                // it; onCopied returns the new file name back to FileCopier.
                for (PhotoItem photoItem3 : SelectionManager.selectedPhotos) {
                    FileCopier.copy(photoItem3.getPath_true(), photoItem3.getPicName_true(), PrivateAlbumConstants.INTERNAL_ALBUM_DIR, new FileCopier.Callback() {
                        @Override
                        public String onCopied(String newFileName) {
                            photoItem3.setPicName_encry(newFileName);
                            String fullpath = PrivateAlbumConstants.INTERNAL_ALBUM_DIR + newFileName;
                            photoItem3.setPath_encry(fullpath);
                            photoItem3.setImportDate(DateUtils2.formatMillis(System.currentTimeMillis()));
                            SelectionManager.cachedPhotos.add(photoItem3);
                            return newFileName;
                        }
                    });
                    deleteprogressBar.setProgress(position);

                    photoItem3.setAlbum_name(albumName);
                    AlbumDetailsTable.insert(photoItem3);
                    position++;
                }
                deleteprogressBar.setProgress(deleteprogressBar.getMax());

                // A single empty-string emission is the only success signal; no onComplete is
                // sent, and the success consumer acts on this one item.
                emitter.onNext("");

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object photoItem) throws Exception {
                deleteDia.dismiss();
                activity.finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                deleteDia.dismiss();
            }
        });

    }

    /**
     * Later calls reuse the dialog built with the first context, whatever context they pass.
     */
    public void showFloatWindow(Context context) {
        if (floatWindow == null) {
            floatWindow = new DownloadDialog(context);
            floatWindow.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        floatWindow.show();
    }

    public void hideFloatWindow() {
        // Does nothing if the dialog was never created or is not showing.
        if (floatWindow != null && floatWindow.isShowing()) {
            floatWindow.dismiss();
        }
    }

    /**
     * 获取视频播放时长
     *
     * @param videoPath 视频路径
     */
    public static String getVideoDuration(String videoPath) {
        // Duration in milliseconds is truncated to whole seconds, then split into minutes and
        // seconds, each padded to two digits: 125500 ms gives 125 s, then m=2 and s=5, so "02:05".
        // Minutes are not capped, so 6000 s gives "100:00". Missing duration metadata makes
        // parseInt throw, and that case, like any other failure, returns "". The retriever is
        // released in finally on both paths.
        StringBuilder texts = new StringBuilder();
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath); //videoPath 本地视频的路径
            int i = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;

            int m = i / 60;
            int s = i % 60;
            if (m > 0) {
                if (m >= 10) {
                    texts.append(m);
                } else {
                    texts.append("0" + m);
                }
            } else {
                texts.append("00");
            }
            if (s >= 10) {
                texts.append(":" + s);
            } else {
                texts.append(":0" + s);
            }
            String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            try {
                media.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        String durations = texts.toString();
        return durations;
    }

}
