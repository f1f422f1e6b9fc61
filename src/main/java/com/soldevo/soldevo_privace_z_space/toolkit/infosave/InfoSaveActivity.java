/*
 * Lists the stored apps that have notification messages in the provider and lets the user delete
 * those messages. refreshList runs on MainHandler: it collects the stored apps with a non-zero row
 * count, sorts them, then sets the empty view and notifies AppSaveAdapter on the UI thread. It
 * runs on each onResume and each new-notification-count broadcast. The title's right button opens
 * a popup leading to settings, password or delete mode. Delete mode's confirm dialog removes
 * either all rows or only uncollected rows for the selected apps. Preference flags decide whether
 * a first-use intro layout and a guide dialog appear.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.infosave;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.PinyinComparator;
import com.soldevo.soldevo_privace_z_space.toolkit.video.FunctionVideoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import soldevo.AppInfo2;
import soldevo.BaseActivity2;
import soldevo.GuardServiceClient;
import soldevo.MainHandler;
import soldevo.MessageInfo;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.SoldeVoConstants;

public class InfoSaveActivity extends BaseActivity2 implements View.OnClickListener, AppSaveAdapter.AppCountListener {
    private Uri baseUri = Uri.parse("content://NotificationContentProvider");
    private Uri timeUri = Uri.parse("content://NotificationContentProvider/timekey");
    private Uri packageUri = Uri.parse("content://NotificationContentProvider/packagekey");
    /**
     * Static references to the list view, empty view and adapter, replaced each time onCreate
     * runs.
     */
    public static SlideRecyclerView appRecyclerView;
    private List<AppInfo2> appList = new ArrayList<>();
    public static LinearLayout emptyView;
    public static AppSaveAdapter appAdapter;
    private PopupWindow menuPopup;
    private TextView appSetText, passwordText, deleteText;
    private RelativeLayout buttonLayout, allLayout;
    private TextView cancelText, sureText;
    private CheckBox selectAllBox;
    private TextView knowText;
    private List<AppInfo2> selectedApps = new ArrayList<>();
    /**
     * True while the delete bar is shown. It is set back to false on cancel, after a confirmed
     * delete and in onResume.
     */
    public static boolean isDeleteMode;
    private DeleteInfoDialog deleteDialog;
    /**
     * Follows the dialog's check circle. When true, confirm removes every row of each selected
     * app; when false, only rows with star 0 are removed.
     */
    private boolean deleteAllMessages = false;
    private IntentFilter filter;
    private RefreshReceiver receiver;
    private PopupWindow guidePopup;
    private TextView guideText, videoGuideText;
    private TextView tipText;
    private RelativeLayout guideLayout;
    private GuideDialog guideDialog;
    private LinearLayout bgLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_save);

        StatusBarUtil.setStatusBarMode(this, false);
        filter = new IntentFilter();
        filter.addAction(SoldeVoConstants.ACTION_NEW_NOTIFICATION_COUNT);
        receiver = new RefreshReceiver();
        registerReceiver(receiver, filter, "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp", null);


        menuPopup = new PopupWindow(InfoSaveActivity.this);
        appRecyclerView = (SlideRecyclerView) findViewById(R.id.app_list);
        buttonLayout = (RelativeLayout) findViewById(R.id.ll_button);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        sureText = (TextView) findViewById(R.id.tv_sure);
        selectAllBox = (CheckBox) findViewById(R.id.selectAll);
        cancelText.setOnClickListener(this);
        sureText.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        bgLayout = (LinearLayout) findViewById(R.id.ll_bg);
        allLayout = (RelativeLayout) findViewById(R.id.ll_all);
        knowText = (TextView) findViewById(R.id.tv_know);
        emptyView = (LinearLayout) findViewById(R.id.empty);
        // Writes a separate preference ("isFirst" / "infosave"), not the isFirstKey read just
        // below, so it does not affect the intro check.
        PrefsHelper.putValue(InfoSaveActivity.this,"isFirst","infosave",false);
        // The intro layout shows while isFirstKey is unset or true. Pressing the know button
        // stores false, so later launches skip it and the empty view takes its place.
        if (PrefsHelper.getBooleanValue(InfoSaveActivity.this, PrefKeys.InfoSaveKeys.infoSaveKey, PrefKeys.InfoSaveKeys.isFirstKey, true)) {
            allLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            knowText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefsHelper.putValue(InfoSaveActivity.this, PrefKeys.InfoSaveKeys.infoSaveKey, PrefKeys.InfoSaveKeys.isFirstKey, false); // 关键：标记首次完成
                    allLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
        }

        // 标题设置
        TitleView titleView = (TitleView) findViewById(R.id.title_infosave);
        titleView.setTitleConfig("消息保管箱", "设置", true, new TitleView.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
                showMenuPopup(view);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        appRecyclerView.setLayoutManager(layoutManager);
        appAdapter = new AppSaveAdapter(this, appList);
        appRecyclerView.setAdapter(appAdapter);
        appAdapter.setCountListener(this);

        guideLayout = (RelativeLayout) findViewById(R.id.guide);
        guideDialog = new GuideDialog(InfoSaveActivity.this);
        // The guide dialog opens on create while the "infosave_guide" flag reads true, its default
        // when unset.
        if (PrefsHelper.getBooleanValue(this, PrefKeys.InfoSaveKeys.infoSaveKey, "infosave_guide", true)) {
            guideDialog.show();

        }
        guidePopup = new PopupWindow(InfoSaveActivity.this);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuidePopup(v);
            }
        });
    }

    private void showGuidePopup(View anchor) {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both sizes. The content view is inflated
        // again on each call, so the two text views and their listeners are looked up and bound
        // afresh every time.
        guidePopup.setHeight(-2);
        guidePopup.setWidth(-2);
        guidePopup.setContentView(LayoutInflater.from(InfoSaveActivity.this).inflate(R.layout.layout_guide_dialog, null));
        guidePopup.setFocusable(true);
        guidePopup.setTouchable(true);
        guidePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown below the anchor, shifted 300 px left and 8 px down.
        guidePopup.showAsDropDown(anchor, -300, 8);

        guideText = (TextView) guidePopup.getContentView().findViewById(R.id.text_guide);
        videoGuideText = (TextView) guidePopup.getContentView().findViewById(R.id.video_guide);
        guideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideDialog.show();
                guidePopup.dismiss();
            }
        });
        videoGuideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guidePopup.dismiss();
                Intent intent = new Intent(InfoSaveActivity.this, FunctionVideoActivity.class);
                intent.putExtra("from", "infoSave");
                startActivity(intent);
            }
        });
    }

    /**
     * Same setup as the guide popup, but the three menu items send their clicks to this activity's
     * onClick, which dismisses the popup for each.
     */
    private void showMenuPopup(View anchor) {
        menuPopup.setHeight(-2);
        menuPopup.setWidth(-2);
        menuPopup.setContentView(LayoutInflater.from(InfoSaveActivity.this).inflate(R.layout.menu_layout, null));
        menuPopup.setFocusable(true);
        menuPopup.setTouchable(true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPopup.showAsDropDown(anchor, -350, 0);

        appSetText = (TextView) menuPopup.getContentView().findViewById(R.id.app_set);
        passwordText = (TextView) menuPopup.getContentView().findViewById(R.id.password);
        deleteText = (TextView) menuPopup.getContentView().findViewById(R.id.delete);
        appSetText.setOnClickListener(this);
        passwordText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    /**
     * Refills appList in place on the MainHandler thread and switches to the UI thread only to
     * update views.
     */
    private void refreshList() {
        //在子线程中查询并排序数据
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                appList.clear();
                collectAppsWithMessages();
                sortApps(appList);
                //在主线程中通知adapter更改数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Non-empty list hides the empty view. An empty list shows it unless the
                        // first-use intro is still active, in which case only the adapter is
                        // notified.
                        if (!appList.isEmpty()) {
                            emptyView.setVisibility(View.GONE);

                        } else if (appList.isEmpty()) {
                            // While the first-use intro is still up the empty view stays hidden.
                            if (PrefsHelper.getBooleanValue(InfoSaveActivity.this, PrefKeys.InfoSaveKeys.infoSaveKey, PrefKeys.InfoSaveKeys.isFirstKey, true)) {
                                appAdapter.notifyDataSetChanged();
                                return;
                            }
                            emptyView.setVisibility(View.VISIBLE);

                        }
                        if (appList != null) {
                            appAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds each stored app to appList when its row count for the package, taken from
     * queryStatistic with the last argument 2, is non-zero. It appends to the field and returns
     * it, so callers must clear appList first.
     */
    public List<AppInfo2> collectAppsWithMessages() {

        // One queryStatistic call per stored app. With apps A, B and C whose counts are 4, 0 and
        // 1, only A and C are appended.
        List<AppInfo2> installedApps = AppUtils.getStoredApps();


        for (AppInfo2 app : installedApps) {
            String packageName = app.getPackageName(); // 获取应用的包名
            //查询时间数据库，显示时间数据库消息的应用列表
            int isApp = GuardServiceClient.getInstance().queryStatistic(
                    timeUri,
                    null,
                    "pkg_name = ?",
                    new String[]{packageName},
                    "time DESC",
                    null,
                    2
            );
            if (isApp != 0) {
                appList.add(app);
            }
        }
        return appList;
    }

    // 排序：
    // 1. 将消息应用置于其他应用的顶部
    // 2. 按字母顺序（A-Z）排列其他应用
    public static void sortApps(List<AppInfo2> appList) {
        Collections.sort(appList, new Comparator<AppInfo2>() {
            @Override
            public int compare(AppInfo2 o1, AppInfo2 o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }

                // 将应用名转换为拼音以进行排序
                String py1 = PinyinComparator.toPinyin(o1.getAppName());
                String py2 = PinyinComparator.toPinyin(o2.getAppName());

                // 将包名为 QQ 和微信 的应用置于列表顶部
                if ("com.tencent.mobileqq".equals(o1.getPackageName()) || "com.tencent.mm".equals(o1.getPackageName())) {
                    return -1;
                } else if ("com.tencent.mobileqq".equals(o2.getPackageName()) || "com.tencent.mm".equals(o2.getPackageName())) {
                    return 1;
                }

                // 按拼音排列其他应用
                return py1.compareTo(py2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_set:
                menuPopup.dismiss();
                Intent intentset = new Intent(this, SetUpActivity.class);
                startActivity(intentset);
                break;
            case R.id.password:
                menuPopup.dismiss();
                Intent intentpassword = new Intent(this, PasswordActivity.class);
                startActivity(intentpassword);
                break;
            case R.id.delete:
                // The delete flag is set before the empty check, and with no apps the method
                // returns without showing the bar.
                isDeleteMode = true;
                menuPopup.dismiss();
                if (appList.size() == 0) {
                    return;
                }
                buttonLayout.setVisibility(View.VISIBLE);
                appAdapter.enableEditMode();
                appAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_cancel:
                isDeleteMode = false;
                appAdapter.clearSelection();
                appAdapter.disableEditMode();
                appAdapter.notifyDataSetChanged();
                buttonLayout.setVisibility(View.GONE);
                refreshList();
                break;
            case R.id.selectAll:
                Log.e("wz", "1");
                // The adapter flips between all and none and returns the new state for the
                // checkbox.
                Boolean isChecked = appAdapter.toggleSelectAll();
                selectAllBox.setChecked(isChecked);
                appAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_sure:
                selectedApps = appAdapter.getSelectedItems();
                // Nothing selected gives a hint toast and no dialog.
                if (selectedApps.size() == 0) {
                    Toast.makeText(InfoSaveActivity.this, "请至少选择一条", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reset on every open, so each dialog starts in uncollected-only mode until its
                // check circle is toggled.
                deleteAllMessages = false;
                deleteDialog = new DeleteInfoDialog(this);

                deleteDialog.configure("删除消息", "确定删除所选应用全部消息", "取消", "确定", new DeleteInfoDialog.DeleteInfoListener() {
                    @Override
                    public void onCancel() {
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void onSure() {
                        // Each selected app is handled in turn, and a toast is shown for each one.
                        for (AppInfo2 item : selectedApps) {

                            if (deleteAllMessages) {
                                // Full delete removes the app's rows from both the time table and
                                // the package table, then drops the app from the list.
                                GuardServiceClient.getInstance().deleteValues(timeUri, "pkg_name = ?", new String[]{item.getPackageName()});
                                GuardServiceClient.getInstance().deleteValues(packageUri, "pkg_name = ?", new String[]{item.getPackageName()});
                                if (appList.size() != 0) {
                                    appList.remove(item);
                                }
                                appAdapter.notifyDataSetChanged();
                                Toast.makeText(InfoSaveActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

                            } else {
                                // nums counts the uncollected rows deleted for this app and
                                // chooses the toast.
                                int nums = 0;
                                List<MessageInfo> messages = GuardServiceClient.getInstance().queryMessages(timeUri, null, "pkg_name = ?", new String[]{item.getPackageName()}, "time DESC");
                                for (MessageInfo msg : messages) {
                                    // 只删除未收藏的消息
                                    if (msg.getStar() == 0) {
                                        // Deleted by package and time value among uncollected
                                        // rows only, so other apps' rows and collected messages
                                        // with the same time are kept.
                                        GuardServiceClient.getInstance().deleteValues(timeUri, "pkg_name = ? AND time = ? AND star = 0", new String[]{item.getPackageName(), msg.getTime()});
                                        nums++;
                                    }
                                }
                                // The app's new_add flag in the package table is reset after its
                                // uncollected rows are removed.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("new_add", 0);
                                GuardServiceClient.getInstance().updateValues(packageUri, contentValues, "pkg_name = ?", new String[]{item.getPackageName()});
                                // The app stays listed while any row remains. Example: 3 rows, 1
                                // collected: nums is 2, one row is left, the app stays and a
                                // success toast appears. If all 3 are collected, nums is 0,
                                // nothing is deleted and the no-data toast appears.
                                boolean allRemoved = GuardServiceClient.getInstance().queryStatistic(timeUri, null, "pkg_name = ?", new String[]{item.getPackageName()}, "time DESC", null, 2) == 0;
                                if (allRemoved) {
                                    if (appList.size() != 0) {
                                        appList.remove(item);
                                    }
                                }
                                if (nums == 0) {
                                    Toast.makeText(InfoSaveActivity.this, "未删除任何数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(InfoSaveActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The dialog is dismissed inside the loop, once per selected app.
                            deleteDialog.dismiss();
                            if (!appList.isEmpty()) {
                                emptyView.setVisibility(View.GONE);
                            } else if (appList.isEmpty()) {
                                if (PrefsHelper.getBooleanValue(InfoSaveActivity.this, PrefKeys.InfoSaveKeys.infoSaveKey, PrefKeys.InfoSaveKeys.isFirstKey, true)) {
                                    // While the intro flag is still set the empty view stays
                                    // hidden; the loop goes on with the next selected app.
                                    continue;
                                }
                                emptyView.setVisibility(View.VISIBLE);

                            }
                            appAdapter.notifyDataSetChanged();
                        }
                        // After all selected apps are handled, edit mode ends and the select-all
                        // box is cleared, whatever each app's result was.
                        appAdapter.clearSelection();
                        appAdapter.disableEditMode();
                        appAdapter.notifyDataSetChanged();
                        buttonLayout.setVisibility(View.GONE);
                        isDeleteMode = false;
                        selectAllBox.setChecked(false);

                    }

                    @Override
                    public void onCheckToggle() {
                        if (deleteAllMessages) {
                            deleteAllMessages = false;
                            DeleteInfoDialog.checkCircle.setImageResource(R.mipmap.uncheck);
                        } else {
                            deleteAllMessages = true;
                            DeleteInfoDialog.checkCircle.setImageResource(R.mipmap.check);
                        }
                    }
                });
                deleteDialog.show();
                appAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Same rule as the detail screen: the button shows the count, and select-all is checked when
     * the selection size equals appList's size.
     */
    @Override
    public void onCountChanged(int selectedCount) {
        if (selectedCount > 0) {
            sureText.setText("删除(" + selectedCount + ")");
        } else {
            sureText.setText("删除");
        }
        if (appAdapter.getSelectedItems().size() == appList.size()) {
            selectAllBox.setChecked(true);

        } else {
            selectAllBox.setChecked(false);

        }

    }

    /**
     * Any edit mode left open when the screen was left is cleared on return, then the list is
     * rebuilt from the provider.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isDeleteMode = false;
        appAdapter.clearSelection();
        appAdapter.disableEditMode();
        appAdapter.notifyDataSetChanged();
        buttonLayout.setVisibility(View.GONE);
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * An inner, non-static class so it can call the enclosing activity's refreshList on each
     * broadcast.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    }
}
