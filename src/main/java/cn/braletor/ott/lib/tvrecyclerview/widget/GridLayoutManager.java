/*
 * Lays items out in a grid by giving BaseLayoutManager a lane count: the number of columns when
 * vertical, the number of rows when horizontal. The XML constructors read orientation and span
 * count from the RecyclerView attributes and pass them to the orientation constructor, which
 * raises both counts to at least one.
 */
package cn.braletor.ott.lib.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.braletor.ott.lib.tvrecyclerview.BaseLayoutManager;

/**
 * 网格：纵向时 numColumns 列，横向时 numRows 行。
 * XML 里可用 app:layoutManager 指定，方向与 app:spanCount 取自 RecyclerView 的属性。
 */
public class GridLayoutManager extends BaseLayoutManager {
    private final int numColumns;
    private final int numRows;

    public GridLayoutManager(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int spanCount) {
        this(context, attrs, spanCount, 0, 0);
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, getProperties(context, attrs, defStyleAttr, defStyleRes).spanCount, defStyleAttr, defStyleRes);
    }

    protected GridLayoutManager(Context context, AttributeSet attrs, int spanCount, int defStyleAttr, int defStyleRes) {
        // The same spanCount fills both columns and rows, and getLaneCount reads only the one that
        // matches the orientation.
        this(getProperties(context, attrs, defStyleAttr, defStyleRes).orientation == HORIZONTAL_VALUE
                ? Orientation.HORIZONTAL : Orientation.VERTICAL, spanCount, spanCount);
    }

    public GridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation);
        // Zero or negative counts become 1, so getLaneCount never returns 0.
        this.numColumns = Math.max(1, numColumns);
        this.numRows = Math.max(1, numRows);
    }

    static final int HORIZONTAL_VALUE = 0;

    @Override
    protected int getLaneCount() {
        return isVertical() ? numColumns : numRows;
    }
}
