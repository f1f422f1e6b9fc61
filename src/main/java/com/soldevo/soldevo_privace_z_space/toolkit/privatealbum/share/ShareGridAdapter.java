/*
 * Grid adapter that shows one page of at most eight share targets from a shared list, so several
 * grids, each with its own page index, can split the same list. Position p on page i maps to list
 * index i*8+p. getView fills the cell and sets a click handler on the icon. The handler copies the
 * share intent, points the copy at the target's package and activity, and starts it either
 * directly or through Analytics, depending on the share type. It then finishes the hosting
 * activity.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.List;

import soldevo.Analytics;
import soldevo.BitmapUtil;

/**
 * 分享专用的GridAdapter
 */
public class ShareGridAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private Activity activity;
  private List<ShareAppInfo> shareTargets;
  private int columns;
  private int selectedPosition;
  private int pageIndex;
  private int pageSize;
  private Intent shareIntent;

  public ShareGridAdapter(Activity activity, List<ShareAppInfo> shareTargets, int index,
      Intent intent) {
    super();
    this.activity = activity;
    this.shareTargets = shareTargets;
    this.inflater = LayoutInflater.from(activity);
    this.pageIndex = index;
    // Fixed page size. getCount, getItem, getItemId and getView all use it to offset positions by
    // page.
    this.pageSize = 8;
    shareIntent=intent;
  }

  @Override
  public int getCount() {
    // Full pages report pageSize and the last page reports the remainder. With 10 targets, page 0
    // gives 8 and page 1 gives 10-8 = 2. With exactly 16 targets, page 1 gives 8.
    return shareTargets.size()>((pageIndex+1)* pageSize)?pageSize:shareTargets.size()-pageIndex* pageSize;
  }

  @Override
  public Object getItem(int position) {
    return shareTargets.get(position + pageIndex * pageSize);
  }

  @Override
  public long getItemId(int position) {
    // Returns the index in the whole list, not the index within the page.
    return position + pageIndex * pageSize;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    Log.i("TAG", "position:" + position);
    GridViewHolder holder = null;
    // Rows are recycled: a newly inflated view stores its holder as the tag, and a reused view
    // hands that holder back.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.gridview_item, parent, false);
      holder = new GridViewHolder();
      holder.title = (TextView) convertView.findViewById(R.id.id_tv_title);
      holder.icon = (ImageView) convertView.findViewById(R.id.id_iv_icon);
      convertView.setTag(holder);
    } else {
      holder = (GridViewHolder) convertView.getTag();
    }

    // This field is overwritten for every bound cell, so it holds only the last bound index; the
    // click handler recomputes it from the captured position.
    selectedPosition = pageIndex * pageSize + position;
    holder.title.setText(shareTargets.get(selectedPosition).getLabel());
    holder.icon.setImageBitmap(BitmapUtil.drawableToBitmap(shareTargets.get(selectedPosition).getIcon()));

    holder.icon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selectedPosition = position + pageIndex * pageSize;
        ShareAppInfo info = shareTargets.get(selectedPosition);
        // Copying leaves the shared intent untouched, so each click adds only its own component.
        Intent tIntent=new Intent(shareIntent);
        tIntent.setComponent(new ComponentName(info.getPackageName(),info.getActivityName()));
        Log.e("GridViewAdapter","shareIntent::"+tIntent);
        // 1: app outside the space, 0: app inside the space
        if(info.getShareType()==1){
          Analytics.getInstance().setUseSystemApp(true);
          activity.startActivity(tIntent);
        }else if(info.getShareType()==0){
          Analytics.getInstance().setUseSystemApp(false);
          Analytics.getInstance().startActivity(tIntent,0);
        }
        // The activity is finished after either branch, and also when shareType is neither 0 nor 1
        // and nothing is started.
        activity.finish();
      }
    });
    return convertView;
  }

  class GridViewHolder {
    public TextView title;
    public ImageView icon;
  }
}
