package com.ys.module.walk.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoGridLayoutManager extends GridLayoutManager {

    public int measuredHeight = 0;
    public int measuredWidth = 0;

    public AutoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public AutoGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AutoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Measures only once: after a positive height is stored, later passes reuse the cached
        // size even if content or specs change.
        if(measuredHeight <= 0) {
            try {
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    measureChild(view, widthSpec, heightSpec);
                    measuredWidth = View.MeasureSpec.getSize(widthSpec);
                    // Height is one child's height times the span count, so a 4-span grid with
                    // 50px rows reserves 200px regardless of item count.
                    measuredHeight = view.getMeasuredHeight() * getSpanCount();
                }
            } catch (Exception e) {
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
