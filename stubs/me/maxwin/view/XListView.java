// Stand-in for the XListView library (me.maxwin.view, a pull-to-refresh ListView), which no
// registry here serves. Only what the callers use: a ListView with a refresh header that shows the
// last refresh time, the enable switches, and the listener that a pull calls.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    /** The list's callbacks: onRefresh() on pull to refresh, onLoadMore() on pull to load more. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private IXListViewListener listener;
    private boolean pullRefresh;
    private boolean pullLoad;
    private boolean refreshing;
    private boolean loading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        // The header is the list's first row, which is why callers add 1 to their positions.
        addHeaderView(header, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        header.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setRefreshTime(String time) {
        header.setText(time);
    }

    /** A touch that pulls the list down past its top starts a refresh; past its end, a load. */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (isTouchEvent && listener != null) {
            if (deltaY < 0 && pullRefresh && !refreshing) {
                refreshing = true;
                listener.onRefresh();
            } else if (deltaY > 0 && pullLoad && !loading) {
                loading = true;
                listener.onLoadMore();
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /** Ends a refresh. */
    public void stopRefresh() {
        refreshing = false;
    }

    /** Ends a load. */
    public void stopLoadMore() {
        loading = false;
    }
}
