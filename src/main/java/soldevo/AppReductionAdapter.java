/*
 * Feeds a ListView with apps that can be restored, each row showing an icon, a name, a checkbox
 * and the date stored for the package in Documents/time.json. For packages that
 * AppUtils.getStoredApp returns, the name and encoded icon bytes come from AppInfo3, with the fake
 * ones when privacy mode is on; other packages show their label and Drawable. Selection is kept by
 * package name in selectedMap, written by row clicks through updateSelection and read back on each
 * bind, and the listener gets the new count after every click.
 */
package soldevo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppReductionAdapter extends BaseAdapter {

    /**
     * Kept by reference; getCount, getView and selectAll read it directly, so a caller's edits
     * need notifyDataSetChanged.
     */
    private ArrayList<AppInfo3> items;
    //文件保存地址
    private static File documentsDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS);
    /**
     * Captured once at construction; toggling privacy mode later doesn't change the rows until a
     * new adapter is made.
     */
    boolean privacyMode = UserManager.getInstance().isPrivacyMode();
    /**
     * Resolved once when the class loads; every bind looks the package up in it to get the date.
     */
    private static File timeFile = new File(documentsDir, "time" +
            ".json");
    private Context context;
    private LayoutInflater inflater;
    /**
     * Contains only true values, since unchecking removes the key, so size() is the number of
     * selected packages; rows with the same package share one entry.
     */
    private HashMap<String, Boolean> selectedMap;
    /**
     * May stay null; clicks then only update selectedMap.
     */
    SelectionListener selectionListener;
    @Override
    public Object getItem(int position) {
        return getAppInfo(position);
    }

    public AppReductionAdapter(Context context, ArrayList<AppInfo3> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        selectedMap = new HashMap<>();
    }

    public HashMap<String, Boolean> getSelectedMap(){
        return selectedMap;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    public AppInfo3 getAppInfo(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        File backupDir = new File(documentsDir, "dataBackup");
        ViewHolder viewHolder;
        // Only new rows inflate the layout and look up views; recycled rows reuse the ViewHolder
        // stored as their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.app_reduction_list_item, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        AppInfo3 appInfo = getAppInfo(position);

        //获取应用图标和应用名称
        String label = appInfo.getAppName();
        final String pkgName = appInfo.getPackageName();
        // Stored packages take their name and icon from the encoded fields, so privacy mode can
        // swap in the fake ones; other packages always show the plain label and Drawable, never a
        // fake value.
        if(AppUtils.getStoredApp(pkgName) != null){
            byte[] bytes;
            // Fake bytes are used only when the app has a fake icon and privacy mode is on.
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
                // Resets a recycled row's image when there are no bytes to decode.
                viewHolder.iconView.setImageDrawable(null);
            }
        } else {
            viewHolder.nameView.setText(label);
            Drawable icon = appInfo.getIcon();
            viewHolder.iconView.setImageDrawable(icon);
        }
        final ViewHolder finalViewHolder = viewHolder;
        // Set again on every bind, so a recycled row acts on its current package.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the inverse of the checkbox and is recorded by package, so it
                // survives recycling.
                boolean newChecked = !finalViewHolder.checkBox.isChecked();
                finalViewHolder.checkBox.setChecked(newChecked);
                // 更新选中状态
                updateSelection(pkgName, newChecked);
                if(selectionListener != null){
                    selectionListener.onSelectionChanged(selectedMap.size());
                }
            }
        });
        // Needed because a recycled row's checkbox still shows the previous app's state.
        if (isSelected(position)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // Unlike the backup list, the date is looked up for every row, with no check that a backup
        // folder exists, and readJsonFile is called on each bind.
        JSONObject jsonObject = FileStorage.readJsonFile(timeFile);
        String date = null;
        // A missing key makes getString throw; date stays null and the date view shows empty text.
        try {
            date = jsonObject.getString(pkgName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("yxd", "date = " + date);
        viewHolder.dateView.setText(date);
        // The last row gets a white line, the first a gray one and the rest the layout's light
        // gray. In a one-row list the last-row rule wins.
        if(position == items.size() -1){
            viewHolder.lineView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        } else if(position == 0) {
            viewHolder.lineView.setBackgroundColor(Color.parseColor("#999999"));
        } else {
            viewHolder.lineView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        return view;
    }

    /**
     * Keeps a single listener; a later call replaces it.
     */
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }
    /**
     * Stores true or removes the key, never false; unchecking a package that isn't selected
     * changes nothing.
     */
    public void updateSelection(String pkgName, boolean isSelected) {
        if (isSelected) {
            selectedMap.put(pkgName, isSelected);
        } else if (!isSelected && selectedMap.containsKey(pkgName)) {
            selectedMap.remove(pkgName);
        }
    }

    /**
     * id is a row position, as getItemId returns it; the lookup goes through that row's package,
     * so two rows with the same package report the same state.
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
     * Leaves the visible checkboxes and the listener untouched until the list is redrawn.
     */
    public void clearSelection() {
        selectedMap.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    /**
     * Starts from an empty map, so false deselects everything and true adds every row's package.
     * The list is redrawn but the listener isn't told, so callers must read
     * getSelectedMap().size(). Five rows covering four distinct packages give a size of 4.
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
     * Holds a row's child views, looked up once per inflated row from the reduction item layout.
     */
    class ViewHolder {
        ImageView iconView;
        TextView nameView;
        CheckBox checkBox;
        RelativeLayout itemLayout;
        TextView dateView;
        View lineView;
        public ViewHolder(View view) {
            iconView = view.findViewById(R.id.reduction_information_app_icon);
            nameView = view.findViewById(R.id.reduction_lable);
            checkBox = view.findViewById(R.id.reduction_cb_check);
            itemLayout = view.findViewById(R.id.reduction_re_item_all);
            dateView = view.findViewById(R.id.reduction_date);
            lineView = view.findViewById(R.id.reduction_view_line);
        }
    }
    /**
     * Formats the file's creation time as yyyy.MM.dd HH:mm in the default time zone, or returns
     * null if reading its attributes throws IOException. Below Android O nothing is read and 0 is
     * formatted.
     */
    public String getFileDate(String path) {
        Path p = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            p = Paths.get(path);
        }
        Log.e("yxd", "p = " + p);
        BasicFileAttributes attr = null;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                attr = Files.readAttributes(p, BasicFileAttributes.class);
            }

            long creationTime = 0;
            long lastAccessTime = 0;
            long lastModifiedTime = 0;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                creationTime = attr.creationTime().toMillis();
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lastAccessTime = attr.lastAccessTime().toMillis();
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
     * Called with the selected-package count after each row click.
     */
    public interface SelectionListener {
        void onSelectionChanged(int selectedCount);
    }
}
