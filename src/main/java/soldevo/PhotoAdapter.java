package soldevo;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.ArrayList;

/**
 * Grid of the phone's photos and videos in the import picker. A tap selects or deselects the
 * item in SelectionManager, up to SelectConfig.selectLimit items.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private final Activity activity;
    private final ArrayList<PhotoItem> photos;
    private final OnToggleListener listener;

    public PhotoAdapter(Activity activity, ArrayList<PhotoItem> photos, OnToggleListener listener) {
        this.activity = activity;
        this.photos = photos;
        this.listener = listener;
    }

    public void refreshAllSelected() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_photos_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoViewHolder holder, int position) {
        final PhotoItem photo = photos.get(position);
        SelectConfig.imageLoader.display(activity, photo.getPath_true(), holder.photoView);
        String name = photo.getPicName_true();
        if (name != null && name.endsWith(PrivateAlbumConstants.MP4_SUFFIX)) {
            holder.durationView.setVisibility(View.VISIBLE);
            holder.durationView.setText(photo.getDuration());
        } else {
            holder.durationView.setVisibility(View.GONE);
        }
        boolean selected = SelectionManager.isSelected(photo);
        holder.choosedLayout.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.selectorText.setText(selected ? SelectionManager.getSelectedIndex(photo) : null);
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectionManager.isSelected(photo)) {
                    SelectionManager.deselect(photo);
                } else if (SelectionManager.getSelectedCount() < SelectConfig.selectLimit) {
                    SelectionManager.select(photo);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.select_limit_tip, SelectConfig.selectLimit), Toast.LENGTH_SHORT).show();
                    return;
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onToggle(SelectionManager.isSelected(photo));
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return photos.get(position).getPath_true().hashCode();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        TextView selectorText;
        TextView durationView;
        View choosedLayout;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectorText = (TextView) itemView.findViewById(R.id.tv_selector);
            durationView = (TextView) itemView.findViewById(R.id.tv_video_icon);
            choosedLayout = itemView.findViewById(R.id.rl_choosed);
        }
    }
}
