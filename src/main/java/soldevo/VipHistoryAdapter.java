/*
 * Shows orders from a VipCenterHistoryViewModel, one OrderItemView per row, built in code. Each
 * bind passes the order at that position to the view. It sets no click handling.
 */
package soldevo;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.OrderItemView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.viewmodel.VipCenterHistoryViewModel;

public class VipHistoryAdapter extends RecyclerView.Adapter {

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds nothing beyond itemView. Binding reads the OrderItemView straight from itemView.
         */
        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private VipCenterHistoryViewModel viewModel;
    public VipHistoryAdapter(VipCenterHistoryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        OrderItemView orderView = new OrderItemView(parent.getContext());
        HistoryViewHolder viewHolder = new HistoryViewHolder(orderView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        OrderItemView orderView = (OrderItemView) viewHolder.itemView;
        // Each bind replaces the recycled view's contents with the order at the new position.
        orderView.set(viewModel.getOrder(position));
    }

    @Override
    public int getItemCount() {
        // The row count always follows the view model's current order count.
        return viewModel.getOrderCount();
    }
}
