/*
 * Stores notices in three places: in memory, in NotifyInfoTable and as a comma-separated id string
 * in preferences. Saving rewrites all three and derives a local picture path for each notice.
 * Fetching loads lazily from the table, and onRelease then posts downloads of missing pictures and
 * icon decodes. Removing a notice rewrites the table and notifies listeners, while removeId trims
 * only the stored id string.
 */
package soldevo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;

import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.common.utils.Md5Digest;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class NotifyCache extends ListDataSource<NotifyInfo> {
    /**
     * Both fields start null, so the first fetchItems loads from the table and the first
     * getNotifiedIdString reads preferences.
     */
    public NotifyCache() {
        items = null;
        notifiedIds = null;
    }

    @Override
    public void onItemAdded(NotifyInfo item) {
        // A notice passed in here is removed from the list and the table, not added.
        removeItem(item);
    }

    @Override
    public List<NotifyInfo> fetchItems() {
        if (items == null) {
            onRelease();
        }
        return items;
    }

    // Comma-separated ids of the saved notices.
    String notifiedIds;

    public String getNotifiedIdString() {
        if (notifiedIds == null) {
            // The string is read once from preferences, empty when unset, and then reused until
            // saveItems or removeId replaces it.
            notifiedIds = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.PopKeys.popListKey, PrefKeys.PopKeys.popValueKey, "");
        }
        return notifiedIds;
    }

    public void removeId(NotifyInfo item) {
        // For example, removing id 21 from "3,21,1," turns ",3,21,1," into ",3,1," and finally
        // "3,1,", keeping the trailing comma.
        if (notifiedIds == null || notifiedIds.length() <= 0) {
            return;
        }

        // The check and the replace match whole comma-delimited ids only, so id 1 does not
        // match inside "21,".
        if (("," + notifiedIds).contains("," + item.getNotifyId() + ",")) {
            notifiedIds = ("," + notifiedIds).replace("," + item.getNotifyId() + ",", ",").substring(1);
            PrefsHelper.removePref(LauncherConfig.getInstance().getContext(), PrefKeys.PopKeys.popListKey, PrefKeys.PopKeys.popValueKey);
            PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.PopKeys.popListKey, PrefKeys.PopKeys.popValueKey, notifiedIds);
        }
    }

    @Override
    public void saveItems(List<NotifyInfo> noticeList) {

        StringBuilder noticeIds = new StringBuilder();

        if (noticeList != null) {
            for (NotifyInfo item : noticeList) {
                // Every id is followed by a comma, so the string always ends with one, which
                // removeId's whole-id matching relies on.
                noticeIds.append(item.getNotifyId() + ",");
                if (item.getType() != 1 && item.getPicUrl() != null) {
                    // The suffix is kept only when the last dot comes after the last slash:
                    // ".../a/pic.png" gives ".png", while ".../v1.2/pic" gives nothing.
                    String imgSuffix = item.getPicUrl().lastIndexOf(".") > item.getPicUrl().lastIndexOf("/") ? item.getPicUrl().substring(item.getPicUrl().lastIndexOf(".")) : "";
                    // The local name is the MD5 of the URL plus that suffix, so one URL maps to
                    // one file name.
                    File file = FileStorage.getMediaFile(Md5Digest.md5(item.getPicUrl()) + imgSuffix);
                    if (file != null) {
                        item.setPicPath(file.getAbsolutePath());
                    }
                }
            }
        }

        NotifyInfoTable.deleteAll();
        NotifyInfoTable.insertAll(noticeList);

        PrefsHelper.removePref(LauncherConfig.getInstance().getContext(), PrefKeys.PopKeys.popListKey, PrefKeys.PopKeys.popValueKey);
        PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.PopKeys.popListKey, PrefKeys.PopKeys.popValueKey, noticeIds.toString());

        // The list passed in becomes the cached list itself.
        items = noticeList;
        notifiedIds = noticeIds.toString();
    }

    @Override
    public void onRelease() {
        if (items == null) {
            // This method also acts as the loader that fills a null list from the table.
            items = NotifyInfoTable.queryAll();
        }

        if (items == null || items.size() == 0) {
            return;
        }

        // Without write-storage permission, no download or decode work is posted.
        if (ActivityCompat.checkSelfPermission(AppContext.getCurrent().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        for (NotifyInfo info : items) {
            LogUtils.log("NotifyCache", info.toString());
            // Notices of type 1, and ones without a local path, are skipped.
            if (info.getType() == 1 || info.getPicPath() == null) {
                continue;
            }
            File file = new File(info.getPicPath());
            if (!file.exists()) {
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Downloader d = new Downloader();

                        try {
                            if (!NetworkConfig.isValidUrl(info.getPicUrl())) {
                                return;
                            }
                            d.downloadFile(info.getPicUrl(), info.getPicPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // The icon is decoded from the local path by a task posted after any download task for
            // the same notice.
            if (info.getIcon() == null) {
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        info.setIcon(BitmapFactory.decodeFile(info.getPicPath()));
                    }
                });
            }
        }
    }

    public void removeItem(NotifyInfo item) {
        if (items == null || items.size() == 0) {
            return;
        }

        // The table and the listeners are touched only when the item was actually in the list. The
        // id string is left unchanged.
        if (items.remove(item)) {
            NotifyInfoTable.deleteAll();
            NotifyInfoTable.insertAll(items);
            notifyListeners();
        }
    }
}
