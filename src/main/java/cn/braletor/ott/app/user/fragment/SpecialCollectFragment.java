/*
 * Shows collected topics in a paged TV list and implements BaseView.MyView, so its edit mode,
 * delete-all and border key handling can be driven from outside. Pages of pageSize rows come from
 * getTopicCollectList. Offset 0 replaces the rows, later offsets requested by scroll loading are
 * appended, and hasMore records whether the last page was full. Network callbacks and delete
 * events reach the views only through the handler, keyed by message code. Each handled message
 * ends by telling UserActivity whether the list is empty. Delete requests are sent without waiting
 * for their result.
 */
package cn.braletor.ott.app.user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.UserActivity;
import cn.braletor.ott.app.user.adapter.SpecialAdapter;
import cn.braletor.ott.app.user.widgets.BaseView;
import cn.braletor.ott.bean.RecordBean;
import cn.braletor.ott.bean.RecordListBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * “专题收藏”列表界面
 */

public class SpecialCollectFragment extends Fragment implements BaseView.MyView{
    private CTVRecyclerView recyclerView;
    private SpecialAdapter adapter;

    private List<RecordBean> collectList;
    /**
     * Set from each page's size in loadCollectList; once it is false, onLoadMore stops requesting.
     * It starts true so the first scroll load can run.
     */
    private boolean hasMore = true;
    /**
     * Used as the limit for the first load and for load-more requests; a page must return exactly
     * this many rows for hasMore to stay true.
     */
    private final int pageSize = 35;
    ImageView loadingImage;
    Animation loadingAnimation;

    public SpecialCollectFragment() {
    }

    public static SpecialCollectFragment newInstance() {
        SpecialCollectFragment fragment = new SpecialCollectFragment();
        return fragment;
    }

    /**
     * Codes handled here: 2000 means a null or unparsed response, 2001 an appended page, 2002
     * clear all, 2003 the first page, 2004 an append to both collectList and the adapter, and 2005
     * the selection fix after a single delete.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                // The page this message was sent for (2001, 2003, 2004).
                RecordListBean recordList = (RecordListBean) msg.obj;
                switch (msg.what) {
                    case 2000:
                        System.out.println("专题收藏2000");
                        break;

                    case 2001:
                        if (recordList.getVideoCollectList() != null) {
                            adapter.addItems(recordList.getVideoCollectList());
                        }
                        break;

                    case 2002:

                        // The server delete-all is fired without waiting for its result; the local
                        // rows are cleared at once, and the call at the end of this handler then
                        // reports the empty state.
                        deleteCollect(true, 0l);
                        adapter.clear();
                        collectList.clear();
                        break;
                    case 2003:
                        // Focus is read before setItems rebinds the rows; selection moves to the
                        // top only if a row had focus and rows remain, and it is posted to run
                        // after this message.
                        View focusedView = recyclerView.getFocusedChild();
                        if (recordList.getVideoCollectList() != null) {
                            adapter.setItems(recordList.getVideoCollectList());
                        }else{
                            adapter.clear();
                        }
                        if (focusedView != null && adapter.getItemCount() > 0) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setSelection(0);
                                }
                            });
                        }
                        break;

                    case 2004:
                        if(recordList.getVideoCollectList() != null){
                            collectList.addAll(recordList.getVideoCollectList());
                            adapter.addItems(recordList.getVideoCollectList());
                        }


                        break;

                    case 2005:
                        // arg1 is the deleted row's former index. If the count now equals it, no
                        // row sits at that index, so selection moves to the new last row: with 5
                        // rows left and position 5, row 4 is selected.
                        final int position = msg.arg1;
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (adapter.getItemCount() >= 1) {
                                        if (adapter.getItemCount() == position) {
                                            recyclerView.setSelection(position - 1);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        updateEmptyState();
                        break;
                }

                // Every message, 2000 included, ends by syncing the list visibility and the
                // activity's empty state with the adapter count.
                updateEmptyState();
            }
            return false;
        }
    });

    /**
     * Also updates the activity's empty view and edit controls; this assumes the host is a
     * UserActivity, and the cast fails otherwise.
     */
    private void updateEmptyState(){
        if (adapter.getItemCount() <= 0) {
            System.out.println("专题收藏recordAdapter.getItemCount()《=0 ");
            recyclerView.setVisibility(View.GONE);
            ((UserActivity) getActivity()).updateEmptyState(View.GONE, this);
        } else {
            System.out.println("专题收藏recordAdapter.getItemCount() ");
            recyclerView.setVisibility(View.VISIBLE);
            ((UserActivity) getActivity()).updateEmptyState(View.VISIBLE, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_special, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (CTVRecyclerView) view.findViewById(R.id.recyclerview);
        loadingImage = (ImageView) view.findViewById(R.id.my_loading);
        loadingAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.img);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingAnimation.setDuration(5000);
        recyclerView.setHasFixedSize(true);
        recyclerView.setSelectFirstVisiblePosition(false);// 不自动选中第一个
        recyclerView.setSelectedItemAtCentered(true);
        recyclerView.setItemAnimator(null);
        adapter = new SpecialAdapter(getActivity());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemDeletedListener(new SpecialAdapter.OnItemDeletedListener() {
            @Override
            public void OnItemDeleted(RecordBean recordBean,final int position) {
                // The server delete is sent with the row's vid and not awaited; the selection fix
                // follows by message.
                deleteCollect(false, recordBean.getVid());

                // With 10 rows left and position 3 the fix waits 150 ms; with 3 rows left and
                // position 3 the deleted row was the last one, and the fix goes at once.
                int delay = 150;
                if (adapter.getItemCount() >= 1) {
                    if (adapter.getItemCount() == position) {
                        delay = 0;
                    }
                }
                Message msg = Message.obtain();
                msg.what = 2005;
                msg.arg1 = position;
                handler.sendMessageDelayed(msg, delay);
            }
        });

        // collectList is filled only by 2004 and emptied only by 2002; pages from loadCollectList
        // go only to the adapter.
        collectList = new ArrayList<RecordBean>();
        // 滚动加载监听
        recyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public boolean onLoadMore() {
                // Loading-more is flagged even when hasMore is false, in which case the method
                // returns false and no request is sent.
                recyclerView.setLoadingMore(true);
                if (!hasMore) {// 如果没有更多数据了
                    return false;
                } else {
                    // The adapter count is the next offset: after one full page of 35 rows this
                    // asks for rows from 35 onward, which come back as 2001 and are appended.
                    loadCollectList(adapter.getItemCount(), pageSize);
                    System.out.println("专题收藏获取");
                }
                return true;
            }
        });
        loadFirstPage();
    }

    @Override
    public void showEditMode(boolean editMode) {
        adapter.setDeleteMode(editMode, recyclerView);
    }

    @Override
    public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {// 按右键，第一次到最右边时
            // Right at the border moves selection back to the first visible row and consumes the
            // key.
            recyclerView.setSelection(recyclerView.getFirstVisiblePosition());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void clearAllData() {
        handler.sendEmptyMessage(2002);
    }

    @Override
    public void setData(List<RecordBean> data) {
        // Appends directly to the adapter on the calling thread, without going through the handler
        // or collectList.
        adapter.addItems(data);
    }

    public void loadCollectList(final int offset, final int limit) {
        // Serves both the first page and later pages: offset 0 produces 2003 to replace the rows,
        // and any other offset produces 2001 to append.
        HttpRequest.getInstance().excute("getTopicCollectList",
                offset, limit, new HttpResponseListener() {

                    @Override
                    public void onSuccess(final String response) {
                        System.out.println("专题收藏response" + response);
                        if (response == null) {
                            handler.sendEmptyMessage(2000);
                            System.out.println("专题收藏response==null");
                        } else {
                            RecordListBean recordList = JSON.parseObject(response, RecordListBean.class);
                            if (recordList == null) {
                            	handler.sendEmptyMessage(2000);
                                System.out.println("专题收藏dataList==null");
                            } else {
                                // hasMore stays true only after a full page: with limit 35, a page
                                // of 35 rows keeps it true, while 20 rows or a null list make it
                                // false.
                                hasMore = !(recordList.getVideoCollectList() == null || limit != recordList.getVideoCollectList().size());
                                handler.obtainMessage(offset == 0 ? 2003 : 2001, recordList).sendToTarget();
                            }
                        }
                    }

                    // An error posts nothing, so the list and hasMore stay as they were.
                    @Override
                    public void onError(String errorInfo) {
                    }

                }
        );
    }

    /**
     * The boxed arguments go to the native request as given: a single delete passes false with the
     * row's vid, and clearing all passes true with 0.
     */
    public void deleteCollect(Boolean deleteAll, Long vid) {
        // 去jni中删除
        HttpRequest.getInstance().excute("deleteTopicCollect", deleteAll, vid,
                new HttpResponseListener() {

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onSuccess(String response) {
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it reports the empty state to the activity again; the
        // adapter check skips this before onViewCreated has created the adapter.
        if (!hidden && adapter != null) {
            if (adapter.getItemCount() <= 0) {
                ((UserActivity) this.getActivity()).updateEmptyState(View.GONE, this);
            } else {
                ((UserActivity) this.getActivity()).updateEmptyState(View.VISIBLE, this);
            }
        }
    }

    public void loadFirstPage(){
        // Offset 0 sends the result through 2003, so this replaces any rows already shown.
        loadCollectList(0, pageSize);// 调用加载收藏列表

    }
}
