/*
 * Feeds a RecyclerView with one zoomable PhotoView per image path, loading each image through
 * SelectConfig's image loader. Taps and scale changes are forwarded to the PhotoActionListener
 * given at construction, which must be non-null.
 */
package soldevo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.soldevo.soldevo_privace_z_space.R;

import java.util.ArrayList;

/**
 * 照片预览界面的适配器
 *
 */

public class PhotoPreviewAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;

    /**
     * Paths indexed by position; a null list counts as empty.
     */
    private ArrayList<String> photoPaths;

    private PhotoActionListener listener;

    /**
     * 照片预览页面适配器
     *
     * @param photoPaths 照片路径数组
     * @param listener   及时广播预览界面点击事件方便处理
     */
    public PhotoPreviewAdapter(Context context, ArrayList<String> photoPaths, PhotoActionListener listener) {
        this.photoPaths = photoPaths;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_preview_photo_easy_photos, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((PhotoViewHolder) holder,position);
    }

    public void bindViewHolder( PhotoViewHolder holder, final int position) {
        String imagePath = photoPaths.get(position);
        Log.e("imagePath:::","imagePath:::"+imagePath);
        // An empty path skips loading and listener wiring for that row.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // Loading goes through the static loader held by SelectConfig, so that loader must be set
        // before any row binds.
        SelectConfig.imageLoader.displayFile(holder.photo.getContext(), imagePath, holder.photo);
        //消除缩放可能产生的应用复用问题
        holder.photo.setScale(1);

        //点击时通知监听器
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPhotoClick();
            }
        });

        //图片缩放时通知监听器
        holder.photo.setOnScaleChangeListener(new OnScaleChangedListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                // Fires on each scale change during a pinch, not once per gesture.
                listener.onPhotoScaleChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoPaths != null ? photoPaths.size() : 0;
    }

    /**
     * Holds the single PhotoView each row shows.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public PhotoView photo;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (PhotoView) itemView.findViewById(R.id.iv_photo);
        }
    }

    /**
     * 照片行为监听接口
     */
    public interface PhotoActionListener {
        /**
         * 点击照片预览行为
         */
        void onPhotoClick();

        /**
         * 照片缩放行为
         */
        void onPhotoScaleChanged();
    }

}
