package soldevo;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter whose rows are sections: a header, the section's items and an optional
 * footer. Subclasses give the counts and make and bind each kind of holder.
 */
public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract boolean hasFooter(int section);

    protected abstract int getItemCount(int section);

    protected abstract RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position);

    protected abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int section);

    /**
     * Returns {section, index in section}; the index is -1 on a header and -2 on a footer.
     */
    private int[] locate(int position) {
        int count = getSectionCount();
        for (int section = 0; section < count; section++) {
            if (position == 0) {
                return new int[]{section, -1};
            }
            position--;
            int items = getItemCount(section);
            if (position < items) {
                return new int[]{section, position};
            }
            position -= items;
            if (hasFooter(section)) {
                if (position == 0) {
                    return new int[]{section, -2};
                }
                position--;
            }
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    public boolean isSectionHeaderPosition(int position) {
        return locate(position)[1] == -1;
    }

    public boolean isSectionFooterPosition(int position) {
        return locate(position)[1] == -2;
    }

    @Override
    public int getItemCount() {
        int total = 0;
        int count = getSectionCount();
        for (int section = 0; section < count; section++) {
            total += 1 + getItemCount(section) + (hasFooter(section) ? 1 : 0);
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int index = locate(position)[1];
        return index == -1 ? TYPE_SECTION_HEADER : index == -2 ? TYPE_SECTION_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] where = locate(position);
        if (where[1] == -1) {
            onBindSectionHeaderViewHolder(holder, where[0]);
        } else if (where[1] == -2) {
            onBindFooterViewHolder(holder, where[0]);
        } else {
            onBindItemViewHolder(holder, where[0], where[1]);
        }
    }
}
