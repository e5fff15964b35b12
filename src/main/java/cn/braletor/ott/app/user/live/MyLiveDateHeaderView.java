/*
 * Displays one line of text, a date label in a reservation list header, inside a layout that it
 * inflates into itself. The one-argument constructor starts with an empty label, and setName
 * replaces the label after construction.
 */
package cn.braletor.ott.app.user.live;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;

public class MyLiveDateHeaderView extends RelativeLayout {
	
	public TextView textView;
	
	public MyLiveDateHeaderView(Context context) {
		super(context);
		init(context,"");
	}
	
	public MyLiveDateHeaderView(Context context, String name) {
		super(context);
		init(context,name);
	}
	
	
	private void init(Context context,String name){
		View view = inflate(context, R.layout.my_live_date_header_view, this);
		textView = (TextView) view.findViewById(R.id.name);
		textView.setText(name);
	}
	
	
	public void setName(String name){
		// The text view is null only if the inflated layout has no view with this id; in that case
		// the name is dropped.
		if(textView!=null){
			textView.setText(name);
		}
		
	}

}
