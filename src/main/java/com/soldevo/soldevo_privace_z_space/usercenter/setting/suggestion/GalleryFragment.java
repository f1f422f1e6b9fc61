/*
 * Collects photos for a suggestion form. It keeps their file paths and decoded bitmaps in two
 * lists and shows them through GalleryAdapter in a three-column grid that cannot scroll. The
 * bitmaps list always ends with a null placeholder, which renders as the add tile, so it holds one
 * more entry than paths. Tapping the placeholder starts an ACTION_PICK intent. onActivityResult
 * resolves the picked file's path, ignores duplicates, then decodes and rotates the image and
 * inserts it before the placeholder. Removing an item deletes it from both lists and tells
 * SettingSuggestionActivity to refresh its counter.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.suggestion;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment {
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    private final int imageRequestCode=100;
    private final int videoRequestCode=200;
    /**
     * Index i in paths belongs to index i in bitmaps, and bitmaps has one extra null at the end.
     * For example, with two photos, paths is [p0, p1] and bitmaps is [b0, b1, null].
     */
    private List<String> paths=new ArrayList<>();
    private List<Bitmap> bitmaps=new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_gallery,container,false);
        // Adds the trailing placeholder that every later insert and copy relies on.
        bitmaps.add(null);
        recyclerView=view.findViewById(R.id.recycler_gallery);
        // Scrolling is turned off in both directions.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(view.getContext(),getSpanCount()){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter=new GalleryAdapter(this);
        adapter.setListener(new GalleryAdapter.OnImageActionListener() {
            @Override
            public void onImageSelect(int position, GalleryAdapter.ImageHolder holder) {
                // A tile that shows a remove button already holds a photo, so the tap is ignored.
                // Only the placeholder opens the picker.
                if(holder.imageRemove.getVisibility()==View.VISIBLE)return;
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType(isImageMode()?"image/*":"video/*");
                startActivityForResult(intent,isImageMode()?imageRequestCode:videoRequestCode);
            }

            @Override
            public void onImageRemove(int position, GalleryAdapter.ImageHolder holder) {
                // The remove button is visible only for non-null bitmaps, so position always
                // points at a real photo. Removing at the same index from both lists keeps them
                // aligned.
                bitmaps.remove(position);
                paths.remove(position);
               SettingSuggestionActivity.updatePicCounter();
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        //设置间隔
        SpacingItemDecoration item =
                new SpacingItemDecoration(10,
                        10, 0, 0);
        recyclerView.addItemDecoration(item);

        return view;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only image picks are handled here. A result with the video request code falls through
        // and does nothing.
        if(requestCode==imageRequestCode){
            if(resultCode==Activity.RESULT_CANCELED)
                return;
            if(data==null)return ;
            Uri uri=data.getData();
            String[] proj={MediaStore.Images.Media.DATA};
            // Asks MediaStore for the DATA column to get the file path. The path serves both as
            // the duplicate key and as the source for the rotation reading.
            Cursor cursor=getActivity().getContentResolver().query(uri,proj,null,null,null);
            if(cursor==null)return;
            int index=cursor.getColumnIndex(proj[0]);
            if(index<0||!cursor.moveToFirst()){
                cursor.close();
                return;
            }
            String path=cursor.getString(index);
            cursor.close();
            // Picking a file that is already in the list is silently ignored.
            if(paths.contains(path))return;
            Bitmap bitmap=ImageUtils.decodeBitmap(getContext(),uri);
            if(bitmap==null)return;
//            调整图片真正的朝向
            int rotate= ImageUtils.readRotation(path);
            bitmap=ImageUtils.rotateBitmap(bitmap,rotate);
            // Inserting at size-1 keeps the placeholder last. For example, [A, null] becomes [A,
            // B, null].
            bitmaps.add(bitmaps.size()-1,bitmap);
            paths.add(path);
            adapter.notifyDataSetChanged();
        }
    }
    int getSpanCount() {
        return 3;
    }

    boolean isImageMode() {
        return true;
    }
    public int getBitmapCount(){
        if(bitmaps==null)return 0;
        return bitmaps.size();
    }
    public Bitmap getBitmap(int position){
        if(bitmaps==null||bitmaps.size()==0)return null;
        if(position<0||position>=bitmaps.size())return null;
        return bitmaps.get(position);
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller change this
     * fragment's state.
     */
    public List<String> getPaths() {

        return paths;
    }
    /**
     * Returns null when only the placeholder is present. Otherwise it returns a new list of every
     * entry except the last one, so [A, B, null] gives [A, B].
     */
    public List<Bitmap> getSelectedBitmaps(){
        if(bitmaps.size()==1)
            return null;
        List<Bitmap> list=new ArrayList<Bitmap>(bitmaps.size()-1);
        for(int i=0;i<bitmaps.size()-1;i++){
            list.add(bitmaps.get(i));
        }
        return list;
    }
    /**
     * Resets the list to just the placeholder. The adapter must already exist, which means
     * onCreateView has run.
     */
    public void clearSelection(){
        paths.clear();
        bitmaps.clear();
        bitmaps.add(null);
        adapter.notifyDataSetChanged();
    }
}
