/*
 * Binds message entries held by the base list adapter into focusable TV rows and handles their
 * focus and click. bindItem fills each row's title, start time and slogan, sizes the row by slogan
 * length, and attaches per-holder focus and click listeners. The deleteMode flag, set through
 * setDeleteMode, is read by those listeners when they fire. With it on, a click removes the row,
 * posts the new count on EventBus and informs the delete listener. With it off, a click
 * URL-encodes the item's action parameters and opens its action through the hosting BaseActivity.
 */
package cn.braletor.ott.app.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.entity.MessageContent;
import cn.braletor.ott.app.user.entity.MsgCountEvent;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseListAdapter<MessageContent, MessageAdapter.MessageHolder> {

	/**
	 * Cast to BaseActivity when a row with an action is clicked outside delete mode, so in that
	 * case it must be a BaseActivity.
	 */
	private Context context;

	/**
	 * Computed once per adapter through DisplayUtils.getPxOnHDpi. itemWidth applies to every row;
	 * itemHeight applies only to rows whose slogan is longer than 49 characters.
	 */
	public int itemWidth = DisplayUtils.getPxOnHDpi(1480);
	public int itemHeight = DisplayUtils.getPxOnHDpi(245);

	/**
	 * 删除模式
	 */
	private boolean deleteMode;

	/**
	 * Called after a row is removed in delete mode, with the removed item and the index it had
	 * before removal.
	 */
	private OnItemDeletedListener deletedListener;

	/**
	 * Called when a row gains focus, with that row's current adapter position.
	 */
	private OnItemSelectedListener selectedListener;

	public MessageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	protected void bindItem(final MessageHolder holder, final int position, final MessageContent data) {
		// Overwritten on every bind, so it holds the most recently bound holder, which is not
		// necessarily the focused one.
		currentHolder = holder;
		System.out.println("data.getName()输出" + data.getName());
		System.out.println("data.getDisplayName()" + data.getDisplayName());
		System.out.println("data.getTime" + data.getStarttime());
		System.out.println("data.getSlogan()输出" + data.getSlogan());
		String name = data.getName();
		// A non-blank display name set below overwrites this, so the name shows only when the
		// display name is blank or null. If both are blank, the title is empty.
		holder.title.setText("");
		if (name != null && !"".equals(name.trim())) {
			holder.title.setText(name);
		}
		String displayName = data.getDisplayName();
		if (displayName != null && !"".equals(displayName.trim())) {
			holder.title.setText(displayName);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		// getStarttime is treated as seconds and multiplied by 1000L into long milliseconds; the
		// formatter uses the device's default time zone.
		String times = format.format(new Date(data.getStarttime() * 1000L));
		System.out.println(times);
		holder.time.setText(times);
		holder.messageContent.setText(data.getSlogan());

		// Negative margins equal to the focus width let the icon reach past its laid-out area on
		// every side.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
		lp.leftMargin = -BaseApplication.focus_width;
		lp.rightMargin = -BaseApplication.focus_width;
		lp.topMargin = -BaseApplication.focus_width;
		lp.bottomMargin = -BaseApplication.focus_width;

		RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) holder.allLayout.getLayoutParams();
		// The length is read from the TextView after setText, so a null slogan counts as 0. For
		// example, a 49-character slogan gets the fixed 186 px height, while a 50-character one
		// gets itemHeight.
		if(holder.messageContent.getText().toString().length()<=49){
			itemLayoutParams.width = this.itemWidth;
			itemLayoutParams.height = 186;
		}else{
			itemLayoutParams.width = this.itemWidth;
			itemLayoutParams.height = this.itemHeight;
		}


		// 创建spring
		// Both scale axes follow one spring so the row grows evenly. Each holder creates its
		// spring once.
		if (holder.spring == null) {
			holder.spring = springSystem.createSpring();
			holder.spring.addListener(new Performer(holder.itemView, View.SCALE_X));
			holder.spring.addListener(new Performer(holder.itemView, View.SCALE_Y));
		}

		// Replaces any listener left on a recycled view and captures this bind's position and
		// data.
		holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				System.out.println("单条获取焦点后" + position + "1111");
				// The delete button is hidden first and shown again only on focus gain in delete
				// mode, so losing focus always hides it.
				holder.deleteButton.setVisibility(View.GONE);
				System.out.println("单条获取焦点后" + position + "2222");
				if (deleteMode) {
					holder.deleteButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
				}
					// In delete mode the 186 px right margin and 21-em limit make room for the
					// delete button. setDeleteMode applies the same values to the focused row, so
					// the two must stay in sync.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.time.getLayoutParams();
					if (hasFocus) {	// 选中时
						holder.line.setVisibility(View.INVISIBLE);
						holder.messageContent.setTextColor(android.graphics.Color.WHITE);
						holder.time.setTextColor(android.graphics.Color.WHITE);
						if (deleteMode) {
							params.rightMargin = 186;
							holder.time.setLayoutParams(params);

							holder.messageContent.setMaxEms(21);
						} else {
							params.rightMargin = 10;
							holder.time.setLayoutParams(params);

							holder.messageContent.setMaxEms(50);
						}
						if (selectedListener!=null){
							// Read now: the bound position is stale after earlier removals.
							selectedListener.OnItemSelected(v, holder.getAdapterPosition());
						}
					} else {
						holder.line.setVisibility(View.VISIBLE);
						// Unfocused text is white at alpha 0x33.
						holder.messageContent.setTextColor(Color.parseColor("#33ffffff"));
						holder.time.setTextColor(Color.parseColor("#33ffffff"));

						params.rightMargin = 10;
						holder.time.setLayoutParams(params);

						holder.messageContent.setMaxEms(50);

					}
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteMode) {
					// The holder's current adapter position is read here instead of the bound
					// position, which is stale after earlier removals. A row already being
					// removed has none, and a second click on it does nothing.
					int adapterPosition = holder.getAdapterPosition();
					if (adapterPosition == RecyclerView.NO_POSITION) {
						return;
					}
					Log.i("TAG", "position:" + position);
					// Removing from items and then calling notifyItemRemoved keeps the data and
					// RecyclerView in step. The count posted afterwards is the new size, so 5
					// items give an event carrying 4.
					items.remove(adapterPosition);
					notifyItemRemoved(adapterPosition);
					EventBus.getDefault().post(new MsgCountEvent(getItems().size()));
					// Only when the first row is removed are all remaining rows rebound, which
					// refreshes the position and data their listeners captured.
					if (adapterPosition == 0) {
						notifyItemRangeChanged(0, items.size());
					}
					if (deletedListener != null) {
						deletedListener.OnItemDeleted(data, adapterPosition);
					}
				} else {
					// Outside delete mode, only items with a non-empty action navigate; the others
					// just print a message.
					if (data.getAction() != null && !data.getAction().equals("")) {
						String p1 = "";
						String p2 = "";
						String p3 = "";
						String actionUrl = "";
						// Keys p1 to p3 default to an empty string when missing. If the JSON fails
						// to parse, all three stay empty and only a stack trace is printed.
						if (!TextUtils.isEmpty(data.getActionParams())) {
							try {
								JSONObject jsonObject = new JSONObject(data.getActionParams());
								p1 = jsonObject.optString("p1", "");
								p2 = jsonObject.optString("p2", "");
								p3 = jsonObject.optString("p3", "");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The action URL and each parameter are encoded separately as UTF-8, so
						// each fits into one query value, and empty ones are left as they are. For
						// example, "a b&c" becomes "a+b%26c".
						try{
							actionUrl = data.getActionUrl();
							if(!TextUtils.isEmpty(actionUrl)){
								actionUrl = URLEncoder.encode(actionUrl, "utf-8");
							}
						}catch(UnsupportedEncodingException e){
							e.printStackTrace();
						}

						// After encoding, eight parameters built with Utils.getUrlParameter are
						// passed together with the action to BaseActivity.startActivity.
						try {
							if(!TextUtils.isEmpty(p1)){
								p1 = URLEncoder.encode(p1, "utf-8");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						try {
							if(!TextUtils.isEmpty(p2)){
								p2 = URLEncoder.encode(p2, "utf-8");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						try {
							if(!TextUtils.isEmpty(p3)){
								p3 = URLEncoder.encode(p3, "utf-8");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						((BaseActivity) context).startActivity(data.getAction(), new String[]{
								Utils.getUrlParameter("epgId",String.valueOf(data.getEpgid())),
								Utils.getUrlParameter("contentId",String.valueOf(data.getContentId())),
								Utils.getUrlParameter("action",String.valueOf(data.getAction())),
								Utils.getUrlParameter("actionParam_p1",p1),
								Utils.getUrlParameter("actionParam_p2",p2),
								Utils.getUrlParameter("actionParam_p3",p3),
								Utils.getUrlParameter("actionUrl",actionUrl),
								Utils.getUrlParameter("sid",String.valueOf(data.getSid()))
						});

						System.out.println("Constant.epgIdKey=" + String.valueOf(data.getEpgid()));
						System.out.println("Constant.contentIdKey="+ data.getContentId());
						System.out.println("Constant.actionKey" + data.getAction() );
						System.out.println("Constant.p1ParamKey="+p1);
						System.out.println("Constant.p2ParamKey" + p2);
						System.out.println("Constant.p3ParamKey="+ p3);
						System.out.println("Constant.actionUrlKey=" + actionUrl);
						System.out.println("Constant.sidKey=" + String.valueOf(data.getSid()));
					} else {
						System.out.println("当前不能点击");
					}
				}
			}
		});
	}

	/**
	 * Changing the flag affects other rows only when their focus next changes. Because of that,
	 * the currently focused row, found through the given RecyclerView, is updated here directly
	 * with the same margins and em limits that the focus listener uses.
	 */
	public void setDeleteMode(boolean deleteMode, CTVRecyclerView recyclerView) {
		System.out.println("adpter方法" + deleteMode);
		this.deleteMode = deleteMode;
		if(this.deleteMode){
			if(recyclerView.getFocusedChild() != null){
				MessageHolder holder= (MessageHolder)recyclerView.getChildViewHolder(recyclerView.getFocusedChild());
				if(holder != null) {
					holder.deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.time.getLayoutParams();
					params.rightMargin = 186;
					holder.time.setLayoutParams(params);
					holder.messageContent.setMaxEms(21);
				}
			}
		}else{
			if(recyclerView.getFocusedChild() != null){
				MessageHolder holder= (MessageHolder)recyclerView.getChildViewHolder(recyclerView.getFocusedChild());
				if(holder != null){
					holder.deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.time.getLayoutParams();
					params.rightMargin = 10;
					holder.time.setLayoutParams(params);
					holder.messageContent.setMaxEms(50);
				}
			}
		}
	}

	/**
	 * Ids follow positions, so after a removal the id of every later item shifts down by one.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	MessageHolder currentHolder = null;
	/**
	 * Shared by all holders of this adapter; each holder's spring is created from it on that
	 * holder's first bind.
	 */
	SpringSystem springSystem = SpringSystem.create();

	/**
	 * viewType is ignored, so every row inflates ly_item_message.
	 */
	public MessageHolder createHolder(ViewGroup parent, int viewType) {
		return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_message, parent, false));
	}

	/**
	 * Caches the row's child views once per inflated view; spring stays null until the first bind.
	 */
	class MessageHolder extends RecyclerView.ViewHolder {

		TextView messageContent ;
		TextView title;
		TextView line;
		TextView time;
		ImageView icon;
		RelativeLayout deleteButton;
		RelativeLayout infoLayout;
		RelativeLayout allLayout;
		Spring spring;

		public MessageHolder(View itemView) {
			super(itemView);
			messageContent = (TextView) itemView.findViewById(R.id.tv_message_content);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			line = (TextView) itemView.findViewById(R.id.tv_line);
			time = (TextView) itemView.findViewById(R.id.tv_time);
			icon = (ImageView) itemView.findViewById(R.id.img_icon);
			deleteButton = (RelativeLayout) itemView.findViewById(R.id.rl_delete);
			infoLayout = (RelativeLayout) itemView.findViewById(R.id.message_info);
			allLayout = (RelativeLayout) itemView.findViewById(R.id.message_all);
		}
	}

	public  interface OnItemDeletedListener{
		void OnItemDeleted(MessageContent data, int position);
	}

	public void setOnItemDeletedListener(OnItemDeletedListener l){
		this.deletedListener = l;
	}

	public  interface OnItemSelectedListener{
		void OnItemSelected(View v, int position);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener l){
		this.selectedListener = l;
	}
}
