/*
 * Shows the lock manager screen: a list with the host app first and the stored apps after it, each
 * row switched on or off by AppLockAdapter. It also has a settings menu to change the password,
 * change the security question, or clear all lock data after a confirmation. loadApps rebuilds the
 * shared apps list in a task posted to MainHandler, sorts it, then notifies the adapter on the UI
 * thread. The adapter holds this same list object, so the list is changed only inside that task.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.virtualLock;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import soldevo.AppContext;
import soldevo.AppInfo2;
import soldevo.BitmapUtil;
import soldevo.MainHandler;
import soldevo.ServiceClient;
import soldevo.ToastUtil;

/**
 * 功能：分身锁页面
 */
public class VirtualLockManagerActivity extends AppCompatActivity {

    private RecyclerView appList;
    private AppLockAdapter adapter;
    /**
     * The same list object is given to the adapter; loadApps clears and refills it and never
     * replaces it.
     */
    private List<AppInfo2> apps = new ArrayList<AppInfo2>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_virtual_lock_manager);
        StatusBarUtil.setStatusBarMode(this, false);

        TitleView titleView = findViewById(R.id.title_virtuallockmanager);
        titleView.setTitleConfig("分身锁", "设置", true, new TitleView.TitleClickListener() {
            @Override
            public void onRightClick(View view) {
                final Dialog dialog = new Dialog(view.getContext(), R.style.LockDialogStyle);
                dialog.setContentView(R.layout.dialog_lock);

                TextView changePassword = dialog.findViewById(R.id.change_password);
                TextView changeQuestion = dialog.findViewById(R.id.change_question);
                TextView clear = dialog.findViewById(R.id.password_clear);
                changePassword.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VirtualLockManagerActivity.this,SetPwdActivity.class);
                        // Both menu entries start their screen with target set to change and close
                        // the menu afterwards.
                        intent.putExtra("target","change");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                changeQuestion.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VirtualLockManagerActivity.this,PwdQuestionActivity.class);
                        intent.putExtra("target","change");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                clear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The menu is closed first, so only the confirmation dialog stays on
                        // screen.
                        dialog.dismiss();
                        final CommonDialog dialog1 = new CommonDialog(VirtualLockManagerActivity.this);
                        dialog1.setTexts("清除密码", "确定要清除密码吗？", "确定", "取消");
                        dialog1.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onButtonClick(TextView view) {
                                // The pressed button is matched by its text, so this check only
                                // passes while it equals the confirm label set above; changing
                                // either string breaks the match.
                                if (view.getText().toString().equals("确定")) {
                                    ServiceClient.getInstance().reset();
                                    ToastUtil.show("清除成功");
                                    // After a reset the screen closes instead of showing rows with
                                    // old lock states.
                                    finish();
                                }
                                dialog1.dismiss();
                            }
                        });
                        Window window = dialog1.getWindow();
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.dimAmount = 0.5f;
                        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        // The dim settings are applied before show for this dialog; the menu
                        // dialog below sets its attributes after show.
                        dialog1.getWindow().setAttributes(params);
                        dialog1.show();

                    }
                });

                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.5f;
                // With TOP|LEFT gravity, x is an offset from the left edge, so the menu opens at
                // the top, 50 pixels in.
                params.x = 50;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                window.setAttributes(params);
            }

            @Override
            public void onLeftClick(View view) {

            }
        });
        appList = findViewById(R.id.applist);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        appList.setLayoutManager(manager);
        adapter = new AppLockAdapter(this, apps);
        appList.setAdapter(adapter);
        // Loading starts after the adapter is attached, so the later notify redraws the list.
        loadApps();

    }

    private void loadApps() {
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so each run rebuilds the list rather than appending duplicates.
                apps.clear();

                try {
                    PackageManager manager = AppContext.get().getPackageManager();


                    // If reading the host app fails, for example because its package is not found,
                    // the error is logged and the list goes on without a host row.
                    ApplicationInfo app = manager.getPackageInfo(AppContext.get().getHostPackageName(), 0).applicationInfo;

                    AppInfo2 info = new AppInfo2();
                    info.setPackageName(app.packageName);
                    info.setBytes(BitmapUtil.drawableToBytes(app.loadIcon(manager)));
                    info.setAppName(app.loadLabel(manager).toString());

                    apps.add(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Stored apps are appended after the host row, and the sort below sets the final
                // order.
                apps.addAll(AppUtils.getStoredApps());

                sortApps(apps);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }

    //排序：先放外壳包名、再按照副空间数字顺序
    public static void sortApps(List<AppInfo2> apps) {
        Collections.sort(apps, new Comparator() {
            public int compare(Object object, Object object2) {
                AppInfo2 info = (AppInfo2) object;
                AppInfo2 info1 = (AppInfo2) object2;
                // A null entry compares equal to anything.
                if ((info == null) || (info1 == null)) {
                    return 0;
                }
                // 外壳排在最前
                if (info.getPackageName().equals(AppContext.get().getHostPackageName())) {
                    return -1;
                }
                if (info1.getPackageName().equals(AppContext.get().getHostPackageName())) {
                    return 1;
                }
                String infoSpace = "";
                String info1Space = "";
                if (!TextUtils.isEmpty(info.getPackageName())) {
                    // The suffix is whatever follows the first "space" in the package name. If
                    // "space" is absent, indexOf gives -1 and substring(4) keeps everything after
                    // the first four characters.
                    infoSpace = info.getPackageName().substring(info.getPackageName().indexOf("space") + 5);
                }
                if (!TextUtils.isEmpty(info1.getPackageName())) {
                    info1Space = info1.getPackageName().substring(info1.getPackageName().indexOf("space") + 5);
                }
                try {
                    // 值越小排在越前面
                    return Integer.parseInt(infoSpace) - Integer.parseInt(info1Space);
                } catch (Exception e) {
                    // A suffix that is not a number, or is empty, makes the pair compare equal.
                    e.printStackTrace();
                    return 0;
                }
            }
        });
    }
}
