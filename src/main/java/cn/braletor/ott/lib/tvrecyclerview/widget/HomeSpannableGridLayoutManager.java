/*
 * Grid in which each item covers a block of square unit cells, possibly fractional, set by its
 * LayoutParams. getLaneSpan tells the base layout how many lanes an item takes across the scroll
 * axis. measureItem sizes its length along the axis in lane-size units. The LayoutParams overrides
 * make RecyclerView give every child this LayoutParams type.
 */
package cn.braletor.ott.lib.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 跨格网格：横截方向分成 numColumns（纵向）或 numRows（横向）个单位，单位格为正方形。
 * 每项的大小由 LayoutParams 的 colSpan × rowSpan（单位数，可为小数）决定。
 */
public class HomeSpannableGridLayoutManager extends GridLayoutManager {

    public HomeSpannableGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation, numColumns, numRows);
    }

    private LayoutParams params(View view) {
        return (LayoutParams) view.getLayoutParams();
    }

    @Override
    protected int getLaneSpan(View view) {
        // Fractional spans round to whole lanes: a colSpan of 1.5 in a vertical grid takes 2
        // lanes, and 1.4 takes 1.
        return (int) Math.round(isVertical() ? params(view).colSpan : params(view).rowSpan);
    }

    @Override
    protected int measureItem(View view, int across) {
        // Length along the scroll axis is the span times the lane size, so with 200 px lanes a
        // rowSpan of 1.5 gives 300 px; a span of 1 matches the lane width and keeps unit cells
        // square.
        int along = Math.round((float) (isVertical() ? params(view).rowSpan : params(view).colSpan) * getLaneSize());
        measureChild(view, across, along, true);
        return along;
    }

    @Override
    protected void measureForFrame(View view, Rect frame) {
        measureChild(view, frame.width(), frame.height(), true);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Rejecting other types makes RecyclerView convert them through generateLayoutParams, so
        // the cast in params(view) holds.
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Converted params keep width, height and, for MarginLayoutParams, the margins; the spans
        // start at their field defaults of 1 × 1.
        return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        /**
         * None of the constructors set the spans, so every instance starts as a 1 × 1 cell until
         * code assigns these fields.
         */
        public double rowSpan = 1;
        public double colSpan = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
