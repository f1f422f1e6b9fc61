package soldevo;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved places (LocationInfoTable). A tap selects one row; the delete button that a row
 * slides open removes the place.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
    private List<VLocation> locations;
    private int selectedPosition = -1;
    private DataChangeListener listener;

    public LocationAdapter() {
        load();
    }

    private void load() {
        List<VLocation> saved = LocationInfoTable.queryAll();
        locations = saved == null ? new ArrayList<VLocation>() : saved;
    }

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    public List<VLocation> getLocations() {
        return locations;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_item, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LocationViewHolder holder, int position) {
        VLocation location = locations.get(position);
        holder.name.setText(location.getLocationName());
        holder.address.setText(location.getAddress());
        holder.content.setActivated(position == selectedPosition);
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLocation removed = locations.get(holder.getAdapterPosition());
                LocationInfoTable.deleteByLatLng(new String[]{"" + removed.getLatitude(), "" + removed.getLongitude()});
                load();
                selectedPosition = -1;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    static class LocationViewHolder extends RecyclerView.ViewHolder {
        View content;
        TextView name;
        TextView address;
        TextView delete;

        LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.location_content);
            name = itemView.findViewById(R.id.location_name);
            address = itemView.findViewById(R.id.location_address);
            delete = itemView.findViewById(R.id.location_delete);
        }
    }
}
