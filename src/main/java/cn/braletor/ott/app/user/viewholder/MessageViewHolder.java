/*
 * Caches the image, focus frame and message-count text of one message tile for a RecyclerView
 * adapter; the ViewGroup constructor inflates the tile, and the View constructor looks up the
 * children and enlarges the focus frame.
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

public class MessageViewHolder extends RecyclerView.ViewHolder{
	public View rootView;
	public ImageView img;
	public ImageView focus;
	public TextView msgNumText;
	public MessageViewHolder(View item){
		super(item);
		rootView = item;
		// Focus frame and image use fixed numeric ids, while the count text uses a generated R.id.
		focus = (ImageView)item.findViewById(1007222804);
		img = (ImageView)item.findViewById(1007222807);
		msgNumText = (TextView)item.findViewById(R.id.tv_msgnum);
		
		// The frame overhangs the tile by focus_width on each side, as in the other holders.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focus.getLayoutParams();
		params.leftMargin = -BaseApplication.focus_width;
		params.rightMargin = -BaseApplication.focus_width;
		params.topMargin = -BaseApplication.focus_width;
		params.bottomMargin = -BaseApplication.focus_width;
		focus.setLayoutParams(params);
		
	}

    public MessageViewHolder(ViewGroup parent){

        this(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_message_item, parent, false));
    }

}
