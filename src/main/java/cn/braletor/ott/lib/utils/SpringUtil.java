/*
 * Jolts a view when focus hits an edge. Each handler kicks a Rebound spring along one axis, and a
 * backboard Performer copies the spring's value into the view's translation until it settles back
 * at zero.
 */
package cn.braletor.ott.lib.utils;

import android.util.Property;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

/**
 * 焦点到达边缘时的回弹动画
 */
public class SpringUtil {
    /**
     * The spring uses Origami tension 120 and friction 6, shared by every bounce.
     */
    private static final SpringConfig CONFIG = SpringConfig.fromOrigamiTensionAndFriction(120, 6);
    private static final float VELOCITY = 600f;

    public static void handleDownEdge(View view) {
        bounce(view, View.TRANSLATION_Y, VELOCITY);
    }

    public static void handleLeftEdge(View view) {
        bounce(view, View.TRANSLATION_X, -VELOCITY);
    }

    public static void handleRightEdge(View view) {
        bounce(view, View.TRANSLATION_X, VELOCITY);
    }

    /** 以初速度推开视图，弹簧把它拉回原位 */
    private static void bounce(View view, Property<View, Float> property, float velocity) {
        if (view == null) {
            return;
        }
        // Each call creates its own spring system and spring, so rapid repeats run independent
        // springs on the same property.
        Spring spring = SpringSystem.create().createSpring().setSpringConfig(CONFIG);
        spring.addListener(new Performer(view, property));
        // Start and end are both 0, so only the initial velocity moves the view; positive velocity
        // pushes right or down, negative left, and the spring pulls it back.
        spring.setCurrentValue(0).setEndValue(0).setVelocity(velocity);
    }
}
