/*
 * Exposes the children of a CommonView list card, including its marquee title, to an adapter. The
 * ViewGroup constructor inflates the card layout and passes it on, and the other constructor reads
 * the image, focus frame and title directly from CommonView fields and looks up four icon views by
 * id.
 */
package cn.braletor.ott.app.user.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.widgets.CommonView;
import cn.braletor.ott.lib.wigdets.AlwaysMarqueeTextView;

public class UserListViewHolder extends RecyclerView.ViewHolder {
	public ImageView img;
	public ImageView focus;
	public AlwaysMarqueeTextView marqueeTextView;
	public ImageView icon1;
	public ImageView icon2;
	public ImageView icon3;
	public ImageView icon4;
	public UserListViewHolder(Context context, View item){
        super(item);
        
        // The inflated layout's root must be a CommonView; any other root makes these casts throw
        // ClassCastException.
        img = ((CommonView)item).img;
		focus = ((CommonView)item).focus;
		marqueeTextView = ((CommonView)item).marqueeTextView;
		
		icon1 = (ImageView)item.findViewById(R.id.icon1);
		icon2 = (ImageView)item.findViewById(R.id.icon2);
		icon3 = (ImageView)item.findViewById(R.id.icon3);
		icon4 = (ImageView)item.findViewById(R.id.icon4);
    }

    public UserListViewHolder(ViewGroup parent){
        this(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item, parent, false));
    }
	
}
