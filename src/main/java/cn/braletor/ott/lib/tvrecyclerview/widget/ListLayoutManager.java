/*
 * Lays items out one after another in a single lane, in the orientation passed in or read from the
 * RecyclerView XML attributes.
 */
package cn.braletor.ott.lib.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.braletor.ott.lib.tvrecyclerview.BaseLayoutManager;

/**
 * 列表：一项接一项。XML 里可用 app:layoutManager 指定（方向取自 android:orientation）。
 */
public class ListLayoutManager extends BaseLayoutManager {

    public ListLayoutManager(Context context, Orientation orientation) {
        super(orientation);
    }

    public ListLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // 0 is the horizontal orientation value; any other value is treated as vertical.
        this(context, getProperties(context, attrs, defStyleAttr, defStyleRes).orientation == GridLayoutManager.HORIZONTAL_VALUE
                ? Orientation.HORIZONTAL : Orientation.VERTICAL);
    }

    @Override
    protected int getLaneCount() {
        return 1;
    }
}
