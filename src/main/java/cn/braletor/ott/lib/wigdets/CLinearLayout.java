/*
 * LinearLayout subclass without extra behaviour; the two constructors cover creation in code and
 * inflation from XML.
 */
package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CLinearLayout extends LinearLayout {

    public CLinearLayout(Context context) {
        super(context);
    }

    public CLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
