/*
 * ViewPager subclass adding no behaviour; its constructors only forward, for use from code or XML
 * layouts.
 */
package cn.braletor.ott.lib.wigdets.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 轮播用的 ViewPager
 */
public class ScrollerViewPager extends ViewPager {

    public ScrollerViewPager(Context context) {
        super(context);
    }

    public ScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
