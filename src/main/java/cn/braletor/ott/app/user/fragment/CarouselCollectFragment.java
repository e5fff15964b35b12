/*
 * Lists the user's carousel collection in a vertical TV grid and pages it in through the
 * HttpRequest call getLocalDataList, 35 items at a time. loadPage's listener turns each reply into
 * a message code for handler, which changes the adapter on the looper of the thread that built the
 * fragment and then calls updateEmptyState to show or hide the grid and report to UserActivity. A
 * request at offset 0 replaces the list and any later offset appends to it. hasMore is written by
 * the reply listener and read by the load-more callback, while deletions go out through
 * deleteLocalData.
 */
package cn.braletor.ott.app.user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.UserActivity;
import cn.braletor.ott.app.user.adapter.CarouselAdapter;
import cn.braletor.ott.app.user.widgets.BaseView;
import cn.braletor.ott.app.user.widgets.WrapCarouselGridLayoutManager;
import cn.braletor.ott.bean.RecordBean;
import cn.braletor.ott.bean.RecordListBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.SpringUtil;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 轮播收藏页面
 */
public class CarouselCollectFragment extends Fragment implements BaseView.MyView {

    private CTVRecyclerView recyclerView;
    private CarouselAdapter adapter;
    /**
     * Starts true so the first load-more asks the server; each parsed reply resets it to whether
     * that page came back full, and errors leave it as it was.
     */
    private boolean hasMore = true;//是否有更多分页
    /**
     * Size of every page request, and the count a reply must reach for hasMore to stay true.
     */
    private final int pageSize = 35;//分页个数

    public static CarouselCollectFragment newInstance() {
        return new CarouselCollectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_carousel_collect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (CTVRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setInterceptKeyEvent(true);
        recyclerView.setSelectFirstVisiblePosition(false);
        recyclerView.setSelectedItemAtCentered(true);
        WrapCarouselGridLayoutManager layoutManager = new WrapCarouselGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 4, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setSpacingWithMargins(DisplayUtils.getPxOnHDpi(42), DisplayUtils.getPxOnHDpi(24));
        adapter = new CarouselAdapter(getActivity());
        adapter.setHasStableIds(true);
        adapter.setOnItemDeletedListener(new CarouselAdapter.OnItemDeletedListener() {
            // Fires the server delete without waiting for its reply. When the count equals the
            // deleted position, which holds only once the adapter has dropped its last row, focus
            // moves to the new last row: 5 rows, row 4 deleted, count 4, so row 3 is selected. An
            // out-of-range selection is swallowed and focus stays where it was.
            @Override
            public void OnItemDeleted(RecordBean info, int position) {

                //请求删除服务器
                deleteCollectItem(false, info.getVid());
                // 删除准备获取焦点的item
                if (adapter.getItemCount() >= 1 && adapter.getItemCount() == position) {
                    try {
                        recyclerView.setSelection(position - 1);
                    } catch (IndexOutOfBoundsException e) {

                    }
                }
                //预置没有观看记录的布局显示
                updateEmptyState();
            }
        });
        recyclerView.setAdapter(adapter);
        //设置加载更多接口
        recyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public boolean onLoadMore() {
                boolean loading = false;

                recyclerView.setLoadingMore(true);

                if (hasMore) {
                    loadPage(adapter.getItemCount(), pageSize);
                    loading = true;
                }
                return loading;
            }
        });
        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                Log.i("TAG", "OnInBorderKey:" + keyCode);

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SpringUtil.handleDownEdge(getActivity().getCurrentFocus());
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    View focused = recyclerView.getFocusedChild();
                    if (focused != null) {
                        int position = recyclerView.getChildAdapterPosition(focused);
                        if (position < adapter.getItemCount() - 1) {
                            recyclerView.setSelection(position + 1);
                        }
                    }

                } else {
                    return false;
                }
                return true;
            }
        });
        recyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {
            @Override
            public boolean handle(View v, int direction) {
                if (direction == View.FOCUS_RIGHT) {
                    View focusedView = getActivity().getCurrentFocus();
                    if (null == focusedView) return false;

                    int position = recyclerView.getChildAdapterPosition(focusedView);

                    // Right on the last item is consumed and goes no further.
                    if (position == (adapter.getItemCount() - 1)) {
                        return true;
                    }
                }
                return false;
            }
        });
        refresh();
    }

    /**
     * Hides the grid when the adapter is empty and shows it otherwise, passing the same visibility
     * to UserActivity.updateEmptyState; the activity call is skipped while the fragment is not
     * attached.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            if (getActivity() != null) {//没有添加上
                ((UserActivity) getActivity()).updateEmptyState(View.GONE, this);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (getActivity() != null) {//没有添加上
                ((UserActivity) getActivity()).updateEmptyState(View.VISIBLE, this);
            }
        }
    }

    /**
     * Applies reply codes: 2000 changes nothing, 2001 appends the page, 2002 asks the server to
     * delete everything and clears the list, 2003 replaces the list, and 2004 clears it. Every
     * message, known code or not, ends in updateEmptyState, and false is returned so Handler's own
     * handleMessage still runs.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                // 2001、2003：发送这条消息的那一页
                RecordListBean records = (RecordListBean) msg.obj;
                // For codes sent without an object, records is null, and it is dereferenced only
                // under 2001 and 2003.
                switch (msg.what) {
                    case 2000://没有更多数据
                        break;
                    case 2001://加载更多数
                        if (records.getVideoCollectList() != null) {
                            adapter.addItems(records.getVideoCollectList());
                        }
                        break;
                    case 2002://清除所有数据
                        // isall is true and the vid 0 reaches the server as the string "0".
                        deleteCollectItem(true, 0L);
                        adapter.clear();
                        break;
                    case 2003://重置数据源
                        // Whether the grid held focus is read before the items change. If it did
                        // and the new list is not empty, selecting row 0 is posted so that it runs
                        // after the grid has taken the new items.
                        View focusView = recyclerView.getFocusedChild();
                        if (records.getVideoCollectList() != null) {
                           adapter.setItems(records.getVideoCollectList());
                        } else {//等于0
                            adapter.clear();
                        }
                        if (focusView != null && adapter.getItemCount() > 0) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setSelection(0);
                                }
                            });
                        }
                        break;
                    case 2004://刷新的时候 ，服务器收藏数量为0
                        adapter.clear();
                        break;
                    default:
                        break;
                }
                updateEmptyState();
            }
            return false;
        }
    });

    public void refresh() {
        // Offset 0 routes the reply to code 2003 or 2004, so the list is replaced instead of
        // extended.
        loadPage(0, pageSize);//刷新数据
    }

    //设置编辑模式
    @Override
    public void showEditMode(boolean mode) {
        adapter.setEditMode(mode, recyclerView);
    }

    @Override
    public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            //右键移动到第一个可显示的位置 ，因为有多个显示时 可能0个不可显示
            recyclerView.setSelection(recyclerView.getFirstVisiblePosition());
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void clearAllData() {//清空所有数据
        // Goes through handler, so the server delete and the adapter clear run on the handler's
        // thread whichever thread calls this.
        handler.sendEmptyMessage(2002);
    }

    @Override
    public void setData(List<RecordBean> data) {
        // Appends straight to the adapter on the calling thread; neither the message codes nor
        // updateEmptyState take part.
        adapter.addItems(data);
    }

    //请求服务器轮播数据
    public void loadPage(final int offset, final int pageSize) {
        // Passes the strings carouselCollect and vid, then the offset, page size and listener. The
        // listener only posts messages, leaving every adapter change to handler.
        HttpRequest.getInstance().excute("getLocalDataList", new Object[]{"carouselCollect", "vid", offset, pageSize, new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                // A null reply clears the list for a first-page request (2004) and changes nothing
                // for a later page (2000); an unparseable reply below does the same.
                if (response == null) {
                    Lg.e("RoundedImageView", "getLocalDataList carouselCollect response is null .");
                    handler.sendEmptyMessage(offset == 0 ? 2004 : 2000);
                    return;
                } else {
                    RecordListBean records = JSON.parseObject(response, RecordListBean.class);
                    if (records == null) {
                        Lg.e("RoundedImageView", "getLocalDataList carouselCollect parseObject response result is null,response is invalid.");
                        handler.sendEmptyMessage(offset != 0 ? 2000 : 2004);
                        return;
                    } else {
                        // With pageSize 35, a page of 35 keeps hasMore true, while 20 items or a
                        // null list set it false. It is written on the listener's thread before
                        // the message is posted.
                        hasMore = records.getVideoCollectList() != null && pageSize == records.getVideoCollectList().size();
                        // Offset 0 replaces the list (2003); any other offset appends (2001).
                        handler.obtainMessage(offset == 0 ? 2003 : 2001, records).sendToTarget();
                    }
                }
            }

            @Override
            public void onError(String errorInfo) {
                // Errors are only logged, and no message is posted, so the list, hasMore and the
                // empty state stay as they were.
                Lg.e("RoundedImageView", new StringBuilder().
                        append("getLocalDataList carouselCollect , onError --> ").
                        append(TextUtils.isEmpty(errorInfo) ? "invalid" : errorInfo).
                        toString());
            }
        }});
    }

    //删除轮播收藏数据
    public void deleteCollectItem(Boolean isall, Long vid) {
        // Sends carouselCollect, vid, the all-rows flag and the vid as a string. The reply is only
        // logged, and the adapter is never touched from here.
        HttpRequest.getInstance().excute("deleteLocalData", new Object[]{"carouselCollect", "vid", isall, "" + vid, new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    Lg.e("RoundedImageView", "deleteLocalData carouselCollect response is null .");
                    return;
                } else {
                    Log.i("TAG", "deleteLocalData carouselCollect :" + response);
                }
            }

            @Override
            public void onError(String errorInfo) {
                Lg.e("RoundedImageView", new StringBuilder().
                        append("deleteLocalData carouselCollect , onError --> ").
                        append(TextUtils.isEmpty(errorInfo) ? "invalid" : errorInfo).
                        toString());
            }
        }});

    }

    //fragment隐藏和显示时调用
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after setup, the empty state is reported to
        // UserActivity from the current item count; unlike updateEmptyState, the grid's own
        // visibility is left unchanged.
        if (!hidden && adapter != null) {
            //预置没有观看记录的布局显示
            if (adapter.getItemCount() <= 0) {
                if (getActivity() != null) {//没有添加上
                    ((UserActivity) getActivity()).updateEmptyState(View.GONE, this);
                }
            } else {
                if (getActivity() != null) {//没有添加上
                    ((UserActivity) getActivity()).updateEmptyState(View.VISIBLE, this);
                }
            }
        }

    }
}
