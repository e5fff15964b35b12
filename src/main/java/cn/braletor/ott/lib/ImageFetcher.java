/*
 * Wraps Glide loads into ImageViews: plain, with a placeholder, as a circular bitmap, or resizing
 * the view to the image's design-scaled size. Each request uses the ImageView's context, so Glide
 * can tie it to that activity's lifecycle when the context is an activity.
 */
package cn.braletor.ott.lib;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片加载（Glide）
 */
public class ImageFetcher {
    private static final ImageFetcher instance = new ImageFetcher();

    public static ImageFetcher getInstance() {
        return instance;
    }

    public void loadImage(String url, ImageView imageView) {
        // Loading another url into the same view replaces Glide's earlier request for that view.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /** 加载网络图片，加载中与失败时显示占位图 */
    public void loadImage(String url, ImageView imageView, int placeholder) {
        // The same drawable is shown while loading and on failure.
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public void loadLocalImage(int resId, ImageView imageView) {
        // Sets the resource directly, without going through Glide.
        imageView.setImageResource(resId);
    }

    /** 加载为圆形图片（头像），加载中与失败时显示 defResId（0 为无） */
    public void loadCircleImage(String url, int defResId, final ImageView imageView) {
        // asBitmap is needed so that setResource receives a Bitmap to make circular; a defResId of
        // 0 means no placeholder.
        Glide.with(imageView.getContext()).load(url).asBitmap().placeholder(defResId).error(defResId)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // setCircular makes the drawable draw the bitmap as a circle instead of
                        // the full rectangle.
                        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(
                                imageView.getResources(), resource);
                        circle.setCircular(true);
                        imageView.setImageDrawable(circle);
                    }
                });
    }

    /** 加载图片（角标），并把控件尺寸设为图片按 HD 设计稿换算后的大小 */
    public void loadImageAndUpdateSize(String url, final ImageView imageView) {
        // A SimpleTarget created without a size receives the bitmap at its original dimensions,
        // which are then scaled from the 1920 design width.
        Glide.with(imageView.getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                // Without layout params the view keeps its size, and only the bitmap is set.
                if (lp != null) {
                    // e.g. a 60x30 badge on a 1280-wide screen becomes 40x20.
                    lp.width = DisplayUtils.getPxOnHDpi(resource.getWidth());
                    lp.height = DisplayUtils.getPxOnHDpi(resource.getHeight());
                    imageView.setLayoutParams(lp);
                }
                imageView.setImageBitmap(resource);
            }
        });
    }
}
