/*
 * Shows the photos a user has picked in a grid, with the data read from GalleryFragment on every
 * call. The item count and each item's bitmap come from the fragment, so the fragment owns the
 * list and must call notifyDataSetChanged after any change. A null bitmap is drawn as an "add
 * picture" tile with no remove button. Taps on the image or its remove icon go to the registered
 * OnImageActionListener, which receives the bound position and the holder.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.suggestion;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import soldevo.BaseClickListener;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageHolder> {
    GalleryFragment fragment;
    public interface OnImageActionListener{
        void onImageSelect(int position,ImageHolder holder);
        void onImageRemove(int position,ImageHolder holder);
    }
    private OnImageActionListener listener;
    public GalleryAdapter(GalleryFragment fragment) {
        this.fragment = fragment;
    }
    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int i){
        bindHolder(holder,i);
    }

    @NonNull
    public ImageHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery,viewGroup,false);
        return new ImageHolder(view);
    }
    /**
     * Makes a new click listener on every bind, and that listener captures the position it was
     * bound with. The position therefore stays correct only until the list changes and the holder
     * is bound again.
     */
    public void bindHolder(@NonNull ImageHolder holder, final int position) {
        final ImageHolder h=holder;
        BaseClickListener listen=new BaseClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped whenever the two-argument onClick of BaseClickListener
                // returns false. Both buttons share this check.
                if(!onClick(v,-1))return;
                if(v.getId()==R.id.image_select){
                    if(listener!=null){
                        listener.onImageSelect(position,h);
                    }
                }else if(v.getId()==R.id.image_remove){
                    if(listener!=null){
                        listener.onImageRemove(position,h);

                    }
                }
            }
        };
        holder.imageSelect.setClickable(true);
        holder.imageSelect.setOnClickListener(listen);
        holder.imageRemove.setClickable(true);
        holder.imageRemove.setOnClickListener(listen);
        holder.imageRemove.setImageResource(R.mipmap.ico_delete);
        // The fragment's list ends with a null entry, and that entry becomes the add tile. For
        // that tile the remove icon is GONE and the hint text is shown. A real bitmap shows the
        // remove icon and hides the text, and the fragment reads this visibility to decide whether
        // a tap should open the picker.
        Bitmap bitmap=fragment.getBitmap(position);
        if(bitmap!=null){
            holder.imageSelect.setImageBitmap(bitmap);
            holder.imageRemove.setVisibility(View.VISIBLE);
            holder.galleryText.setVisibility(View.GONE);
        }else{
            holder.imageSelect.setImageResource(R.mipmap.add_pic);
            holder.imageRemove.setVisibility(View.GONE);
            holder.galleryText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return fragment.getBitmapCount();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageSelect;
        ImageView imageRemove;
        TextView  galleryText;
        boolean selected;
        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            imageSelect=itemView.findViewById(R.id.image_select);
            imageRemove=itemView.findViewById(R.id.image_remove);
            selected=false;
            galleryText=itemView.findViewById(R.id.tv_gallery);
        }
    }
    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }
}
