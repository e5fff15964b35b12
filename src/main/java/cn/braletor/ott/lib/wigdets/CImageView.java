/*
 * ImageView subclass that adds nothing; its three constructors only forward to ImageView, for
 * creation in code or inflation from XML.
 */
package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 焦点框等图片控件的基类
 */
public class CImageView extends ImageView {

    public CImageView(Context context) {
        super(context);
    }

    public CImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
