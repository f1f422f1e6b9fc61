/*
 * Feeds a ListView with apps that can be backed up, each row showing an icon and name (the fake
 * ones when the app has them and privacy mode was on when the adapter was built), a checkbox, and
 * a backed-up or not-backed-up badge with a date. Selection lives in selectedMap keyed by package
 * name, not position, so it survives row recycling. Each bind reads selectedMap back into the
 * checkbox, row clicks write to it through updateSelection, and the listener then gets the new
 * count. Backup state comes from whether a mirrored data folder or external-data folder exists
 * under Documents/dataBackup, and the date comes from the package's entry in Documents/time.json.
 */
package soldevo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的list view adapter，提供输入数据，并按包名记录选中的应用
 */
public class AppBackupAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so a caller's edits show only after notifyDataSetChanged;
     * getView, isSelected and selectAll index into it directly.
     */
    private List<AppInfo2> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only true values, because updateSelection removes a package when it is unchecked, so
     * its size is the number of selected packages. Rows that share a package name share one entry,
     * so checking one of them checks all of them.
     */
    private HashMap<String, Boolean> selectedMap;
    /**
     * Read once when the adapter is built; a later change of privacy mode is not reflected until a
     * new adapter is made.
     */
    boolean privacyMode = UserManager.getInstance().isPrivacyMode();
    /**
     * Static, so the public Documents folder is resolved once when the class loads and is shared
     * by every adapter instance.
     */
    private static File documentsDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS);
    /**
     * Maps package names to the date strings shown in the date column of backed-up rows.
     */
    private static File timeFile = new File(documentsDir, "time" +
            ".json");
    /**
     * Optional; when it is null, row clicks still update the selection but report nothing.
     */
    SelectionListener selectionListener;

    public AppBackupAdapter(Context context, List<AppInfo2> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        selectedMap = new HashMap<>();
    }

    public HashMap<String, Boolean> getSelectedMap() {
        return selectedMap;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAppInfo(position);
    }

    public AppInfo2 getAppInfo(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        File backupDir = new File(documentsDir, "dataBackup");
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so the layout is inflated and
        // its views looked up only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //获取应用图标和应用名称
        AppInfo2 appInfo = getAppInfo(position);
        byte[] bytes;
        // The fake icon is used only when the app has one and privacy mode is on; otherwise the
        // real icon bytes are decoded.
        if (appInfo.isFakeIcon() && privacyMode) {
            bytes = appInfo.getFakeBytes();
        } else {
            bytes = appInfo.getBytes();
        }
        if (appInfo.isFakeName() && privacyMode) {
            viewHolder.nameView.setText(appInfo.getFakeAppName());
        } else {
            viewHolder.nameView.setText(appInfo.getAppName());
        }
        // 设置图标
        if (bytes != null && bytes.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            viewHolder.iconView.setImageBitmap(bitmap);
        } else {
            // Clearing the image keeps a recycled row from showing the previous app's icon when
            // this app has no icon bytes.
            viewHolder.iconView.setImageDrawable(null);
        }
        final String pkgName = appInfo.getPackageName();
        final ViewHolder finalViewHolder = viewHolder;
        // The listener is replaced on every bind, so a recycled row toggles its current package
        // and not the one it showed before.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the inverse of the checkbox and is then recorded by package, so
                // the choice persists when this row is recycled.
                boolean newChecked = !finalViewHolder.checkBox.isChecked();
                // 更新复选框状态
                finalViewHolder.checkBox.setChecked(newChecked);
                // 更新选中状态
                updateSelection(pkgName, newChecked);
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selectedMap.size());
                }
            }
        });
        // Needed because a recycled row's checkbox still holds the checked state of the app it
        // showed before.
        if (isSelected(position)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // Giving File an absolute child path appends it under backupDir, so this checks
        // Documents/dataBackup/data/data/plugins/0/data/<pkg>, and the next line checks
        // Documents/dataBackup/storage/emulated/0/Android/data/<pkg>.
        File dataFile = new File(backupDir, "/data/data/plugins/0/data/" + pkgName);
        File cacheFile = new File(backupDir, "/storage/emulated/0/Android/data/" + pkgName);
        // Either folder is enough: a package with only its external data backed up still gets the
        // backed-up badge and a date.
        if (dataFile.exists() || cacheFile.exists()) {
            viewHolder.backupStatusView.setText("已备份");
            viewHolder.backupStatusView.setTextColor(Color.parseColor("#ff7d30d5"));
            viewHolder.backupStatusView.setBackgroundResource(R.drawable.shape_backup);
            // readJsonFile is called again for every backed-up row that is bound, not once per
            // list.
            JSONObject jsonObject = FileStorage.readJsonFile(timeFile);
            String date = null;
            // getString throws when the package has no entry; date then stays null, and
            // setText(null) leaves the date view empty.
            try {
                date = jsonObject.getString(pkgName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("yxd", "pkgName = " + pkgName);
            Log.e("yxd", "date = " + date);
            viewHolder.dateView.setText(date);
        } else {
            // Not-backed-up rows clear the date so a recycled row does not keep an earlier app's
            // date.
            viewHolder.backupStatusView.setText("未备份");
            viewHolder.backupStatusView.setTextColor(Color.parseColor("#E66629"));
            viewHolder.backupStatusView.setBackgroundResource(R.drawable.shape_reduction);
            viewHolder.dateView.setText("");
        }
        // White line for the last row, gray for the first, the layout's light gray for the rest. A
        // single-row list takes the last-row color.
        if (position == items.size() - 1) {
            viewHolder.lineView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        } else if (position == 0) {
            viewHolder.lineView.setBackgroundColor(Color.parseColor("#999999"));
        } else {
            viewHolder.lineView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        return convertView;
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Unchecking removes the key instead of storing false, which keeps selectedMap.size() equal to
     * the number of checked packages; unchecking a package that isn't selected changes nothing.
     */
    public void updateSelection(String pkgName, boolean isSelected) {
        if (isSelected) {
            selectedMap.put(pkgName, isSelected);
        } else if (!isSelected && selectedMap.containsKey(pkgName)) {
            selectedMap.remove(pkgName);
        }
    }

    /**
     * Takes a row position, as getItemId returns it, and looks up that row's package; an
     * out-of-range position throws from the list.
     */
    public boolean isSelected(long id) {
        String pkgName = items.get((int) id).getPackageName();
        if (selectedMap.containsKey(pkgName)) {
            Log.e("yxd", "pkg = " + pkgName);
            return selectedMap.get(pkgName);
        }
        return false;
    }

    /**
     * Does not redraw the list or notify the listener; call notifyDataSetChanged to update the
     * visible checkboxes.
     */
    public void clearSelection() {
        selectedMap.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Always clears first, so false leaves nothing selected and true adds every package in items.
     * The list is redrawn but the listener is not called, so callers must read
     * getSelectedMap().size() themselves. For example, with three rows of distinct packages and
     * two selected, selectAll(true) gives a size of 3.
     */
    public void selectAll(boolean isSelected) {
        clearSelection();
        if (isSelected) {
            for (int i = 0; i < items.size(); i++) {
                selectedMap.put(items.get(i).getPackageName(), true);
                Log.e("yxd", "mSelectMap.put = " + selectedMap.get(items.get(i).getPackageName()));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so that findViewById runs once per inflated row; stored as the
     * row view's tag.
     */
    class ViewHolder {
        ImageView iconView;
        TextView nameView;
        CheckBox checkBox;
        RelativeLayout itemLayout;
        View lineView;
        TextView backupStatusView;
        TextView dateView;

        public ViewHolder(View view) {
            iconView = view.findViewById(R.id.infomation_app_icon);
            nameView = view.findViewById(R.id.lable);
            checkBox = view.findViewById(R.id.cb_check);
            itemLayout = view.findViewById(R.id.re_item_all);
            lineView = view.findViewById(R.id.backup_view_line);
            backupStatusView = view.findViewById(R.id.is_backup);
            dateView = view.findViewById(R.id.date);
        }
    }

    /**
     * Returns the creation time of the file at path, formatted as yyyy.MM.dd HH:mm in the default
     * time zone, or null when reading its attributes throws IOException. Below Android O no
     * attributes are read, the time stays 0, and that value is formatted.
     */
    public String getFileDate(String path) {
        Path p = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            p = Paths.get(path);
        }
        Log.e("yxd", "p = " + p);
        BasicFileAttributes attr = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                attr = Files.readAttributes(p, BasicFileAttributes.class);
            }

            long creationTime = 0;
            long lastAccessTime = 0;
            long lastModifiedTime = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                creationTime = attr.creationTime().toMillis();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lastAccessTime = attr.lastAccessTime().toMillis();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lastModifiedTime = attr.lastModifiedTime().toMillis();
            }

            // 格式化输出日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");

            return sdf.format(new Date(creationTime));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Receives the number of selected packages after each row click.
     */
    public interface SelectionListener {
        void onSelectionChanged(int selectedCount);
    }
}
