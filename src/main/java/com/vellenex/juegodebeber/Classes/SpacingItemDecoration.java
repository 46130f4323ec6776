/*
 * Adds the same inset on all four sides of every RecyclerView item.
 */
package com.vellenex.juegodebeber.Classes;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own inset, so with spacing 8 two items end up 16 apart
        // and 8 from the list's edge.
        outRect.bottom = spacing;
        outRect.top = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
