/*
 * Lays out a RecyclerView along one scroll direction using frames that subclasses compute one
 * position at a time, in order from position 0. Frames are cached and computed lazily, only as far
 * as needed to cover the viewport or a target position. Views bound to compute them are parked in
 * measured and reused when placed, otherwise recycled. offset is the scroll position in frame
 * coordinates; fill lays out only the items that intersect [offset, offset + viewport), mapping
 * frame axes to screen axes by orientation. Adapter changes truncate the cache from the first
 * affected position, and onFramesTruncated keeps subclass state in step.
 */
package cn.braletor.ott.lib.tvrecyclerview;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 单向滚动的布局管理器：子类给出每一项的位置(frame)，这里负责滚动、只摆放可见项、回收。
 * frame 用“纵向”坐标保存：left/right 为横截方向，top/bottom 为滚动方向，原点在 padding 内。
 */
public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Fixed at construction; it decides whether the frame's across axis maps to x or y.
     */
    private final Orientation orientation;
    /**
     * Frame i belongs to position i; the list is always a prefix of the adapter, computed in
     * order.
     */
    private final List<Rect> frames = new ArrayList<>();
    /**
     * Views bound while computing frames, keyed by position, held until fill places or recycles
     * them.
     */
    private final SparseArray<View> measured = new SparseArray<>();
    /**
     * Scratch rect for decoration insets, reused on every measure.
     */
    private final Rect tmp = new Rect();
    /**
     * Across size the frames were computed for; -1 forces a rebuild on the first layout.
     */
    private int framesAcross = -1;
    /**
     * Distance of the viewport start from the frames' origin, kept at 0 or above by clamp.
     */
    private int offset;
    /**
     * Position requested by scrollToPosition, consumed by the next layout pass.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;
    /**
     * Kept so onFocusSearchFailed can run FocusFinder over the whole list.
     */
    private RecyclerView recyclerView;

    public TwoWayLayoutManager(Orientation orientation) {
        this.orientation = orientation;
    }

    public boolean isVertical() {
        return orientation == Orientation.VERTICAL;
    }

    /** 第 position 项的 frame，按它已绑定的 view 计算，依次调用 */
    protected abstract Rect computeFrame(int position, View view);

    /** frames 只剩前 kept 项时调用 */
    protected abstract void onFramesTruncated(List<Rect> kept);

    /** 横截方向可用尺寸 */
    protected int getAcrossSize() {
        return isVertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getAlongSize() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * 测量一项：across 为它的格子宽度，along&lt;0 时按 LayoutParams（滚动方向不限），否则精确。
     * 返回滚动方向上含装饰与 margin 的尺寸。
     */
    protected int measureChild(View v, int across, int along, boolean exactAcross) {
        calculateItemDecorationsForChild(v, tmp);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        // Space around the child from decorations plus margins, split into the across part ea and
        // the along part el.
        int ew = tmp.left + tmp.right + lp.leftMargin + lp.rightMargin;
        int eh = tmp.top + tmp.bottom + lp.topMargin + lp.bottomMargin;
        int ea = isVertical() ? ew : eh, el = isVertical() ? eh : ew;
        // With exactAcross the child fills the cell minus the extras, e.g. a 300 cell with 20 of
        // extras gets exactly 280; otherwise its LayoutParams decide within the cell.
        int acrossSpec = exactAcross ? View.MeasureSpec.makeMeasureSpec(Math.max(0, across - ea), View.MeasureSpec.EXACTLY)
                : getChildMeasureSpec(across, ea, isVertical() ? lp.width : lp.height, false);
        // A negative along measures through getChildMeasureSpec with size 0 and canScroll set, so
        // a wrapping child is not limited in the scroll direction.
        int alongSpec = along >= 0 ? View.MeasureSpec.makeMeasureSpec(Math.max(0, along - el), View.MeasureSpec.EXACTLY)
                : getChildMeasureSpec(0, el, isVertical() ? lp.height : lp.width, true);
        if (isVertical()) {
            v.measure(acrossSpec, alongSpec);
            // The returned size includes decorations and margins, matching the frame extents built
            // from it.
            return v.getMeasuredHeight() + eh;
        }
        v.measure(alongSpec, acrossSpec);
        return v.getMeasuredWidth() + ew;
    }

    /** 摆放前按 frame 测量，默认横截按 LayoutParams、滚动方向按内容 */
    protected void measureForFrame(View v, Rect frame) {
        // Subclasses can override this to measure exactly to the frame; by default the
        // LayoutParams decide within the frame width.
        measureChild(v, frame.width(), -1, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return isVertical() ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollVertically() {
        return isVertical();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isVertical();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    public int getFirstVisiblePosition() {
        // fill keeps children in position order, so index 0 is the first shown item.
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(0));
    }

    public int getLastVisiblePosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(getChildCount() - 1));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        // With nothing to show or no across size yet, all views and frames are dropped and the
        // scroll resets, so the next real layout starts from scratch.
        if (count == 0 || getAcrossSize() <= 0) {
            removeAndRecycleAllViews(recycler);
            truncate(0);
            offset = 0;
            return;
        }
        // Frames depend on the across size, so a resize recomputes all of them.
        if (framesAcross != getAcrossSize()) {
            truncate(0);
            framesAcross = getAcrossSize();
        }
        // Drops frames beyond a reduced item count; keeping the current size changes nothing
        // unless it is 0.
        truncate(Math.min(frames.size(), count));
        // Detaching first lets fill re-add the scrapped views by position.
        detachAndScrapAttachedViews(recycler);
        if (pendingPosition != RecyclerView.NO_POSITION) {
            int target = Math.min(pendingPosition, count - 1);
            // Frames up to the target are needed to know its top, e.g. position 25 forces frames 0
            // to 25 whatever the viewport.
            ensureFrames(recycler, count, Integer.MAX_VALUE, target + 1);
            // Puts the target's top at the viewport start; the clamp below may pull it back near
            // the end.
            offset = frames.get(target).top;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        // Computes enough frames to cover the viewport at the current offset.
        ensureFrames(recycler, count, offset + getAlongSize(), 0);
        offset = clamp(offset, count);
        fill(recycler, state, offset, offset + getAlongSize());
    }

    private int clamp(int value, int count) {
        // The content end is known only once every frame exists; until then the offset is just
        // kept non-negative. e.g. content end 2000 and viewport 800 clamp any offset above 1200 to
        // 1200, and content shorter than the viewport clamps to 0.
        if (frames.size() == count) {
            int end = 0;
            for (Rect f : frames) {
                end = Math.max(end, f.bottom);
            }
            value = Math.min(value, end - getAlongSize());
        }
        return Math.max(0, value);
    }

    /** 计算 frame 直到越过 limit（且至少 minCount 项）；取到的 view 暂存，摆放时复用 */
    private void ensureFrames(RecyclerView.Recycler recycler, int count, int limit, int minCount) {
        // Stops when every item has a frame, or when at least minCount exist and the last one
        // starts past limit; the first frame is always computed.
        while (frames.size() < count
                && (frames.size() < minCount || frames.isEmpty() || frames.get(frames.size() - 1).top <= limit)) {
            int position = frames.size();
            View v = recycler.getViewForPosition(position);
            // The bound view is parked so fill does not have to bind it again.
            measured.put(position, v);
            frames.add(computeFrame(position, v));
        }
    }

    private void truncate(int keep) {
        // keep == 0 notifies even when frames are already empty, so subclass state is reset then
        // too; any other keep at or above the size changes nothing.
        if (keep < frames.size() || keep == 0) {
            frames.subList(keep, frames.size()).clear();
            onFramesTruncated(frames);
        }
    }

    private boolean inRange(Rect f, int from, int to) {
        // Half-open overlap: an item ending exactly at from, or starting exactly at to, is
        // outside.
        return f.bottom > from && f.top < to;
    }

    /** 摆放与 [from, to) 相交的项，子 view 按位置排序；拿着焦点的项不回收 */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state, int from, int to) {
        // After a scroll, to can lie beyond the computed frames, so frames are extended first.
        ensureFrames(recycler, state.getItemCount(), to, 0);
        // Walks backwards so removals do not shift indices still to visit; a focused child is kept
        // even off-screen so D-pad focus survives scrolling.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int p = getPosition(child);
            if (p < 0 || p >= frames.size() || (!inRange(frames.get(p), from, to) && !child.hasFocus())) {
                removeAndRecycleView(child, recycler);
            }
        }
        // index walks the kept children alongside p; both are in position order, so a child at
        // index whose position is not p means p is absent and goes in at index.
        int index = 0;
        for (int p = 0; p < frames.size(); p++) {
            Rect f = frames.get(p);
            View child = index < getChildCount() ? getChildAt(index) : null;
            if (child == null || getPosition(child) != p) {
                // An off-screen position that is not already attached is skipped without binding.
                if (!inRange(f, from, to)) {
                    continue;
                }
                // Prefers the view bound during frame computation, to avoid binding it twice.
                child = measured.get(p);
                measured.remove(p);
                if (child == null) {
                    child = recycler.getViewForPosition(p);
                }
                addView(child, index);
            }
            index++;
            // Every placed child is measured against its frame again before layout.
            measureForFrame(child, f);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // Frame to screen: vertical keeps left as x and shifts top by offset, while horizontal
            // swaps the axes, e.g. horizontal frame top 900, offset 600 and paddingLeft 20 give x
            // = 320.
            int l = getPaddingLeft() + (isVertical() ? f.left : f.top - offset);
            int t = getPaddingTop() + (isVertical() ? f.top - offset : f.left);
            // Margins are applied inside the extent, since w and h include them.
            layoutDecorated(child, l + lp.leftMargin, t + lp.topMargin, l + w - lp.rightMargin, t + h - lp.bottomMargin);
        }
        // Parked views not placed in this pass go back to the recycler.
        for (int i = 0; i < measured.size(); i++) {
            recycler.recycleView(measured.valueAt(i));
        }
        measured.clear();
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // No children means no layout yet, so the scroll reports zero consumed.
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        // Frames must reach the new viewport end before clamping, so the content end is known once
        // the last item is reached.
        ensureFrames(recycler, state.getItemCount(), offset + delta + getAlongSize(), 0);
        int target = clamp(offset + delta, state.getItemCount());
        // Returns the distance actually applied, which is less than requested at either end, so
        // RecyclerView knows the edge was reached.
        delta = target - offset;
        offset = target;
        fill(recycler, state, offset, offset + getAlongSize());
        return delta;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        // Applied in the next onLayoutChildren, which requestLayout triggers.
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int target) {
                // Only the direction matters; LinearSmoothScroller keeps scrolling that way until
                // the target view is laid out, then aligns it.
                int direction = target < getFirstVisiblePosition() ? -1 : 1;
                return isVertical() ? new PointF(0, direction) : new PointF(direction, 0);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /** 焦点在可见项里找不到下一个时，先把滚动方向上的下一屏摆出来再找 */
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only moves along the scroll axis are handled; moves across it return null.
        int forward = isVertical() ? View.FOCUS_DOWN : View.FOCUS_RIGHT;
        int backward = isVertical() ? View.FOCUS_UP : View.FOCUS_LEFT;
        if (getChildCount() == 0 || recyclerView == null || (direction != forward && direction != backward)) {
            return null;
        }
        int size = getAlongSize();
        // Lays out one extra viewport ahead or behind without changing offset, so FocusFinder can
        // reach the next items: forward covers [offset, offset + 2 * size) and backward [offset -
        // size, offset + size).
        fill(recycler, state, direction == forward ? offset : offset - size, offset + (direction == forward ? 2 * size : size));
        return FocusFinder.getInstance().findNextFocus(recyclerView, focused, direction);
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        // An unspecified change drops every frame, and the next layout recomputes from position 0.
        truncate(0);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        // Frames before positionStart stay valid; later ones may shift, so they are dropped.
        truncate(Math.min(positionStart, frames.size()));
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        truncate(Math.min(positionStart, frames.size()));
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        truncate(Math.min(positionStart, frames.size()));
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        // A move affects every position from the smaller of from and to.
        truncate(Math.min(Math.min(from, to), frames.size()));
    }
}
