/*
 * Shows commodities from a VipCenterViewModel, one CommodityView per row, built in code rather
 * than inflated from a layout. Each bind hands the view model's commodity for that position to the
 * view, together with a click callback that forwards to an optional listener. When a row is
 * attached to the window, it is marked selected if its position equals the view model's selected
 * position.
 */
package soldevo;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.CommodityView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.viewmodel.VipCenterViewModel;

public class VipCenterAdapter extends RecyclerView.Adapter {
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onClick(VipItemViewHolder viewHolder, int position);
    }

    public class VipItemViewHolder extends RecyclerView.ViewHolder {
        private CommodityView contentView;

        public VipItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a CommodityView.
            contentView = (CommodityView) itemView;
        }
    }

    private VipCenterViewModel viewModel;

    public VipCenterAdapter(VipCenterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public VipItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CommodityView childView = new CommodityView(parent.getContext());
        VipItemViewHolder viewHolder = new VipItemViewHolder(childView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final VipItemViewHolder viewHolder = (VipItemViewHolder) holder;
        CommodityView commodityView = (CommodityView) viewHolder.itemView;
        // A new click callback is passed on every bind, so a recycled view never keeps the
        // previous row's callback.
        commodityView.bind(viewModel.getCommodity(position), new CommodityView.CommodityClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Reports the position captured at bind time, and only when a listener has
                    // been set.
                    itemClickListener.onClick(viewHolder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count always follows the view model's current commodity count.
        return viewModel.getCommodityCount();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        VipItemViewHolder viewHolder = (VipItemViewHolder) holder;
        // Selection is refreshed only when a row is attached. getAdapterPosition returns
        // NO_POSITION (-1) while layout is pending, which matches only a selected position of -1.
        viewHolder.itemView.setSelected(viewModel.getSelectedPosition() == viewHolder.getAdapterPosition());
    }
}
