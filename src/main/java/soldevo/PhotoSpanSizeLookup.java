package soldevo;

import android.support.v7.widget.GridLayoutManager;

/**
 * Lets section headers and footers of a SectionAdapter take a whole row of the grid, and each
 * item one cell.
 */
public class PhotoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SectionAdapter adapter;
    private final GridLayoutManager layoutManager;

    public PhotoSpanSizeLookup(SectionAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
