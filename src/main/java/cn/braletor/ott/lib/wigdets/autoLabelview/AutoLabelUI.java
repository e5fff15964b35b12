/*
 * Lays out Label children left to right, wrapping to a new row when the next label would overflow,
 * and turns clicks into either a notification or a removal. flow is shared by onMeasure, which
 * only computes the height, and onLayout, which places children with the same arithmetic. In edit
 * mode a click removes the label and reports its tag. It then either signals that the group is
 * empty or moves focus to a neighbouring label.
 */
package cn.braletor.ott.lib.wigdets.autoLabelview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的标签组。普通模式点击标签回调 OnLabelClickListener；编辑模式点击即删除该标签。
 */
public class AutoLabelUI extends ViewGroup {

    public interface OnRemoveLabelListener {
        void onRemoveLabel(Label label, int id);
    }

    public interface OnLabelClickListener {
        void onClickLabel(Label label);
    }

    public interface OnLabelsEmptyListener {
        void onLabelsEmpty();
    }

    /**
     * Gap in pixels between labels in a row and between rows; 16dp, e.g. 32 px at density 2.
     */
    private final int spacing;
    /**
     * Kept so labels added later start in the same display mode as existing ones.
     */
    private boolean editMode;
    private OnRemoveLabelListener onRemoveLabelListener;
    private OnLabelClickListener onLabelClickListener;
    private OnLabelsEmptyListener onLabelsEmptyListener;

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only labels created by addLabel get this listener, so the cast holds for them.
            Label label = (Label) v;
            if (!editMode) {
                if (onLabelClickListener != null) {
                    onLabelClickListener.onClickLabel(label);
                }
                return;
            }
            // Position is read before removal so focus can go to the label that slides into that
            // slot.
            int index = indexOfChild(label);
            removeView(label);
            if (onRemoveLabelListener != null) {
                // The tag is the Integer index given to addLabel, not the label's current
                // position.
                onRemoveLabelListener.onRemoveLabel(label, (Integer) label.getTag());
            }
            if (getChildCount() == 0) {
                if (onLabelsEmptyListener != null) {
                    onLabelsEmptyListener.onLabelsEmpty();
                }
            } else {
                // Focus goes to the label now at the removed slot, or to the last one: removing
                // index 2 of 3 leaves 2 and focuses index min(2, 1) = 1.
                getChildAt(Math.min(index, getChildCount() - 1)).requestFocus();
            }
        }
    };

    public AutoLabelUI(Context context) {
        this(context, null);
    }

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    }

    public void setOnRemoveLabelListener(OnRemoveLabelListener listener) {
        onRemoveLabelListener = listener;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    public void setOnLabelsEmptyListener(OnLabelsEmptyListener listener) {
        onLabelsEmptyListener = listener;
    }

    /**
     * Updates each existing label's text as well as the mode used for labels added later.
     */
    public void setonEditMode(boolean editMode) {
        this.editMode = editMode;
        for (int i = 0; i < getChildCount(); i++) {
            ((Label) getChildAt(i)).setEditMode(editMode);
        }
    }

    /**
     * index is stored as the tag and need not match the child position; duplicates are accepted,
     * and getLabel then returns the earliest added.
     */
    public void addLabel(String text, int index) {
        Label label = new Label(getContext(), text, index);
        label.setEditMode(editMode);
        label.setOnClickListener(clickListener);
        addView(label);
    }

    public void clear() {
        removeAllViews();
    }

    /** 按添加时的序号找标签，没有则为 null */
    public Label getLabel(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Boxing index and using equals compares values, so Integer tags match without relying
            // on identity.
            if (Integer.valueOf(index).equals(getChildAt(i).getTag())) {
                return (Label) getChildAt(i);
            }
        }
        return null;
    }

    /** 逐行排：放不下就换行；layout 为 true 时同时摆放，返回内容高度 */
    private int flow(int width, boolean layout) {
        // x and y are offsets inside the padding; rowHeight is the tallest child in the current
        // row.
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The x > 0 check puts a label wider than the row alone at a row start instead of
            // leaving an empty row. With width 300 and spacing 16, 120-wide labels land at x 0 and
            // 136, and a third would end at 392, so it wraps.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                // The next row starts below the tallest label of this row, plus the gap.
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                        getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here because it never triggers a wrap; no children gives
        // 0.
        return y + rowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured first, because flow reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Content is flowed within the width left inside horizontal padding, and vertical padding
        // is then added to its height.
        int height = flow(width - getPaddingLeft() - getPaddingRight(), false) + getPaddingTop() + getPaddingBottom();
        // Width always takes the spec size; resolveSize applies the parent's exact or at-most
        // height limit.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs the same wrap against the final width so placement matches what was measured.
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }
}
