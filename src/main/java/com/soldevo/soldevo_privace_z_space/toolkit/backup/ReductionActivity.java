/*
 * Lists the apps that have backed-up data under the public Documents directory and restores the
 * data of the ones the user selects, with a progress dialog shown while a background task runs.
 * onCreate builds appList once from the backup folders. Each onResume binds the views again and
 * puts a fresh adapter over that list, and the adapter reports selection changes back through
 * onSelectionChanged. The restore button collects the selected package names, shows the dialog and
 * passes them to restoreApps, which installs missing apps, restores their data and posts progress
 * and a summary to a handler. dismissProgress stops that task and drops the dialog.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.backup;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.BackupManager;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import soldevo.AppContext;
import soldevo.AppInfo2;
import soldevo.AppInfo3;
import soldevo.AppReductionAdapter;
import soldevo.BackupToast;
import soldevo.ImportResult;
import soldevo.TextEffect;
import soldevo.UserManager;

public class ReductionActivity extends AppCompatActivity implements View.OnClickListener, AppReductionAdapter.SelectionListener {

    /**
     * Resolved once when the class loads. Both backup roots in loadAppList are built from this
     * directory.
     */
    private static File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    /**
     * Holds a JSON object keyed by package name; loadAppList reads the string stored under each
     * key and gives it to that entry.
     */
    private static File timeFile = new File(documentsDir,"time.json");
    private PackageManager packageManager;
    private ListView appListView;
    private AppReductionAdapter adapter;
    private TextView startRestoreButton;
    private CheckBox selectAllCheckBox;
    private ArrayList<AppInfo3> appList;
    /**
     * Mirrors the latest count passed to onSelectionChanged; the restore button does nothing but
     * show a toast while this is zero.
     */
    int selectedCount = 0;
    private ImageButton backButton;
    private LinearLayout noneLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout selectAllLayout;
    private Dialog progressDialog;
    private ImageView closeImage;
    private TextView progressPercentText;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Used as a divisor in updateProgress to turn the progress bar's pixel width into pixels per
     * percent.
     */
    private final float maxProgress = 100;
    /**
     * Static so the close handler in onClick can read the running total; restoreApps resets it to
     * zero at the start of each run.
     */
    private static int successCount;
    /**
     * Set when the user closes the dialog, so the worker's end-of-run summary toast is not shown a
     * second time.
     */
    private static boolean userClosed;
    private static int totalCount;
    private ScheduledThreadPoolExecutor executor;
    /**
     * Percent of the bar that one package adds: 100 divided by the package count, so 4 packages
     * give 25.
     */
    private float scrollDistance;
    private LinearLayout rocketLayout;
    private TextView jumpView;
    private int dialogWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reduction_ui);

        StatusBarUtil.setStatusBarMode(this, false);

        // 获取PackageManager并加载应用列表
        packageManager = AppContext.get().getPackageManager();
        // The list is filled only here, once per activity instance; later resumes put new adapters
        // over this same list.
        appList = new ArrayList<>();

        loadAppList();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so listeners are attached again, a new adapter replaces the old
        // one and the selection starts out empty.
        initViews();
        setupAdapter();
        selectedCount = 0;
        startRestoreButton.setText("立即恢复");
        selectAllCheckBox.setChecked(false);
        super.onResume();
    }

    public void initViews() {
        backButton = findViewById(R.id.reduction_dele_return);
        backButton.setOnClickListener(this);
        startRestoreButton = findViewById(R.id.start_reduction);
        startRestoreButton.setClickable(true);
        startRestoreButton.setOnClickListener(this);
        appListView = findViewById(R.id.app_reduction_listview);
        selectAllCheckBox = findViewById(R.id.reduction_selectAll);
        selectAllCheckBox.setOnClickListener(this);
        selectAllLayout = findViewById(R.id.reduction_select_all);
        selectAllLayout.setOnClickListener(this);
        bottomLayout = findViewById(R.id.reduction_buttom);
        noneLayout = findViewById(R.id.reduction_none);
    }

    public void setupAdapter() {
        adapter = new AppReductionAdapter(this, appList);
        appListView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        // With nothing to restore, the empty-state layout is shown and the bottom bar with the
        // restore button is hidden.
        if (adapter.getCount() == 0) {
            Log.e("backup","count = 0");
            noneLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back finishes the activity, the restore button starts a run, and every other view goes
        // through the switch below.
        if (id != R.id.reduction_dele_return) {
            if (id != R.id.start_reduction) {
                switch (id) {
                    // The close icon inside the progress dialog reports how many apps have
                    // succeeded so far; when all succeeded, the second line of the toast is
                    // hidden.
                    case R.id.reduction_scan_result_close:
                        updateSelectAll();
                        adapter.notifyDataSetChanged();
                        // Set before dismissProgress, because shutdownNow interrupts the worker
                        // and its final posted summary must see this flag.
                        userClosed = true;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            BackupToast toast = new BackupToast(ReductionActivity.this);
                            toast.setCompleteTextView("成功恢复" + successCount + "个应用数据");
                            toast.setAnotherTextView("其他应用恢复失败");
                            if (successCount == totalCount) {
                                toast.setAnotherTextViewHidden();
                                toast.setSpaceView();
                            }

                            toast.show();
                            dismissProgress();
                        }
                        break;
                    // The click has already toggled the checkbox, so its new state decides whether
                    // everything is selected or nothing is.
                    case R.id.reduction_selectAll:
                        if (adapter == null || adapter.getCount() <= 0) {
                            selectAllCheckBox.setChecked(false);
                            Toast.makeText(this, "没有软件可操作", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (selectAllCheckBox.isChecked()) {
                                adapter.selectAll(true);
                                updateSelectAll();
                            } else {
                                adapter.selectAll(false);
                                updateSelectAll();
                            }
                            break;
                        }
                    case R.id.reduction_select_all:
                        // The surrounding row toggles the checkbox itself first and then follows
                        // the same steps as the checkbox case.
                        selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
                        if (adapter == null || adapter.getCount() <= 0) {
                            selectAllCheckBox.setChecked(false);
                            Toast.makeText(this, "没有软件可操作", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (selectAllCheckBox.isChecked()) {
                                adapter.selectAll(true);
                                updateSelectAll();
                            } else {
                                adapter.selectAll(false);
                                updateSelectAll();
                            }
                            break;
                        }
                }
            } else {
                if (selectedCount > 0) {
                    List<String> list = new ArrayList<>();
                    HashMap<String, Boolean> selectedMap = adapter.getSelectedMap();
                    // Walking appList instead of the map keeps the restore order the same as the
                    // sorted list order; any key present in the map counts, whatever its Boolean
                    // value.
                    for (AppInfo3 appInfo3 : appList) {
                        if (selectedMap.containsKey(appInfo3.getPackageName())) {
                            list.add(appInfo3.getPackageName());
                            Log.e("backup","pkg = " + appInfo3.getPackageName());
                        }
                    }
                    //显示恢复进度
                    if (progressDialog == null) {
                        Log.e("backup","0000");
                        // The dialog is built only when none exists; dismissProgress sets it back
                        // to null, so each later run builds a new one.
                        progressDialog = new Dialog(v.getContext());
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_reduction_progress,null);
                        progressPercentText = view.findViewById(R.id.reduction_progress_precent);
                        progressBar = view.findViewById(R.id.reduction_show);
                        progressText = view.findViewById(R.id.reduction_text);
                        closeImage = view.findViewById(R.id.reduction_scan_result_close);
                        closeImage.setOnClickListener(this);
                        rocketLayout = view.findViewById(R.id.reduction_ll_rocket);
                        jumpView = view.findViewById(R.id.reduction_tiaodong);
                        dialogWidth = 266;
                        Log.e("backup","width = " + dialogWidth);

                        progressDialog.setContentView(view);
                        progressDialog.setCanceledOnTouchOutside(false);
                    }

                    TextEffect.with(jumpView).prepare().start();
                    progressPercentText.setText("");
                    progressBar.setProgress(0);
                    progressDialog.show();
                    // The transparent background is applied after show, on the window the dialog
                    // now has.
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    //开始恢复应用
                    restoreApps(list,adapter);
                } else {
                    Toast.makeText(this, "请选择软件", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Reads the adapter's selected-map size; the checkbox is checked only when that size equals
     * the list size, which also holds when both are zero.
     */
    public void updateSelectAll() {
        int selectedAppsCount = adapter.getSelectedMap().size();
        if (selectedAppsCount == appList.size()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
        onSelectionChanged(selectedAppsCount);
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        this.selectedCount = selectedCount;
        //更新按钮文字显示选中项数量
        if (selectedCount > 0) {
            startRestoreButton.setText("立即恢复" + "(" + selectedCount + ")");
        } else {
            startRestoreButton.setText("立即恢复");
        }
        //更新全选按钮的选中状态
        if (adapter.getSelectedMap().size() == appList.size()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
    }

    private void loadAppList() {
        // Two backup roots: one mirrors per-app internal data directories and one mirrors external
        // Android/data. Each child directory name is taken as a package name.
        String dbPackagePath = documentsDir + "/dataBackup/data/data/plugins/0/data/";
        String sdPackagePath = documentsDir + "/dataBackup/storage/emulated/0/Android/data/";
        File sdFile = new File(sdPackagePath);
        File dbFile = new File(dbPackagePath);
        String[] sdList = null;
        String[] dbList = null;
        if (sdFile.exists()) {
            sdList = sdFile.list();
        }
        if (dbFile.exists()) {
            dbList = dbFile.list();
        }
        // A HashSet merges the two listings, so a package backed up in both places appears only
        // once.
        Set<String> set = new HashSet<>();

        if (sdList != null && sdList.length > 0) {
            for (String s : sdList) {
                set.add(s);
            }
        }
        if (dbList != null && dbList.length > 0) {
            for (String s : dbList) {
                set.add(s);
            }
        }
        Log.e("backup","set = " + set);
        if (set.size() > 0) {
            for (String s : set) {
                try {
                    // Stored app details, including the alternate name and icon bytes, are
                    // preferred; the Drawable icon is passed as null in that case.
                    AppInfo2 item2 = AppUtils.getStoredApp(s);
                    JSONObject jsonObject = null;
                    // The time file is read again for each package, and a missing file leaves
                    // every time empty.
                    if (timeFile.exists()) {
                        jsonObject = FileStorage.readJsonFile(timeFile);
                    }
                    if (item2 != null) {
                        String appName = item2.getAppName();
                        byte[] bytes = item2.getBytes();
                        byte[] fakeBytes = item2.getFakeBytes();
                        String fakeAppName = item2.getFakeAppName();
                        String packageName = item2.getPackageName();
                        boolean hasFakeIcon = item2.isFakeIcon();
                        boolean hasFakeName = item2.isFakeName();
                        // An empty string stands in when the file has no entry for this package.
                        String time = jsonObject != null && jsonObject.has(s) ? jsonObject.getString(s) : "";

                        AppInfo3 appInfo3 = new AppInfo3(null,appName,packageName,hasFakeName,fakeAppName,hasFakeIcon,bytes,fakeBytes,time);
                        appList.add(appInfo3);
                    } else {
                        // When no stored app matches, the host PackageManager is asked instead; a
                        // NameNotFoundException skips the package after printing the trace, as
                        // does a JSONException.
                        PackageInfo packageInfo = packageManager.getPackageInfo(s, PackageManager.GET_CONFIGURATIONS);
                        if (packageInfo != null) {
                            ApplicationInfo info = packageInfo.applicationInfo;
                            Drawable appIcon = info.loadIcon(packageManager);
                            String appName = String.valueOf(info.loadLabel(packageManager));
                            String packageName = info.packageName;
                            String time = jsonObject != null && jsonObject.has(s) ? jsonObject.getString(s) : "";
                            AppInfo3 appInfo3 = new AppInfo3(appIcon, appName, packageName, false, null, false, null, null,time);
                            appList.add(appInfo3);
                            Log.e("backup","mAppList = " + appList);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (appList.size() > 0) {
                // Sorts ascending by the string from getExtraInfo, compared lexicographically, so
                // entries with an empty string come first.
                Collections.sort(appList, new Comparator() {
                    @Override
                    public int compare(Object o, Object t1) {
                        return compareAppInfos((AppInfo3) o, (AppInfo3) t1);
                    }

                    public int compareAppInfos(AppInfo3 o1, AppInfo3 o2) {
                        String moment1 = o1.getExtraInfo();
                        String moment2 = o2.getExtraInfo();
                        return moment1.compareTo(moment2);
                    }
                });
            }

        }

    }

    /**
     * Resets the shared counters and submits a single task that handles the packages one at a
     * time. counts is a one-element array so the inner runnables can update a value the final
     * summary reads.
     */
    public void restoreApps(List<String> pkgList , AppReductionAdapter adapter) {
        successCount = 0;
        userClosed = false;
        final int[] counts = { 0 };
        totalCount = pkgList.size();
        Log.e("backup","333333333");
        executor = new ScheduledThreadPoolExecutor(2);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // With 3 packages this is about 33.33; position 2 gives 66.67, which the cast in
                // the posted runnable cuts to 66.
                scrollDistance = (float) (100.0 / totalCount);
                Log.e("backup","scrollDistance = " + scrollDistance);
                HashMap<String, Boolean> selectedMap = adapter.getSelectedMap();
                for (int i = 1; i <= totalCount; i++) {
                    // After dismissProgress calls shutdownNow, this thread is interrupted, so the
                    // remaining packages skip their work. The loop still reaches the last index
                    // and posts the summary.
                    if (!Thread.currentThread().isInterrupted()) {
                        // Checked before restoring: only packages that already had a backup add to
                        // the success count.
                        boolean backedUp = BackupManager.hasBackup(pkgList.get(i - 1));
                        Log.e("backup","adadadadad");
                        final int position = i;
                        // Progress is posted before this package's work begins, so the bar shows
                        // position over total as each package starts.
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("backup","aaaaa222");
                                float progress = scrollDistance * position;

                                updateProgress((int) progress, position + "/" + totalCount);
                            }
                        });
                        String pkgName = pkgList.get(i - 1);
                        boolean installFailed = false;
                        // The package is stopped before any install or data restore.
                        AppContext.getAppManager().stopPackage(pkgName,0);
                        // A package missing from the stored apps is installed from the host copy's
                        // publicSourceDir, with flag 2 in double-open mode and 1 otherwise.
                        if (AppUtils.getStoredApp(pkgName) == null) {
                            PackageInfo packageInfo = null;
                            try {
                                packageInfo = AppContext.get().getPackageManager().getPackageInfo(pkgName, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (packageInfo != null) {
                                boolean addToDouble = (UserManager.getInstance().isDoubleOpen());
                                int flag = 1;
                                if (addToDouble) {
                                    flag = 2;
                                }

                                ContextHolder.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressText.setText("应用正在安装，请稍侯");
                                    }
                                });
                                ImportResult importResult = AppContext.get().installPackage(packageInfo.applicationInfo.publicSourceDir, 36, flag);
                                // A failed install skips this package's restore. The posted
                                // dismissProgress then shuts down the executor, interrupting this
                                // thread so later packages skip their work too.
                                if (importResult == null || !importResult.success) {
                                    installFailed = true;
                                    ContextHolder.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            if (importResult != null) {
                                                Toast.makeText(ReductionActivity.this, importResult.message, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                progressText.setText("数据恢复中，请稍候");
                            }
                        });
                        // 恢复特定应用的数据
                        if (!installFailed && !Thread.currentThread().isInterrupted()) {
                            AppContext.getAppManager().stopPackage(pkgName,0);
                            Log.e("backup","22222");
                            BackupManager.restoreAppData(pkgName);
                            if (backedUp) {
                                counts[0]++;
                                successCount += 1;
                            }
                        }
                        // Posted to the handler so the adapter's selected map shrinks as each
                        // package finishes, whether or not it succeeded.
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                selectedMap.remove(pkgName);
                            }
                        });
                    }
                    // After the last index, the posted runnable closes the dialog, shows the
                    // summary unless the user already closed it, and refreshes the checkbox,
                    // button and list.
                    if (i == totalCount) {
                        Log.e("backup","showDialogBackup before");
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                BackupToast toast = new BackupToast(ReductionActivity.this);
                                toast.setCompleteTextView("成功恢复" + counts[0] + "个应用数据");
                                toast.setAnotherTextView("其他应用恢复失败");
                                if (counts[0] == totalCount) {
                                    toast.setAnotherTextViewHidden();
                                    toast.setSpaceView();
                                }
                                if (!userClosed) {
                                    toast.show();
                                }
                                updateSelectAll();
                                adapter.notifyDataSetChanged();
                            }
                        });


                    }
                }
            }
        });
    }

    /**
     * Can be called more than once: each part is null-checked and then cleared, so a second call
     * does nothing.
     */
    public void dismissProgress() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    public void updateProgress(int progressPercent, String text) {
        // Moves rocketLayout so its right edge tracks the bar's fill plus a fixed offset; the move
        // is skipped at 0 percent. Example: a 600-pixel bar at 50 percent with an 80-pixel rocket
        // gives a margin of 300 + 43 - 80 = 263.
        if (progressPercent >= 1) {

            int x = 43;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rocketLayout.getLayoutParams();
            // 设置左边距（marginLeft）
            params.leftMargin = (int) Math.ceil(
                    progressBar.getWidth() / maxProgress * progressPercent + x - rocketLayout.getWidth());
            // 应用新的布局参数
            rocketLayout.setLayoutParams(params);
        }
        progressPercentText.setText(text);
        progressBar.setProgress(progressPercent);
    }
}
