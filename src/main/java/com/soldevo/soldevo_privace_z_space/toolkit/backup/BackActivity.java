/*
 * Lists stored apps with checkboxes and lets the user back up, or delete the backup data of, the
 * selected apps. Each operation runs on a background executor behind a progress dialog. onCreate
 * loads the app list once. onResume rebinds the views and rebuilds the adapter, whose selection
 * callbacks drive the button label and the select-all box. Starting a backup or confirming a
 * delete collects the selected package names in appInfos order, shows the dialog and passes the
 * list to startBackup or startDataCleanup. Their worker posts progress to the main-thread handler
 * and, at the last index, posts a completion step. Run state (counts, the dismissed flag and the
 * executor) is static and shared by both flows, and stopTasks ends whichever run is current.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.backup;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import soldevo.AppContext;
import soldevo.TextEffect;
import soldevo.AppInfo2;
import soldevo.BackupToast;
import soldevo.AppBackupAdapter;

public class BackActivity extends AppCompatActivity implements View.OnClickListener, AppBackupAdapter.SelectionListener {

    /**
     * Name of the JSON file that maps each package name to its last backup time. The file lives in
     * the public Documents directory.
     */
    private static final String mBACKJSON = "time.json";

    /**
     * Scale of the progress bar. Each package advances it by maxProgress / totalCount.
     */
    private final float maxProgress = 100;

    private TextView startBackupButton;
    private ListView appListView;
    private ImageView closeButton;
    private ArrayList<AppInfo2> appInfos;

    private AppBackupAdapter adapter;
    private int rocketWidth;
    private LinearLayout rocketLayout;
    /**
     * Progress units per package. It is computed on the worker thread and read by the runnables
     * posted to the main thread.
     */
    private float scrollDistance;
    private CheckBox selectAllBox;
    private LinearLayout selectAllLayout;
    /**
     * Successes in the current run. It is static, reset at the start of each run, and read by the
     * close handlers for their toast.
     */
    private static int backupCount = 0;
    private static int totalCount = 0;
    /**
     * Set when the user closes the progress dialog, so the completion step does not show a second
     * toast.
     */
    private static boolean dialogDismissed = false;
    private static File backup_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    private static File mJsonFile = new File(backup_dir, mBACKJSON);
    /**
     * Executor of the current run. Completion steps compare it by identity, so a finished older
     * run cannot tear down a newer one.
     */
    private static ScheduledThreadPoolExecutor executor;

    private CommonDialog confirmDialog;
    private TextView progressNumber;
    private ProgressBar progressBar;
    static {
        if (!mJsonFile.exists()) {
            try {
                mJsonFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private TextView shakeText;
    private Dialog progressDialog;
    /**
     * Number of selected apps, updated by onSelectionChanged. Both action buttons require it to be
     * above zero.
     */
    int selectableCount = 0;
    private LinearLayout emptyView;//空白view
    private ImageButton returnButton;
    private TextView deleteDataButton;
    private List<PackageInfo> mAppInstalledPackagerInfos = new ArrayList<>();
    private PackageManager pm;
    /**
     * Selection map taken from the adapter by the worker. Each processed package is removed from
     * it.
     */
    HashMap<String, Boolean> getSelectMap;
    private RelativeLayout buttom;   //底部按钮条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_ui);
        StatusBarUtil.setStatusBarMode(this, false);

        pm = getPackageManager();
        // Loaded once and only logged by loadInstalledApps, which fills the list from
        // AppUtils.getStoredApps instead.
        mAppInstalledPackagerInfos = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        appInfos = new ArrayList<>();

        //获取应用
        loadInstalledApps();

    }

    @Override
    protected void onResume() {
        // Views and adapter are rebuilt on every resume, so the counter, the button text and the
        // select-all box are reset to match the new adapter.
        bindViews();
        setupAdapter();
        selectableCount = 0;
        startBackupButton.setText("开始备份");
        selectAllBox.setChecked(false);
        super.onResume();
    }

    /**
     * 点击监听事件*
     */
    public void bindViews() {
        returnButton = (ImageButton) findViewById(R.id.backup_dele_return);
        returnButton.setOnClickListener(this);
        deleteDataButton = (TextView) findViewById(R.id.delete_data);
        deleteDataButton.setClickable(true);
        deleteDataButton.setOnClickListener(this);
        startBackupButton = (TextView) findViewById(R.id.start_backup);
        startBackupButton.setClickable(true);
        startBackupButton.setOnClickListener(this);
        appListView = (ListView) findViewById(R.id.app_listview);
        selectAllBox = (CheckBox) findViewById(R.id.selectAll);
        selectAllBox.setOnClickListener(this);
        selectAllLayout = (LinearLayout) findViewById(R.id.select_all);
        selectAllLayout.setOnClickListener(this);
        buttom = (RelativeLayout) findViewById(R.id.backup_buttom);
        emptyView = (LinearLayout) findViewById(R.id.none);

    }

    public void setupAdapter() {

        adapter = new AppBackupAdapter(this, appInfos);
        appListView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        // An empty list shows the placeholder view and hides the bottom button bar. Otherwise
        // visibility is left as the layout set it.
        if (adapter.getCount() == 0) {
            Log.e("yxd", "count = 0");
            emptyView.setVisibility(View.VISIBLE);
            buttom.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backup_dele_return:
                finish();
                break;
            // The framework has already toggled the checkbox when this click arrives, so its
            // current state is the one the user requested.
            case R.id.selectAll://全选点击操作
                if (adapter != null && adapter.getCount() > 0) {
                    boolean isChecked = selectAllBox.isChecked();
                    if (isChecked) {
                        adapter.selectAll(true);
                        updateSelectionState();
                    } else {
                        adapter.selectAll(false);
                        updateSelectionState();
                    }
                } else {
                    // With nothing to select, the box is forced back off and a toast says there
                    // are no apps to act on.
                    selectAllBox.setChecked(false);
                    Toast.makeText(this, "没有软件可操作", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.select_all:
                // A tap on the surrounding row does not toggle the box by itself, so the box is
                // flipped here before the same logic as the checkbox click runs.
                boolean selectAllBoxChecked = !selectAllBox.isChecked();
                selectAllBox.setChecked(selectAllBoxChecked);
                if (adapter != null && adapter.getCount() > 0) {
                    boolean isChecked = selectAllBox.isChecked();
                    if (isChecked) {
                        adapter.selectAll(true);
                        updateSelectionState();
                    } else {
                        adapter.selectAll(false);
                        updateSelectionState();
                    }
                } else {
                    selectAllBox.setChecked(false);
                    Toast.makeText(this, "没有软件可操作", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.start_backup:
                if (selectableCount > 0) {
                    List<String> packagelist = new ArrayList<>();
                    // Packages are taken in appInfos order, keeping only those that appear as keys
                    // in the adapter's selected map.
                    HashMap<String, Boolean> selectMap = adapter.getSelectedMap();
                    for (AppInfo2 appInfo : appInfos) {
                        if (selectMap.containsKey(appInfo.getPackageName())) {
                            packagelist.add(appInfo.getPackageName());
                        }
                    }
                    // The backup dialog is built only when none exists. stopTasks nulls it, so the
                    // next run builds a fresh one.
                    if (progressDialog == null) {
                        Log.e("yxd", "0000");
                        progressDialog = new Dialog(v.getContext());
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater inflater = LayoutInflater.from(v.getContext());
                        View view = inflater.inflate(R.layout.dialog_backup_progress, null);
                        progressNumber = (TextView) view.findViewById(R.id.progress_precent);
                        progressBar = (ProgressBar) view.findViewById(R.id.backup_show);
                        closeButton = (ImageView) view.findViewById(R.id.backup_scan_result_close);
                        shakeText = (TextView) view.findViewById(R.id.tiaodong);
                        rocketLayout = (LinearLayout) view.findViewById(R.id.backup_ll_rocket);
                        closeButton.setOnClickListener(this);
                        rocketWidth = 210 + 56;
                        Log.e("yxd", "width = " + rocketWidth);
                        progressDialog.setContentView(view);
                        progressDialog.setCanceledOnTouchOutside(false);
                    }
                    TextEffect.with(shakeText).prepare().start();
                    progressNumber.setText("");
                    progressBar.setProgress(0);
                    progressDialog.show();
                    // Clears the default dialog background so only the custom layout shows.
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    startBackup(packagelist, adapter);
                } else {
                    Toast.makeText(this, "请选择软件", Toast.LENGTH_SHORT).show();
                }
                break;
            // Closing during a backup reports the successes counted so far and sets
            // dialogDismissed so the completion step stays quiet. It then stops the executor,
            // which interrupts the worker.
            case R.id.backup_scan_result_close:
                updateSelectionState();
                adapter.notifyDataSetChanged();
                dialogDismissed = true;
                if (progressDialog != null && progressDialog.isShowing()) {
                    BackupToast backupToast = new BackupToast(BackActivity.this);
                    backupToast.setCompleteTextView("成功备份" + backupCount + "个应用");
                    backupToast.setAnotherTextView("其他应用备份失败");
                    // Full success hides the failure line. Example: backupCount 3 of totalCount 3
                    // hides it, while 2 of 3 keeps it.
                    if (backupCount == totalCount) {
                        backupToast.setAnotherTextViewHidden();
                        backupToast.setSpaceView();
                    }
                    backupToast.show();
                    stopTasks();
                }
                break;
            case R.id.delete_data:
                if (selectableCount > 0) {
                    List<String> packageslist = new ArrayList<>();
                    HashMap<String, Boolean> selectMap = adapter.getSelectedMap();
                    for (AppInfo2 appInfo : appInfos) {
                        if (selectMap.containsKey(appInfo.getPackageName())) {
                            packageslist.add(appInfo.getPackageName());
                            Log.e("yxd", "pkg = " + appInfo.getPackageName());
                        }
                    }
                    // The confirm dialog is reused across clicks. Its listener is replaced each
                    // time so it captures the current packageslist.
                    if (confirmDialog == null) {
                        confirmDialog = new CommonDialog(this);
                    }
                    confirmDialog.setTexts(getString(R.string.delete_data), getString(R.string.app_delete_data),
                            getString(R.string.sure), getString(R.string.cancel));
                    confirmDialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onButtonClick(TextView textView) {
                            if (textView.getId() == R.id.dialog_sure) {
                                confirmDialog.dismiss();
                                Log.e("yxd", "0000");
                                // Unlike the backup flow, the delete flow builds a new dialog on
                                // every confirmed run and replaces any previous reference.
                                progressDialog = new Dialog(BackActivity.this);
                                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater inflater = LayoutInflater.from(v.getContext());
                                View view = inflater.inflate(R.layout.dialog_delete_backup_progress, null);
                                progressNumber = (TextView) view.findViewById(R.id.delete_progress_precent);
                                progressBar = (ProgressBar) view.findViewById(R.id.delete_backup_show);
                                closeButton = (ImageView) view.findViewById(R.id.delete_scan_result_close);
                                shakeText = (TextView) view.findViewById(R.id.delete_tiaodong);
                                closeButton.setOnClickListener(BackActivity.this);
                                rocketLayout = (LinearLayout) view.findViewById(R.id.delete_ll_rocket);
                                rocketWidth = 210 + 56;
                                Log.e("yxd", "width = " + rocketWidth);
                                progressDialog.setContentView(view);
                                progressDialog.setCanceledOnTouchOutside(false);
                                TextEffect.with(shakeText).prepare().start();
                                progressNumber.setText("");
                                progressBar.setProgress(0);
                                progressDialog.show();
                                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                startDataCleanup(packageslist, adapter);
                            } else if (textView.getId() == R.id.dialog_cancel) {
                                confirmDialog.dismiss();
                            }
                        }
                    });
                    confirmDialog.show();

                } else {
                    Toast.makeText(this, "请选择需要删除备份数据的软件", Toast.LENGTH_SHORT).show();
                }

                break;
            // Same steps as the backup close, but with cleanup wording in the toast.
            case R.id.delete_scan_result_close:
                updateSelectionState();
                adapter.notifyDataSetChanged();
                dialogDismissed = true;
                if (progressDialog != null && progressDialog.isShowing()) {
                    BackupToast backupToast = new BackupToast(BackActivity.this);
                    backupToast.setCompleteTextView("成功清理" + backupCount + "个应用数据");
                    backupToast.setAnotherTextView("其他应用清理失败");
                    if (backupCount == totalCount) {
                        backupToast.setAnotherTextViewHidden();
                        backupToast.setSpaceView();
                    }
                    backupToast.show();
                    stopTasks();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Sets the select-all box from the size of the selected map, then forwards the count to
     * onSelectionChanged. That method applies the same box rule again and updates the label.
     */
    public void updateSelectionState() {
        int i = adapter.getSelectedMap().size();
        if (i == appInfos.size()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
        onSelectionChanged(i);
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        // Example: with 2 selected, the backup label gains "(2)". With 0 selected it returns to
        // the plain text. The delete button's label is never changed here.
        this.selectableCount = selectedCount;/*备份，清理的button点击*/
        if (selectedCount > 0) {
            startBackupButton.setText("开始备份(" + selectedCount + ")");

        } else {
            startBackupButton.setText("开始备份");

        }
        if (adapter.getSelectedMap().size() == appInfos.size()) {
            selectAllBox.setChecked(true);

        } else {
            selectAllBox.setChecked(false);

        }
    }

    /**
     * 获取已安装的app
     */
    private void loadInstalledApps() {
        //应用信息
        Log.e("yxd", "mApp_Installed_packagerInfos = " + mAppInstalledPackagerInfos);
        // Fills appInfos from the stored-apps list. It is called only from onCreate, so later
        // resumes show the same list.
        appInfos.addAll(AppUtils.getStoredApps());
    }


    //备份方法**************************************************************
    public void startBackup(final List<String> packagelist, final AppBackupAdapter adapter) {
        // Shared counters are reset before the worker starts, so a close handler reports this
        // run's numbers.
        dialogDismissed = false;
        backupCount = 0;
        // Per-run success count, captured by the completion step. Unlike the static backupCount, a
        // later run cannot reset it.
        final int resultHolder[] = {0};
        totalCount = packagelist.size();
        JSONObject jObject = new JSONObject();
        // Existing entries are kept, so packages not backed up this time keep their earlier time.
        if (mJsonFile.exists()) {
            jObject = FileStorage.readJsonFile(mJsonFile);
        }
        // A new pool is created per run, though only one task is submitted to it. It is published
        // in executor so stopTasks and the completion checks can find it.
        final ScheduledThreadPoolExecutor runExecutor = new ScheduledThreadPoolExecutor(10);
        executor = runExecutor;
        final JSONObject finalJObject = jObject;
        runExecutor.execute(new Runnable() {
            @Override
            public void run() {

                long splitTime = 0;
                // Example: 3 packages give 33.333 per step, so step 3 posts (int) 99.999 = 99 as
                // the progress and "3/3" as the text.
                scrollDistance = (float) ((double) maxProgress / totalCount);
                Log.e("yxd", "scrollDistance = " + scrollDistance);
                getSelectMap = adapter.getSelectedMap();
                for (int index = 1; index <= totalCount; index++) {
                    Log.e("yxd", "isInterrupted");
                    // Once shutdownNow interrupts the thread, the remaining packages are skipped,
                    // but the loop still counts up to the last index.
                    if (!Thread.currentThread().isInterrupted()) {
                        Log.e("yxd", "scrollDistance = 1111");
                        // The success count comes from hasBackupData and is taken before this
                        // package's backup call.
                        if (BackupManager.hasBackupData(packagelist.get(index - 1))) {
                            resultHolder[0]++;
                            backupCount++;
                        }
                        Log.e("yxd", "scrollDistance = 2222");

                        final int step = index;
                        // Progress is posted before the package is processed, so the bar shows a
                        // step as reached when its work begins.
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("yxd", "aaaaa222");
                                float max = (float) (scrollDistance * step);
                                Log.e("yxd", "max = " + max);
                                updateProgress((int) max, step + "/" + totalCount);
                            }
                        });
                        Log.e("yxd", "scrollDistance = 22222");
                        String packageName = packagelist.get(index - 1);
                        //备份的软件包名
                        splitTime = System.currentTimeMillis();
                        //添加备份时间
                        String date = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(splitTime));
                        try {
                            finalJObject.put(packageName, date);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The app is stopped first, and only then is its data backed up.
                        AppContext.getAppManager().stopApp(packageName, 0);
                        BackupManager.backupAppData(packageName);
                        // Removing the processed package means the completion step's
                        // updateSelectionState shows it as unselected.
                        if (getSelectMap.containsKey(packageName)) {
                            getSelectMap.remove(packageName);
                        }
                    }

                    // Runs on the last index even after an interrupt, so the JSON and final toast
                    // still happen. The posted stopTasks then clears the dialog only if this run
                    // is still the current one.
                    if (index == totalCount) {
                        // The JSON file is rewritten only when it holds at least one entry. A
                        // write failure is logged and the completion step still runs.
                        if (finalJObject.length() > 0) {
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(mJsonFile);
                                try {
                                    fileOutputStream.write(finalJObject.toString().getBytes());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                fileOutputStream.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        Log.e("yxd", "showDialogBackup before");
                        final int finalResultHolder = resultHolder[0];
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A run is current only if no newer run replaced executor and no
                                // close handler nulled it. Only a current run stops tasks and may
                                // show its toast.
                                boolean current = executor == runExecutor;
                                if (current) {
                                    stopTasks();
                                }
                                BackupToast backupToast = new BackupToast(BackActivity.this);
                                backupToast.setCompleteTextView("成功备份" + finalResultHolder + "个应用");
                                backupToast.setAnotherTextView("其他应用备份失败");
                                if (finalResultHolder == totalCount) {
                                    backupToast.setAnotherTextViewHidden();
                                    backupToast.setSpaceView();
                                }
                                if (current && !dialogDismissed) {
                                    backupToast.show();
                                }
                                // Runs even for a run that is no longer current, so the list
                                // reflects the packages that run removed from the selection.
                                updateSelectionState();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Same structure as startBackup but without the JSON file. Each package's data is deleted,
     * counted when deleteAppData returns true and the thread is not yet interrupted, and then
     * passed to deleteDataPlaceholder.
     */
    public void startDataCleanup(final List<String> packagelist, final AppBackupAdapter adapter) {
        dialogDismissed = false;
        backupCount = 0;
        totalCount = packagelist.size();
        final int resultHolder[] = {0};
        final ScheduledThreadPoolExecutor runExecutor = new ScheduledThreadPoolExecutor(10);
        executor = runExecutor;
        runExecutor.execute(new Runnable() {
            @Override
            public void run() {
                scrollDistance = (float) ((double) maxProgress / totalCount);
                Log.e("yxd", "scrollDistance = " + scrollDistance);
                getSelectMap = adapter.getSelectedMap();

                for (int index = 1; index <= totalCount; index++) {
                    if (!Thread.currentThread().isInterrupted()) {
                        // The second interrupt check means a package whose delete finished while
                        // the user was closing the dialog is not counted.
                        if (BackupManager.deleteAppData(packagelist.get(index - 1)) && !Thread.currentThread().isInterrupted()) {
                            resultHolder[0]++;
                            backupCount++;
                        }
                        final int step = index;
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("yxd", "aaaaa222");
                                float max = (float) (scrollDistance * step);
                                updateProgress((int) max, step + "/" + totalCount);
                            }
                        });
                        Log.e("yxd", "startTimerDelete：：start");
                        String packagename = packagelist.get(index - 1);
                        // Called whether or not deleteAppData reported success.
                        BackupManager.deleteDataPlaceholder(packagename);
                        if (getSelectMap.containsKey(packagename)) {
                            getSelectMap.remove(packagename);
                        }
                    }
                    Log.e("yxd", "startTimerDelete：：backNum::" + backupCount);
                    if (index == totalCount) {
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                boolean current = executor == runExecutor;
                                if (current) {
                                    stopTasks();
                                }
                                BackupToast backupToast = new BackupToast(BackActivity.this);
                                backupToast.setCompleteTextView("成功清理" + resultHolder[0] + "个应用数据");
                                backupToast.setAnotherTextView("其他应用清理失败");
                                if (resultHolder[0] == totalCount) {
                                    backupToast.setAnotherTextViewHidden();
                                    backupToast.setSpaceView();
                                }
                                if (current && !dialogDismissed) {
                                    backupToast.show();
                                }
                                updateSelectionState();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * The null checks make a repeated call do nothing. shutdownNow interrupts the running worker,
     * and nulling executor marks any in-flight run as no longer current.
     */
    public void stopTasks() {
        if (null != executor) {
            executor.shutdownNow();
            executor = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Moves the rocket along with the bar. Example: bar width 500, progress 40 and rocket width
     * 100 give ceil(5 × 40 + 43 − 100) = 143 as the left margin. Progress 0 leaves the rocket
     * where it is.
     */
    public void updateProgress(int progress, String count) {
        if (progress >= 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rocketLayout.getLayoutParams();
            int progress_length = progressBar.getWidth();
            Log.e("yxd", "width = " + progress_length);
            layoutParams.leftMargin = (int) Math.ceil(progress_length / 100.0F * progress + 43.0F - rocketLayout.getWidth());
            rocketLayout.setLayoutParams(layoutParams);
        }
        progressNumber.setText(count);
        progressBar.setProgress(progress);
    }
}
