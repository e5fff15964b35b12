/*
 * Supplies ListView rows for a list of GeneralItem, showing each item's name and value, arrow
 * images chosen by hasMany, and focus colors for the row last passed to setFourse. getView reuses
 * recycled views through a ViewHolder tag. It exposes the spinner of row 4 and the update icon of
 * row 5 as public fields, and records the last view drawn for each position so that getView(int)
 * can return it.
 */
package cn.braletor.ott.app.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.entity.GeneralItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeneralSettingAdapter extends BaseAdapter{
	private Context mContext;
	List<GeneralItem> data = new ArrayList<GeneralItem>();
	private int focusedPosition;//选中的背景焦点
	public ImageView iv_pre_loading;
	public ImageView img_update;

	/**
	 * Keeps the caller's list itself rather than a copy, so the caller's edits appear after
	 * notifyDataSetChanged.
	 */
	public GeneralSettingAdapter(Context mContext,List<GeneralItem> data){
		// -1 matches no row, so nothing is highlighted until setFourse is called.
		focusedPosition=-1;
		this.mContext = mContext;
		this.data  = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//传入焦点值
	public void setFourse(int num){
		// Redraws every visible row so that the old highlight is cleared and the new one is drawn.
		focusedPosition = num;
		notifyDataSetChanged();//通知刷新视图
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			LayoutInflater factory = LayoutInflater.from(mContext);
			convertView = factory.inflate(R.layout.general_item_layout, parent,false);
			holder = new ViewHolder();
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.general_item_rl);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			holder.leftArrow = (ImageView)convertView.findViewById(R.id.leftArrow);
			holder.rightArrow = (ImageView)convertView.findViewById(R.id.rightArrow);
			holder.valueView = (TextView)convertView.findViewById(R.id.value);
			holder.focusMark = (ImageView)convertView.findViewById(R.id.flag);
			holder.preLoadingView = (ImageView)convertView.findViewById(R.id.iv_pre_loading);
			holder.updateView = (ImageView)convertView.findViewById(R.id.img_update);
	
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}


		//进度条设置图片
		if(position==4){
			Log.i("setting", "loading visible");
			iv_pre_loading = holder.preLoadingView;
		}
		if(position==5 && mContext != null){
			img_update = holder.updateView;
		}

		// A recycled view may still show arrows from another row, so they are hidden first and
		// shown again only where needed.
		holder.leftArrow.setVisibility(View.INVISIBLE);
		holder.rightArrow.setVisibility(View.INVISIBLE);
		holder.nameView.setText("");
		GeneralItem item = data.get(position);
		if(data != null && position < data.size()){

			holder.nameView.setText(data.get(position).name);
			holder.valueView.setText(data.get(position).value);
			// Values 0 and 3 show both arrows, while 1 and 2, like any other value, leave them
			// hidden.
			switch (item.hasMany) {
				case 0:
					holder.leftArrow.setVisibility(View.VISIBLE);
					holder.rightArrow.setImageResource(R.drawable.settings_arrowright_a);
					holder.rightArrow.setVisibility(View.VISIBLE);

					break;
				case 1:
					holder.leftArrow.setVisibility(View.INVISIBLE);
					holder.rightArrow.setVisibility(View.INVISIBLE);
					break;
				case 2:
					holder.leftArrow.setVisibility(View.INVISIBLE);
					holder.rightArrow.setVisibility(View.INVISIBLE);
					break;
				case 3:
					holder.leftArrow.setVisibility(View.VISIBLE);
					holder.rightArrow.setImageResource(R.drawable.settings_arrowright_a);
					holder.rightArrow.setVisibility(View.VISIBLE);
					break;
			}
		}

		//根据焦点切换背景和文字颜色

		views.put(position, convertView);

		if(focusedPosition == position){
			holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.general_background_focus));
			holder.focusMark.setVisibility(View.VISIBLE);
			holder.valueView.setTextColor(mContext.getResources().getColor(R.color.white));
			
			holder.nameView.setTextColor(mContext.getResources().getColor(R.color.white));
			// Only rows with hasMany 0 swap to the focused _b arrows, and back to _a when
			// unfocused.
			if(item.hasMany == 0)
			{
				holder.leftArrow.setImageResource(R.drawable.settings_arrowleft_b);
				holder.rightArrow.setImageResource(R.drawable.settings_arrowright_b);
			}
			
		}else{
			holder.focusMark.setVisibility(View.GONE);
			holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.general_background_unfocus));
			holder.nameView.setTextColor(mContext.getResources().getColor(R.color.general_key_unfocus));
			holder.valueView.setTextColor(mContext.getResources().getColor(R.color.white));
			if(item.hasMany == 0)
			{
				holder.leftArrow.setImageResource(R.drawable.settings_arrowleft_a);
				holder.rightArrow.setImageResource(R.drawable.settings_arrowright_a);
			}
		}

		return convertView;
	}


	/**
	 * Returns the view last drawn for the position, or null if that position has never been drawn.
	 */
	public View getView(int position){

		return views.containsKey(position)?views.get(position):null;

	}
	private HashMap<Integer,View>views = new HashMap<Integer,View>();


	class ViewHolder{
		RelativeLayout itemLayout;
		TextView nameView;

		ImageView leftArrow;
		ImageView rightArrow;
		TextView valueView;
		ImageView focusMark;
		ImageView preLoadingView;
		ImageView  updateView;
	}



}
