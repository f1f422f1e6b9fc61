/*
 * Adds fixed pixel gaps around grid items: top, right and bottom on every item, and a left gap
 * only on the item at adapter position 0.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.suggestion;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int left,right,top,bottom;

    public SpacingItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The default implementation zeroes outRect, so every item except the first keeps a left
        // offset of 0.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top=top;
        outRect.right=right;
        outRect.bottom=bottom;
        if (parent.getChildAdapterPosition(view)==0)
            outRect.left=left;

    }
}
