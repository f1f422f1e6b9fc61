package soldevo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.ArrayList;

/**
 * Folder list of the import picker: cover, folder name and item count; a tap hands the index
 * of the folder to the listener.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private final Context context;
    private final ArrayList<Album2> albums;
    private int selectedIndex;
    private final OnIndexSelectedListener listener;

    public AlbumAdapter(Context context, ArrayList<Album2> albums, int selectedIndex, OnIndexSelectedListener listener) {
        this.context = context;
        this.albums = albums;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        Album2 album = albums.get(position);
        SelectConfig.imageLoader.display(context, album.getPath(), holder.coverView);
        holder.nameView.setText(album.getKey());
        holder.countView.setText(String.valueOf(album.getPhotos().size()));
        holder.selectedView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        final int index = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = selectedIndex;
                selectedIndex = index;
                notifyItemChanged(old);
                notifyItemChanged(index);
                listener.onIndexSelected(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView countView;
        ImageView selectedView;

        AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_album_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_album_name);
            countView = (TextView) itemView.findViewById(R.id.tv_album_photos_count);
            selectedView = (ImageView) itemView.findViewById(R.id.iv_album_selected);
        }
    }
}
