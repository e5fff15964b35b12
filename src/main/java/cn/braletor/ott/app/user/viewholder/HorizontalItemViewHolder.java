/*
 * Holds the views of one horizontal card so a RecyclerView adapter can bind them without repeated
 * lookups. The ViewGroup constructor inflates the card layout and passes its root to the View
 * constructor, which finds the image, focus frame, texts, shadow and four corner icons, then
 * enlarges the focus frame.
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

public class HorizontalItemViewHolder extends RecyclerView.ViewHolder {
	public View rootView;
	public ImageView img;
	public ImageView focus;
	public TextView textView;
	public TextView kandianText;
	public ImageView reflectionImg;
	public HorizontalItemViewHolder(View item){
        super(item);
		rootView  = item;
		// Image, focus frame and title are found by fixed numeric ids rather than R.id constants,
		// so those ids must exist in the inflated layout or the fields stay null.
		img = (ImageView) rootView.findViewById(1007222807);
		focus = (ImageView) rootView.findViewById(1007222804);
		textView = (TextView) rootView.findViewById(2131623955);
		kandianText = (TextView)item.findViewById(R.id.kandian);
		reflectionImg = (ImageView)item.findViewById(R.id.reflectionImg);
		shadow = (ImageView)item.findViewById(R.id.shadow);
		
		icon1 = (ImageView)item.findViewById(R.id.icon1);
		icon2 = (ImageView)item.findViewById(R.id.icon2);
		icon3 = (ImageView)item.findViewById(R.id.icon3);
		icon4 = (ImageView)item.findViewById(R.id.icon4);
		
		// Negative margins equal to BaseApplication.focus_width let the focus frame spill past the
		// card on every side; with a width of 8 it becomes 16 pixels wider and taller. The cast
		// requires the frame's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focus.getLayoutParams();
		params.leftMargin = -BaseApplication.focus_width;
		params.rightMargin = -BaseApplication.focus_width;
		params.topMargin = -BaseApplication.focus_width;
		params.bottomMargin = -BaseApplication.focus_width;
		focus.setLayoutParams(params);

    }

    public ImageView shadow;
    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;
    public HorizontalItemViewHolder(ViewGroup parent){
        this(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_horizontal_item, parent, false));
    }
}
