/*
 * A focusable text chip whose background switches between a solid and a translucent rounded shape
 * as focus changes. In edit mode its text gets a trailing ×, and the stored plain text lets it
 * switch back.
 */
package cn.braletor.ott.lib.wigdets.autoLabelview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 一个标签，tag 为添加时给的序号；编辑模式下文字后带 ×
 */
public class Label extends TextView {
    /**
     * Original text, kept so that edit mode adds and removes the mark without stacking it.
     */
    private final String text;

    Label(Context context, String text, int index) {
        super(context);
        this.text = text;
        // Boxed Integer tag, read back by AutoLabelUI when this label is removed or looked up.
        setTag(index);
        setFocusable(true);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(2 * pad, pad, 2 * pad, pad);
        StateListDrawable background = new StateListDrawable();
        // The focused state is added before the empty catch-all because StateListDrawable uses the
        // first matching entry.
        background.addState(new int[]{android.R.attr.state_focused}, chip(0xFF1E88E5, pad));
        background.addState(new int[0], chip(0x33FFFFFF, pad));
        setBackgroundDrawable(background);
        setEditMode(false);
    }

    private static GradientDrawable chip(int color, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // The radius is twice the padding passed in, so the 10dp padding gives 20dp corners.
        d.setCornerRadius(radius * 2);
        return d;
    }

    void setEditMode(boolean editMode) {
        // Rebuilt from the stored text each time, so repeated calls never add a second mark.
        setText(editMode ? text + "  ×" : text);
    }
}
