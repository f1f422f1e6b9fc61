/*
 * Shows one row per app with stored notifications: its icon, name, total and new message counts,
 * an open action and a delete action. Each bind reads the counts live through GuardServiceClient,
 * the total from the message table and the new count from the app table. In edit mode each row's
 * check box keeps the item's selected flag and selectedItems in step and reports the size through
 * AppCountListener; toggleSelectAll and clearSelection reset flags and list together. The delete
 * button opens a DeleteInfoDialog whose centre toggle chooses between wiping the app from both
 * tables or removing only its unstarred messages. Static fields of InfoSaveActivity are read while
 * binding and after a delete.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.infosave;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.ArrayList;
import java.util.List;

import soldevo.Analytics;
import soldevo.AppInfo2;
import soldevo.GuardServiceClient;
import soldevo.MessageInfo;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.UserManager;

public class AppSaveAdapter extends RecyclerView.Adapter {

    /**
     * Held as passed in, not copied, so rows removed after a delete are also removed from the
     * caller's list.
     */
    private List<AppInfo2> dataList;
    /**
     * Items ticked in edit mode, kept alongside each item's selected flag by the check-box
     * handler, toggleSelectAll and clearSelection; its size is the count sent to the listener.
     */
    private final List<AppInfo2> selectedItems = new ArrayList<>();
    private Uri appsUri = Uri.parse("content://NotificationContentProvider");//应用对应信息内容提供器uri
    /**
     * Rows in this table are matched by pkg_name, time and star in the delete handler below.
     */
    private Uri timeKeyUri = Uri.parse("content://NotificationContentProvider/timekey");//消息
    private Uri packageKeyUri = Uri.parse("content://NotificationContentProvider/packagekey");//应用
    /**
     * Read only during binding, so a change shows on rows bound afterwards; enableEditMode and
     * disableEditMode do not rebind by themselves.
     */
    private Boolean editMode = false;
    /**
     * Becomes true when selectedItems reaches the list size and decides which way toggleSelectAll
     * goes: with 3 apps, ticking all three gives 3 == 3, so the next toggle clears everything.
     */
    private Boolean allSelected = false;
    /**
     * Read when the delete dialog's sure button is pressed; it is flipped by the dialog's centre
     * toggle and reset for each new dialog, which starts unticked.
     */
    private boolean deleteAllChecked = false;//true：全部删除   false：只删除未收藏的消息
    Context context;
    /**
     * Replaced on every delete tap; the listener's onCancel and onSure dismiss through this field,
     * so they act on the dialog built most recently.
     */
    DeleteInfoDialog deleteDialog;
    AppCountListener listener;

    public AppSaveAdapter(Context context, List<AppInfo2> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    public void setCountListener(AppCountListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position){
        bindItemView((AppViewHolder) holder,position);
    }

    @NonNull
    public AppViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(context).inflate(R.layout.app_save_item,parent,false);
        return new AppViewHolder(itemView);
    }

    /**
     * Returns without touching the holder when the list is null or empty; otherwise it picks the
     * icon and name, sets enabled states, then wires handlers and counts only if both are present.
     */
    public void bindItemView(@NonNull AppViewHolder holder, int position){
        if(dataList==null||dataList.size()<=0){
            return;
        }
        byte[] bytes = null;
        String appName = null;
        final AppInfo2 item = dataList.get(position);
        if(item!=null){
            boolean isVirtualMode = UserManager.getInstance().isVirtualMode();
            // Fake icon and name are shown only when the item asks for them and the user is in
            // virtual mode; with the fake flag set but virtual mode off, the real bytes are used.
            bytes = item.isFakeIcon()&&isVirtualMode?item.getFakeBytes():item.getBytes();
            appName = item.isFakeName()&&isVirtualMode?item.getFakeAppName():item.getAppName();
            /**删除模式下禁用条目点击与删除按钮*/
            if(InfoSaveActivity.isDeleteMode){
                holder.saveLayout.setEnabled(false);//应用item的点击事件
                holder.deleteButton.setEnabled(false);  //应用item的删除按钮
            }else if(!InfoSaveActivity.isDeleteMode){
                holder.saveLayout.setEnabled(true);
                holder.deleteButton.setEnabled(true);
            }
            // The click handler captures this row's item, so each tap flips that item's flag and
            // image together with its membership in selectedItems.
            if(editMode){
                holder.selectView.setVisibility(View.VISIBLE);
                /**设置选中状态图片*/
                if(item.getSelected()){
                    holder.selectView.setImageResource(R.mipmap.check);
                }else {
                    holder.selectView.setImageResource(R.mipmap.uncheck);
                }
                /** 设置选中选框的点击事件 */
                holder.selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getSelected()) {
                            holder.selectView.setImageResource(R.mipmap.uncheck);
                            item.setSelected(false);
                            if(selectedItems.size()!=0){
                                selectedItems.remove(item);
                            }
                            // Any untick clears allSelected: with 3 of 3 selected, unticking one
                            // leaves 2 != 3.
                            if(selectedItems.size()!=dataList.size()){
                                allSelected = false;
                            }
                        } else {
                            holder.selectView.setImageResource(R.mipmap.check);
                            item.setSelected(true);
                            // Reached only when the item's flag was false, which keeps the same
                            // item from being added twice by this handler.
                            selectedItems.add(item);
                            if(selectedItems.size()==dataList.size()){
                                allSelected = true;
                            }
                        }
                        /** 通知更新选中数量 */
                        if (listener != null) {
                            listener.onCountChanged(selectedItems.size());
                        }
                    }
                });
            }else{
                holder.selectView.setVisibility(View.GONE);
            }
        }

        // Without icon bytes or a name, the click handlers, counts and eye icon are not set up for
        // this row; the old listeners, icon, name and counts are cleared instead.
        if(bytes!=null&&bytes.length>0&&appName!=null){
            /** 显示图标，名称 */
            Bitmap bm = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
            holder.iconView.setImageBitmap(bm);
            holder.appNameView.setText(appName);
            /**应用内新消息归零*/
            holder.saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting new_add to 0 in the app table before opening the detail screen makes
                    // the badge read 0 on the next bind.
                    ContentValues values = new ContentValues();
                    values.put("new_add",0);
                    GuardServiceClient.getInstance().updateValues(packageKeyUri,values,"pkg_name = ?", new String[]{item.getPackageName()});
                    Intent showDetail = new Intent(context, DetailActivity.class);
                    // DetailActivity receives the package name under the "pkg" extra.
                    showDetail.putExtra("pkg",item.getPackageName());
                    context.startActivity(showDetail);
                }
            });
            /*删除按钮的点击事件*/
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(InfoSaveActivity.appRecyclerView!=null){
                        InfoSaveActivity.appRecyclerView.getSelectedItems();
                    }
                    deleteAllChecked = false;
                    deleteDialog = new DeleteInfoDialog(context);
                    // The prompt uses the real app name even when the row shows a fake one.
                    deleteDialog.configure("删除消息", "确定删除" + item.getAppName() + "全部消息？", "取消", "确定", new DeleteInfoDialog.DeleteInfoListener() {
                        @Override
                        public void onCancel() {
                            deleteDialog.dismiss();
                        }

                        @Override
                        public void onSure() {
                            if(deleteAllChecked){//删除消息与应用两个表中的应用全部数据
                                GuardServiceClient.getInstance().deleteValues(timeKeyUri,"pkg_name = ?", new String[]{item.getPackageName()});
                                GuardServiceClient.getInstance().deleteValues(packageKeyUri,"pkg_name = ?", new String[]{item.getPackageName()});
                                // Runs after both tables are cleared, so the row disappears on the
                                // notifyDataSetChanged that follows.
                                if(dataList.size()!=0){
                                    dataList.remove(item);
                                }
                                notifyDataSetChanged();
                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            }else{
                                /*只删除消息表中未收藏的数据，应用的new_add值变0*/
                                int deleteCount = 0;
                                /*根据包名查询消息数据*/
                                List<MessageInfo> feedBeans = GuardServiceClient.getInstance().
                                        queryMessages(timeKeyUri, null, "pkg_name = ?", new String[]{item.getPackageName()}, "time DESC");
                                // Messages with star 0 are counted and deleted one by one; starred
                                // ones stay. Example: 5 messages with 2 starred gives deleteCount
                                // 3, and the recount below shows 2, so the row stays.
                                for (MessageInfo feedBean : feedBeans) {
                                    if (feedBean.getStar() == 0) {
                                        deleteCount++;
                                        // Each message is deleted by its time value within this
                                        // app's uncollected messages only.
                                        GuardServiceClient.getInstance().deleteValues(timeKeyUri,"time = ? and pkg_name = ? and star = 0", new String[]{feedBean.getTime(), item.getPackageName()});
                                    }else{
                                        feedBean.getStar();
                                    }
                                }
                                // new_add is reset and the badge set to 0 whether or not anything
                                // was deleted.
                                ContentValues values = new ContentValues();
                                values.put("new_add",0);
                                GuardServiceClient.getInstance().updateValues(packageKeyUri,values,"pkg_name = ?", new String[]{item.getPackageName()});
                                holder.newInfoView.setText("0");
                                // Recounted after the deletes; at 0 the app leaves the list, while
                                // its app-table row was only updated, not deleted.
                                int allCount = GuardServiceClient.getInstance().queryStatistic(timeKeyUri,null,"pkg_name = ?", new String[]{item.getPackageName()}, "time DESC",null,2);
                                holder.tipView.setText("共" + allCount + "条信息");
                                if(allCount==0){
                                    if(dataList.size()!=0){
                                        dataList.remove(item);
                                    }
                                }
                                // The toast depends only on deleteCount, so an app with only
                                // starred messages reports that nothing was deleted.
                                if(deleteCount==0){
                                    Toast.makeText(context, "未删除任何数据", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Both branches end here: dismiss, rebind, then update the activity's
                            // empty view.
                            deleteDialog.dismiss();
                            notifyDataSetChanged();
                            if(!dataList.isEmpty()){
                                InfoSaveActivity.emptyView.setVisibility(View.GONE);
                            }else if(dataList.isEmpty()){
                                // The flag defaults to true when unset; while it is true the
                                // handler returns before touching the empty view, so it stays as
                                // it was.
                                boolean isFirst = PrefsHelper.getBooleanValue(context, PrefKeys.InfoSaveKeys.infoSaveKey, PrefKeys.InfoSaveKeys.isFirstKey, true);
                                if(isFirst){
                                    return;
                                }
                                InfoSaveActivity.emptyView.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onCheckToggle() {
                            /*是否全部删除*/
                            if(deleteAllChecked){
                                deleteAllChecked = false;
                                DeleteInfoDialog.checkCircle.setImageResource(R.mipmap.uncheck);
                            }else{
                                deleteAllChecked = true;
                                DeleteInfoDialog.checkCircle.setImageResource(R.mipmap.check);
                            }
                        }
                    });
                    deleteDialog.show();
                    // Rebinds every row while the dialog is open, which also applies any
                    // enabled-state change from InfoSaveActivity.isDeleteMode.
                    notifyDataSetChanged();
                }
            });
            /**应用内消息总数*/
            int allCount = GuardServiceClient.getInstance().queryStatistic(timeKeyUri,null,"pkg_name = ?", new String[]{item.getPackageName()}, "time DESC",null,2);
            holder.tipView.setText("共" + allCount + "条信息");
            //新消息数
            int newCount = GuardServiceClient.getInstance().queryStatistic(packageKeyUri,null,"pkg_name = ?", new String[]{item.getPackageName()},null,"new_add",1);
            // A result of -1 from the new-count query is shown as 0.
            if(newCount==-1){
                holder.newInfoView.setText("0");
            }else{
                holder.newInfoView.setText(newCount + "");
            }
            /*控制个别应用的眼睛图标显示*/
            boolean Analytics_com = Analytics.getInstance().getBoolean("saveData", item.getPackageName(), false);
            if (Analytics_com) {
                holder.eyeView.setVisibility(View.GONE);
            } else if (!Analytics_com) {
                holder.eyeView.setVisibility(View.VISIBLE);
            }
        }else{
            holder.saveLayout.setOnClickListener(null);
            holder.deleteButton.setOnClickListener(null);
            holder.iconView.setImageDrawable(null);
            // appName is null or the icon bytes are missing here; setText with null leaves the
            // name view empty.
            holder.appNameView.setText(appName);
            holder.tipView.setText("");
            holder.newInfoView.setText("");
        }
    }


    @Override
    public int getItemCount(){
        return dataList.size();
    }
    /**
     * Returns the live list, not a copy, and rebinds every row as a side effect.
     */
    public List<AppInfo2> getSelectedItems() {
        notifyDataSetChanged();
        return selectedItems;
    }
    /** 进入编辑模式 */
    public void enableEditMode() {
        // Rows gain check boxes on the next rebind, for example one triggered by getSelectedItems.
        editMode = true;
    }
    /** 退出编辑模式 */
    public void disableEditMode() {
        editMode = false;
    }
    /** 清空所有选中状态 */
    public void clearSelection() {
        // Clears each flag, the list and allSelected, leaves edit mode, reports 0 and rebinds, so
        // check boxes disappear at once.
        for (AppInfo2 item : dataList) {
            item.setSelected(false);
        }
        editMode = false;
        selectedItems.clear();
        allSelected = false;
        if (listener != null) {
            listener.onCountChanged(0);
        }
        notifyDataSetChanged();
    }
    /** 全选/取消全选 */
    public boolean toggleSelectAll() {
        // Selects or deselects all rows depending on allSelected and returns the new state.
        if (allSelected) {
            for (AppInfo2 item : dataList) {
                item.setSelected(false);
            }
            selectedItems.clear();
            allSelected = false;
            if (listener != null) {
                listener.onCountChanged(0);
            }
        } else {
            for (AppInfo2 item : dataList) {
                item.setSelected(true);
            }
            // Clearing before addAll keeps earlier ticks from appearing twice: with 2 of 5 ticked,
            // the list ends with exactly 5 items.
            selectedItems.clear();
            selectedItems.addAll(dataList);
            allSelected = true;
            if (listener != null) {
                listener.onCountChanged(dataList.size());
            }
        }
        notifyDataSetChanged();
        return allSelected;
    }

    public void refreshView() {
    }

    public class AppViewHolder extends RecyclerView.ViewHolder{
        ImageView iconView, detailView, selectView, eyeView;
        TextView appNameView, tipView, newInfoView;
        RelativeLayout saveLayout;
        Button deleteButton;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            appNameView = itemView.findViewById(R.id.app_name);
            tipView = itemView.findViewById(R.id.tip);
            newInfoView = itemView.findViewById(R.id.new_info);
            iconView = itemView.findViewById(R.id.app_icon);
            detailView = itemView.findViewById(R.id.detail);
            selectView = itemView.findViewById(R.id.select);
            saveLayout = itemView.findViewById(R.id.app_save);
            deleteButton = itemView.findViewById(R.id.delete);
            eyeView = itemView.findViewById(R.id.ieye);
        }
    }
    /**
     * Receives the selected count after each tick, toggle or clear.
     */
    public interface AppCountListener{
        void onCountChanged(int count);
    }
}
