/*
 * Exposes the children of a CommonView2 card to adapters such as PlayHistoryAdapter, which creates
 * it for common-list items. The ViewGroup constructor inflates the card layout, and the
 * two-argument constructor takes the image area, image, focus frame and title from CommonView2
 * fields and finds four icon views by id.
 */
package cn.braletor.ott.app.user.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.widgets.CommonView2;

public class UserList2ViewHolder extends RecyclerView.ViewHolder {
	public RelativeLayout imgLayout;
	public ImageView img;
	public ImageView focus;
	public TextView textView;
	public ImageView icon1;
	public ImageView icon2;
	public ImageView icon3;
	public ImageView icon4;
    public UserList2ViewHolder(Context context, View item){
        super(item);
        
        // The inflated root must be a CommonView2, or these casts throw ClassCastException.
        imgLayout = ((CommonView2)item).imgLayout;
		img = ((CommonView2)item).img;
		focus = ((CommonView2)item).focus;
		
		textView = ((CommonView2)item).textView;
		
		icon1 = (ImageView)item.findViewById(R.id.icon1);
		icon2 = (ImageView)item.findViewById(R.id.icon2);
		icon3 = (ImageView)item.findViewById(R.id.icon3);
		icon4 = (ImageView)item.findViewById(R.id.icon4);
    }

    public UserList2ViewHolder(ViewGroup parent){
        this(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item2, parent, false));
    }
}
