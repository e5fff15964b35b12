/*
 * Turns a list of ReserveBean entries into RecyclerView rows built from one item layout.
 * bindItemView fills each row's texts and poster, gives the holder a spring that scales the
 * poster, and installs focus, click and key listeners. Those listeners share adapter state:
 * browseMode decides whether a click opens the program or deletes the reservation, and
 * focusPosition carries a focus request across the rebind that follows a delete. Call
 * setReserveList before the list is shown, because getItemCount and every bind read that list. The
 * context is cast to BaseActivity on click and to MyLiveActivity after deletes.
 */
package cn.braletor.ott.app.user.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.MyLiveActivity;
import cn.braletor.ott.app.user.R;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.TimeUtils;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.livebean.ReserveBean;
import cn.braletor.ott.livedb.UserReserveHelper;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the reservation list. Row 0 also carries the date header and, when showStatus is
 * set, the live status; browseMode is shared by all rows, so a right key on one row switches
 * every row into delete mode.
 */
public class ReserveListAdapter extends RecyclerView.Adapter<ReserveListAdapter.ItemViewHolder> {

	/**
	 * Must be the hosting activity: clicks cast it to BaseActivity, and the delete path casts it
	 * to MyLiveActivity.
	 */
	private Context context;

	/**
	 * Last row view that gained focus. Each bind of row 0 resets it to row 0's view, and clearData
	 * or a delete with a fallback view sets it to null.
	 */
	public View focusedView;

	/**
	 * Takes focus right after a delete so that focus does not sit on a row being rebound.
	 * focusPosition then hands focus back to a row on its next bind.
	 */
	public View fallbackFocusView;

	/**
	 * Set true or false by every row's focus listener, so it tracks whether the row that last
	 * changed focus gained it.
	 */
	public boolean hasFocus = true;

	/**
	 * Starts true. When false, a click deletes the row and focus changes only swap the delete
	 * button image.
	 */
	private boolean browseMode = true;

	/**
	 * Single spring system shared by every holder's spring.
	 */
	final SpringSystem springSystem = SpringSystem.create();

	/**
	 * -2 at start and -1 once used; only values of 0 or more make the row bound at that index
	 * request focus. Example: deleting index 1 of 4 leaves 3 entries, so focusPosition stays 1 and
	 * the entry that moved up takes focus.
	 */
	public int focusPosition;

	private List<ReserveBean> reserveList;

	
	/**
	 * When true, row 0 shows its time layout with a live status; otherwise that layout is
	 * invisible.
	 */
	public boolean showStatus;
	
	/**
	 * Captured from row 0's holder when it is bound with showStatus, so setStatusText can update
	 * that view from outside the adapter.
	 */
	public TextView statusText;
	
	
	/**
	 * Replaced by a newly built header on every bind of row 0, so a view passed to
	 * setDateHeaderView does not survive the next bind of row 0.
	 */
	private MyLiveDateHeaderView dateHeaderView;
	
	/**
	 * Formats the first entry's start timestamp as the header date.
	 */
	private SimpleDateFormat dateFormat;
	
	/**
	 * Passed with the first entry's start date to TimeUtils.getLiveWeek to produce the weekday
	 * shown after the date.
	 */
	private SimpleDateFormat dayFormat;
	
	/**
	 * Formats each row's start timestamp as hours and minutes.
	 */
	private SimpleDateFormat timeFormat;
	
	public ReserveListAdapter(Context context) {
		this.focusPosition = -2;
		this.showStatus = false; 
		this.statusText = null;
		
		this.dateFormat =new SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH);
		this.dayFormat =new SimpleDateFormat("yyyyMMdd",Locale.ENGLISH);
		this.timeFormat =new SimpleDateFormat("HH:mm",Locale.ENGLISH);
		
		this.context = context;
	}
	

	public void setDateHeaderView(MyLiveDateHeaderView dateHeaderView) {
		this.dateHeaderView =dateHeaderView;
	}


	/**
	 * Keeps the caller's list itself, with no copy. clearData and deletes change that same list,
	 * and the caller must trigger the first notify.
	 */
	public void setReserveList(List<ReserveBean> reserveList) {
		this.reserveList = reserveList;
	}

	
	/**
	 * Row 0's time title, captured during a bind with showStatus so hideTimeTitle can hide it
	 * later.
	 */
	public LinearLayout timeTitleLayout;
	
	public void setStatusText(String txt){
		if(statusText!=null){
			statusText.setText(txt);
		}
	}
	
	
	/**
	 * Does nothing until row 0 has been bound with showStatus set.
	 */
	public void hideTimeTitle(){
		if(timeTitleLayout!=null){
			timeTitleLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Empties the caller's list in place instead of dropping it, so getItemCount returns 0
	 * afterwards.
	 */
	public void clearData(){
		focusedView = null;
		if (reserveList != null) {
			reserveList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		bindItemView(holder, position);
	}

	/**
	 * Every row uses the same layout; viewType is ignored.
	 */
	public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mylive_date_adapter_item, parent, false);
		return new ItemViewHolder(v);
	}


	/**
	 * Rows are recycled, so every branch below sets both the header and the time layout explicitly
	 * rather than relying on the holder's earlier state.
	 */
	public void bindItemView(final ItemViewHolder holder, final int position) {

		if(position==0){
			holder.titleView.removeAllViews();
			// Header text is the date of the first entry's start timestamp, two spaces, and the
			// weekday derived from its start date.
			dateHeaderView = new MyLiveDateHeaderView(context, TimeUtils.getLiveCurTime2(dateFormat, reserveList.get(position).getLiveStartTimeStamp())+"  "+TimeUtils.getLiveWeek(reserveList.get(position).getLiveStartDate(),dayFormat));
			holder.titleView.addView(dateHeaderView);
			
			if(showStatus){
				statusText = holder.statusText;
				holder.timeLayout.setVisibility(View.VISIBLE);
				// Device clock plus the BaseApplication.timeDvalue offset; this is the value
				// compared against the start and end timestamps below.
				long curTime = System.currentTimeMillis()+BaseApplication.timeDvalue;
				long startTime = reserveList.get(position).getLiveStartTimeStamp();
				long endTime = reserveList.get(position).getLiveEndTimeStamp();
				
				
				timeTitleLayout=holder.timeTitleLayout;
				
				// Status 2 and 3 win over the time checks; for other statuses an entry past its
				// end shows ended, one past its start shows started, and a future one shows the
				// time title with the status cleared for the countdown, as a recycled row may
				// still show an earlier entry's status.
				if(reserveList.get(position).getLivestatus()==2){
					holder.timeTitleLayout.setVisibility(View.GONE);
					holder.statusText.setText("已结束");
				}else if(reserveList.get(position).getLivestatus()==3){
					holder.timeTitleLayout.setVisibility(View.GONE);
					holder.statusText.setText("回看");
				}else{
					if(endTime<curTime){
						holder.timeTitleLayout.setVisibility(View.GONE);
						holder.statusText.setText("已结束");
					}else if(startTime < curTime){
						holder.timeTitleLayout.setVisibility(View.GONE);
						holder.statusText.setText("已开始");
					}else{
						holder.timeTitleLayout.setVisibility(View.VISIBLE);
						holder.statusText.setText("");
					}
				}
				
			}else{
				// INVISIBLE rather than GONE keeps the layout's space, so row 0 lines up with the
				// other rows.
				holder.timeLayout.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.titleView.removeAllViews();
			// Clears any header a recycled holder kept from an earlier bind at position 0.
			holder.timeLayout.setVisibility(View.INVISIBLE);
		}
		
		

		/**节目名称*/
		holder.titleText.setText(reserveList.get(position).getName());
		/**节目开始时间*/
		holder.timeText.setText(TimeUtils.getLiveCurTime2(timeFormat, reserveList.get(position).getLiveStartTimeStamp()));
		
		
		/**节目图片*/
		ImageFetcher.getInstance().loadImage(reserveList.get(position).getPosterFid(), holder.posterImage);
		// A null or empty plot shows a fixed placeholder text instead.
		if(reserveList.get(position).getStoryPlot()!=null&&!reserveList.get(position).getStoryPlot().equals("")){
			holder.descriptionText.setText(reserveList.get(position).getStoryPlot());
		}else{
			holder.descriptionText.setText("影片简介");
		} 
		
		
		//缩放效果: one spring per holder, created on its first bind
		if (holder.spring == null) {
			// Each Performer copies the spring value into one scale axis of imgLayout, so a single
			// end value scales the poster evenly.
			holder.spring = springSystem.createSpring();
			holder.spring.addListener(new Performer(holder.imgLayout, View.SCALE_X));
			holder.spring.addListener(new Performer(holder.imgLayout, View.SCALE_Y));
		}
		final Spring spring = holder.spring;
		

		// Whenever row 0 is bound it becomes focusedView, even if another row holds focus.
		if (position == 0) {
			focusedView = holder.itemView;
		}

		if (focusPosition >= 0) {
			if (focusPosition == position) {
				// Reset before requestFocus so that later binds of the same position do not pull
				// focus back.
				focusPosition = -1;
				holder.itemView.requestFocus();
			}
		}

		holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					

					focusedView = v;
					ReserveListAdapter.this.hasFocus = true;
					// In browse mode focus grows the poster from 1.0 to 1.1 and shows the focus
					// frame; in delete mode only the delete button image changes.
					if (browseMode) {
						// Zero velocity and a current value of 1.0 make every focus gain grow the
						// poster from its normal size, whatever state the spring was left in.
						spring.setVelocity(0.0);
						holder.focusFrameImage.setVisibility(View.VISIBLE);
						spring.setCurrentValue(1.0);
						spring.setEndValue(1.1);
					} else {
						holder.deleteImage.setBackgroundResource(R.drawable.my_live_detile_se);
					}
				} else {
					
					ReserveListAdapter.this.hasFocus = false;
					
					if(browseMode){
						holder.focusFrameImage.setVisibility(View.GONE);
						spring.setEndValue(1.0);
						
					}else{
						holder.deleteImage.setBackgroundResource(R.drawable.my_live_detile);
					}
				}

			}
		});

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (browseMode) {

					
					((BaseActivity)context).startActivity(
								reserveList.get(position).getAction()
					            , new String[] {
					                    Utils.getUrlParameter("epgId", String.valueOf(reserveList.get(position).getEpgId())),
					                    Utils.getUrlParameter("contentId", String.valueOf(reserveList.get(position).getLid())),
					                    Utils.getUrlParameter("action", String.valueOf(reserveList.get(position).getAction()))});
					
					
				} else {
					
					// Removes the stored reservation, keyed by the entry's lid and sid, before the
					// in-memory entry is dropped.
					UserReserveHelper.del(0, reserveList.get(position).getLid(), reserveList.get(position).getSid());
					
					// The int argument selects the remove-by-index overload.
					reserveList.remove(position);
					if (position == 0 && showStatus) {
						((MyLiveActivity)context).countDownFirst();
					}
					if (reserveList.size() > 0) {

						// Keeps focus on the same index when an entry moved into it. Example:
						// deleting index 4 of 5 leaves 4 entries, so focus goes to index 3, the
						// new last row.
						if (position <= reserveList.size() - 1) {
							focusPosition = position;
						} else {
							focusPosition = reserveList.size() - 1;
						}

					} else {
						
						((MyLiveActivity)context).showEmptyText();
					}

					// Without a fallback view, focusedView keeps pointing at the row view that was
					// just removed.
					if (fallbackFocusView != null) {
						fallbackFocusView.requestFocus();
						focusedView = null;
					}
					notifyDataSetChanged();
				}
			}
		});
		
		
		// Only ACTION_DOWN of left and right is acted on, and only when it changes the mode; every
		// other key returns false so normal focus movement still happens. The mode is shared, but
		// only this row's images change here; other rows pick up the mode on their next focus
		// change.
		holder.itemView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (browseMode) {
						// The event is consumed, so focus stays on this row while it switches to
						// its delete button.
						browseMode = false;
						holder.focusFrameImage.setVisibility(View.GONE);
						spring.setEndValue(1.0);
						holder.deleteImage.setBackgroundResource(R.drawable.my_live_detile_se);
						return true;
					}
				} else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (!browseMode) {
						browseMode = true;
						holder.deleteImage.setBackgroundResource(R.drawable.my_live_detile);
						
						spring.setVelocity(0.0);
						holder.focusFrameImage.setVisibility(View.VISIBLE);
						spring.setCurrentValue(1.0);
						spring.setEndValue(1.1);
						
						return true;
					}
				}

				return false;
			}
		});
	}

	public int getItemCount() {
		return (reserveList != null) ? reserveList.size() : 0;
	}

	/**
	 * Looks up every child view once per holder. spring stays null until the holder's first bind.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {

		public RelativeLayout imgLayout, titleView;
		public ImageView posterImage, focusFrameImage, deleteImage;
		public TextView titleText, timeText, statusText, descriptionText;
		public LinearLayout timeLayout, timeTitleLayout;
		public Spring spring;

		/**
		 * Holds the same view as the inherited itemView field.
		 */
		public View itemView;

		public ItemViewHolder(View itemView) {
			super(itemView);

			this.itemView = itemView;
			titleView = (RelativeLayout) itemView.findViewById(R.id.titleview);
			imgLayout = (RelativeLayout) itemView.findViewById(R.id.img_rl);
			posterImage = (ImageView) itemView.findViewById(R.id.img);
			focusFrameImage = (ImageView) itemView.findViewById(R.id.focus);
			deleteImage = (ImageView) itemView.findViewById(R.id.detile);
			
			titleText = (TextView) itemView.findViewById(R.id.text1);
			timeText = (TextView) itemView.findViewById(R.id.text2);
			statusText = (TextView) itemView.findViewById(R.id.text3);
			descriptionText = (TextView) itemView.findViewById(R.id.text_detail);

			timeLayout = (LinearLayout) itemView.findViewById(R.id.timell);
			timeTitleLayout = (LinearLayout) itemView.findViewById(R.id.time_title);
		}
	}

}
