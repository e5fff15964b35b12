/*
 * Subclass of the tvrecyclerview GridLayoutManager that adds no state. Its four constructors pass
 * arguments straight to the matching super constructor. The one override wraps layout so that an
 * IndexOutOfBoundsException during onLayoutChildren is printed and swallowed rather than thrown to
 * RecyclerView.
 */
package cn.braletor.ott.app.user.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.GridLayoutManager;

public class WrapContentGridLayoutManager extends GridLayoutManager {


    public WrapContentGridLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int spanCount) {
        super(context, attrs, spanCount);
    }

    protected WrapContentGridLayoutManager(Context context, AttributeSet attrs, int spanCount, int defStyleAttr, int defStyleRes) {
        super(context, attrs, spanCount, defStyleAttr, defStyleRes);
    }

    public WrapContentGridLayoutManager(TwoWayLayoutManager.Orientation orientation, int spanCount, int hdps) {
        super(orientation, spanCount, hdps);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A throw midway ends this layout pass early, leaving whatever the superclass had laid out
        // so far. The trace is printed via printStackTrace, and other exception types are not
        // caught here.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
