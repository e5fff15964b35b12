/*
 * Clips everything the ImageView draws to a rounded rectangle matching its current size; a radius
 * of 0 draws normally.
 */
package cn.braletor.ott.lib.wigdets.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按 cornerRadius 裁剪
 */
public class RoundedImageView1 extends ImageView {
    private float cornerRadius;
    /**
     * Reused across draws; it is reset and rebuilt each time so it follows size changes.
     */
    private final Path clip = new Path();

    public RoundedImageView1(Context context) {
        super(context);
    }

    public RoundedImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int px) {
        cornerRadius = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less turns clipping off.
        if (cornerRadius > 0) {
            clip.reset();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // The clip must be set before super.onDraw so that the image is drawn inside it.
        super.onDraw(canvas);
    }
}
