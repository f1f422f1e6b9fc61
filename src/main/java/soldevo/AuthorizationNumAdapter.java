/*
 * Shows a list of order items as RecyclerView rows and opens the order's detail screen, with its
 * orderId, when a row is tapped. Each row gives the order number, the bought and activated code
 * counts, the purchase and expiry dates, a remark and a status icon. onCreateViewHolder stores the
 * inflated row in rootView before it builds the holder, because the holder's field initialisers
 * read rootView.
 */
package soldevo;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.StringUtil;
import com.soldevo.soldevo_privace_z_space.usercenter.authorization.AuthorizationInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AuthorizationNumAdapter extends RecyclerView.Adapter<AuthorizationNumAdapter.AuthorizationNumViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so getItemCount and every
     * bind read the caller's list.
     */
    List<OrderQueryInteraction.OrderItem> items = new ArrayList<>();
    /**
     * Holds only the most recently inflated row; it is the right row for a holder only while that
     * holder's constructor runs.
     */
    View rootView;


    public AuthorizationNumAdapter(Context context, List<OrderQueryInteraction.OrderItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @NotNull
    @Override
    public AuthorizationNumViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Must be assigned before the holder is constructed, since the holder's fields look up
        // their views in rootView and not in itemView.
        rootView = LayoutInflater.from(context).inflate(R.layout.authorization_activation_num_item,parent,false);

        return new AuthorizationNumViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull AuthorizationNumViewHolder holder, final int position) {
        if (items.get(position).getOrderNumber() != null){
            holder.numView.setText(items.get(position).getOrderNumber());
        }
        // Both counts get the unit character 个 appended and are styled by StringUtil at size 18 in
        // purple.
        holder.buyNumView.setText(StringUtil.applySizeAndColor(items.get(position).getAuthCodeNum()+"个", 18, 0, 1, "#ff7D30D5"));
        holder.activationNameView.setText(StringUtil.applySizeAndColor(items.get(position).getAuthCodeNumActive()+"个", 18, 0, 1, "#ff7D30D5"));

        if (items.get(position).getPayTime() != null){
            // Only the first 10 characters of the reformatted date are kept, so a reformatted
            // string shorter than 10 characters throws StringIndexOutOfBoundsException.
            holder.buyTimeView.setText("购买时间：" +  DateUtils2.reformatDateString(items.get(position).getPayTime()).substring(0, 10));
        }
        if(items.get(position).getExpirationTime() != null){
            holder.expirationTimeView.setText("有效期：" + DateUtils2.reformatDateString(items.get(position).getExpirationTime()).substring(0, 10));
        }
        if(items.get(position).getVipDayRemark() != null){
            // The null check tests vipDayRemark, the text shown; otherwise recycled rows are cleared.
            holder.descView.setText(items.get(position).getVipDayRemark());
        }else {
            holder.descView.setText("");
        }
        // The icon shows only when activeRemark equals 全部激活 exactly; null or any other text sets
        // it to GONE, so a recycled row does not keep the icon.
        if (items.get(position).getActiveRemark() != null && items.get(position).getActiveRemark() .equals("全部激活")){
            holder.statusView.setVisibility(View.VISIBLE);
        }else {
            holder.statusView.setVisibility(View.GONE);
        }

        holder.itemView .setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,AuthorizationInfoActivity.class);
                // position is the value captured at bind time, and it picks the order whose id is
                // sent as the orderId extra.
                intent.putExtra("orderId",items.get(position).getOrderId());

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Field initialisers run inside the constructor after super and read the adapter's rootView,
     * so each holder finds its views in the row that onCreateViewHolder has just inflated.
     */
    class AuthorizationNumViewHolder extends RecyclerView.ViewHolder {
        TextView descView = rootView.findViewById(R.id.tv_desc);

        TextView numView = rootView.findViewById(R.id.tv_num);
        TextView buyNumView = rootView.findViewById(R.id.tv_buy_num);
        TextView activationNameView = rootView.findViewById(R.id.tv_activation_name);
        TextView buyTimeView = rootView.findViewById(R.id.tv_buy_time);
        TextView expirationTimeView = rootView.findViewById(R.id.tv_expiration_time);
        ImageView statusView = rootView.findViewById(R.id.iv_status);
        public AuthorizationNumViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

        }
    }
}
