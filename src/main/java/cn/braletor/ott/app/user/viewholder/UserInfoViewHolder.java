/*
 * Inflates R.layout.user_info_item and keeps its focus, badge, cover and VIP images, plus the name
 * and four grade text views, in public fields that callers populate. As in UpgradeViewHolder2, the
 * constructor pushes the focus image out by BaseApplication.focus_width on each side through
 * negative RelativeLayout margins.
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

public class UserInfoViewHolder extends RecyclerView.ViewHolder {
    public View itemView;
    public ImageView focusImage;
    public ImageView badgeImage;
    public ImageView coverImage;
    public ImageView vipIcon;

    public TextView nameText;
    public TextView grade1Text;
    public TextView grade2Text;
    public TextView grade3Text;
    public TextView grade4Text;

    /**
     * Each view is looked up once here, so binding code reads the fields instead of searching the
     * view tree again.
     */
    public UserInfoViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        focusImage = (ImageView) itemView.findViewById(1007222804);
        badgeImage = (ImageView) itemView.findViewById(1007222807);
        coverImage = (ImageView) itemView.findViewById(R.id.image_cover);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        grade1Text = (TextView) itemView.findViewById(R.id.tv_grade1);
        grade2Text = (TextView) itemView.findViewById(R.id.tv_grade2);
        grade3Text = (TextView) itemView.findViewById(R.id.tv_grade3);
        grade4Text = (TextView) itemView.findViewById(R.id.tv_grade4);
        vipIcon = (ImageView) itemView.findViewById(R.id.vip);

        //调整边缘大小
        RelativeLayout.LayoutParams lpForFocus = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
        // Setting every margin to -focus_width grows the image by twice focus_width in each
        // direction; for example, a focus_width of 12 makes it 24 px wider and taller. Calling
        // setLayoutParams afterwards makes the view request a new layout with these values.
        lpForFocus.leftMargin = -BaseApplication.focus_width;
        lpForFocus.rightMargin = -BaseApplication.focus_width;
        lpForFocus.topMargin = -BaseApplication.focus_width;
        lpForFocus.bottomMargin = -BaseApplication.focus_width;
        focusImage.setLayoutParams(lpForFocus);
    }

    public UserInfoViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_info_item, parent, false));
    }
}
