/*
 * Reusable row holder that caches child views by id and offers setters for text, images, switches,
 * visibility and listeners. Each setter returns the holder, so calls can be chained. Holders are
 * created through the static factory, and the owning adapter is attached afterwards. A row click
 * can then update the adapter's selection before calling the item listener.
 */
package soldevo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder{
    private View rootView;
    /**
     * Maps view ids to found views so each id found once is not searched in the layout again.
     */
    private SparseArray<View> viewCache;
    private BaseRecyclerAdapter adapter;
    private int selectedRow;
    private int selectedColumn;
    boolean selectable = false;

    private CommonViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.viewCache = new SparseArray<View>();
    }

    public static CommonViewHolder create(Context context, int layoutId, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        CommonViewHolder holder = new CommonViewHolder(view);
        return holder;
    }

    public <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        // A null lookup result is stored as null and so is searched again on the next call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the view, or a ClassCastException is
        // thrown at the assignment.
        return (T) view;
    }
    public CommonViewHolder setText2(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }
    public CommonViewHolder setImageRes(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }
    public CommonViewHolder setChecked2(int viewId, boolean checked) {
        Switch view = findView(viewId);
        view.setChecked(checked);
        return this;
    }

    public CommonViewHolder setImageDrawable2(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }
    public CommonViewHolder setVisibility(int viewId,int visibility){
        View obj=findView(viewId);
        // Only switches between VISIBLE and GONE. Asking for GONE hides only a visible view. Any
        // other value, INVISIBLE included, shows only a view that is currently GONE, and an
        // INVISIBLE view is left as it is.
        if(visibility==View.GONE){
            if(obj.getVisibility()==View.VISIBLE){
                obj.setVisibility(View.GONE);
            }
        }else{
            if(obj.getVisibility()==View.GONE){
                obj.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public CommonViewHolder setOnItemClickListener(CommonViewHolder.OnItemClickListener listener){
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When selectable, passes selectedRow and selectedColumn as the text view id and
                // colour arguments of enableSelection, then redraws every row so the old highlight
                // clears.
                if (selectable) {
                    adapter.enableSelection(selectedRow, selectedColumn, getLayoutPosition());
                    adapter.notifyDataSetChanged();
                }
                // The position is read at click time rather than bind time, so it follows later
                // inserts and removals.
                listener.onItemClick(itemView, getLayoutPosition());
            }
        });
        return this;
    }

    public CommonViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }


    public CommonViewHolder setOnCheckedChangeListener2(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = findView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }
}
