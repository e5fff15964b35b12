/*
 * Wraps a vertical TvRecyclerView of text items built from Menu beans and tracks one selected
 * position. Focus drives selection: when an item gains focus it becomes selected, every visible
 * item is repainted, and the item listener is told. setData replaces the list and moves to
 * defaultSelection, so the default must be set first. Border key events go to an optional
 * listener.
 */
package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.braletor.ott.bean.Menu;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.ListLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;

/**
 * 左侧菜单：纵向列表，焦点落到哪一项就选中哪一项；setData 后选中默认项。
 */
public class MenuView extends FrameLayout {

    /**
     * Called each time a menu item gains focus, after repainting, with that item's adapter
     * position.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(TvRecyclerView parent, View itemView, int position);
    }

    /** 菜单边界的方向键，index 为按键码 */
    public interface OnInBorderKeyEventListener {
        boolean onInBorderKeyEvent(int direction, int index, KeyEvent event);
    }

    /**
     * Created in code and made to fill this layout; exposed through getRvMenu.
     */
    private final TvRecyclerView rvMenu;
    /**
     * Backing list owned by this view; setData copies the caller's items into it.
     */
    private final List<Menu> menus = new ArrayList<>();
    private int defaultSelection;
    /**
     * Adapter position last focused, or NO_POSITION before any item has had focus; it is kept when
     * focus leaves the menu, which is what keeps the selected highlight.
     */
    private int selected = RecyclerView.NO_POSITION;
    private OnItemSelectedListener onItemSelectedListener;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rvMenu = new TvRecyclerView(context);
        rvMenu.setLayoutManager(new ListLayoutManager(context, TwoWayLayoutManager.Orientation.VERTICAL));
        rvMenu.setInterceptKeyEvent(true);
        rvMenu.setAdapter(new MenuAdapter());
        addView(rvMenu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public TvRecyclerView getRvMenu() {
        return rvMenu;
    }

    public void setDefaultSelection(int position) {
        defaultSelection = position;
    }

    public void setData(List<Menu> data) {
        menus.clear();
        menus.addAll(data);
        rvMenu.getAdapter().notifyDataSetChanged();
        // Runs right after the notify, so defaultSelection must already hold the wanted index.
        rvMenu.setSelection(defaultSelection);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * The wrapper is registered even for a null listener; then every border key returns false and
     * is not consumed.
     */
    public void setOnInBorderKeyEventListener(final OnInBorderKeyEventListener listener) {
        rvMenu.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                return listener != null && listener.onInBorderKeyEvent(direction, keyCode, event);
            }
        });
    }

    /** 聚焦：白字蓝底；选中未聚焦：白字；其他：灰字 */
    private void paint(View item) {
        // Position is looked up on each call because recycled item views move between positions.
        int position = rvMenu.getChildAdapterPosition(item);
        ((TextView) item).setTextColor(item.hasFocus() || position == selected ? 0xFFFFFFFF : 0xFF8A8A8A);
        // Focus wins over selection: a focused item gets the solid background, a selected but
        // unfocused one translucent white, any other none (0 is fully transparent).
        item.setBackgroundColor(item.hasFocus() ? 0xFF1E88E5 : position == selected ? 0x33FFFFFF : 0);
    }

    private class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView item = new TextView(parent.getContext());
            item.setFocusable(true);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // 14dp converted to pixels, e.g. 21 px at density 1.5.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
            item.setPadding(pad, pad, pad, pad);
            item.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            item.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    int position = rvMenu.getChildAdapterPosition(view);
                    // NO_POSITION means the view has no bound adapter position just now, so it
                    // must not overwrite selected.
                    if (hasFocus && position != RecyclerView.NO_POSITION) {
                        selected = position;
                    }
                    // All visible children are repainted, not just this one, because the item
                    // losing focus and the old selection must be redrawn too.
                    for (int i = 0; i < rvMenu.getChildCount(); i++) {
                        paint(rvMenu.getChildAt(i));
                    }
                    // Only a focus gain with a valid position reaches the listener; a focus loss
                    // just repaints.
                    if (hasFocus && position != RecyclerView.NO_POSITION && onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(rvMenu, view, position);
                    }
                }
            });
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(menus.get(position).getName());
            ((TextView) holder.itemView).setTextColor(position == selected ? 0xFFFFFFFF : 0xFF8A8A8A);
        }

        @Override
        public int getItemCount() {
            // Counts the copied list, so only setData changes it.
            return menus.size();
        }
    }
}
