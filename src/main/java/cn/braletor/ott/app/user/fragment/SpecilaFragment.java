/*
 * Loads the user's topic favourites in pages through the "getTopicCollectList" request and shows
 * them in a TV recycler view. initData asks for offset 0, and scrolling to the end asks for the
 * next page, starting at the current item count. Each answer is parsed from JSON into a
 * RecordListBean and posted to the handler. The handler replaces the list (2003) or appends to it
 * (2001), then refreshes the list's visibility and the activity's empty view. Single deletes and
 * clear-all both send "deleteTopicCollect"; clear-all also empties the adapter through message
 * 2002.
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
 * Topic favourites list with paging, edit-mode deletion and clear-all. UserActivity's empty view
 * shows while the list has no items.
 */
public class SpecilaFragment extends Fragment implements BaseView.MyView {

    private CTVRecyclerView recyclerView;
    private SpecialAdapter recordAdapter;
    /**
     * Starts true so the first scroll can load. After each parsed answer it stays true only when
     * the page came back full, so a short, empty or null page stops further loads.
     */
    private boolean mHasMore = true;
    /**
     * Page size used both for the first load and for every following page.
     */
    private final int pageNum = 35;
    /**
     * Appended to by message 2004 and emptied on clear-all; the adapter holds the displayed items
     * separately.
     */
    private List<RecordBean> videoList;
    ImageView my_loading;
    Animation operatingAnim;

    /**
     * Handler(Callback) binds to the looper of the thread that builds the fragment, so HTTP
     * callbacks reach the adapter and views on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                // The 2001, 2003 and 2004 cases read the page loadListData parsed and sent with
                // the message.
                RecordListBean dataList = (RecordListBean) msg.obj;
                switch (msg.what) {
                    case 2001://加载下一页数据
                        // A page without a list leaves the adapter unchanged.
                        if(dataList.getVideoCollectList()!=null){
                            recordAdapter.addItems(dataList.getVideoCollectList());
                        }
                        break;
                    case 2000:
                        System.out.println("专题收藏2000");
                        break;
                    case 2002:
                        // Sends delAll true with vid 0 and empties the local list at once, without
                        // waiting for the server's answer.
                        deleteLocalData(true, 0L);
                        recordAdapter.clear();
                        videoList.clear();
                        break;
                    case 2003://重新加载整个列表
                        // The focused child is read before the items are replaced. If the list had
                        // focus and still has items, selection goes back to the first item once
                        // layout has run, which is why it is posted.
                        View focusView = recyclerView.getFocusedChild();
                        if (dataList.getVideoCollectList() != null) {
                            recordAdapter.setItems(dataList.getVideoCollectList());
                        }else{
                            recordAdapter.clear();
                        }
                        if (focusView != null && recordAdapter.getItemCount() > 0) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setSelection(0);

                                }
                            });
                        }
                        break;
                    case 2004:
                        if(dataList.getVideoCollectList()!=null){
                            videoList.addAll(dataList.getVideoCollectList());
                            recordAdapter.addItems(dataList.getVideoCollectList());
                        }
                        break;

                }
                // Runs after every code, including 2000, so a failed answer still re-syncs the
                // visibility.
                updateEmptyState();
            }
            return false;
        }
    });

    /**
     * Hides the recycler view when the adapter is empty and shows it otherwise, passing the same
     * visibility value and this fragment to UserActivity.
     */
    private void updateEmptyState() {
        // An answer can come after the fragment has left its activity, which is then null.
        if (recordAdapter.getItemCount() <= 0) {
            System.out.println("专题收藏recordAdapter.getItemCount()《=0 " );
            recyclerView.setVisibility(View.GONE);
            if (getActivity() != null) {
                ((UserActivity)getActivity()).updateEmptyState(View.GONE,this);
            }
        } else {
            System.out.println("专题收藏recordAdapter.getItemCount() " );
            recyclerView.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                ((UserActivity)getActivity()).updateEmptyState(View.VISIBLE,this);
            }
        }

    }

    public static SpecilaFragment newInstance() {
        SpecilaFragment fragment = new SpecilaFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_special, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (CTVRecyclerView) view.findViewById(R.id.recyclerview);
        my_loading = (ImageView) view.findViewById(R.id.my_loading);
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.img);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setDuration(5000);
        recyclerView.setHasFixedSize(true);
        recyclerView.setSelectFirstVisiblePosition(false);
        recyclerView.setSelectedItemAtCentered(true);
        recyclerView.setItemAnimator(null);
        // The adapter and its listeners are set up before initData, so the first answer finds
        // recordAdapter non-null.
        recordAdapter = new SpecialAdapter(getActivity());
        recordAdapter.setHasStableIds(true);
        recyclerView.setAdapter(recordAdapter);
        recordAdapter.setOnItemDeletedListener(new SpecialAdapter.OnItemDeletedListener() {
            @Override
            public void OnItemDeleted(RecordBean data, int position) {
                // Asks the server to delete only this item's vid, then re-checks whether the list
                // is now empty.
                deleteLocalData(false, data.getVid());
                updateEmptyState();
            }
        });
        videoList = new ArrayList<RecordBean>();
        recyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public boolean onLoadMore() {
                recyclerView.setLoadingMore(true);
                if(!mHasMore){
                    return false;
                }
                // The offset is the current item count. For example, after a first page of 35
                // items the request is (35, 35); because the index is not 0, the answer goes to
                // 2001 and is appended.
                loadListData(recordAdapter.getItemCount(), pageNum);
                System.out.println("专题收藏获取");
                return true;
            }
        });
        initData();


    }

    @Override
    public void showEditMode(boolean isShow) {
        recordAdapter.setDeleteMode(isShow, recyclerView);
    }

    @Override
    public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only a right-key press is consumed: it moves selection to the first visible item. All
        // other keys are left to the caller.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            recyclerView.setSelection(recyclerView.getFirstVisiblePosition());
            handled = true;
        }
        return handled;
    }

    @Override
    public void clearAllData() {
        // Routed through the handler so clearing runs as a message on the handler's thread.
        handler.sendEmptyMessage(2002);

    }

    @Override
    public void setData(List<RecordBean> mSelectDatas) {
        // Appends the given items to the adapter without touching videoList or the empty state.
        recordAdapter.addItems(mSelectDatas);

    }

    public void loadListData(int index, int num) {
        // Arguments are passed in order: offset, count, then the listener that receives the raw
        // JSON string.
        HttpRequest.getInstance().excute("getTopicCollectList", new Object[]{index ,num
                , new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                System.out.println("专题收藏response"+response);
                if (response == null) {
                    handler.sendEmptyMessage(2000);
                    System.out.println("专题收藏response==null");
                } else {
                    RecordListBean dataList = JSON.parseObject(response, RecordListBean.class);
                    if (dataList == null) {
                        handler.sendEmptyMessage(2000);
                        System.out.println("专题收藏dataList==null");
                    } else {
                        // Example: asking for 35 and getting 35 sets mHasMore to true, while
                        // getting 20 items or a null list sets it to false.
                        mHasMore = dataList.getVideoCollectList() != null && num == dataList.getVideoCollectList().size();
                        // Offset 0 means a fresh load, so the page replaces the list; any other
                        // offset appends it.
                        handler.obtainMessage(index == 0 ? 2003
                                : 2001, dataList).sendToTarget();
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        }});
    }

    public void deleteLocalData(Boolean delAll, Long vid) {
        // Arguments are delAll, then vid; the server's answer is not used.
        HttpRequest.getInstance().excute("deleteTopicCollect", new Object[]{delAll, vid
                , new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(String error) {
            }
        }});
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the activity's empty view is re-synced. The null check
        // covers being shown before onViewCreated has built the adapter.
        if (!hidden) {
            if (recordAdapter != null) {
                if(recordAdapter.getItemCount() <= 0){
                    ((UserActivity)getActivity()).updateEmptyState(View.GONE,this);
                }else{
                    ((UserActivity)getActivity()).updateEmptyState(View.VISIBLE,this);
                }
            }
        }
    }

    public void initData(){
        // Its answer goes to 2003 and replaces the whole list, so calling it again reloads from
        // the start.
        loadListData(0, pageNum);

    }
}
