/*
 * Backs an AdapterView list of installed apps that can be imported, grouped under first-letter
 * headers, and runs each import behind a progress dialog. getView compares each app's initial with
 * its neighbours' initials to decide whether to show a letter header and a separator line. It also
 * attaches an ImportClickListener to the import button, which finds its row through the position
 * stored in the button's tag. A tap checks the package with checkImportable, shows a dialog built
 * on first use, starts a timer that moves a simulated progress value up to 99, and posts the
 * import to the main handler. On success the dialog stays up until finishImport sets 100,
 * dismisses it and stops the timer. On failure the posted task closes it.
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.activity.AppListUnInstallActivity;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.PinyinComparator;
import com.soldevo.soldevo_privace_z_space.toolkit.backup.NewVersionExperience;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImportAppAdapter extends BaseAdapter {
    /**
     * Four versions of the loading tip with zero to three trailing dots; the timer cycles through
     * them by tick % 4.
     */
    private final String[] loadingTexts = {"正在导入，请稍后", "正在导入，请稍后.", "正在导入，请稍后..", "正在导入，请稍后..."};

    List<AppInfo2> mAppInfoList = new ArrayList<>();

    private ScheduledThreadPoolExecutor scheduler;
    private ProgressBar progressBar;
    private TextView tipView;
    private Dialog progressDialog;
    private Context context;

    public ImportAppAdapter(Context context, List<AppInfo2> appInfoList) {
        this.context = context;
        // A null list keeps the empty default, so the count starts at 0.
        if (appInfoList != null) {
            mAppInfoList = appInfoList;
        }
    }

    public void setAppList(List<AppInfo2> appInfoList) {
        // The given list is stored as is, without sorting; getCount and getItem treat null as
        // empty.
        this.mAppInfoList = appInfoList;
        notifyDataSetChanged();
    }

    /**
     * synchronized is shared with addApp, so a remove and an add do not interleave their list
     * edits.
     */
    public synchronized void removeApp(String packageName) {
        if (mAppInfoList != null && mAppInfoList.size() > 0) {
            for (AppInfo2 appInfo : mAppInfoList) {
                if (appInfo.getPackageName().equals(packageName)) {
                    mAppInfoList.remove(appInfo);
                    // break stops the for-each right after the removal, before the changed list
                    // would be iterated again.
                    break;
                }
            }
        }

        // The list is resorted and refreshed even when nothing was removed.
        AppListUnInstallActivity.sortApps(mAppInfoList);
        notifyDataSetChanged();
    }

    /**
     * Duplicates are skipped by equals on AppInfo2; the list is resorted and refreshed either way.
     */
    public synchronized void addApp(AppInfo2 appInfo) {
        if (mAppInfoList != null && mAppInfoList.size() >= 0 && !mAppInfoList.contains(appInfo)) {
            mAppInfoList.add(appInfo);
        }
        AppListUnInstallActivity.sortApps(mAppInfoList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        if (mAppInfoList != null && mAppInfoList.size() > 0) {
            return mAppInfoList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mAppInfoList != null && mAppInfoList.size() > 0) {
            return mAppInfoList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AppInfo2 appInfo = mAppInfoList.get(position);
        ImportViewHolder holder;

        // The list passes a recycled row in convertView; only when it is null is a new row
        // inflated and its views cached in the tag.
        if (convertView == null) {

            holder = new ImportViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_info, null);
            holder.itemLayout = convertView.findViewById(R.id.re_item);
            holder.alphaView = convertView.findViewById(R.id.item_app_alpha);
            holder.lineView = convertView.findViewById(R.id.view_line);
            holder.iconView = convertView.findViewById(R.id.item_app_icon);
            holder.nameView = convertView.findViewById(R.id.item_app_name);
            holder.avatarView = convertView.findViewById(R.id.item_app_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ImportViewHolder) convertView.getTag();
        }
        String name = mAppInfoList.get(position).getAppName();
        // At the list ends the neighbour initials become " ". Unless getInitial returns a single
        // space, the first row therefore always gets a header and the last row never gets a
        // separator line.
        String pre = position - 1 >= 0 ? mAppInfoList.get(position - 1).getAppName() : "";
        String next = position + 1 < mAppInfoList.size() ? mAppInfoList.get(position + 1).getAppName() : " ";
        PinyinComparator.toPinyin(name);
        if (position - 1 >= 0) {
            PinyinComparator.toPinyin(pre);
        }
        String firstLetter = PinyinComparator.getInitial(name);
        String preFirstLetter = position - 1 >= 0 ? PinyinComparator.getInitial(pre) : " ";
        String nextFirstLetter = position + 1 < mAppInfoList.size() ? PinyinComparator.getInitial(next) : " ";

        // Example: initials A, A, B give headers on rows 0 and 2, and a separator line only under
        // row 0, since only row 0's next initial matches its own.
        if (preFirstLetter.equals(firstLetter)) {
            holder.alphaView.setVisibility(View.GONE);
        } else {
            holder.alphaView.setText(firstLetter);
            holder.alphaView.setVisibility(View.VISIBLE);
        }
        if (nextFirstLetter.equals(firstLetter)) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        // This list decodes the real icon on every bind and shows only the real name, never the
        // fake ones.
        byte[] icon = appInfo.getBytes();
        Bitmap b = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        holder.iconView.setImageBitmap(b);
        holder.nameView.setText(appInfo.getAppName());
        // The position is stored again on every bind because rows are recycled; the click listener
        // reads it back to find the entry.
        holder.avatarView.setTag(position);
        holder.avatarView.setOnClickListener(new ImportClickListener());

        return convertView;
    }

    public void finishImport(String pkgName) {
        // Called once an import completes: it logs two analytics events for the package, sets the
        // bar to 100, closes the dialog and stops the timer. progressBar must already exist, which
        // requires an earlier import tap.
        Analytics.getInstance().logEvent("rgb", 0, DataUtil.toEventData(pkgName), null);
        progressBar.setProgress(100);
        Analytics.getInstance().logLoad("loadDex", pkgName, -1);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        stopProgress();
        Toast.makeText(context, "应用导入成功~", Toast.LENGTH_LONG).show();
    }

    public void refreshList() {
        // Resorts the current list and redraws it without changing its entries.
        AppListUnInstallActivity.sortApps(mAppInfoList);
        notifyDataSetChanged();
    }

    class ImportViewHolder {
        RelativeLayout itemLayout;
        TextView alphaView;
        View lineView;
        ImageView iconView;
        TextView nameView;
        TextView avatarView;
    }

    class ImportClickListener extends BaseClickListener {

        @Override
        public void onClick(View v) {
            if (!onClick(v, 0)) {
                return;
            }
            switch (v.getId()) {
                case R.id.item_app_avatar:
                    // The tag holds the position from this row's most recent bind.
                    int position = (int) v.getTag();
                    final AppInfo2 appInfo = mAppInfoList.get(position);
                    String pkgName = appInfo.getPackageName();
                    if (!checkImportable(pkgName)) {
                        return;
                    }

                    // The dialog and its tip and bar views are built once and reused for later
                    // imports; touching outside does not close it.
                    if (progressDialog == null) {
                        progressDialog = new Dialog(context);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View view =
                                LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
                        tipView = (TextView) view.findViewById(R.id.tv_show);
                        progressBar = (ProgressBar) view.findViewById(R.id.pb_show);
                        progressDialog.setContentView(view);
                        progressDialog.setCanceledOnTouchOutside(false);
                    }
                    // The tip and bar are reset before showing, so a reused dialog does not start
                    // at the last import's values.
                    tipView.setText(loadingTexts[0]);
                    progressBar.setProgress(0);
                    progressDialog.show();

                    startProgress();
                    // A successful result returns without closing the dialog, leaving that to
                    // finishImport. A failed result shows its message and a null result shows
                    // none; both then close the dialog and stop the timer.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ImportResult importResult =
                                    AppUtils.openPackageApk(context, appInfo.getPackageName());
                            if (importResult != null && importResult.success) {
                                return;
                            }
                            if (importResult != null) {
                                Toast.makeText(context, importResult.message, Toast.LENGTH_LONG).show();
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            stopProgress();
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    }

    public boolean isImporting() {
        // True while the import dialog is visible, that is, from a tap until finishImport or a
        // failure closes it.
        return (progressDialog != null && progressDialog.isShowing());
    }

    public void startProgress() {
        // Any earlier timer is stopped first, so at most one runs at a time.
        stopProgress();
        scheduler = new ScheduledThreadPoolExecutor(2);
        // The task first runs after 200 ms and then every 200 ms until stopProgress shuts the
        // executor down.
        scheduler.scheduleAtFixedRate(new Runnable() {
            // progress and tick belong to this task instance, so each startProgress starts again
            // from 0.
            int progress = 0;
            int tick = 0;

            @Override
            public void run() {
                tick++;
                // Math.random() is in [0, 1), so each tick adds 10 to 19 after the int cast floors
                // it. Reaching the cap of 99 takes between 6 ticks (6 × 19 = 114) and 10 ticks (10
                // × 10 = 100), roughly 1.2 to 2 seconds.
                progress = progress + (int) (10 + Math.random() * 10);
                if (progress > 99) {
                    progress = 99;
                }
                // The tip text is changed through the main-thread handler.
                ContextHolder.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // tick is 1 on the first run, so the texts cycle with one, two, three and
                        // then zero dots.
                        tipView.setText(loadingTexts[tick % 4]);
                    }
                });
                progressBar.setProgress(progress);
            }
        }, 200, 200, TimeUnit.MILLISECONDS);
    }

    public void stopProgress() {
        if (scheduler != null) {
            // shutdownNow interrupts a running tick and drops pending ones; clearing the field
            // lets the next startProgress build a new executor.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    private boolean checkImportable(String pkgName) {
        String apk = AppUtils.getSourceDir(context, pkgName);
        // An empty source directory means the package is not installed, so a toast is shown and
        // the import is refused.
        if (TextUtils.isEmpty(apk)) {
            Toast.makeText(context, context.getString(R.string.app_not_install), Toast.LENGTH_LONG).show();
            return false;
        }

        // The ABI check runs only when the APK file exists, and a missing file counts as
        // supported. An unsupported APK shows a toast and opens NewVersionExperience.
        boolean archiveSupported = new File(apk).exists() ? AbiChecker.isSupported(apk, true) : true;
        if (!archiveSupported) {
            ToastUtil.show("暂不支持64位应用，请安装新版Z分身后重试。");
            context.startActivity(new Intent(context, NewVersionExperience.class));
            return false;
        } else if (AppContext.getInstance().isImported(pkgName)) {
            return false;
        }
        return true;
    }
}
