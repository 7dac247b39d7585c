/*
 * Item decoration for a grid RecyclerView that splits a fixed pixel gap among the columns so every
 * column ends up the same width. The column is taken from the adapter position modulo spanCount,
 * so each item counts as exactly one span.
 */
package com.obbevex.web_home.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格等间距：每列分到相同的左右间距；includeEdge 为 false 时四周不留外边距
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpaceDecoration(int spanCount, int spacingPx, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacingPx;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        // Items not yet bound to an adapter position get -1 and keep the offsets they already had.
        int column = position % spanCount;
        // Example: 2 columns, 10px, no edge: column 0 gets right 5, column 1 gets left 5.
        if (includeEdge) {
            // Example: 3 columns, 12px: left/right are 12/4, 8/8 and 4/12, so every gap, edges
            // included, is 12px; integer division is done after the multiplication.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // The top spacing goes only on the first row; later rows are separated by the bottom
            // spacing of the row above.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Example: 3 columns, 12px: left/right are 0/8, 4/4 and 8/0, so the inner gaps are
            // 12px and the outer edges 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
