package com.fensabex.vehicle.registration.recent;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given height below each row.
 */
public class VerticalLineDecorator extends RecyclerView.ItemDecoration {

    private int space;

    public VerticalLineDecorator(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, the last row included. RecyclerView reads these offsets in
        // pixels.
        outRect.bottom = space;
    }
}
