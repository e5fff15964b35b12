/*
 * Shows play history or collected videos in a paged grid and lets the user delete entries one at a
 * time or all at once. onCreate picks the fetch and delete methods from the "name" argument.
 * onViewCreated wires the grid, its key and focus listeners and the adapter, then requests the
 * first page. loadRecords calls fetchMethod, and its callback posts a message to the handler,
 * which replaces the list for offset 0 and appends for later offsets. scrollTo and
 * ScrollAdjustListener share targetPosition, pendingScroll and smoothScroll to finish a scroll
 * once the target row has been laid out.
 */
package cn.braletor.ott.app.user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.UserActivity;
import cn.braletor.ott.app.user.adapter.PlayRecordAdapter;
import cn.braletor.ott.app.user.widgets.BaseView;
import cn.braletor.ott.app.user.widgets.WrapContentGridLayoutManager;
import cn.braletor.ott.bean.RecordBean;
import cn.braletor.ott.bean.RecordListBean;
import cn.braletor.ott.eventBean.UpdateRecordEvent;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.tvrecyclerview.BaseLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.SpringUtil;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Lists play history or collected videos, chosen by the "name" argument, in a five-column grid
 * loaded in pages of pageSize. Network callbacks only post messages (with their page) to the
 * handler, so every adapter change happens on the handler's thread.
 */
public class PlayRecordFragment extends Fragment implements BaseView.MyView {
    private CTVRecyclerView recyclerView;
    private PlayRecordAdapter adapter;
    private String fetchMethod, deleteMethod;
    /**
     * Adapter position that the last scrollTo aimed at; ScrollAdjustListener reads it to align
     * that row after a pending scroll.
     */
    private int targetPosition;
    private boolean isHistory = true;
    /**
     * Set by each parsed fetch reply: true only when the page came back full (exactly pageSize
     * items), so a short, empty or null page stops further load-more requests.
     */
    private boolean hasMore = true;
    private final int pageSize = 50;
    /**
     * Last position reported by the adapter's selection listener; used to restore the selection
     * when RIGHT comes from outside the grid, and to decide whether a first-page reload focuses
     * item 0.
     */
    private int selectedIndex = 0;

    /**
     * Message codes: 2001 appends a page, 2002 clears everything on the server and in the adapter,
     * 2003 replaces the list with the first page, 2004 empties it, and 2005 fixes the selection
     * after one delete (arg1 holds the position). Returning false passes the message on to
     * Handler.handleMessage, which does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                // The page this message was sent for (2001, 2003).
                RecordListBean recordList = (RecordListBean) msg.obj;
                switch (msg.what) {
                    case 2001:
                        // A null list on a later page adds nothing, but the empty-state check at
                        // the end still runs.
                        if (recordList.getVideoCollectList() != null) {
                            adapter.addItems(recordList.getVideoCollectList());
                        }
                        break;
                    case 2002:
                        // 删除全部 调用删除的接口
                        deleteRecord(true, 0L);
                        // The adapter is cleared at once, without waiting for the server's answer
                        // to the delete.
                        adapter.clear();
                        break;
                    case 2003:
                        // Focus is read before setItems, so the refocus below runs only if the
                        // grid held focus when the new first page arrived.
                        View itemFocused = recyclerView.getFocusedChild();
                        if (recordList.getVideoCollectList() != null) {
                            adapter.setItems(recordList.getVideoCollectList());
                        } else {
                            adapter.clear();
                        }

                        if (null != itemFocused && adapter.getItemCount() > 0) {
                            // Nested posts: the outer one waits for the new items to be laid out
                            // before jumping to the top, and the inner one waits for that jump's
                            // layout before selecting item 0. focusItemAt runs only when the
                            // selection listener last reported position 0.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToTop(false);
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (0 == selectedIndex) {
                                                focusItemAt(0);
                                            }
                                            recyclerView.setSelection(0);
                                        }
                                    });
                                }
                            });
                        }
                        break;
                    case 2004:
                        adapter.clear();
                        break;
                    case 2005:
                        // The position the deleted item held; after removal it either indexes the
                        // item that moved up into its slot or equals the new count when the last
                        // item went.
                        final int position = msg.arg1;
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // 删除的记录在最后一项
                                    if (adapter.getItemCount() >= 1 && adapter.getItemCount() == position) {
                                        recyclerView.setSelection(position - 1);
                                    } else {
                                        // Otherwise the item that slid into the deleted slot is
                                        // selected and highlighted; for example, deleting position
                                        // 3 of 10 selects the new position 3, which was formerly
                                        // 4.
                                        recyclerView.setSelection(position);
                                        View itemFocused = recyclerView.getFocusedChild();
                                        if (itemFocused != null) {
                                            PlayRecordAdapter.RecordViewHolder focusedViewHolder = (PlayRecordAdapter.RecordViewHolder) recyclerView.getChildViewHolder(itemFocused);
                                            highlightItem(focusedViewHolder);
                                        }
                                    }

                                } catch (Exception e) {
                                }
                            }
                        });
                        updateEmptyState();
                        break;
                    default:
                        break;
                }
                updateEmptyState();
            }
            return false;
        }
    });


    /**
     * Looks up a view holder for position in three ways in turn: by layout position, then by
     * adapter position offset by the first visible position, then by the child at that index. It
     * highlights the first holder found, and highlightItem does nothing when none is found.
     */
    private void focusItemAt(final int position) {
        PlayRecordAdapter.RecordViewHolder holder = (PlayRecordAdapter.RecordViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        if (holder == null)
            holder = (PlayRecordAdapter.RecordViewHolder) recyclerView.findViewHolderForAdapterPosition(position - recyclerView.getFirstVisiblePosition());
        if (holder == null && recyclerView.getChildCount() > position) {
            holder = (PlayRecordAdapter.RecordViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(position));
        }
        highlightItem(holder);
    }

    /**
     * Focuses the item and restyles its title to allow two lines. Once the title has been
     * re-measured, it sizes the focus frame to cover title plus poster, minus the frame's top and
     * bottom margins.
     */
    private void highlightItem(final PlayRecordAdapter.RecordViewHolder holder) {
        if (null != holder) {
            holder.itemView.requestFocusFromTouch();
            holder.itemView.requestFocus();
            holder.titleText.setTextColor(getResources().getColor(R.color.white));
            holder.titleText.setBackgroundColor(getResources().getColor(0x3C07003E));
            holder.titleText.setMaxLines(2);
            holder.titleText.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The posted check runs after layout; if focus has already moved on, the
                        // frame is left as it is.
                        if (holder.itemView.isFocused()) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.focusImage.getLayoutParams();
                            // For example, a 60 px title, a 300 px poster and margins of 5 and 5
                            // give a frame 350 px tall.
                            params.height = holder.titleText.getHeight() + holder.posterImage.getHeight() - params.bottomMargin - params.topMargin;
                            holder.focusImage.setLayoutParams(params);
                            holder.focusImage.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * An empty adapter hides the grid and reports GONE to the activity; otherwise it reports
     * VISIBLE. The cast requires the host activity to be a UserActivity.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            if (getActivity() != null) {
                ((UserActivity) getActivity()).updateEmptyState(View.GONE, this);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);

            if (getActivity() != null) {
                ((UserActivity) getActivity()).updateEmptyState(View.VISIBLE, this);
            }
        }
    }

    /**
     * orderBy becomes the "name" argument read in onCreate, where "history" and "video_collect"
     * are the recognised values.
     */
    public static PlayRecordFragment newInstance(String orderBy) {
        PlayRecordFragment fragment = new PlayRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", orderBy);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) Lg.e("start HistoryFragment params is invalid.");
        else {
            // A missing "name" defaults to history. Any other non-empty value leaves fetchMethod
            // and deleteMethod null, while isHistory keeps its true default.
            String name = args.getString("name", "history");
            if (!TextUtils.isEmpty(name)) {
                if (name.equals("history")) {
                    isHistory = true;
                    fetchMethod = "getLocalRecordList";
                    deleteMethod = "deleteLocalRecord";
                } else if (name.equals("video_collect")) {
                    isHistory = false;
                    fetchMethod = "getLocalCollectList";
                    deleteMethod = "deleteLocalCollect";
                }
            } else Lg.e("start HistoryFragment params is invalid.");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_play_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (CTVRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setInterceptKeyEvent(true);
        recyclerView.setSelectFirstVisiblePosition(false);
        recyclerView.setSelectedItemAtCentered(true);
        recyclerView.setAnimation(null);
        recyclerView.setItemAnimator(null);
        // A vertical grid of five columns; the DOWN border handling below steps by 5 to move one
        // row.
        WrapContentGridLayoutManager manager = new WrapContentGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 5, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setSpacingWithMargins(DisplayUtils.getPxOnHDpi(43), DisplayUtils.getPxOnHDpi(32));
        recyclerView.addOnScrollListener(new ScrollAdjustListener());
        adapter = new PlayRecordAdapter(getActivity());
        adapter.setHasStableIds(true);
        // Watch progress is shown only for history, not for collections.
        adapter.setShowProgress(isHistory);
        adapter.setOnItemDeletedListener(new PlayRecordAdapter.OnItemDeletedListener() {
            @Override
            public void OnItemDeleted(RecordBean item, int position) { //点击删除记录/收藏
                deleteRecord(false, item.getVid());
                // The code treats a count equal to the removed position as the last item having
                // gone. In that case the selection fix runs at once; otherwise it waits 150 ms
                // while the following items move up.
                int timeDelay = 0;
                if (adapter.getItemCount() < 1 || adapter.getItemCount() != position) {
                    timeDelay = 150;
                }
                Message msg = Message.obtain();
                msg.what = 2005;
                msg.arg1 = position;
                handler.sendMessageDelayed(msg, timeDelay);

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public boolean onLoadMore() {
                recyclerView.setLoadingMore(true);
                // No request is made once hasMore is false. Otherwise the next offset is the
                // current item count; for example, with 50 items loaded it requests offset 50.
                if (!hasMore) return false;
                else {
                    loadRecords(adapter.getItemCount(), pageSize);
                    return true;
                }
            }
        });

        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                // DOWN at the border moves five items (one row) ahead when such an item exists; on
                // the last row SpringUtil.handleDownEdge is called instead. Either way the key is
                // consumed when an item has focus.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    View itemFocused = recyclerView.getFocusedChild();
                    if (itemFocused != null) {
                        int position = recyclerView.getChildAdapterPosition(itemFocused);
                        if (position < adapter.getItemCount() - 5)
                            recyclerView.setSelection(position + 5);
                        else SpringUtil.handleDownEdge(itemFocused);
                        return true;
                    }

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    View itemFocused = recyclerView.getFocusedChild();
                    if (itemFocused != null) {
                        int position = recyclerView.getChildAdapterPosition(itemFocused);
                        // RIGHT at the border moves to the next item. The key is consumed even on
                        // the last item or with nothing focused, so focus does not leave the grid
                        // to the right.
                        if (position < adapter.getItemCount() - 1) {
                            recyclerView.setSelection(position + 1);
                            return true;
                        } else return true;
                    }
                    return true;
                }
                return false;
            }
        });

        adapter.setOnItemSelectedListener(new PlayRecordAdapter.OnItemSelectedListener() {
            @Override
            public void OnItemSelected(View view, int position) {
                selectedIndex = position;
            }
        });


        recyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {
            @Override
            public boolean handle(View currentFocus, int direction) {
                if (direction == View.FOCUS_RIGHT) {
                    currentFocus = getActivity().getCurrentFocus();
                    // Moving focus right from the last item is blocked by returning true; every
                    // other direction and position is left to the default handling.
                    if (null != currentFocus && recyclerView.getChildAdapterPosition(currentFocus) == adapter.getItemCount() - 1) {
                        return true;
                    }
                }
                return false;
            }
        });

        loadFirstPage();

    }

    /**
     * Loading from offset 0 routes the result to message 2003 or 2004, so the whole list is
     * replaced rather than appended to.
     */
    public void loadFirstPage() {
        loadRecords(0, pageSize);
    }


    @Override
    public void showEditMode(boolean isEditModel) {
        adapter.setDeleteMode(isEditModel, recyclerView);
    }

    @Override
    public void clearAllData() {
        // Clear-all goes through the handler, so the server delete and the adapter clear both run
        // on the handler's thread.
        handler.sendEmptyMessage(2002);
    }

    @Override
    public void setData(final List<RecordBean> records) {
        // Appends directly on the caller's thread, without going through the handler.
        adapter.addItems(records);
    }

    public void loadRecords(final int offset, final int pageSize) {
        // Calls fetchMethod by name with offset, pageSize and a listener. Offset 0 leads to 2003
        // or 2004, and later offsets lead to 2001 or 2000. Message 2000 has no case and only
        // triggers the empty-state check; errors are only logged.
        HttpRequest.getInstance().excute(fetchMethod, new Object[]{offset, pageSize, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (result == null) {
                    Lg.e("RoundedImageView", fetchMethod + " response is null .");
                    handler.sendEmptyMessage(offset == 0 ? 2004 : 2000);
                } else {
                    // Each answer's page goes with its own message, so a second answer close
                    // behind cannot replace it before the handler reads it.
                    RecordListBean recordList = JSON.parseObject(result, RecordListBean.class);
                    if (null == recordList) {
                        Lg.e("RoundedImageView", fetchMethod + " parseObject response result is null,response is invalid.");
                        handler.sendEmptyMessage(offset == 0 ? 2004 : 2000);
                    } else {
                        // With pageSize 50, a reply of 50 items keeps loading enabled, while 49
                        // items or a null list turns it off.
                        hasMore = null != recordList.getVideoCollectList() && pageSize == recordList.getVideoCollectList().size();
                        handler.obtainMessage(offset == 0 ? 2003 : 2001, recordList).sendToTarget();
                    }
                }
            }

            @Override
            public void onError(String errorString) {
                Lg.e("RoundedImageView", fetchMethod + ", onError --> " + (TextUtils.isEmpty(errorString) ? "invalid" : errorString));
            }
        }});
    }


    public void deleteRecord(final Boolean clearAll, Long vid) {
        // Calls deleteMethod with clearAll, vid and a listener; clear-all passes vid 0. On
        // success, and only for history, an UpdateRecordEvent is posted on the default EventBus.
        // It carries the adapter's first item, or null when clearing all or when nothing remains.
        HttpRequest.getInstance().excute(deleteMethod, new Object[]{clearAll, vid, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (clearAll && deleteMethod.equalsIgnoreCase("deleteLocalRecord")) {
                    EventBus.getDefault().post(new UpdateRecordEvent(null));
                } else if (!clearAll && deleteMethod.equalsIgnoreCase("deleteLocalRecord")) {
                    if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                        EventBus.getDefault().post(new UpdateRecordEvent(adapter.getItems().get(0)));
                    } else {
                        EventBus.getDefault().post(new UpdateRecordEvent(null));
                    }
                }

            }

            @Override
            public void onError(String errorString) {
                Lg.e("RoundedImageView", deleteMethod + ", onError --> " + (TextUtils.isEmpty(errorString) ? "invalid" : errorString));
            }
        }});
    }

    @Override
    public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
        // RIGHT arriving from outside the grid restores the last selected position, but only if at
        // least that many children are attached.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN && recyclerView != null && recyclerView.getChildCount() > selectedIndex) {
            recyclerView.setSelection(selectedIndex);
            return true;
        } else return false;
    }


    public void scrollToTop(boolean smooth) {
        scrollTo(0, smooth);
    }

    View itemView;
    int scrollOffset, childTop;
    private boolean pendingScroll = false;
    private boolean smoothScroll = false;

    /**
     * Positions outside 0 to count-1 are ignored. stopScroll cancels any running scroll before the
     * new target is applied.
     */
    private void scrollTo(int position, boolean smooth) {
        if (null == adapter || null == recyclerView) return;
        if (position >= 0 && position < adapter.getItemCount()) {
            this.smoothScroll = smooth;
            this.targetPosition = position;
            recyclerView.stopScroll();
            if (!smooth) jumpTo(position);
            else smoothScrollTo(position);
        }
    }

    /**
     * A visible target is scrolled so that its top lands 50 hdpi-px below the grid top. An
     * off-screen target is first scrolled into view, and pendingScroll lets ScrollAdjustListener
     * apply the same alignment when scrolling goes idle. For example, a visible row at top 400
     * with an offset of 50 scrolls by 350.
     */
    private void smoothScrollTo(int position) {
        int firstVisiblePosition = ((BaseLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition();
        int lastVisiblePosition = ((BaseLayoutManager) recyclerView.getLayoutManager()).getLastVisiblePosition();
        if (position < firstVisiblePosition) {
            recyclerView.smoothScrollToPosition(position);
            pendingScroll = true;
        } else if (position <= lastVisiblePosition) {
            int top = recyclerView.getChildAt(position - firstVisiblePosition).getTop(); //获取位置的现在的偏移量
            recyclerView.smoothScrollBy(0, top - DisplayUtils.getPxOnHDpi(50));
        } else {
            recyclerView.smoothScrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * Follows the same three cases as smoothScrollTo but scrolls instantly; the pending case is
     * finished in onScrolled rather than when scrolling goes idle.
     */
    private void jumpTo(int position) {
        try {
            int firstVisiblePosition = ((BaseLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition();
            int lastVisiblePosition = ((BaseLayoutManager) recyclerView.getLayoutManager()).getLastVisiblePosition();
            if (position < firstVisiblePosition) {
                recyclerView.scrollToPosition(position);
                pendingScroll = true;
            } else if (position <= lastVisiblePosition) {
                itemView = recyclerView.getChildAt(position - firstVisiblePosition);
                if (itemView != null) {
                    int top = itemView.getTop(); //获取位置的现在的偏移量
                    recyclerView.scrollBy(0, top - DisplayUtils.getPxOnHDpi(50));
                }
            } else {
                recyclerView.scrollToPosition(position);
                pendingScroll = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && adapter != null) {
            if (adapter.getItemCount() <= 0) {
                if (getActivity() != null) {
                    ((UserActivity) getActivity()).updateEmptyState(View.GONE, this);
                }
            } else {
                if (getActivity() != null) {
                    ((UserActivity) getActivity()).updateEmptyState(View.VISIBLE, this);
                }
            }
        }
    }

    /**
     * Finishes a pending scroll. The target's offset from the first visible position picks the
     * child, and the list is scrolled by that child's top minus 50 hdpi-px. Smooth scrolls finish
     * when scrolling goes idle; jumps finish at the first onScrolled callback.
     */
    class ScrollAdjustListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!pendingScroll) return;
            if (newState == RecyclerView.SCROLL_STATE_IDLE && smoothScroll) {
                // pendingScroll is cleared before adjusting, so the adjustment's own scroll is not
                // adjusted again.
                pendingScroll = false;
                scrollOffset = targetPosition - ((BaseLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition();
                // If the target row is still not attached (its offset is outside the child range),
                // the adjustment is dropped.
                if (scrollOffset >= 0 && scrollOffset < recyclerView.getChildCount()) {
                    childTop = recyclerView.getChildAt(scrollOffset).getTop();
                    recyclerView.smoothScrollBy(0, childTop - DisplayUtils.getPxOnHDpi(50));
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (pendingScroll && !smoothScroll) {
                pendingScroll = false;
                scrollOffset = targetPosition - ((BaseLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition();
                if (scrollOffset >= 0 && scrollOffset < recyclerView.getChildCount()) {
                    recyclerView.scrollBy(0, recyclerView.getChildAt(scrollOffset).getTop() - DisplayUtils.getPxOnHDpi(50));
                }
            }
        }
    }
}
