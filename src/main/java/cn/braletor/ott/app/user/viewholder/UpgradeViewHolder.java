/*
 * Caches the background image, focus frame, upgrade image and version text of the upgrade tile for
 * a RecyclerView adapter; the ViewGroup constructor inflates the layout and passes its root to the
 * View constructor.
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

public class UpgradeViewHolder extends RecyclerView.ViewHolder{
	public View rootView;
	public ImageView img;
	public ImageView focus;
	public ImageView upgradeImg;
	public TextView versionText;
	public UpgradeViewHolder(View item){
		super(item);
		rootView = item;
		focus = (ImageView)item.findViewById(R.id.focus);
		img = (ImageView)item.findViewById(R.id.img);
		upgradeImg = (ImageView)item.findViewById(R.id.imgh);
		versionText = (TextView)item.findViewById(R.id.tv_version);
		
		// Negative margins of BaseApplication.focus_width make the focus frame overhang the tile
		// on all four sides; with a width of 8 the frame is 16 pixels wider and taller. The cast
		// succeeds only if the frame's parent is a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focus.getLayoutParams();
		params.leftMargin = -BaseApplication.focus_width;
		params.rightMargin = -BaseApplication.focus_width;
		params.topMargin = -BaseApplication.focus_width;
		params.bottomMargin = -BaseApplication.focus_width;
		focus.setLayoutParams(params);
		
	}

    public UpgradeViewHolder(ViewGroup parent){

        this(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_upgrade_item, parent, false));
    }

}
