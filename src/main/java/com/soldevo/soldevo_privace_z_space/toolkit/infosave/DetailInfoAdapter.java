/*
 * Lists the stored messages of one app, each with name, time text, content and a star toggle, plus
 * a check box in edit mode. Selection works through each MessageInfo's selectState (1 ticked, 0
 * not) kept in step with selectedItems, and its size is reported through DetailCountListener. Star
 * taps write the star column of the provider's message table through GuardServiceClient and update
 * the item in memory. When DetailActivity.showAll is false, the hosting DetailActivity is asked to
 * reload its data.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.infosave;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.ArrayList;
import java.util.List;

import soldevo.GuardServiceClient;
import soldevo.MessageInfo;

public class DetailInfoAdapter extends RecyclerView.Adapter {

    /**
     * Held as passed in, not copied, so changes to item fields here are seen by the caller's list.
     */
    private List<MessageInfo> dataList;       //显示数据的集合
    private final List<MessageInfo> selectedItems = new ArrayList<>();   //被选中的集合
    private Uri timeKeyUri = Uri.parse("content://NotificationContentProvider/timekey");//消息
    private Uri packageKeyUri = Uri.parse("content://NotificationContentProvider/packagekey");//应用
    private Boolean editMode = false;   //是否为编辑模式
    /**
     * Becomes true when selectedItems reaches the list size and decides which way toggleSelectAll
     * goes.
     */
    private Boolean allSelected = false;     //是否全部选中
    Context context;
    DetailCountListener listener;

    public DetailInfoAdapter(Context context, List<MessageInfo> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    public void setCountListener(DetailCountListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position){
        bindItemView((DetailViewHolder) holder,position);
    }

    @NonNull
    public DetailViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(context).inflate(R.layout.detail_info_item,parent,false);
        return new DetailViewHolder(itemView);
    }


    /**
     * Returns without touching the holder on a null or empty list; otherwise it sets the selection
     * box, text fields and star state, and wires the star handler.
     */
    public void bindItemView(@NonNull DetailViewHolder holder, int position){
        if(dataList==null||dataList.size()<=0){
            return;
        }
        final MessageInfo item = dataList.get(position);
        if(item!=null){
            if(editMode){
                holder.selectLayout.setVisibility(View.VISIBLE);
                /**设置选中状态图片*/
                if(item.getSelectState()==1){
                    holder.selectView.setImageResource(R.mipmap.check);
                }else {
                    holder.selectView.setImageResource(R.mipmap.uncheck);
                }
                /** 设置选中选框的点击事件 */
                holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getSelectState()==1) {
                            holder.selectView.setImageResource(R.mipmap.uncheck);
                            item.setSelectState(0);
                            if(selectedItems.size()!=0){
                                selectedItems.remove(item);
                            }
                            // Any untick clears allSelected: with 4 of 4 selected, unticking one
                            // leaves 3 != 4.
                            if(selectedItems.size()!=dataList.size()){
                                allSelected = false;
                            }
                        } else {
                            holder.selectView.setImageResource(R.mipmap.check);
                            item.setSelectState(1);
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
                holder.selectLayout.setVisibility(View.GONE);
            }


            holder.nameView.setText(item.getName());
            holder.timeView.setText(item.getTimeText());
            holder.contentView.setText(item.getContent());

            // Only star 1 shows as starred; any other value shows the unstarred image and text.
            if(item.getStar()==1){
                holder.starView.setImageResource(R.mipmap.star);
                holder.starWordView.setText("已收藏");
            }else{
                holder.starView.setImageResource(R.mipmap.nostar);
                holder.starWordView.setText("收藏");
            }
            // Reads the item's star value at tap time, not at bind time, so repeated taps
            // alternate between starring and unstarring.
            holder.starLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(item.getStar()==1){
                        holder.starView.setImageResource(R.mipmap.nostar);
                        holder.starWordView.setText("收藏");
                        ContentValues values = new ContentValues();
                        values.put("star",0);
                        /*修改的是插入数据库的数据，保证数据同步*/
                        GuardServiceClient.getInstance().updateValues(timeKeyUri,values,"time = ?", new String[]{item.getTime()});
                        // The in-memory item is updated as well, so the rebind below shows the new
                        // state without a reload.
                        item.setStar(0);
                        Toast.makeText(context, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }else{
                        holder.starView.setImageResource(R.mipmap.star);
                        holder.starWordView.setText("已收藏");
                        ContentValues values = new ContentValues();
                        values.put("star",1);
                        GuardServiceClient.getInstance().updateValues(timeKeyUri,values,"time = ?", new String[]{item.getTime()});
                        item.setStar(1);
                        Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    if(!DetailActivity.showAll){
                        /*未显示全部消息时重新加载数据*/
                        DetailActivity detailActivity = (DetailActivity)context;
                        detailActivity.reloadData();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount(){
        return dataList.size();
    }

    /**
     * Returns the live list, not a copy, and rebinds every row as a side effect.
     */
    public List<MessageInfo> getSelectedItems() {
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
        // Clears every selectState, the list and allSelected, leaves edit mode, reports 0 and
        // rebinds.
        for (MessageInfo item : dataList) {
            item.setSelectState(0);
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
            for (MessageInfo  item : dataList) {
                item.setSelectState(0);
            }
            selectedItems.clear();
            allSelected = false;
            if (listener != null) {
                listener.onCountChanged(0);
            }
        } else {
            for (MessageInfo item : dataList) {
                item.setSelectState(1);
            }
            // Clearing before addAll keeps earlier ticks from appearing twice: with 1 of 3 ticked,
            // the list ends with exactly 3 items.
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

    public class DetailViewHolder extends RecyclerView.ViewHolder{
        ImageView selectView, starView;
        TextView nameView, timeView, contentView, starWordView;
        RelativeLayout starLayout;
        LinearLayout selectLayout;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            contentView = itemView.findViewById(R.id.content);
            timeView = itemView.findViewById(R.id.time);
            starView = itemView.findViewById(R.id.star);
            selectView = itemView.findViewById(R.id.select);

            starWordView = itemView.findViewById(R.id.star_word);
            starLayout = itemView.findViewById(R.id.star_layout);
            selectLayout = itemView.findViewById(R.id.select_ll);
        }
    }
    /**
     * Receives the selected count after each tick, toggle or clear.
     */
    public interface DetailCountListener{
        void onCountChanged(int count);
    }
}
