/*
 * Extends TvRecyclerView with two switches. One hands focus straight to the items of a nested
 * list. The other replaces focus scrolling with a ValueAnimator stretched by a chosen number of
 * milliseconds.
 */
package cn.braletor.ott.lib.wigdets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;

/**
 * TvRecyclerView，可作为另一个列表项里的子列表，可放慢焦点滚动。
 */
public class CTVRecyclerView extends TvRecyclerView {
    /**
     * Extra milliseconds for focus scrolling; 0 or less keeps the parent's own scroll.
     */
    private int slowDown;
    /**
     * The running scroll animation, kept so that a new focus move can cancel it first.
     */
    private ValueAnimator scroller;

    public CTVRecyclerView(Context context) {
        super(context);
    }

    public CTVRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTVRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 子列表自身不拿焦点，只有它的项拿焦点 */
    public void setIsAChildView(boolean isChild) {
        setFocusable(!isChild);
        setFocusableInTouchMode(!isChild);
    }

    /** 焦点滚动多用 ms 毫秒（在 250ms 上加） */
    public void setSlowDownScrollSpeed(int ms) {
        slowDown = ms;
    }

    @Override
    protected void scrollForFocus(final int dx, final int dy) {
        if (slowDown <= 0) {
            super.scrollForFocus(dx, dy);
            return;
        }
        if (scroller != null) {
            // A cancelled animation stops where it is; the new one covers only its own dx and dy.
            scroller.cancel();
        }
        // For example, slowDown 150 runs the scroll over 400 ms.
        scroller = ValueAnimator.ofFloat(0f, 1f).setDuration(250 + slowDown);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int doneX, doneY;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // Each step is the rounded target at this fraction minus what has already
                // scrolled, so rounding never builds up. For dx 100, fractions 0.33 and 0.5 scroll
                // 33 then 17, and the final frame lands exactly on 100.
                int x = Math.round(dx * f) - doneX, y = Math.round(dy * f) - doneY;
                doneX += x;
                doneY += y;
                scrollBy(x, y);
            }
        });
        scroller.start();
    }
}
