/*
 * Extends RecyclerView for D-pad use. An arrow key is mapped to a focus direction, the next focus
 * is searched only inside this list, and the result goes to the FocusHandler, to the found item
 * or, when none is left, to the OnInBorderKeyEventListener. Each child that takes focus updates
 * selectedPosition, and addFocusables and onRequestFocusInDescendants use it to send incoming
 * focus back to that item. requestChildRectangleOnScreen keeps the focused item centred or inside
 * the set offsets. Focus changes and idle scroll states both check whether the last item is shown
 * and, if so, request more data.
 */
package cn.braletor.ott.lib.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;

/**
 * 电视用列表：方向键在项之间移动焦点（可由 FocusHandler 接管），到边界时交给 OnInBorderKeyEventListener；
 * 选中项居中或保持偏移；焦点从外面进来时回到上次选中的项；快到末尾时触发加载更多。
 */
public class TvRecyclerView extends RecyclerView {

    /** 焦点将要移动时调用：newFocused 为列表内的下一个焦点（没有则为 null），direction 为 View.FOCUS_*；返回 true 表示已处理 */
    public interface FocusHandler {
        boolean handle(View newFocused, int direction);
    }

    /** 列表内已无下一项时的方向键（仅 ACTION_DOWN），返回 true 则消费 */
    public interface OnInBorderKeyEventListener {
        boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event);
    }

    /** 返回是否还有更多 */
    public interface OnLoadMoreListener {
        boolean onLoadMore();
    }

    /** 只在本列表内查找焦点时为 true，外层列表此时不参与 */
    private static boolean searchingInside;

    private boolean selectedItemCentered;
    private boolean selectFirstVisiblePosition;
    private boolean interceptKeyEvent;
    private int offsetStart, offsetEnd;
    /**
     * Adapter position of the last child that took focus or of the last setSelection call; starts
     * at 0.
     */
    private int selectedPosition;
    /**
     * Position that onLayout still has to focus, or NO_POSITION when nothing is waiting.
     */
    private int pendingSelection = NO_POSITION;
    private FocusHandler focusHandler;
    private OnInBorderKeyEventListener borderListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set just before onLoadMore runs and cleared by setLoadingMore(false) or by new adapter data;
     * while it is true, checkLoadMore does nothing.
     */
    private boolean loadingMore;
    /**
     * Becomes false when onLoadMore reports no more data, which stops requests until
     * setLoadingMore(false) or onChanged sets it back.
     */
    private boolean hasMore = true;
    private int verticalSpacing, horizontalSpacing;
    /**
     * Created only once; it reads the spacing fields on each query, so later calls just invalidate
     * the decorations.
     */
    private ItemDecoration spacing;

    /**
     * New data clears the loading flag; a full change also turns loading back on, while an
     * insertion leaves hasMore as it is.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            loadingMore = false;
            hasMore = true;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            loadingMore = false;
        }
    };

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // RecyclerView 23 留着 ViewGroup 的 FOCUS_BEFORE_DESCENDANTS：改为先让项拿焦点
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Without this, getChildDrawingOrder is never consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setSelectedItemAtCentered(boolean centered) {
        selectedItemCentered = centered;
    }

    /** 选中项与列表两端至少保持的距离（不居中时） */
    public void setSelectedItemOffset(int offsetStart, int offsetEnd) {
        this.offsetStart = offsetStart;
        this.offsetEnd = offsetEnd;
    }

    /** true：焦点进入列表时落在第一个可见项；false：落在上次选中的项 */
    public void setSelectFirstVisiblePosition(boolean selectFirst) {
        selectFirstVisiblePosition = selectFirst;
    }

    /** true：滚动未停时吞掉方向键，焦点不会跑到未显示的位置 */
    public void setInterceptKeyEvent(boolean intercept) {
        interceptKeyEvent = intercept;
    }

    /** 项与项之间的间距：上下 verticalSpacing，左右 horizontalSpacing（每项四周各留一半） */
    public void setSpacingWithMargins(int verticalSpacing, int horizontalSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        if (spacing == null) {
            spacing = new ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                    // Half the spacing goes to the left or top and the rest to the right or
                    // bottom, so odd values still add up: horizontalSpacing 5 gives left 2 and
                    // right 3, which leaves a gap of 5 between neighbours.
                    outRect.set(TvRecyclerView.this.horizontalSpacing / 2, TvRecyclerView.this.verticalSpacing / 2,
                            TvRecyclerView.this.horizontalSpacing - TvRecyclerView.this.horizontalSpacing / 2,
                            TvRecyclerView.this.verticalSpacing - TvRecyclerView.this.verticalSpacing / 2);
                }
            };
            addItemDecoration(spacing);
        } else {
            invalidateItemDecorations();
        }
    }

    public void setFocusHandler(FocusHandler focusHandler) {
        this.focusHandler = focusHandler;
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        borderListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** 正在加载时不再触发；加载完成设 false（新数据到达时也会自动复位） */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        if (!loadingMore) {
            hasMore = true;
        }
    }

    public int getFirstVisiblePosition() {
        if (getLayoutManager() instanceof TwoWayLayoutManager) {
            return ((TwoWayLayoutManager) getLayoutManager()).getFirstVisiblePosition();
        }
        // With other layout managers the first child counts as the first visible item, and
        // NO_POSITION is returned when nothing is laid out.
        return getChildCount() == 0 ? NO_POSITION : getChildAdapterPosition(getChildAt(0));
    }

    public int getLastVisiblePosition() {
        if (getLayoutManager() instanceof TwoWayLayoutManager) {
            return ((TwoWayLayoutManager) getLayoutManager()).getLastVisiblePosition();
        }
        return getChildCount() == 0 ? NO_POSITION : getChildAdapterPosition(getChildAt(getChildCount() - 1));
    }

    /** 选中并聚焦 position，未摆放时先滚过去，摆放后再聚焦 */
    public void setSelection(int position) {
        // A missing adapter or an out-of-range position is ignored, and the selection stays as it
        // was.
        if (getAdapter() == null || position < 0 || position >= getAdapter().getItemCount()) {
            return;
        }
        selectedPosition = position;
        // While a layout is pending the current children are not used, and focusing waits for
        // onLayout.
        ViewHolder holder = isLayoutRequested() ? null : findViewHolderForAdapterPosition(position);
        if (holder != null && holder.itemView.requestFocus()) {
            pendingSelection = NO_POSITION;
        } else {
            pendingSelection = position;
            // An item that is laid out but refuses focus just waits for the next layout; an item
            // that is not laid out is scrolled to first.
            if (holder == null) {
                scrollToPosition(position);
            }
            requestLayout();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves with the adapter, so changes in an old adapter no longer reset the
        // loading flags.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Focuses the deferred position once its holder exists; if this layout still did not place
        // it, it stays pending.
        if (pendingSelection != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(pendingSelection);
            if (holder != null) {
                pendingSelection = NO_POSITION;
                holder.itemView.requestFocus();
            }
        } else if (isFocused() && getChildCount() > 0) {
            onRequestFocusInDescendants(FOCUS_DOWN, null);
        }
    }

    private static int direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return FOCUS_RIGHT;
            default:
                // 0 marks a key that is not a D-pad arrow, and dispatchKeyEvent ignores it.
                return 0;
        }
    }

    private boolean contains(View view) {
        // Climbs the parent chain until it reaches this list or runs out of View parents; a null
        // view gives false.
        while (view != null && view != this && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view == this;
    }

    /** 本列表内 direction 方向的下一个焦点（必要时先摆出下一屏），没有则为 null */
    private View findNextInside(View focused, int direction) {
        boolean outer = searchingInside;
        // While this flag is set, focusSearch of every TvRecyclerView returns null, so an
        // enclosing list adds nothing when the search climbs the parent chain. The old value is
        // restored in finally so that nested searches unwind.
        searchingInside = true;
        try {
            View next = super.focusSearch(focused, direction);
            // A result equal to focused, or outside this list, counts as no next item.
            return next != focused && contains(next) ? next : null;
        } finally {
            searchingInside = outer;
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Re-entered during an inner search: returning nothing keeps the search inside the list
        // that started it.
        if (searchingInside) {
            return null;
        }
        View next = findNextInside(focused, direction);
        // A move the handler consumed returns focused, so focus stays where it is.
        if (focusHandler != null && focusHandler.handle(next, direction)) {
            return focused;
        }
        // With nothing found inside, the normal search may leave the list.
        return next != null ? next : super.focusSearch(focused, direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children handle the key first; only keys they leave unconsumed reach this list's own
        // focus moves.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        int direction = direction(event.getKeyCode());
        View focused = findFocus();
        // Only ACTION_DOWN of an arrow key with a focused child is handled; key releases and other
        // keys pass on unconsumed.
        if (direction == 0 || focused == null || focused == this || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (interceptKeyEvent && getScrollState() != SCROLL_STATE_IDLE) {
            return true;
        }
        View next = findNextInside(focused, direction);
        if (focusHandler != null && focusHandler.handle(next, direction)) {
            return true;
        }
        if (next != null) {
            next.requestFocus(direction);
            return true;
        }
        // At the border, if there is no listener or it returns false, the key is left unconsumed.
        return borderListener != null && borderListener.onInBorderKeyEvent(direction, event.getKeyCode(), event);
    }

    /** 列表外的焦点查找只看到选中项，焦点进来时回到它 */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Once focus is already inside, all children are offered as usual.
        View target = hasFocus() ? null : getSelectedChild();
        int before = views.size();
        if (target != null) {
            target.addFocusables(views, direction, focusableMode);
        }
        // Falls back to all children when the selected child is not laid out or adds no
        // focusables.
        if (views.size() == before) {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View target = getSelectedChild();
        // Falls back to the default descendant search when the selected child is missing or
        // refuses focus.
        return target != null && target.requestFocus(direction, previouslyFocusedRect)
                || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private View getSelectedChild() {
        // With selectFirstVisiblePosition the target follows scrolling; otherwise it is the
        // remembered position, which gives null once it has been scrolled off.
        int position = selectFirstVisiblePosition ? getFirstVisiblePosition() : selectedPosition;
        ViewHolder holder = position == NO_POSITION ? null : findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION) {
            selectedPosition = position;
        }
        super.requestChildFocus(child, focused);
        // A focus move can bring the last item into view, so loading is checked on each focus
        // change.
        checkLoadMore();
    }

    /** 让选中项居中，或与两端保持 setSelectedItemOffset 的距离 */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // RecyclerView must not be changed while it computes layout, so the request is left
        // unhandled.
        if (getLayoutManager() == null || isComputingLayout()) {
            return false;
        }
        // Only the scroll axis is adjusted, chosen by whether the layout manager scrolls
        // vertically.
        boolean vertical = getLayoutManager().canScrollVertically();
        int start = vertical ? child.getTop() : child.getLeft();
        int end = vertical ? child.getBottom() : child.getRight();
        int viewStart = vertical ? getPaddingTop() : getPaddingLeft();
        int viewEnd = vertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
        int delta = 0;
        if (selectedItemCentered) {
            // Example: a viewport of 0–1000 and a child at 900–1100 give delta 1000 − 500 = 500,
            // which moves the child to 400–600.
            delta = (start + end) / 2 - (viewStart + viewEnd) / 2;
        } else if (start - offsetStart < viewStart) {
            delta = start - offsetStart - viewStart;
        } else if (end + offsetEnd > viewEnd) {
            // A child past the start gives a negative delta that scrolls back. Past the end, with
            // offsetEnd 50, a viewport bottom of 1000 and a child bottom of 1100, delta is 150,
            // which leaves the child's bottom 50 px from the edge.
            delta = end + offsetEnd - viewEnd;
        }
        // The item is already in place, and false tells the caller that no scroll happened.
        if (delta == 0) {
            return false;
        }
        if (immediate) {
            scrollBy(vertical ? 0 : delta, vertical ? delta : 0);
        } else {
            scrollForFocus(vertical ? 0 : delta, vertical ? delta : 0);
        }
        return true;
    }

    /** 为焦点滚动，默认平滑滚动 */
    protected void scrollForFocus(int dx, int dy) {
        smoothScrollBy(dx, dy);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Going idle after a fling or smooth scroll may have brought the last item into view
        // without any focus change.
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    /** 最后一项已摆出时请求加载更多 */
    protected void checkLoadMore() {
        if (loadMoreListener == null || loadingMore || !hasMore || getAdapter() == null) {
            return;
        }
        int count = getAdapter().getItemCount();
        // With 20 items this fires once position 19 is laid out; an empty adapter never triggers
        // it.
        if (count > 0 && getLastVisiblePosition() >= count - 1) {
            // Set before the callback, so a check that runs again during onLoadMore does nothing.
            loadingMore = true;
            hasMore = loadMoreListener.onLoadMore();
        }
    }

    /** 拿着焦点的项最后画，放大时盖在邻居上面 */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int index = focused == null ? -1 : indexOfChild(focused);
        if (index < 0) {
            return i;
        }
        // Moves the focused child to the final slot and shifts the ones after it forward: with 5
        // children and focus at index 1, the drawing order is 0, 2, 3, 4, 1.
        return i == childCount - 1 ? index : (i < index ? i : i + 1);
    }
}
