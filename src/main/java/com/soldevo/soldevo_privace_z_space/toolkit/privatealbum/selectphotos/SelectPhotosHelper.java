/*
 * Static entry points that forward to soldevo utility classes. They build a photo picker from an
 * Activity or Fragment, save bitmaps or capture a view through BitmapUtils, and pass files or
 * paths to MediaScanUtils. Nothing is stored between calls, and most methods are a single
 * delegating call.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.File;
import java.util.List;

import soldevo.BitmapUtils;
import soldevo.ImageLoader;
import soldevo.MediaScanUtils;
import soldevo.PhotoPickerBuilder;
import soldevo.TaskCallback;

public class SelectPhotosHelper {
    /**
     * Fixed string keys exposed for callers; any code reading or writing these entries must use
     * the same exact strings.
     */
    public static final String RESULT_KEY = "keyOfEasyPhotosResult";
    public static final String RESULT_PATHS_KEY = "keyOfEasyPhotosResultPaths";
    public static final String DELETE_PATHS_KEY = "keyOfDeletePaths";

    /**
     * 用于在Activity或Fragment中开启EasyPhotos
     *
     * @param activity    Activity
     * @param imageLoader 图片加载框架的实现类
     */
    public static PhotoPickerBuilder openPicker(Activity activity, ImageLoader imageLoader) {
        return PhotoPickerBuilder.fromActivity(activity, imageLoader);
    }

    /**
     * Takes the support-library Fragment (android.support.v4.app), not android.app.Fragment.
     */
    public static PhotoPickerBuilder openPicker(Fragment fragment, @NonNull ImageLoader imageLoader) {
        return PhotoPickerBuilder.fromFragment(fragment, imageLoader);
    }

    public static void saveBitmap(Bitmap bitmap) {
        BitmapUtils.saveBitmap(bitmap);
    }

    /**
     * Varargs form; saveBitmapList covers callers that already hold a List.
     */
    public static void saveBitmaps(Bitmap... bitmaps) {
        BitmapUtils.saveBitmaps(bitmaps);
    }

    public static void saveBitmapList(List<Bitmap> listBitmap) {
        BitmapUtils.saveBitmapList(listBitmap);
    }

    public static Bitmap captureView(View view) {
        return BitmapUtils.captureView(view);
    }

    /**
     * Forwards the given paths to MediaScanUtils.scanPaths; shareFile and shareFileList do the
     * same for one File and for a List of path strings.
     */
    public static void shareFiles(Context context, String... paths) {
        MediaScanUtils.scanPaths(context, paths);
    }

    public static void shareFile(Context context, File file) {
        MediaScanUtils.scanFiles(context, file);
    }

    public static void shareFileList(Context context, List<String> imgPathList) {
        MediaScanUtils.scanPathList(context, imgPathList);
    }

    public static void shareWithCallback(Activity activity, String name, String authority, Bitmap bitmap, boolean addToSystemDB, TaskCallback callback) {
    }
}
