/*
 * Generic RecyclerView adapter over a list of T. It inflates one row layout through
 * CommonViewHolder and hands each row's item to the subclass's bindItemData. Optionally it tints
 * one row's text view to mark a selected position, with the other rows reset to black.
 */
package soldevo;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public abstract class BaseRecyclerAdapter <T> extends RecyclerView.Adapter {
    private int selectedColor = 0;
    private int selectedPosition = 0;
    private int textViewId;
    boolean selectionEnabled = false;
    protected List<T> items; //数据集合
    protected Context context;
    protected int layoutId;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> items){
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindView is never asked for a row in that case.
        return items != null ? items.size() : 0;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        CommonViewHolder holder = createHolder(viewGroup, i);
        return  holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindView((CommonViewHolder)viewHolder, i);
    }

    @NonNull
    public CommonViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        CommonViewHolder holder = CommonViewHolder.create(context, layoutId, viewGroup);
        // Links the holder back to this adapter so its click handler can change the selection.
        holder.setAdapter(this);
        return holder;
    }

    public void bindView(@NonNull CommonViewHolder holder, int i) {
        // Both branches run on every bind, so recycled rows lose a stale highlight; with
        // selectedPosition 2, rows 0, 1 and 3 are set black and row 2 gets selectedColor.
        if (selectionEnabled) {
            if (i == selectedPosition)
                ((TextView)holder.findView(textViewId)).setTextColor(selectedColor);
            else
                ((TextView)holder.findView(textViewId)).setTextColor(Color.BLACK);
        }
        bindItemData(holder, items.get(i), i);
    }
    /**
     * Only stores the selection; callers must notify the adapter for visible rows to repaint.
     */
    public void enableSelection(int textViewId, int selectedColor, int selectedPosition){
        selectionEnabled = true;
        this.selectedPosition = selectedPosition;
        this.textViewId = textViewId;
        this.selectedColor = selectedColor;
    }

    public void removeItem(int position) {
        // Removes from the same list the caller passed in, since the constructor keeps that
        // reference.
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public abstract void bindItemData(CommonViewHolder holder, T t, int position);
}
