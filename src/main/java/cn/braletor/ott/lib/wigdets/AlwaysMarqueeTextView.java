/*
 * Lets a marquee scroll while the view lacks focus, by reporting itself focused whenever alwaysRun
 * is set. startMarquee and stopMarquee flip that flag and apply the shared marquee or end-ellipsis
 * settings from Utils. setSlowMarqueeSpeed arms a reflective tweak that halves TextView's internal
 * scroll speed after each later start.
 */
package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

import cn.braletor.ott.lib.utils.Utils;

/**
 * 不拿焦点也能跑马灯的 TextView：alwaysRun 为 true 时按已聚焦处理。
 */
public class AlwaysMarqueeTextView extends TextView {
    /**
     * Being public, it can be set without calling startMarquee, which then skips the ellipsize and
     * selection settings.
     */
    public boolean alwaysRun;
    /**
     * Once set it stays set; nothing here clears it.
     */
    private boolean slow;

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        // TextView consults isFocused when deciding whether to run its marquee, so returning true
        // keeps it scrolling while unfocused.
        return alwaysRun || super.isFocused();
    }

    public void setMarquee(boolean run) {
        if (run) {
            startMarquee();
        } else {
            stopMarquee();
        }
    }

    public void startMarquee() {
        alwaysRun = true;
        Utils.startMarquee(this);
        if (slow) {
            // Posted so the speed change runs after the current pass, once TextView may have
            // created its marquee object; if it still has none, the speed stays unchanged.
            post(new Runnable() {
                @Override
                public void run() {
                    slowDownMarquee();
                }
            });
        }
    }

    public void stopMarquee() {
        alwaysRun = false;
        Utils.stopMarquee(this);
    }

    /** 跑马灯速度减半 */
    public void setSlowMarqueeSpeed() {
        // Takes effect at the next startMarquee, not on a marquee already running.
        slow = true;
    }

    private void slowDownMarquee() {
        try {
            // Reads the private mMarquee field, and then its mPixelsPerMs speed, by reflection.
            Field marqueeField = TextView.class.getDeclaredField("mMarquee");
            marqueeField.setAccessible(true);
            Object marquee = marqueeField.get(this);
            if (marquee != null) {
                Field speed = marquee.getClass().getDeclaredField("mPixelsPerMs");
                speed.setAccessible(true);
                speed.setFloat(marquee, speed.getFloat(marquee) / 2);
            }
        } catch (Exception e) {
            // 无此字段的系统版本保持原速
        }
    }
}
