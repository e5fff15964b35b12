/*
 * Places items into lanes across the scroll direction for TwoWayLayoutManager. computeFrame is
 * called for positions in order, and laneEnd remembers how far each lane is filled, so each item
 * goes to the span of lanes whose deepest end is smallest. onFramesTruncated rebuilds laneEnd from
 * the kept frames, so placement resumes consistently after earlier frames are dropped.
 */
package cn.braletor.ott.lib.tvrecyclerview;

import android.graphics.Rect;
import android.view.View;

import java.util.List;

/**
 * 按“道”(lane)排布：横截方向分成若干道，每项占 span 道，放到能放下它的最靠前处（并列取最左）。
 */
public abstract class BaseLayoutManager extends TwoWayLayoutManager {
    /**
     * Scroll-direction end of each lane, in frame coordinates; reallocated when the lane count
     * changes.
     */
    private int[] laneEnd = new int[0];

    public BaseLayoutManager(Orientation orientation) {
        super(orientation);
    }

    protected abstract int getLaneCount();

    /** 一项占几道，默认 1 */
    protected int getLaneSpan(View view) {
        return 1;
    }

    protected float getLaneSize() {
        return (float) getAcrossSize() / getLaneCount();
    }

    /** 一项在滚动方向的尺寸（含装饰），默认按内容测量 */
    protected int measureItem(View view, int across) {
        return measureChild(view, across, -1, false);
    }

    @Override
    protected Rect computeFrame(int position, View view) {
        int lanes = getLaneCount();
        if (laneEnd.length != lanes) {
            // A changed lane count discards the old fill state and starts every lane at 0.
            laneEnd = new int[lanes];
        }
        // Clamped to 1..lanes, so a span of 0, or one wider than the lane count, still fits.
        int span = Math.max(1, Math.min(lanes, getLaneSpan(view)));
        int best = 0, top = Integer.MAX_VALUE;
        // e.g. 3 lanes with ends [100, 40, 60] and span 2: start lane 0 gives 100 and start lane 1
        // gives 60, so the item goes to lanes 1-2 at top 60; the strict < keeps the leftmost start
        // on ties.
        for (int l = 0; l + span <= lanes; l++) {
            int t = 0;
            for (int k = l; k < l + span; k++) {
                t = Math.max(t, laneEnd[k]);
            }
            if (t < top) {
                top = t;
                best = l;
            }
        }
        float laneSize = getLaneSize();
        // Rounding both edges from lane multiples keeps neighbouring items flush, e.g. a lane size
        // of 333.3 gives edges 0, 333, 667 and 1000.
        int start = Math.round(best * laneSize), end = Math.round((best + span) * laneSize);
        int along = measureItem(view, end - start);
        for (int k = best; k < best + span; k++) {
            laneEnd[k] = top + along;
        }
        return new Rect(start, top, end, top + along);
    }

    @Override
    protected void onFramesTruncated(List<Rect> kept) {
        laneEnd = new int[getLaneCount()];
        float laneSize = getLaneSize();
        for (Rect f : kept) {
            // Lane indices are recovered from the frame edges; k < laneEnd.length guards against
            // an edge that rounds past the last lane.
            for (int k = Math.round(f.left / laneSize); k < Math.round(f.right / laneSize) && k < laneEnd.length; k++) {
                laneEnd[k] = Math.max(laneEnd[k], f.bottom);
            }
        }
    }
}
