/*
 * Wraps one inflated ly_item_product_package row and caches its focus frame, picture, poster,
 * name, subtitle and state views in public fields for the adapter to fill. The constructor also
 * pushes the focus frame outward by BaseApplication.focus_width on every side, so it draws beyond
 * the area it surrounds.
 */
package cn.braletor.ott.app.user.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.Spring;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.wigdets.AlwaysMarqueeTextView;

public class ProductPackageViewHolder extends RecyclerView.ViewHolder{

    /**
     * Shadows the inherited itemView field and holds the same view passed to super.
     */
    public View itemView;
    public ImageView focusImage;
    public ImageView picImage;
    public View posterLayout;
    public AlwaysMarqueeTextView packageNameText;
    public TextView subtitleText;
    public TextView stateText;
    /**
     * Not assigned by either constructor, so it starts null.
     */
    public Spring spring;

    public ProductPackageViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        focusImage = (ImageView) itemView.findViewById(R.id.iv_bg);
        picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
        posterLayout = itemView.findViewById(R.id.rl_poster);
        packageNameText = (AlwaysMarqueeTextView) itemView.findViewById(R.id.tv_packageName);
        subtitleText = (TextView) itemView.findViewById(R.id.tv_subtitle);
        stateText = (TextView) itemView.findViewById(R.id.tv_state);
        // The cast requires iv_bg to sit directly in a RelativeLayout; any other parent type
        // throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusImage
                .getLayoutParams();
        // Negative margins enlarge the frame, e.g. a focus_width of 8 extends it 8 units past each
        // edge.
        layoutParams.leftMargin = -BaseApplication.focus_width;
        layoutParams.rightMargin = -BaseApplication.focus_width;
        layoutParams.topMargin = -BaseApplication.focus_width;
        layoutParams.bottomMargin = -BaseApplication.focus_width;
        // Setting the params again makes the view pick up the changed margins on its next layout.
        focusImage.setLayoutParams(layoutParams);
    }

    public ProductPackageViewHolder(ViewGroup parent){
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_product_package,parent,false));
    }

}
