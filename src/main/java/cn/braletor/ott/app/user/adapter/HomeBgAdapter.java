/*
 * Shows six selectable home background thumbnails in a RecyclerView, binding each card's label and
 * drawable id by its position. When a card gains focus, a spring enlarges it and its border and
 * label appear. A click saves the position in shared preferences, posts an UpdateHomeBgEvent
 * carrying the drawable id, and marks that card as selected. The selection is kept in a static
 * field that all adapter instances share, and changing it rebinds items so the selected marker
 * follows the chosen card.
 */
package cn.braletor.ott.app.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.UserApplication;
import cn.braletor.ott.bean.UpdateHomeBgEvent;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.base.BaseApplication;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class HomeBgAdapter extends RecyclerView.Adapter<HomeBgAdapter.BgViewHolder> {

	/**
	 * Shared by every instance of the adapter; -1 means no card is marked, and no position from 0
	 * to 5 matches it.
	 */
	private static int selectedPosition = -1;

	private Context context;

	int clickedPosition;

	String name;

	int position;

	/**
	 * One spring system serves all holders; each holder gets its own spring from it.
	 */
	final SpringSystem springSystem = SpringSystem.create();

	List<String> titles = Arrays.asList(UserApplication.valuesResources);

	String title = null;

	public HomeBgAdapter(Context context) {
		this.context = context;
	}

	@Override
	public BgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_home_adapter_item, parent, false);
		BgViewHolder viewHolder = new BgViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final BgViewHolder holder, final int position) {
		// drawable resource ids of the background thumbnails
		int imageRes = 0;
		String labelText = "";
		// getItemCount keeps the position between 0 and 5, so the zero id and the empty label stay
		// in place only if there are no other cases.
		switch (position){
		case 0:
			labelText = "默认背景";
			imageRes = 2130837596;
			break;
		case 1:
			labelText = "蓝调梦境";
			imageRes = 2130837598;
			break;
		case 2:
			labelText = "浩瀚星海";
			imageRes = 2130837599;
			break;
		case 3:
			labelText = "静湖余晖";
			imageRes = 2130837600;
			break;
		case 4:
			labelText = "秋窗听雨";
			imageRes = 2130837601;
			break;
		case 5:
			labelText = "灯火摇曳";
			imageRes = 2130837602;
			break;
		}
	    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
	    // 576 by 324 is a 16:9 card size, which DisplayUtils converts to pixels before it is
	    // applied.
	    layoutParams.width = DisplayUtils.getPxOnHDpi(576);
	    layoutParams.height = DisplayUtils.getPxOnHDpi(324);
		holder.rootView.setLayoutParams(layoutParams);
		// Reset first because holders are recycled; the marker is shown again below only when this
		// position is the selected one.
		holder.focusView.setVisibility(View.GONE);
		ImageFetcher.getInstance().loadLocalImage(imageRes, holder.thumbnail);
		// Each holder creates its spring once, so rebinding adds no scale listeners.
		if (holder.spring == null) {
			holder.spring = springSystem.createSpring();
			holder.spring.addListener(new Performer(holder.rootView, View.SCALE_X));
			holder.spring.addListener(new Performer(holder.rootView, View.SCALE_Y));
		}
		final Spring spring = holder.spring;
		if (selectedPosition == position) {
			holder.focusView.setVisibility(View.VISIBLE);
		}
		final int imageFinalRes = imageRes;
		final String labelFinalText = labelText;
		holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Clearing velocity and restarting from 1.0 makes each focus gain animate from
					// normal size up to 1.1, a 10% enlargement, whatever motion was left over.
					spring.setVelocity(0);
					holder.focusBorder.setVisibility(View.VISIBLE);
					spring.setCurrentValue(1.0f);
					spring.setEndValue(1.1);
					holder.titleView.setVisibility(View.VISIBLE);
					holder.titleView.setText(labelFinalText);
				} else {
					holder.focusBorder.setVisibility(View.GONE);
					// Only the target changes here, so the card springs back to 1.0 from whatever
					// scale it had reached.
					spring.setEndValue(1.0f);
					holder.titleView.setVisibility(View.GONE);
				}
			}
		});
		
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickedPosition = position;
				SharePrefUtils.saveInt("SETTING_IMG_BG", clickedPosition);
				EventBus.getDefault().post(new UpdateHomeBgEvent(imageFinalRes));
				// Rebinds the cards so the marker moves to the clicked one; clicking the
				// already-selected card still saves and posts, but rebinds nothing.
				setSelectedPosition(clickedPosition);
			}
		});

	}

	@Override
	public int getItemCount() {
		// Fixed count that matches the six cases in onBindViewHolder.
		return 6;
	}

	class BgViewHolder extends RecyclerView.ViewHolder {

		ImageView thumbnail;
		
		ImageView focusBorder;

		ImageView focusView;

		View rootView;
		
		TextView titleView;

		/**
		 * Created lazily in onBindViewHolder and kept with the holder across rebinds.
		 */
		Spring spring;

		public BgViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			focusBorder = (ImageView) itemView.findViewById(R.id.collect_focus_border);
			thumbnail = (ImageView) itemView.findViewById(R.id.cardview_imageview);
			focusView = (ImageView) itemView.findViewById(R.id.setting_view_onfocus);
			titleView = (TextView) itemView.findViewById(R.id.tv_name);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusBorder.getLayoutParams();
			// A negative margin of focus_width on all four sides makes the border extend past the
			// card by that amount on each edge.
			layoutParams.leftMargin = -BaseApplication.focus_width;
			layoutParams.rightMargin = -BaseApplication.focus_width;
			layoutParams.topMargin = -BaseApplication.focus_width;
			layoutParams.bottomMargin = -BaseApplication.focus_width;
			focusBorder.setLayoutParams(layoutParams);
		}
		
	}

	public void setSelectedPosition(int position) {
		// An equal position returns early and triggers no rebind.
		if (position != selectedPosition) {
			selectedPosition = position;
			// Notifies each index below bgResources.length, so onBindViewHolder runs again and
			// recomputes the marker's visibility.
			for (int i = 0; i < UserApplication.bgResources.length; i++) {
				notifyItemChanged(i);
			}
		}
	}

}
