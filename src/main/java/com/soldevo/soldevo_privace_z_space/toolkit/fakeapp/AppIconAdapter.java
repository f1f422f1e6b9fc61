/*
 * Binds a list of apps to rows showing each app's icon and name, with a letter heading where the
 * pinyin initial changes and a divider between rows that share an initial. A tap on a row's avatar
 * label returns that app's icon bytes and name as the result of IconSelectActivity and closes it.
 * The adapter holds the caller's list object itself, so changes the caller makes show after
 * notifyDataSetChanged.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.fakeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.List;

import soldevo.AppInfo2;

public class AppIconAdapter extends BaseAdapter {
    private Context context;
    private final int itemViewTypeCount = 1;

    List<AppInfo2> apps = new ArrayList<>();
    public AppIconAdapter(Context context, List<AppInfo2> apps) {
        super();
        this.context = context;
        // A null list keeps the default empty list, so getView can be called before any data
        // arrives.
        if(apps != null) {
            this.apps = apps;
        }
    }

    public void setApps(List<AppInfo2> apps){
        // A null list is accepted here, and getCount then reports 0.
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void removeApp(String packageName){
        if (apps != null && apps.size()>0){
            for (AppInfo2 appInfo : apps){
                if (appInfo.getPackageName().equals(packageName)){
                    apps.remove(appInfo);
                    // Breaking after the first match is required, because the for-each iterator
                    // would throw a ConcurrentModificationException on its next step after a
                    // removal.
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    public void addApp(AppInfo2 appInfo){
        apps.add(appInfo);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if(apps != null && apps. size() > 0){
            return apps. size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(apps != null && apps. size() > 0){
            return apps.get (position);
        }
        else{
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,View convertView, ViewGroup parent) {
        // The ViewHolder pattern inflates a row only when no recycled view is given, and reuses
        // the cached child views otherwise.
        final AppInfo2 app = this.apps.get(position);

        ViewHolder viewHolder;
        if(convertView==null) {
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_icon_info,null);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.re_item);
            viewHolder.alphaView=(TextView)convertView.findViewById(R.id.item_app_alpha);
            viewHolder.lineView=convertView.findViewById(R.id.view_line);

            viewHolder.iconView=(ImageView)convertView.findViewById(R.id.item_app_icon);
            viewHolder.nameView=(TextView)convertView.findViewById(R.id.item_app_name);
            viewHolder.avatarView=(TextView)convertView.findViewById(R.id.item_app_avatar);

            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // 比较相邻item的首字母：与上一个不同时显示字母标题，与下一个相同时显示分割线
        String nextLetter=position + 1 < apps.size() ? PinyinComparator
                .getInitial(apps.get(position+1).getAppName())
                : " ";
        // Neighbours past either end use " " as their initial. For example, with initials A, A, B:
        // row 0 shows heading A and a divider, row 1 shows no heading and no divider, and row 2
        // shows heading B and no divider.
        String currentLetter=PinyinComparator.getInitial(
                apps.get(position).getAppName());
        String previewLetter=position - 1 >= 0 ? PinyinComparator
                .getInitial(apps.get(position-1).getAppName())
                : " ";

        if (!previewLetter.equals(currentLetter)) {
            viewHolder.alphaView.setVisibility(View.VISIBLE);
            viewHolder.alphaView.setText(currentLetter);
        } else {
            viewHolder.alphaView.setVisibility(View.GONE);
        }
        if (nextLetter.equals(currentLetter)) {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.GONE);
        }

        final byte[] iconBytes = app.getBytes();
        // Icon bytes are decoded on every bind, including for recycled rows.
        Bitmap icon = BitmapFactory.decodeByteArray(iconBytes,0,iconBytes.length);
        viewHolder.iconView.setImageBitmap(icon);
        viewHolder.nameView.setText(app.getAppName());


        viewHolder.avatarView.setTag(position);

        // The listener is set again on every bind, so a recycled row always returns the app it now
        // shows.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), AppFakeActivity.class);

                // These extras are the keys that AppFakeActivity.onActivityResult reads.
                intent.putExtra("app_icon",iconBytes);
                intent.putExtra("app_name",app.getAppName());

                // The result is only set when the row belongs to IconSelectActivity; in any other
                // context, the tap does nothing.
                if (v.getContext() instanceof IconSelectActivity){
                    ((IconSelectActivity) v.getContext()).setResult(Activity.RESULT_OK, intent);
                    ((IconSelectActivity) v.getContext()).finish();
                }
            }
        });

        return convertView;
    }


    class ViewHolder{
        RelativeLayout itemLayout;
        TextView alphaView;
        TextView avatarView;
        View lineView;
        ImageView iconView;
        TextView nameView;
    }
}
