/*
 * ViewHolder for a product package row. The ViewGroup constructor inflates ly_item_product_package
 * without attaching it and hands the view to the View constructor, which looks up the frame,
 * picture, poster container, marquee name, subtitle and state views.
 */
package cn.braletor.ott.app.user.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.wigdets.AlwaysMarqueeTextView;

public class PackageViewHolder extends RecyclerView.ViewHolder {
    /**
     * This field shadows ViewHolder's own itemView and is assigned the same view.
     */
    public View itemView;
    public ImageView focus, ivPic;
    public View layout;
    public TextView tvInfo,tvState;
    public AlwaysMarqueeTextView tvPackageName;

    /**
     * The focus frame (iv_bg) must sit in a RelativeLayout in the inflated layout, or the cast of
     * its params fails.
     */
    public PackageViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        focus = (ImageView) itemView.findViewById(R.id.iv_bg);
        ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
        layout = itemView.findViewById(R.id.rl_poster);
        tvPackageName = (AlwaysMarqueeTextView) itemView.findViewById(R.id.tv_packageName);
        tvInfo = (TextView) itemView.findViewById(R.id.tv_subtitle);
        tvState = (TextView) itemView.findViewById(R.id.tv_state);
        // Each margin is set to minus BaseApplication.focus_width, so the focus frame reaches that
        // far beyond its normal bounds on every side; for example, a width of 10 extends it 10
        // pixels outward each way.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focus.getLayoutParams();
        lp.leftMargin = -BaseApplication.focus_width;
        lp.rightMargin = -BaseApplication.focus_width;
        lp.topMargin = -BaseApplication.focus_width;
        lp.bottomMargin = -BaseApplication.focus_width;
        focus.setLayoutParams(lp);
    }

    public PackageViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_product_package, parent, false));
    }
}
