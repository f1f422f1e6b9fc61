/*
 * Abstract pager adapter that shows one PhotoView per file path. It loads the image with Glide
 * when the album table has a record with a non-empty name for that path. Subclasses supply
 * onPhotoClick, which is called when any page is tapped. setPrimaryItem records the page currently
 * shown, and callers read it through getPrimaryView. The static dataChanged flag is shared by all
 * instances and drives getItemPosition.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.viewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;

import java.util.List;

import soldevo.AlbumDetailsTable;
import soldevo.PhotoItem;

public abstract class PhotoPagerAdapter extends PagerAdapter{
  private List<String> paths;
  private AppCompatActivity activity;
  private int clickPosition;
  private int loadCount;
  private View primaryView;
  public static boolean dataChanged;
  String currentPath;

  public View getPrimaryView() {
    return primaryView;
  }

  public PhotoPagerAdapter(List<String> paths,AppCompatActivity activity,int clickPosition){
    this.paths=paths;
    this.activity=activity;
    this.clickPosition=clickPosition;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view==object;
  }

  @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container,
      final int position) {

    LogUtils.d("dev", "MyPagerAdapter:::count :::" + loadCount+"::position::"+position+"::click_position::"+clickPosition);

    //如果是第一次刷新就从选择的图片位置进行显示  无论返回的图片和当前大小不一致 或 删除图片也是显示当前选择位置的图片
    if (loadCount == 0) currentPath = paths.get(clickPosition);
    else currentPath = paths.get(position);
    // The counter is read only by the zero test above, so only the first page built uses
    // clickPosition. For example, with clickPosition 5, the first page instantiated shows path 5
    // even when position is 0.
    loadCount++;
    PhotoView photoView = new PhotoView(activity);
    if (TextUtils.isEmpty(currentPath)) return photoView;
    // If there is no record, or the name is empty, the view is still added but no image is loaded.
    PhotoItem item = AlbumDetailsTable.findByPath(currentPath);
    if (item != null) {
      String name = item.getPicName_true();
      if (!TextUtils.isEmpty(name)) {
        if (name.endsWith(".mp4")) {
          Glide.with(activity).load(currentPath).into(photoView);
        } else {
          Glide.with(activity).load(currentPath).into(photoView);
        }
      }
    }
    container.addView(photoView);
    photoView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onPhotoClick();
      }
    });
    return photoView;
  }

  @Override
  public int getCount() {
    return (paths != null) ? paths.size() : 0;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position,
      @NonNull Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged. While the
    // flag is false, pages keep their existing views.
    if(dataChanged) return POSITION_NONE;
    return POSITION_UNCHANGED;
  }


  @Override
  public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    super.setPrimaryItem(container, position, object);
    primaryView = (View) object;
  }

  public abstract void onPhotoClick();
}
