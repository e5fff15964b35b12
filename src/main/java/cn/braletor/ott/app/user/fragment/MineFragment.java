package cn.braletor.ott.app.user.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.adapter.MineNavAdapter;
import cn.braletor.ott.app.user.viewholder.MessageViewHolder;
import cn.braletor.ott.app.user.viewholder.PlayHistoryViewHolder;
import cn.braletor.ott.app.user.viewholder.ScrollHorizontalViewHolder;
import cn.braletor.ott.app.user.viewholder.TitleViewHolder;
import cn.braletor.ott.app.user.viewholder.UpgradeViewHolder;
import cn.braletor.ott.app.user.viewholder.UserInfoViewHolder;
import cn.braletor.ott.app.user.viewholder.ViewHolderHelper;
import cn.braletor.ott.app.user.entity.LayoutItem;
import cn.braletor.ott.bean.BlockType;
import cn.braletor.ott.bean.NavigationBlock;
import cn.braletor.ott.bean.NavigationInfoBean;
import cn.braletor.ott.bean.NavigationInfoBlockBean;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.bean.NavigationInfoResultBean;
import cn.braletor.ott.bean.RecordBean;
import cn.braletor.ott.bean.RecordListBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.jni.SimpleHttpResponseListener;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.BaseLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.HomeSpannableGridLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.FileUtils;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.SpringUtil;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;
import cn.braletor.ott.lib.wigdets.viewpager.ScrollerViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment  {

	private static final String TAG = "MineFragment";
	//一些常量
	private static final int msg_data_error = 1000;//数据错误
	private static final int msg_update_ui = 2001;// 更新Ui
	private static final int msg_request_data = 2002;// 重新请求数据
	private static final int msg_update_msg = 2003;// 修改角标
	private static final int msg_history_msg = 2004;// 播放历史结果
	private String title;
	private String navId = "23";

	public static SimpleArrayMap<String, List<NavigationInfoItemBean>> apiDataMap = new SimpleArrayMap<>();
	private List<LayoutItem> layoutItemList = new ArrayList<>();
	private List<NavigationInfoItemBean> infoItemBeanList = new ArrayList<>();
	private List<LayoutItem> newLaytItemList = new ArrayList<>();
	private List<NavigationInfoItemBean> newInfoItemBeanList = new ArrayList<>();
	
	private String epgId="1000";
	private RecyclerView.RecycledViewPool recycledViewPool;
	private int playHistoryPos = -1;// 播放历史的下标位置
	private boolean isPlayHisEmpty = true;// 播放历史是否为空
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (adapter == null) {// onDestroy 后到达的结果：列表与 adapter 已释放，不再处理
				return false;
			}
			switch (msg.what) {
			case msg_data_error:
					updateErrorText((String)msg.obj);
				break;
			case msg_update_ui:
					updateUI();
				break;
			case msg_update_msg:
					ViewHolderHelper.setBadgeCount((MessageViewHolder)msg.obj,msg.arg1);
				break;
			case msg_history_msg:
				if((Boolean)msg.obj) {
					if (playHistoryPos >= 0) {//更新播放历史holder
						if (playHistoryList.size() > 0) {//播放历史不为空
							if (infoItemBeanList != null && infoItemBeanList.size() > playHistoryPos && infoItemBeanList.get(playHistoryPos).getViewtype() == ViewHolderHelper.user_playRecord_viewType) {
								updatePlayHistory();// 刷新holder
								Lg.i(TAG, "onSuccess: 刷新holder");
							} else {//添加playHis item
								infoItemBeanList.add(playHistoryPos - 1, titleItemBean);
								infoItemBeanList.add(playHistoryPos, playHisItemBean);
								layoutItemList.add(playHistoryPos - 1, titleLayout);
								layoutItemList.add(playHistoryPos, playHisLayout);
								adapter.notifyItemRangeInserted(playHistoryPos - 1, 2);
								adapter.notifyItemRangeChanged(playHistoryPos - 1, infoItemBeanList.size() - playHistoryPos + 1);
								Lg.i(TAG, "onSuccess: 添加item");
							}
						} else {// 播放历史为空
							if (infoItemBeanList != null && infoItemBeanList.size() > playHistoryPos && infoItemBeanList.get(playHistoryPos).getViewtype() == ViewHolderHelper.user_playRecord_viewType) {//删除playHis item
								infoItemBeanList.remove(playHistoryPos);
								infoItemBeanList.remove(playHistoryPos - 1);
								layoutItemList.remove(playHistoryPos);
								layoutItemList.remove(playHistoryPos - 1);
								adapter.notifyItemRangeRemoved(playHistoryPos - 1, 2);
								adapter.notifyItemRangeChanged(playHistoryPos - 1, infoItemBeanList.size() - playHistoryPos + 1);
								Lg.i(TAG, "onSuccess: 删除item");
							}
						}
					}
				} else {
					loadData();
				}
				break;
			}
			return false;
		}
	});

	private void loadData() {
		//重置播放历史位置
		playHistoryPos = -1;
		//从网络获取数据
		isLocalData = false;
		if(TextUtils.isEmpty(navId)){
			sendContentError("获取数据失败");
			return ;
		}
		requestHomeNavContent(BaseApplication.hostEpgId, navId, -2);
	}

	public static MineFragment newInstance(String navId, String title,String epgId, RecyclerView.RecycledViewPool recycledViewPool) {
		MineFragment fragment = new MineFragment();
		fragment.title = title;
		fragment.navId = navId;
		fragment.epgId=epgId;
		fragment.recycledViewPool = recycledViewPool;
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	TvRecyclerView recyclerView;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_frag_layout, container, false);
		recyclerView = (TvRecyclerView) view;
		initView();
		//获取播放历史
		getPlayHistory(false);
		return view;
	}
	MineNavAdapter adapter;
	/**
	 * 初始化view
	 *
	 **/
	private void initView() {
		recyclerView.setHasFixedSize(true);
		recyclerView.setSelectedItemAtCentered(true);
		recyclerView.setSelectFirstVisiblePosition(true);
		recyclerView.setInterceptKeyEvent(true);

		HomeSpannableGridLayoutManager manager = new HomeSpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 120, 120);
		recyclerView.setLayoutManager(manager);

		if(recycledViewPool != null){
			recyclerView.setRecycledViewPool(recycledViewPool);
		}
		recyclerView.setSpacingWithMargins(DisplayUtils.getPxOnHDpi(24), DisplayUtils.getPxOnHDpi(24));
		adapter = new MineNavAdapter(getContext(),BaseApplication.hostEpgId);
		adapter.setData(layoutItemList, infoItemBeanList,title);
		// 设置适配器
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new MoveScrollListener());
		recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
			@Override
			public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
			 if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN){
				 SpringUtil.handleDownEdge(getActivity().getCurrentFocus());
				} else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN){
				 return handleBorderInLeft();
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN){
				 return handleBorderInRight();
				}
				return true;
			}
		});
		recyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {
			@Override
			public boolean handle(View newFocused, int direction) {
				try {
					if(newFocused != null && newFocused instanceof CTVRecyclerView && newFocused.getTag(R.id.is_play_history_recyclerview) != null){
						PlayHistoryViewHolder holder = (PlayHistoryViewHolder) recyclerView.getChildViewHolder((View)newFocused.getParent().getParent());
						holder.restoreFocus();// 让item restore
						return true; // handle the focus
					}
					if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
						View currentFocused = getActivity().getCurrentFocus();
						// 当前焦点在 PlayHistory 或者横向列表上，且方向为上下时，将焦点交由FocusFinder处理
						if(currentFocused != null && currentFocused.getParent() != recyclerView
								&& currentFocused.getParent() instanceof CTVRecyclerView ){
							RecyclerView.ViewHolder holder = null;
							if(((View)currentFocused.getParent()).getTag(R.id.is_play_history_recyclerview) != null){
								holder = recyclerView.getChildViewHolder((ViewGroup)currentFocused.getParent().getParent().getParent());
							}else{
								holder = recyclerView.getChildViewHolder((ViewGroup)currentFocused.getParent());
							}
							if(holder instanceof PlayHistoryViewHolder || holder instanceof ScrollHorizontalViewHolder){
								View nextFocused = FocusFinder.getInstance().findNextFocus((ViewGroup)recyclerView.getParent(), currentFocused, direction);
								if(nextFocused != null){
									nextFocused.requestFocus();
									return true; // handle the focus
								}
							}
						}

						// PlayHistory儿子之间的上下键焦点仍然交由FocusFinder处理
						if(currentFocused != null && newFocused != null && newFocused instanceof CTVRecyclerView && newFocused.getTag(R.id.is_play_history_recyclerview) != null ){
							View nextFocused = FocusFinder.getInstance().findNextFocus((ViewGroup)recyclerView.getParent(), currentFocused, direction);
							if(nextFocused != null){
								nextFocused.requestFocus();
								return true; // handle the focus
							}
						}
					}

					// 焦点将落在播放历史列表的子项上时，由该横向列表恢复焦点
					if(newFocused != null && ((View)newFocused.getParent()).getTag(R.id.is_play_history_recyclerview) != null){
						ViewGroup  parent1 = (ViewGroup) newFocused.getParent().getParent().getParent();
						PlayHistoryViewHolder holder = (PlayHistoryViewHolder) recyclerView.getChildViewHolder(parent1);
						//右移时，只有该列表不在当前焦点item之上时才恢复焦点
						if (direction != View.FOCUS_RIGHT || holder.itemView.getTop() >= recyclerView.getFocusedChild().getTop()) {
							holder.restoreFocus();// 让item restore
							return true;
						}
					}
					//焦点在最后一行向下移动时，按下边界处理
					if(newFocused == null && direction == View.FOCUS_DOWN && recyclerView.getLastVisiblePosition() == adapter.getItemCount()-1){
						SpringUtil.handleDownEdge(getActivity().getCurrentFocus());
						return true;
					}
					//向右移动且当前焦点位于目标view下方时，按右边界处理
					if(newFocused != null && direction == View.FOCUS_RIGHT && getYCoordinate(getActivity().getCurrentFocus()) > getYCoordinate(newFocused) + newFocused.getHeight()){
						return handleBorderInRight();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				return false; // not handle, make the default focus finding strategy.
			}
		});
	}

	private int getYCoordinate(View view){
		int[] screenLocation = new int[2];
		view.getLocationOnScreen(screenLocation);
		return screenLocation[1];
	}
	View view;
	View currView;
	private int firstLineItemCount = -1;

	/**
	 * 处理左横边界情况
	 *
	 **/
	private boolean handleBorderInLeft() {
		try {
			View view = null;
			View currentFocus = getActivity().getCurrentFocus();
			if(currentFocus == null){
				return true;
			}
			//----Slide 广告---
			if(currentFocus instanceof ScrollerViewPager){
				final int childCount = recyclerView.getChildCount();
				for(int i=0;i<childCount;i++){
					currView = recyclerView.getChildAt(i);
					if(currView !=null&&currView.hasFocus()){
						view =currView;
						break;
					}
				}
				if(view == null){
					return true;
				}
				SpringUtil.handleLeftEdge(view);
				return true;
			}
			// 1.获取当前focus view
			final int childCount = recyclerView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				 currView = recyclerView.getChildAt(i);
				if (currView != null && currView.hasFocus()) {
					view = currView;
					break;
				}
			}

			if (view != null) {
				// 2.获取当前focus view位置
				int viewPos = recyclerView.getChildAdapterPosition(view);
				int firstVisibleItemPosition = recyclerView.getFirstVisiblePosition();
				// 3.向前查找可获得焦点的位置
				//当前view已是第一个位置时，按左边界处理
				if(viewPos<=0){
					SpringUtil.handleLeftEdge(currentFocus);
				}else {
					for (int i = viewPos - 1; i >= 0; i--) {
						view = recyclerView.getChildAt(i - firstVisibleItemPosition);
						if (view != null && recyclerView.getChildViewHolder(view) instanceof ScrollHorizontalViewHolder) {
							ScrollHorizontalViewHolder holder = (ScrollHorizontalViewHolder) recyclerView.getChildViewHolder(view);
							holder.restoreFocus();
							return true;
						}
						if (view != null && recyclerView.getChildViewHolder(view) instanceof PlayHistoryViewHolder) {
							PlayHistoryViewHolder holder = (PlayHistoryViewHolder) recyclerView.getChildViewHolder(view);
							holder.focusLast();
							return true;
						}
						if(view != null && view.isFocusable()){
							recyclerView.setSelection(i);
							return true;
						}
						// 4.判断是否是合法位置
						if (i == 0) {// 没有合法位置, 按左边界处理
							SpringUtil.handleLeftEdge(currentFocus);
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 处理右边界情况
	 *
	 **/
	private boolean handleBorderInRight() {
		Log.i(TAG, "handleBorderInRight: 222");
		try {
			View view = null;
			View currentFocus = getActivity().getCurrentFocus();
			if(currentFocus == null){
				return true;
			}
			//----Slide 广告---
			if(currentFocus instanceof ScrollerViewPager){
				final int childCount = recyclerView.getChildCount();
				for(int i=0;i<childCount;i++){
					currView = recyclerView.getChildAt(i);
					if(currView !=null&&currView.hasFocus()){
						view =currView;
						break;
					}
				}
				if(view == null){
					return true;
				}
				SpringUtil.handleRightEdge(view);
				return true;
			}

			// 1.获取当前focus view
			final int childCount = recyclerView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				currView = recyclerView.getChildAt(i);
				if (currView != null && currView.hasFocus()) {
					view = currView;
					break;
				}
			}
			if (view != null) {
				// 2.获取当前focus view位置
				int viewPos = recyclerView.getChildAdapterPosition(view);
				int firstVisibleItemPosition = recyclerView.getFirstVisiblePosition();
				// 3.向后查找可获得焦点的位置
				if(viewPos >=  adapter.getItemCount()){
					SpringUtil.handleRightEdge(currentFocus);
				}else {
					for (int i = viewPos + 1; i < adapter.getItemCount(); i++) {
						currentFocus = recyclerView.getChildAt(i - firstVisibleItemPosition);
						if (currentFocus != null && recyclerView.getChildViewHolder(currentFocus) instanceof ScrollHorizontalViewHolder){
							ScrollHorizontalViewHolder holder = (ScrollHorizontalViewHolder) recyclerView.getChildViewHolder(currentFocus);
							System.out.println("--------holder.itemView.getTop() : "+ holder.itemView.getTop() +" , containView.getTop() : "+ view.getTop());
							if (holder.itemView.getTop() >= view.getTop()) {
								holder.restoreFocus();
								return true;// 不再移动
							}
						}
						if(currentFocus != null && currentFocus.isFocusable()){
							recyclerView.setSelection(i);
							return true;
						}
					}
					// 4.没有合法位置, 按右边界处理（currentFocus 已在循环中改为别的子项，重新取焦点）
					SpringUtil.handleRightEdge(getActivity().getCurrentFocus());
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}


	/**
	 * 通过navId来获取首页的数据
	 *
	 **/
	private void requestHomeNavContent(String epgId, String navId, int nav) {
		HttpRequest.getInstance().excute("getHomeNavContent", new Object[]{BaseApplication.epgUrl, epgId, navId,nav, new SimpleHttpResponseListener<NavigationInfoResultBean>() {
			@Override
			public void onSuccess(NavigationInfoResultBean data) {
				handleResult(data);
			}
			public void handleResult(NavigationInfoResultBean bean) {
				handleRequestContentSuccess(bean);
			}
			@Override
			public void onError(String message) {
				Lg.e(TAG, "getHomeNavContent onError , "+ (message == null ? "" : message));
				sendContentError("获取数据失败");
			}
		}});
	}

	//处理请求返回的数据，校验通过后合并数据并刷新界面
	private void handleRequestContentSuccess(NavigationInfoResultBean bean) {
		try {
			if (bean == null) {
				Lg.e(TAG, "getHomeNavContent response parse to entity failed , data is invalid !!!");
				sendContentError("数据异常");
				return;
			}
			if (!String.valueOf(1000).equalsIgnoreCase(bean.getCode())) {
				Lg.e(TAG, "getHomeNavContent result code isn't 1000 , code is " + bean.getCode());
				sendContentError("数据异常");
				return;
			}
			if (bean.getData() == null) {
				Lg.e(TAG, "getHomeNavContent result's data is null or empty !!!");
				sendContentError("数据异常");
				return;
			}
			//每次请求都merge
			if (mergeData(bean.getData())) {
				mHandler.sendEmptyMessage(msg_update_ui);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendContentError("数据异常");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isPlayHisFocused = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isPlayHisFocused 为 true 时，延迟将焦点恢复到播放历史
		if(isPlayHisFocused){
			isPlayHisFocused = false;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					playHistoryFocus();
				}
			}, 100);
		}
	}
	/** 发送数据错误信息 */
	private void sendContentError(String msg) {
		if(!isLocalData) {
			isLocalData = true;
			//数据异常，加载本地数据
			handleRequestContentSuccess(JSON.parseObject(FileUtils.getJson(getContext(), "user_data.json"), NavigationInfoResultBean.class));
		}else{
			Message m = Message.obtain();
			m.what = msg_data_error;
			m.obj = msg;
			mHandler.sendMessage(m);
		}
	}
	//////////////////////////////////////根据服务器返回的数据 , 生成新的 LayoutItem List 和 NavigationInfoItemBean List//////////////////////
	/** 是否已改用本地数据 */
	private boolean isLocalData = false;
	/** 错误信息显示 */
	private void updateErrorText(String text) {
		ToastUtils.show(getContext(),text);
	}
	int scrollOffset;
	int top;
	private boolean move = false;
	private boolean smoothScroll = false;
	private int mIndex;
	private NavigationInfoItemBean titleItemBean;
	private NavigationInfoItemBean playHisItemBean;
	private LayoutItem titleLayout;
	private LayoutItem playHisLayout;
	private List<NavigationInfoItemBean> playHistoryList = new ArrayList<>();
	private boolean mergeData(NavigationInfoBean data) {
		// 0.判空
		if (data.getBlocks() == null
				|| data.getBlocks().isEmpty()
				|| data.getContent() == null
				|| data.getContent().isEmpty()) {
			Lg.e(TAG, "mergeData failed , navId = " + navId);
			sendContentError("数据异常");
			return false;
		}
		int blockSize = Math.min(data.getBlocks().size() , data.getContent().size());
		if (newLaytItemList == null || newInfoItemBeanList == null) {
			return false;
		}
		newLaytItemList.clear();
		newInfoItemBeanList.clear();
		double countWidth = 0;

		for (int i = 0; i < blockSize; i++) {
			NavigationBlock block = data.getBlocks().get(i);
			NavigationInfoBlockBean infoBlock = data.getContent().get(i);

			// 1.block 下的 layout 为空 , 不处理, 直接返回
			if (block.getLayout() == null) {
				sendContentError("数据异常");
				Lg.e(TAG, "mergeLayout : navId = "+ navId +" , blockId = "+ block.getBlockId() +" , layout is invalid , layout is null or layoutJson is null !");
				return false;
			}
			String layoutJson = block.getLayout().getLayoutJson();
			if (TextUtils.isEmpty(layoutJson)) {
				continue;// 当前block下的layoutJson为空, 跳过当前block
			}
			if (!BlockType.isSupportedBlockType(block.getBlockType())) {
				Lg.e(TAG, "------blockType = " + block.getBlockType() + " is not supported in this version , do not show this block !!!----");
				continue;
			}

			//2.解析数据
			try {
				// layout 下的数据格式为 {"layout":[{"R":3,"C":120},{"R":3,"C":60}, ...]}
				JSONObject object = null;
				JSONArray arrays = null;
				try {
					object = new JSONObject(layoutJson);
					arrays = object.getJSONArray("layout");
				}catch (JSONException jsonE){
					Lg.e(TAG, "mergeLayout : navId = "+ navId
							+" , blockId = "+ block.getBlockId()
							+" , 布局不合法，布局为空或者不是jsonArray , layout json is : "+ layoutJson +" , 不展示此布局!");
					continue;
				}
				// nameType 都为 0 时添加标题行 LayoutItem R = 6 , C = 120
				if (block.getNameType() == 0 && infoBlock.getNameType() == 0) {
					LayoutItem layoutItem = new LayoutItem();
					layoutItem.setC(120.0);
					layoutItem.setR(6.0);
					newLaytItemList.add(layoutItem);// 将模块第一行标题数据添加到布局
					NavigationInfoItemBean itemBean = new NavigationInfoItemBean();
					itemBean.setViewtype(ViewHolderHelper.title_viewType);
					itemBean.setName(infoBlock.getName());// 设置新item名称
					newInfoItemBeanList.add(itemBean);// 将模块第一行标题数据配置到适配器
				}
				// 遍历jsonArray , 元素为一个个的JSONObject
				for (int j = 0; j < arrays.length(); j++) {
					JSONObject layoutJsonObject = arrays.getJSONObject(j);

					LayoutItem layoutItem = new LayoutItem();
					// 转换layout中的C、R
					if(layoutJsonObject.has("c")){
						layoutItem.setC(layoutJsonObject.getDouble("c"));
					}else if(layoutJsonObject.has("C")){
						layoutItem.setC(layoutJsonObject.getDouble("C"));
					}
					if(layoutJsonObject.has("r")){
						layoutItem.setR(layoutJsonObject.getDouble("r"));
					}else if(layoutJsonObject.has("R")){
						layoutItem.setR(layoutJsonObject.getDouble("R"));
					}
					newLaytItemList.add(layoutItem); // 将布局添加到最终数据集
					if (firstLineItemCount == -1){
						countWidth = countWidth + layoutItem.getC();
						if (120.0 - countWidth < 3 && 120.0 - countWidth >=0){
							firstLineItemCount = j +1;
							Lg.i(TAG, "导航-> " + title +" 第一排的item数量是 : "+firstLineItemCount);
						}

					}
					if(infoBlock.getIndexContents() != null && j < infoBlock.getIndexContents().size()){
						NavigationInfoItemBean infoItemBean = infoBlock.getIndexContents().get(j);
						newInfoItemBeanList.add(infoItemBean);// 将数据配置到适配器
						//如果有观看记录块，则记录观看记录块的位置
						if(infoItemBean.getViewtype() == ViewHolderHelper.user_playRecord_viewType){
							playHistoryPos = newInfoItemBeanList.size()-1;
							playHisLayout = new LayoutItem();
							playHisLayout.setC(layoutItem.getC());
							playHisLayout.setR(layoutItem.getR());
							playHisItemBean = (NavigationInfoItemBean) infoItemBean.clone();
							if(newInfoItemBeanList.size() >= 2 && newLaytItemList.size() >= 2) {
								titleItemBean = new NavigationInfoItemBean();
								titleItemBean.setViewtype(ViewHolderHelper.title_viewType);
								String title = newInfoItemBeanList.get(newInfoItemBeanList.size() - 2).getName();
								titleItemBean.setName(title);// 设置新item名称
								titleLayout = new LayoutItem();
								titleLayout.setC(120.0);
								titleLayout.setR(6.0);
								if(isPlayHisEmpty) {
									newInfoItemBeanList.remove(newInfoItemBeanList.size() - 1);
									newInfoItemBeanList.remove(newInfoItemBeanList.size() - 1);
									newLaytItemList.remove(newLaytItemList.size() - 1);
									newLaytItemList.remove(newLaytItemList.size() - 1);
								}
							}
						}
					}else {
						// index errorType 用于占位
						newInfoItemBeanList.add(new NavigationInfoItemBean(ViewHolderHelper.space_viewType));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendContentError("数据异常");
				Lg.e(TAG, "mergeLayout : navId = "+ navId
						+" , blockId = "+ block.getBlockId()
						+" , parse layout failed , layout json is : "+ layoutJson );
				return false;
			}
		}
		Lg.d(TAG, "------merge layout result --> " + newLaytItemList.toString());

		if (newInfoItemBeanList.isEmpty()) {
			sendContentError("数据异常");
			return false;
		}
		return true;
	}
	/** 将数据转移到adapter里面，将之前的清掉 */
	private void updateUI() {
		if (layoutItemList != null) {
			layoutItemList.clear();
		}
		if (infoItemBeanList != null) {
			infoItemBeanList.clear();
		}
		if (layoutItemList != null) {
			layoutItemList.addAll(newLaytItemList);// 放着一个个item的宽、高数据
		}
		if (infoItemBeanList != null) {
			infoItemBeanList.addAll(newInfoItemBeanList);// 放配置的数据
		}
		if (adapter != null) {
			adapter.setPageIndex(firstLineItemCount);
			adapter.notifyDataSetChanged();
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					setFirstFocus();
					updateMessageView(0);
				}
			});
		}
	}
	RecyclerView.ViewHolder holder;
	public void setFirstFocus(){
		try {
			if(recyclerView != null){
				recyclerView.requestFocus();
				int childCount = recyclerView.getChildCount();
				if(childCount > 1) {
					View firstChild = recyclerView.getChildAt(0);
					holder = recyclerView.getChildViewHolder(firstChild);
					if(holder instanceof TitleViewHolder) {
						recyclerView.setSelection(1);
					}else {
						recyclerView.setSelection(0);
					}
				}
			}
		}catch (Exception e){
		}
	}


	/**
	 * 将列表移动到顶部
	 *
	 **/
	public void scrollToTop(boolean smoothScroll) {
		move(0, smoothScroll);
	}

	private void move(int index, boolean smoothScroll) {
		// 0.判空
		if (adapter == null || recyclerView == null) {
			return;
		}
		// 1.判断位置
		int size = adapter.getItemCount();
		if (index < 0 || index >= size) {
			return;
		}
		this.smoothScroll = smoothScroll;
		mIndex = index;
		recyclerView.stopScroll();
		if (!smoothScroll) {
			moveToPosition(index);
		} else {
			smoothMoveToPosition(index);
		}
	}

	/**
	 * RecyclerView 平滑移动到指定位置
	 *
	 **/
	private void smoothMoveToPosition(int position) {
		// 第一个可见位置
		int firstItem = ((BaseLayoutManager)recyclerView.getLayoutManager()).getFirstVisiblePosition();
		// 最后一个可见位置
		int lastItem = ((BaseLayoutManager)recyclerView.getLayoutManager()).getLastVisiblePosition();
		if (position < firstItem) {
			// 如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
			recyclerView.smoothScrollToPosition(position);
			move = true;
		} else if (position <= lastItem) {
			// 跳转位置在可见范围内，直接滚动到该item的顶部
			int movePosition = recyclerView.getChildAt(position-firstItem).getTop();
			// smoothScrollBy是在你指定的方向上的偏移
			recyclerView.smoothScrollBy(0, movePosition - DisplayUtils.getPxOnHDpi(50));
		} else {
			// 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
			// 再在onScrollStateChanged中滚动到该item的顶部
			recyclerView.smoothScrollToPosition(position);
			move = true;
		}
	}

	/**
	 * 直接移动到指定位置
	 *
	 **/
	private void moveToPosition(int position) {
		try {
			// 第一个可见位置
			int firstItem = ((BaseLayoutManager)recyclerView.getLayoutManager()).getFirstVisiblePosition();
			// 最后一个可见位置
			int lastItem = ((BaseLayoutManager)recyclerView.getLayoutManager()).getLastVisiblePosition();
			if (position < firstItem) {
				// 跳转位置在第一个可视项之前
				recyclerView.scrollToPosition(position);
				move = true;
			} else if (position <= lastItem) {
				// 跳转位置在可视范围内
				view = recyclerView.getChildAt(position - firstItem);
				if (view != null) {
					int movePosition = view.getTop();
					recyclerView.scrollBy(0, movePosition - DisplayUtils.getPxOnHDpi(50));
				}
			} else {
				// 跳转位置在最后一个可视项之后
				recyclerView.scrollToPosition(position);
				move = true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	class MoveScrollListener extends RecyclerView.OnScrollListener {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			//平滑移动结束后，再将目标item滚动到顶部
			if (move && newState == RecyclerView.SCROLL_STATE_IDLE && smoothScroll) {
				move = false;
				// 获取要置顶的item在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
				scrollOffset = mIndex - ((BaseLayoutManager)recyclerView.getLayoutManager()).getFirstVisiblePosition();
				if (0 <= scrollOffset && scrollOffset < recyclerView.getChildCount()) {
					// 移动到指定位置
					top = recyclerView.getChildAt(scrollOffset).getTop();
					recyclerView.smoothScrollBy(0, top - DisplayUtils.getPxOnHDpi(50));
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			//直接移动后，再将目标item滚动到顶部
			if (move && !smoothScroll) {
				move = false;
				scrollOffset = mIndex - ((BaseLayoutManager)recyclerView.getLayoutManager()).getFirstVisiblePosition();
				if (0 <= scrollOffset && scrollOffset < recyclerView.getChildCount()) {
					View child = recyclerView.getChildAt(scrollOffset);
					recyclerView.scrollBy(0, child.getTop() - DisplayUtils.getPxOnHDpi(50));
				}
			}
		}
	}

	/**
	 * 更新用户信息的元素
	 *
	 **/
	public void updateUserInfoView() {
		if (recyclerView != null) {
			int count = recyclerView.getChildCount();
			for (int i = 0; i < count; i++) {
				currView = recyclerView.getChildAt(i);
				holder = recyclerView.getChildViewHolder(currView);
				if (holder instanceof UserInfoViewHolder) {
					if (infoItemBeanList != null && infoItemBeanList.get(holder.getLayoutPosition()) != null) {
						ViewHolderHelper.bindUserInfo((UserInfoViewHolder) holder, infoItemBeanList.get(holder.getLayoutPosition()));
					}
				} else if (holder instanceof UpgradeViewHolder) {
					ViewHolderHelper.refreshLoginState((UpgradeViewHolder)holder);
				}
			}
		}
	}

	/**
	 * 更新未读消息角标
	 *
	 **/
	public void updateMessageView(final int mode) {
		HttpRequest.getInstance().excute("getUnReadMessageCount", new Object[]{new HttpResponseListener() {
			@Override
			public void onError(String s) {}
			@Override
			public void onSuccess(String s) {
				int num = 0;
				try {
					JSONObject jsonObject = new JSONObject(s);
					String num1 = jsonObject.getString("Num");
					num = Integer.parseInt(num1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(mode == 0 && num == 0) {
					return;
				}

				// The cards are read on the main thread: while a layout runs there, they are off the list.
				final int badge = num;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (recyclerView != null) {
							int count = recyclerView.getChildCount();
							for (int i = 0; i < count; i++) {
								currView = recyclerView.getChildAt(i);
								holder = recyclerView.getChildViewHolder(currView);
								if (holder instanceof MessageViewHolder) {
									Message m = Message.obtain();
									m.what = msg_update_msg;
									m.obj = holder;
									m.arg1 = badge;
									mHandler.sendMessage(m);
									break;
								}
							}

						}
					}
				});
			}
		}});
	}

	// 播放历史
	public void updatePlayHistoryView() {
		getPlayHistory(true);
	}

	public void updatePlayHistory() {
		if (recyclerView != null) {
			int count = recyclerView.getChildCount();
			for (int i = 0; i < count; i++) {
				currView = recyclerView.getChildAt(i);
				holder = recyclerView.getChildViewHolder(currView);
				if (holder instanceof PlayHistoryViewHolder) {
					((PlayHistoryViewHolder) holder).reload();
				}
			}
		}
	}

	public static boolean isPlayHisFocused;
	// 观看历史，获取到焦点
	public void playHistoryFocus() {
		if (recyclerView != null) {
			int count = recyclerView.getChildCount();
			for (int i = 0; i < count; i++) {
				currView = recyclerView.getChildAt(i);
				holder = recyclerView.getChildViewHolder(currView);
				if (holder instanceof PlayHistoryViewHolder) {
					((PlayHistoryViewHolder) holder).restoreFocus();
				}
			}
		}
	}

	// 获取本地观看历史
	public void getPlayHistory(final boolean updateUi) {
		apiDataMap.remove("PlayHistory");
		playHistoryList.clear();
		HttpRequest.getInstance().excute("getLocalRecordList", new Object[]{0, 5,
				new HttpResponseListener() {
					@Override
					public void onError(String s) {
						isPlayHisEmpty = true;
						Message m = Message.obtain();
						m.what = msg_history_msg;
						m.obj = updateUi;
						mHandler.sendMessage(m);
					}

					@Override
					public void onSuccess(String s) {
						playHistoryList.clear();// 请求重叠时，只留下这次结果
						isPlayHisEmpty = true;
						if (s != null) {
							RecordListBean recordListBean = JSON.parseObject(s, RecordListBean.class);
							if (recordListBean != null && recordListBean.getVideoCollectList() != null && recordListBean.getVideoCollectList().size() > 0) {//本地有观看记录
								isPlayHisEmpty = false;
								for (RecordBean item : recordListBean.getVideoCollectList()) {
									NavigationInfoItemBean bean = new NavigationInfoItemBean();
									bean.setViewtype(ViewHolderHelper.commonList_viewType);
									bean.setImg(item.getPosterFid());
									bean.setAction(item.getAction());
									bean.setEpgId(item.getEpgId());
									bean.setContentId(item.getVid() + "");
									bean.setDisplayName(item.getVname());
									playHistoryList.add(bean);
								}
								apiDataMap.put("PlayHistory", playHistoryList);
							}
						}
						Message m = Message.obtain();
						m.what = msg_history_msg;
						m.obj = updateUi;
						mHandler.sendMessage(m);
					}
				}}
		);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		layoutItemList.clear();
		layoutItemList = null;
		infoItemBeanList.clear();
		infoItemBeanList = null;
		newLaytItemList.clear();
		newLaytItemList = null;
		newInfoItemBeanList.clear();
		newInfoItemBeanList = null;
		navId = null;
		title = null;
		recyclerView = null;
		adapter = null;

		titleItemBean = null;
		playHisItemBean = null;
		titleLayout = null;
		playHisLayout = null;

		Glide.get(getContext()).clearMemory();

		if (recycledViewPool != null) { // 清除复用池
			recycledViewPool.clear();
		}
		System.gc();
	}
}
