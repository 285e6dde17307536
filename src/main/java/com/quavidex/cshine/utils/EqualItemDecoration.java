/*
 * Sets each item's offsets on its two sides along the orientation, half a gap per side, so
 * neighbouring items end up one full gap apart.
 */
package com.quavidex.cshine.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing between the items of a list: space (in dp) on both sides of each item along the
 * list's orientation (RecyclerView.HORIZONTAL or VERTICAL), so every gap is the same.
 */
public class EqualItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int orientation;

    public EqualItemDecoration(int spaceDp, int orientation) {
        // Halving here means two neighbours together make the whole gap: 10 dp at density 3 is 30
        // px, 15 per side. The first and last items get only half a gap at the list's ends.
        this.space = DensityUtil.dp2px(spaceDp) / 2;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = space;
            outRect.right = space;
        } else {
            outRect.top = space;
            outRect.bottom = space;
        }
    }
}
