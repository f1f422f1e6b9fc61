/*
 * Shows the stored notification messages of one app package, passed in as the "pkg" extra, under
 * two tabs: all messages, or only collected ones (star 1). Rows are read from the provider's time
 * table through GuardServiceClient on the MainHandler thread, then copied into the static
 * messageList on the UI thread for DetailInfoAdapter to draw. The title's right button opens an
 * edit mode in which selected rows are deleted after a confirm dialog, followed by a reload. A
 * receiver registered for the new-notification-count action clears the package's new_add flag.
 * onDestroy clears the static adapter and empty view only when they still belong to this instance.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.infosave;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import soldevo.BaseActivity2;
import soldevo.GuardServiceClient;
import soldevo.MainHandler;
import soldevo.MessageInfo;
import soldevo.UninstallDialog;
import soldevo.SoldeVoConstants;

public class DetailActivity extends BaseActivity2 implements View.OnClickListener,DetailInfoAdapter.DetailCountListener {
    private RecyclerView recyclerView;
    private TextView allTab, collectTab;
    /**
     * Static so the static receiver and static helpers can reach screen state. messageList is the
     * same list instance handed to the adapter, so it is always changed in place (clear, addAll)
     * and never reassigned.
     */
    public static LinearLayout emptyView;
    public static List<MessageInfo> messageList = new ArrayList<>();
    public static DetailInfoAdapter adapter;
    private RelativeLayout buttonLayout;
    private TextView cancelText, sureText;
    private RelativeLayout collectLayout;
    private CheckBox selectAllBox;
    private List<MessageInfo> selectedMessages = new ArrayList<>();
    private TitleView titleView;
    /**
     * Replaced on every onCreate and used as the selection argument for both the query and the
     * deletes of this screen.
     */
    public static String packageName;
    private IntentFilter filter;
    private ResetNewReceiver receiver;
    private static Uri timeUri = Uri.parse("content://NotificationContentProvider/timekey");
    private static Uri packageUri=Uri.parse("content://NotificationContentProvider/packagekey");
    /**
     * True while the all tab is selected and false on the collected tab; set only in onClick.
     */
    public static  Boolean showAll=true;
    private UninstallDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        StatusBarUtil.setStatusBarMode(this, false);
        //获取从上级页面传过来的intent
        Intent fromIntent = getIntent();
        //注册广播
        filter = new IntentFilter();
        filter.addAction(SoldeVoConstants.ACTION_NEW_NOTIFICATION_COUNT);
        receiver = new ResetNewReceiver();
        // Only senders holding this permission can deliver the broadcast. The receiver must be
        // unregistered in onDestroy, which is done there.
        registerReceiver(receiver, filter,"com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp",null);
        //对应应用的包名
        packageName = fromIntent.getStringExtra("pkg");

        collectLayout =(RelativeLayout) findViewById(R.id.col);

        recyclerView = (RecyclerView) findViewById(R.id.info_list);
        allTab = (TextView) findViewById(R.id.all);
        collectTab = (TextView) findViewById(R.id.collect);
        emptyView = (LinearLayout) findViewById(R.id.empty1);

        buttonLayout = (RelativeLayout) findViewById(R.id.ll_button);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        sureText = (TextView) findViewById(R.id.tv_sure);
        selectAllBox = (CheckBox) findViewById(R.id.selectAll);
        cancelText.setOnClickListener(this);
        sureText.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        // 标题设置
        titleView = (TitleView) findViewById(R.id.title_infosave);
        titleView.setTitleConfig("应用消息通知", "管理", true, new TitleView.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
                // With no rows there is nothing to manage, so edit mode is not entered and the
                // bottom bar stays hidden.
                if(messageList.size()==0){
                    return;
                }
                buttonLayout.setVisibility(View.VISIBLE);
                adapter.enableEditMode();
                adapter.notifyDataSetChanged();
            }
        });

        //设置RecyclerView的样式
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds the shared messageList, so reloadData's clear and addAll on that list,
        // followed by a notify, is what refreshes the rows.
        adapter = new DetailInfoAdapter(this, messageList);
        recyclerView.setAdapter(adapter);
        //设置底部选项卡控件
        allTab = (TextView) findViewById(R.id.all);
        allTab.setSelected(true);
        allTab.setOnClickListener(this);

        collectTab = (TextView) findViewById(R.id.collect);
        collectTab.setSelected(false);
        collectTab.setOnClickListener(this);

        //底部数量变化监听
        adapter.setCountListener(this);
        // Initial load with the all tab selected, so both uncollected and collected rows are
        // shown.
        reloadData();
    }
    //在子线程中刷新数据
    public void reloadData() {
        // The rows are queried off the UI thread into a local list; the shared list is swapped and
        // the UI changed back on the UI thread with runOnUiThread.
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                //查询数据
                final List<MessageInfo> result = new ArrayList<>();
                // allTab is passed so its selected state decides whether uncollected rows are
                // kept; the result goes into a new local list, so the shown list is untouched
                // until the UI step.
                queryMessages(result,allTab,packageName);
                //处理UI更新
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy may null these statics while the query is running, so a late
                        // result is dropped instead of touching a closed screen.
                        if (adapter == null || emptyView == null) {
                            return;
                        }
                        //清除原数据
                        messageList.clear();
                        messageList.addAll(result);
                        Log.e("wzl",""+"==="+messageList.size());
                        //如果messageList.isEmpty处理
                        if (messageList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }else if(messageList.size() != 0){
                            emptyView.setVisibility(View.GONE);

                        }
                        // The adapter is notified for every result, empty or not.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
    //查询数据
    public static void queryMessages(List<MessageInfo> messageList, TextView allTab, String packageName){

        //查询数据前先清除原数据
        messageList.clear();

                try {
                    // 查询 ContentProvider 全部数据
                    List<MessageInfo> allMessages = GuardServiceClient.getInstance().queryMessages(
                            timeUri,
                            null,
                            "pkg_name = ?",
                            new String[]{packageName},
                            "time DESC"
                    );

                //添加数据
                for(MessageInfo messageItem : allMessages) {
                    int isCollected = messageItem.getStar();
                    if (isCollected == 0){
                        if (allTab != null) {
                            if (allTab.isSelected()) {
                                messageList.add(messageItem);
                            }
                        } else {
                            messageList.add(messageItem);
                        }
                    } else if (isCollected == 1) {
                        messageList.add(messageItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all:
                 // Switching back to all shows the title's manage button again, because edit mode
                 // is offered only on this tab.
                 showAll=true;
                allTab.setSelected(true);
                collectTab.setSelected(false);
                titleView.setNextVisibility(true);
                reloadData();
                break;
            case R.id.collect:
                // The collected tab hides the manage button and leaves edit mode, clearing the
                // selection first, so no selection carries over into the filtered list.
                showAll=false;
                allTab.setSelected(false);
                collectTab.setSelected(true);
                titleView.setNextVisibility(false);

                buttonLayout.setVisibility(View.GONE);
                adapter.clearSelection();
                adapter.disableEditMode();
                adapter.notifyDataSetChanged();
                reloadData();
                break;
            case R.id.selectAll:
                  // toggleSelectAll returns the new all-selected state, and the checkbox is set to
                  // match it.
                  Boolean isChecked= adapter.toggleSelectAll();
                  selectAllBox.setChecked(isChecked);
                  adapter.notifyDataSetChanged();

                break;
            case R.id.tv_cancel:
                // Cancel clears the selection, leaves edit mode and hides the bottom bar, then
                // reloads the rows.
                adapter.clearSelection();
                adapter.disableEditMode();
                adapter.notifyDataSetChanged();

                buttonLayout.setVisibility(View.GONE);
                reloadData();
                break;
            case R.id.tv_sure:
                selectedMessages = adapter.getSelectedItems();
                // With nothing selected only a hint toast is shown and no dialog opens.
                if (selectedMessages.size() == 0) {
                    Toast.makeText(DetailActivity.this, "请至少选择一条", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog = new UninstallDialog(this);
                dialog.setTexts("删除消息", "是否确定删除？","取消", "确定", new UninstallDialog.UninstallListener() {
                    @Override
                    public void onSure() {
                            // One delete call per selected row; selectedMessages holds the
                            // adapter's selection captured when the confirm button was pressed.
                            for (MessageInfo item : selectedMessages) {
                                // Rows are deleted by their time value within this screen's package.
                                GuardServiceClient.getInstance().deleteValues(timeUri, "time = ? AND pkg_name = ?", new String[]{item.getTime(), packageName});
                            }

                            dialog.dismiss();
                            Toast.makeText(DetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // reloadData only posts work, so the edit-mode reset below takes
                            // effect before the new rows arrive.
                            reloadData();
                            buttonLayout.setVisibility(View.GONE);
                            adapter.clearSelection();
                            selectAllBox.setChecked(false);
                            adapter.disableEditMode();
                            adapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();

                    }
                });
                dialog.show();

                break;
        }
    }

    /**
     * The delete button shows the selected count, so 3 selected gives "删除(3)". The select-all box
     * is checked exactly when the adapter's selection size equals the list size.
     */
    @Override
    public void onCountChanged(int selectedCount) {
        if (selectedCount > 0) {
            sureText.setText("删除(" + selectedCount + ")");
        } else {
            sureText.setText("删除");
        }
        if(adapter.getSelectedItems().size()==messageList.size()){
            selectAllBox.setChecked(true);

        }else{
            selectAllBox.setChecked(false);

        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        unregisterReceiver(receiver);
        // The statics are cleared only when they still belong to this activity's RecyclerView, so
        // a newer DetailActivity that replaced them keeps its own.
        if (adapter == recyclerView.getAdapter()) {
            adapter = null;
            emptyView = null;
        }
    }
    /**
     * Static nested class, so it reaches only the static messageList and not instance fields. The
     * package is taken from the first listed message rather than from packageName. With an empty
     * list nothing is updated.
     */
    static class ResetNewReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            if (messageList.isEmpty()) {
                return;
            }
            //获取列表中第一条数据
            MessageInfo firstMessage = messageList.get(0);
            //更改消息的new_add标记
            ContentValues contentValues = new ContentValues();
            contentValues.put("new_add", 0);
            GuardServiceClient.getInstance().updateValues(packageUri, contentValues, "pkg_name = ?", new String[]{firstMessage.getPackageName()});
        }
    }
}
