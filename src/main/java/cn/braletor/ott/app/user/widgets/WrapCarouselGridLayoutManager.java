/*
 * Grid layout manager from the tvrecyclerview library. Every constructor forwards its arguments
 * unchanged. The single override catches an IndexOutOfBoundsException raised during a layout pass
 * and logs it instead of letting it propagate.
 */
package cn.braletor.ott.app.user.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.GridLayoutManager;

public class WrapCarouselGridLayoutManager extends GridLayoutManager {


    public WrapCarouselGridLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapCarouselGridLayoutManager(Context context, AttributeSet attrs, int spanCount) {
        super(context, attrs, spanCount);
    }

    protected WrapCarouselGridLayoutManager(Context context, AttributeSet attrs, int spanCount, int defStyleAttr, int defStyleRes) {
        super(context, attrs, spanCount, defStyleAttr, defStyleRes);
    }

    public WrapCarouselGridLayoutManager(TwoWayLayoutManager.Orientation orientation, int spanCount, int hdps) {
        super(orientation, spanCount, hdps);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // If the superclass throws partway through, the children it has already placed or recycled
        // in this pass stay as they are, and the stack trace goes to standard error. Exceptions of
        // any other type still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
