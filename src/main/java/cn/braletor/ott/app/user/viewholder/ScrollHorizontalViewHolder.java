/*
 * Runs one horizontally scrolling row of recommendation cards inside an outer list. The
 * constructor sets up a CTVRecyclerView with a horizontal ListLayoutManager and a
 * ScrollHorizontalAdapter; bind clears the detached flag and calls loadItems, and reset sets the
 * flag again and empties the adapter. loadItems sizes the cards from the bean's action parameters,
 * then shows a list cached in MineFragment.apiDataMap, or else six placeholders while
 * requestRecommendData fetches data, stores it in that map and swaps it in on the main thread.
 * scrollToItem and ScrollListener share scrollPending and pendingPosition, so a card is first
 * brought into view and then aligned to the row's left inset.
 */
package cn.braletor.ott.app.user.viewholder;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.adapter.ScrollHorizontalAdapter;
import cn.braletor.ott.app.user.fragment.MineFragment;
import cn.braletor.ott.bean.AIRecommendResultBean;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.SimpleHttpResponseListener;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.ListLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import static cn.braletor.ott.lib.DisplayUtils.getPxOnHDpi;

public class ScrollHorizontalViewHolder extends RecyclerView.ViewHolder{
	private static final String TAG = "ScrollHorizontalViewHol";

    public CTVRecyclerView recyclerView;
    public ScrollHorizontalAdapter  adapter;
    /**
     * Runs after super(view) has assigned itemView, so the context is available here; scrollToItem
     * and ScrollListener read the visible positions from it.
     */
    final ListLayoutManager layoutManager = new ListLayoutManager(itemView.getContext(), TwoWayLayoutManager.Orientation.HORIZONTAL);

	/**
	 * Set by scrollToItem and consumed by the next onScrolled call, which realigns pendingPosition
	 * once.
	 */
	private boolean scrollPending = false;
	private int pendingPosition;
	/**
	 * Updated by the focus handler and reselected by restoreFocus; reset puts it back to 0.
	 */
	public int focusedPosition = 0;
	private String channelId;
	private List<NavigationInfoItemBean> items;//存储当前数据的

	private boolean detached = false;//viewholder 是否已从列表分离
    /**
     * Set only once real items are shown, either from the cache or from the network; while it is
     * true, loadItems returns at once, until reset clears it.
     */
    private boolean dataLoaded = false;//判断项目是否加载成功

	public ScrollHorizontalViewHolder(View view, final String channelId) {
		super(view);

		this.channelId = channelId;
		recyclerView = (CTVRecyclerView) view.findViewById(R.id.scrollHorizontal);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setSelectFirstVisiblePosition(false);
		recyclerView.setSelectedItemAtCentered(true);
		recyclerView.setInterceptKeyEvent(true);
		recyclerView.setPadding(getPxOnHDpi(107),
				getPxOnHDpi(12),
				getPxOnHDpi(107),
				getPxOnHDpi(12));
		recyclerView.setSpacingWithMargins(0, getPxOnHDpi(24));
		
		adapter = new ScrollHorizontalAdapter(view.getContext());
		recyclerView.setAdapter(adapter);

		recyclerView.setIsAChildView(true);
		recyclerView.setSlowDownScrollSpeed(100);

		// Records the adapter position of the focused child each time the handler runs; the
		// handler always returns false.
		recyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {
			@Override
			public boolean handle(View current, int direction) {
                if (current != null) {
                    focusedPosition = recyclerView.getChildAdapterPosition(current);
                }
				return false;
			}
		});

		recyclerView.setTag(1007222788, true);

		recyclerView.addOnScrollListener(new ScrollListener());
	}

	public ScrollHorizontalViewHolder(ViewGroup parent, String channelId) {
		this(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.scroll_horizontal_new, parent, false), channelId);
	}

	public void bind(NavigationInfoItemBean bean) {
		detached = false;
		loadItems(bean);
	}

	public void setTitle(String title) {
		adapter.setNavName(title);
	}

	public void loadItems(final NavigationInfoItemBean bean) {

        if (dataLoaded){
            Lg.i(TAG,"----has set resource already-----");
            return;
        }

        int widthCard = getPxOnHDpi(260);//定义默认宽度
        int heightCard = getPxOnHDpi(431);
        int type_text = ViewHolderHelper.commonList_viewType;
        String actionparams = bean.getActionParams();
        if (!TextUtils.isEmpty(actionparams)) {//从接口中解析卡片尺寸
            try {
                JSONObject jsonObject = new JSONObject(actionparams);
                // p1 and p2 are parsed in separate try blocks, so a missing or bad p1 does not
                // stop p2 from being read; org.json getString throws on an absent key, which
                // leaves the defaults in place.
                try {
                    if (!TextUtils.isEmpty(jsonObject.getString("p1"))){
                        type_text = jsonObject.getInt("p1");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    String card_params = jsonObject.getString("p2");
                    // A p2 of "300*170" splits on the literal asterisk into 300 and 170, giving
                    // getPxOnHDpi(300) by getPxOnHDpi(170); with no asterisk there is only one
                    // part and the 260×431 default stays, and a non-number throws into the catch.
                    String[] cardParams = card_params.split("\\*");
                    if (cardParams != null && cardParams.length >= 2) {//设置卡片尺寸为传参尺寸
                        Lg.i(TAG,"----------接口中 w : " + cardParams[0] + " , h : " + cardParams[1]);
                        widthCard = getPxOnHDpi(Integer.valueOf(cardParams[0]));
                        heightCard = getPxOnHDpi(Integer.valueOf(cardParams[1]));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set before either branch, so cached cards and placeholders share the same size.
        adapter.setItemSize(widthCard, heightCard);

        //先从内存中找之前加载过的数据，如果没有去请求接口
        List<NavigationInfoItemBean> apiBeans = (List<NavigationInfoItemBean>) MineFragment.apiDataMap.get("getAIRecommend" + channelId + BaseApplication.publicTID);
        // A hit on the key "getAIRecommend" + channelId + publicTID, which is the same key the
        // success path writes; the list is copied into items and shown without a request.
        if (apiBeans != null) {
            items = new ArrayList<>();
            items.addAll(apiBeans);

            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            //设置默认选中第一个
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted, so the scroll runs after the current message rather than during the
                    // data change.
                    scrollToItem(0);
                }
            });
            // The placeholder branch leaves this false, so another bind before the response
            // arrives shows placeholders again and sends another request.
            dataLoaded = true;
            Lg.d(TAG,"---------使用内存缓存的 getAIRecommend" + channelId + BaseApplication.publicTID + " 数据直接展示，不重启请求接口------size = " + apiBeans.size());
        } else {//先从内存中找之前加载过的数据，如果没有展示之前固定数据

            //先展示假数据等数据请求成功后替换掉
            List<NavigationInfoItemBean> fakeData = new ArrayList<>();

            // The six loading placeholders take the p1 view type, which is used for nothing else.
            for (int i = 0; i < 6; i++) {
                NavigationInfoItemBean fakeItem = new NavigationInfoItemBean();
                fakeItem.setViewtype(type_text);
                fakeItem.setImg("");
                fakeItem.setDisplayName("加载中...");
                fakeData.add(fakeItem);
            }

            adapter.setItems(fakeData);
            adapter.notifyDataSetChanged();

            //去请求
            requestRecommendData();
        }
	}

    //请求AI推荐数据
	private void requestRecommendData() {
		//推荐接口
		HttpRequest.getInstance().excute("getAIRecommend",
				new Object[] {BaseApplication.epgUrl, channelId, BaseApplication.publicTID, "",  0, 50, 3600, new SimpleHttpResponseListener<AIRecommendResultBean>() {
					@Override
					public void onSuccess(AIRecommendResultBean entity) {
						handleResult(entity);
					}

					// Drops the result if reset ran after the request was sent or if the result
					// has no items. Otherwise it stamps each item with channelId parsed as an int,
					// then posts the adapter update to the main looper, because views may only be
					// changed on the UI thread.
					public void handleResult(AIRecommendResultBean result) {
                        if (detached) {
                            Lg.i(TAG,"------viewholder has detached from recyclerview ---------");
                            return;
                        }

                        if (result == null || result.getData() == null || result.getData().isEmpty()) {
                            Lg.e(TAG,"-----------requestAIRecommendData onSuccess is null or empty-------------");
                            return;
                        }
                        final List<NavigationInfoItemBean> data = result.getData();
                        for (NavigationInfoItemBean itemBean : data) {
                            itemBean.setEpgId(Integer.valueOf(channelId));
                        }

						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// Checked again because reset can run between the post and this
								// runnable.
								if (detached) {
									return;
								}
								items = new ArrayList<>();
								items.addAll(data);

								//添加内存缓存
                                MineFragment.apiDataMap.put("getAIRecommend" + channelId + BaseApplication.publicTID, items);

								// The cache stores the copy held in items, while the adapter
								// receives the response list itself.
								adapter.setItems(data);
								adapter.notifyDataSetChanged();
								dataLoaded = true;
                                // When the row has focus, setSelection(0) selects the first card;
                                // when it does not, scrollToItem(0) only scrolls and does not
                                // touch focus.
                                if (recyclerView.hasFocus()) {
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            recyclerView.setSelection(0);
                                        }
                                    });
                                } else {
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollToItem(0);
                                        }
                                    });
                                }
							}
						});
					}

					@Override
					public void onError(String reason) {
                        // Only logs the error: the placeholders stay and dataLoaded stays false,
                        // so the next bind requests again.
                        Lg.e(TAG,"----requestAIRecommendData-------onError : " + (reason == null ? "" : reason));
					}
				}
		});
	}

	/**
	 * The detached guard makes repeated calls no-ops; clearing dataLoaded lets the next bind
	 * reload, from the cache when one is present.
	 */
	public void reset() {
		if (!detached) {
			detached = true;
			focusedPosition = 0;
			adapter.clearItems();
			adapter.notifyDataSetChanged();
			dataLoaded = false;
		}
	}

	public void restoreFocus() {
		Lg.d("----------curFocusPos : ------" + focusedPosition);
		recyclerView.setSelection(focusedPosition);
	}

	//将指定位置的卡片滚动到左侧边距处
	public void scrollToItem(final int position) {
        // Example with cards 3 to 7 visible: position 2 takes scrollToPosition. Position 5 is
        // child index 2, and if its left edge is at 600 the row scrolls by 600 minus
        // getPxOnHDpi(107), the left padding. Position 9 takes scrollToPosition and is aligned
        // later in onScrolled.
        scrollPending = true;
        pendingPosition = position;
        final int firstVisible = layoutManager.getFirstVisiblePosition();
        final int lastVisible = layoutManager.getLastVisiblePosition();
        if (position <= firstVisible) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisible) {
            // getChildAt takes a child index, so the adapter position is taken relative to the
            // first visible one.
            final int left = recyclerView.getChildAt(position - firstVisible).getLeft();
            final int start = left - getPxOnHDpi(107);
            recyclerView.scrollBy(start, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
	}

	class ScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			if (scrollPending) {
				scrollPending = false;
				int index =  pendingPosition - layoutManager.getFirstVisiblePosition();

				// Guards getChildAt when the target is still not among the laid-out children; for
				// example, pendingPosition 9 with first visible 6 gives index 3.
				if (index >= 0 && index < ScrollHorizontalViewHolder.this.recyclerView.getChildCount()) {
					final int left = ScrollHorizontalViewHolder.this.recyclerView.getChildAt(index).getLeft();
					final int start = left - getPxOnHDpi(107);

					ScrollHorizontalViewHolder.this.recyclerView.scrollBy(start, 0);
				}
			}
		}
	}
}
