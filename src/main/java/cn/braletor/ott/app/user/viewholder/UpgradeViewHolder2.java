/*
 * Inflates R.layout.user_upgrade_item and exposes its focus image, badge image and version text as
 * public fields for callers to fill. The constructor grows the focus image beyond its laid-out
 * area on every side by BaseApplication.focus_width, using negative RelativeLayout margins.
 */
package cn.braletor.ott.app.user.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.lib.base.BaseApplication;

public class UpgradeViewHolder2 extends RecyclerView.ViewHolder{

    public View itemView;
    public ImageView focusImage;
    public ImageView badgeImage;
    public TextView versionText;

    public UpgradeViewHolder2(View itemView) {
        super(itemView);
        this.itemView = itemView;
        focusImage = (ImageView) itemView.findViewById(1007222804);
        badgeImage = (ImageView) itemView.findViewById(1007222807);
        versionText = (TextView) itemView.findViewById(R.id.tv_version);

        //调整边缘大小
        RelativeLayout.LayoutParams lpForFocus = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
        // With focus_width 10, each negative margin pushes the focus image 10 px past that edge,
        // so it becomes 20 px wider and taller; the cast throws if the focus image's parent layout
        // params are not RelativeLayout ones.
        lpForFocus.leftMargin = -BaseApplication.focus_width;
        lpForFocus.rightMargin = -BaseApplication.focus_width;
        lpForFocus.topMargin = -BaseApplication.focus_width;
        lpForFocus.bottomMargin = -BaseApplication.focus_width;
        focusImage.setLayoutParams(lpForFocus);
    }

    public UpgradeViewHolder2(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_upgrade_item, parent, false));
    }
}
