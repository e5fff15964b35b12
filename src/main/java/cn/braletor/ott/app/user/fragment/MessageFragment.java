/*
 * Shows a paged list of messages for one category in a TV-style recycler view, and sends single or
 * bulk deletes to the server. requestMessageList calls the HTTP bridge with a category id, start
 * index and page size. Its listener parses the JSON "data" array into MessageContent rows in
 * listMsgcontent and updates hasMore and offset. It then sends "what" codes to messageHandler,
 * which changes the adapter, the hosting MessageActivity's edit tip and the MsgCountEvent posted
 * on EventBus. loadMessages starts a fresh list at index 0, and the load-more listener fetches
 * later pages from offset. D-pad key hooks and a spring animation handle focus at the list's
 * edges.
 */
package cn.braletor.ott.app.user.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.user.MessageActivity;
import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.adapter.MessageAdapter;
import cn.braletor.ott.app.user.entity.MessageContent;
import cn.braletor.ott.app.user.entity.MsgCountEvent;
import cn.braletor.ott.app.user.widgets.BaseView;
import cn.braletor.ott.app.user.widgets.WrapContentGridLayoutManager;
import cn.braletor.ott.bean.BlockContentDataEntity;
import cn.braletor.ott.bean.BlockContentEntity;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.bean.UtermMessageEntity;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.CLinearLayout;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements BaseView.MessageView {

    /**
     * Assigned in onViewCreated; the handler, the key hooks and the public methods all use it, so
     * they rely on the view having been created first.
     */
    private CTVRecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    private boolean firstLoad = true;
    /**
     * Set from each answer to whether the server filled the requested page; once false, onLoadMore
     * sends no request.
     */
    private boolean hasMore = true;
    /** 已读取的服务端行数（含全部消息中不显示的行），下一页从这里开始 */
    private int offset;
    /**
     * Rows asked for per request, used both for the first page and for every later one.
     */
    private final int pageSize = 50;
    /**
     * Category id sent as the first request argument; 0 selects the branch that filters rows by
     * "cateshow". Read in onCreate from the "id" entry of the "data" preferences, and replaced by
     * loadMessages.
     */
    int category;
    /**
     * Both hold the latest parsed answer and are overwritten by each response that carries a body.
     */
    JSONArray arr;
    JSONObject jsonObject;
    CLinearLayout linearLayout;
    /**
     * Created on the first bounce and then reused, retargeted to whichever view animateFocusView
     * is given.
     */
    Performer focusPerformer;
    boolean editMode;
    SpringSystem mSpringSystem = SpringSystem.create();
    /**
     * The handler reads whatever list this field holds at the moment it runs, not the list that
     * existed when the message was sent.
     */
    List<MessageContent> listMsgcontent = new ArrayList<MessageContent>();
    /**
     * json串转换为blockentity对象后所需的数据实体对象
     */
    private BlockContentDataEntity blockContentData ;
    private   UtermMessageEntity    utermMessage;
    /**
     * Built with the Handler constructor that takes no Looper, so it is bound to the looper of the
     * thread that creates the fragment. The response listener only sends codes here, and every
     * adapter and activity change is made in handleMessage. Returning false lets the Handler's own
     * handleMessage run as well, and a plain Handler's version does nothing.
     */
    private  Handler messageHandler  =new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Each "what" code maps to a UI step. 2000 posts the count and shows tip mode 1. 2001
            // appends a page and 2003 replaces the list. 2002 only switches the tip to mode 2.
            // 2004 empties the adapter. listMsgcontent holds the rows of the latest answer. An
            // answer that comes once the fragment has left its activity is dropped.
            if(msg!=null && getActivity()!=null){
                switch (msg.what){
                    case 2000:
                        // The count comes from listMsgcontent as it is when this message is
                        // handled, which can already be the list built for the same answer.
                        System.out.println("2000输出"+listMsgcontent.size());
                        EventBus.getDefault().post(new MsgCountEvent(listMsgcontent.size()));
                        ((MessageActivity)getActivity()).updateEditTip(View.VISIBLE,MessageFragment.this,1);
                        System.out.println("EventBus2000");
                        break;
                    // Later pages: listMsgcontent holds only this page, which is appended.
                    case 2001:
                        if (listMsgcontent != null) {
                            messageAdapter.addItems(listMsgcontent);

                            ((MessageActivity)getActivity()).updateEditTip(View.VISIBLE,MessageFragment.this,3);
                            EventBus.getDefault().post(new MsgCountEvent(listMsgcontent.size()));
                            System.out.println("EventBus2001");
                            System.out.println("2001输出"+listMsgcontent.size());
                        }
                        break;
                    case 2002:
                        ((MessageActivity)getActivity()).updateEditTip(View.VISIBLE,MessageFragment.this,2);
                        break;
                    case 2003:
                        // Taken before the items are replaced, to tell whether the list held
                        // focus. Selection is only moved back to the first row in that case.
                        View view =recyclerView.getFocusedChild();
                        if (listMsgcontent != null) {
                            messageAdapter.setItems(listMsgcontent);
                            EventBus.getDefault().post(new MsgCountEvent(listMsgcontent.size()));
                            updateEmptyState();
                            System.out.println("EventBus2003");
                            System.out.println("2003输出"+listMsgcontent.size());
                        }else {
                            messageAdapter.clear();
                        }
                        if (view != null && messageAdapter.getItemCount() > 0) {
                            // Posted so the selection runs after the current message is handled,
                            // once the adapter has the new items.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setSelection(0);
                                }
                            });
                        }
                        break;
                    case 2004:
                        System.out.println("2004输出"+listMsgcontent.size());
                        System.out.println("EventBus2004");
                        // The adapter is emptied, but the posted count still reads listMsgcontent,
                        // which this case leaves as it is.
                        messageAdapter.clear();
                        EventBus.getDefault().post(new MsgCountEvent(listMsgcontent.size()));
                        ((MessageActivity)getActivity()).updateEditTip(View.VISIBLE,MessageFragment.this,1);
                        break;
                }
            }
            return false;
        }
    });
    /**
     * The view the performer currently drives, compared by reference in animateFocusView. A local
     * of the same name in the RIGHT key branch hides it there.
     */
    private View focusedView = null;
    /**
     * Hides the list and the edit tip when the adapter has no rows, otherwise shows both with tip
     * mode 3. It is called after a full replace, a clear-all and each single delete, so the tip
     * follows the row count.
     */
    private void updateEmptyState() {
        if (messageAdapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);

            // When the fragment has no activity, only the list's visibility changes.
            if (getActivity() !=null){
                ((MessageActivity)getActivity()).updateEditTip(View.GONE,this,1);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (getActivity() !=null){
                ((MessageActivity)getActivity()).updateEditTip(View.VISIBLE,this,3);
            }
        }
    }

    /**
     * No arguments bundle is set here, so onCreate stops early for such an instance unless the
     * caller adds arguments before it is attached.
     */
    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public void clearAllData() {
        // An empty id deletes all of the user's messages.
        deleteMessage("");
        // Local rows are cleared at once, without waiting for the server's answer; the delete's
        // outcome is only logged.
        messageAdapter.clear();
        updateEmptyState();
    }

    @Override
    public void setData(List<MessageContent> list) {
        messageAdapter.addItems(list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = false;
        // Without arguments, setup stops here and category keeps its default of 0.
        if (getArguments() == null) {
            Lg.e("start HistoryFragment params is invalid.");
            return;
        }
        // Made only when arguments exist; each response replaces it anyway.
        jsonObject = new JSONObject();
        // Key "id" in the private "data" preferences, with 0 when nothing has been saved.
        SharedPreferences sp = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        category= sp.getInt("id",0);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_play_message, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (CTVRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setInterceptKeyEvent(true);
        recyclerView.setSelectFirstVisiblePosition(false);
        recyclerView.setSelectedItemAtCentered(true);
        // Both spacing values convert 0 through getPxOnHDpi, so items sit with no gap.
        recyclerView.setSpacingWithMargins(DisplayUtils.getPxOnHDpi(0), DisplayUtils.getPxOnHDpi(0));
        WrapContentGridLayoutManager mLayoutManager = new WrapContentGridLayoutManager(
                TwoWayLayoutManager.Orientation.VERTICAL,
                1,
                1);
        recyclerView.setLayoutManager(mLayoutManager);
        messageAdapter = new MessageAdapter(getActivity());
        // Stable ids let RecyclerView keep item views matched across setItems and addItems, which
        // holds only if MessageAdapter's getItemId gives each row a lasting id.
        messageAdapter.setHasStableIds(true);

        messageAdapter.setOnItemDeletedListener(new MessageAdapter.OnItemDeletedListener() {

            @Override
            public void OnItemDeleted(MessageContent item, int position) {

                // The server delete is sent and offset is lowered by one even if that request
                // later fails. With offset 50 and one delete, the next page is asked for from
                // index 49, to match one row fewer before it on the server.
                deleteMessage(item.getId());
                offset--;
                updateEmptyState();
            }
        });
        recyclerView.setAdapter(messageAdapter);
        recyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {

            @Override
            public boolean onLoadMore() {
                boolean handle = true;
                // Loading is flagged on every call, including when hasMore is false and no request
                // goes out; returning false then reports the load as not handled.
                recyclerView.setLoadingMore(true);
                if (!hasMore) {
                    handle = false;
                } else {
                    System.out.println("mMsgAdapter.getItemCount())"+messageAdapter.getItemCount());
                    // The offset is the number of server rows already read, less the deleted ones.
                    // With 50 rows read, the next request asks for index 50 and 50 more rows.
                    requestMessageList(category, offset, pageSize);
                }

                return handle;
            }
        });

        focusSpring = mSpringSystem.createSpring();
        // Origami tension 100 with friction 1 gives a lightly damped spring, so the value
        // overshoots and swings around its end before coming to rest.
        focusSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 1));
        // Called for keys pressed at the list's border. Only key-down actions are acted on; key-up
        // events of the same keys fall to the else branch and are not consumed.
        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {

            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                boolean handle = true;

                Log.i("TAG", "OnInBorderKey:" + keyCode);
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // The activity's current focus may be null, and animateFocusView ignores a
                    // null view.
                    View currentFocusedView = getActivity().getCurrentFocus();

                    animateFocusView(currentFocusedView);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    View focusedView = recyclerView.getFocusedChild();
                    if (focusedView != null) {
                        int focusPosition = recyclerView.getChildAdapterPosition(focusedView);
                        // Moves to the next row only when one exists. With 5 rows, RIGHT on
                        // position 3 selects 4; on position 4 nothing moves, but the key is still
                        // consumed.
                        if (focusPosition < messageAdapter.getItemCount() - 1) {

                            recyclerView.setSelection(focusPosition + 1);
                        }
                    }
                } else {
                    handle = false;
                }
                return handle;
            }
        });

        recyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {

            @Override
            public boolean handle(View focusedView, int direction) {
                boolean handle = false;

                // RIGHT is consumed only on the last item. On every other item it passes through.
                if (direction == View.FOCUS_RIGHT) {
                    // Consume the move when the last item holds the focus
                    View currentFocusedView = getActivity().getCurrentFocus();
                    if (currentFocusedView != null) {
                        // Position comes from the activity's current focus rather than the
                        // focusedView argument passed in.
                        int focusPosition = recyclerView.getChildAdapterPosition(currentFocusedView);
                        if (focusPosition == messageAdapter.getItemCount() - 1) {
                            handle = true;
                        }
                    }
                }
                return handle;
            }
        });
        System.out.println("111");

        System.out.println("222");

    }

    /**
     * Sends the id as the only argument before the listener. Success is ignored and an error is
     * only logged, so no local state changes here; callers remove rows and adjust offset
     * themselves.
     */
    private void deleteMessage(String id) {

        HttpRequest.getInstance().excute("delSingleTermMsg", new Object[]{id, new HttpResponseListener() {
            @Override
            public void onSuccess(String data) {
            }
            @Override
            public void onError(String error) {

                System.out.println("获取删除单条消息输出" + error);
            }
        }});

    }

    /**
     * Always starts from offset 0, so the result goes through the replace path (2003) rather than
     * the append path. The category is kept for the next pages.
     */
    public void loadMessages(int category){
        this.category = category;
        requestMessageList(category, 0, pageSize);
    }

    /**
     * id is the category, index the first server row wanted and number the page size. The answer
     * is parsed in the listener and handed to messageHandler: index 0 leads to a replace (2003),
     * any other index to an append (2001).
     */
    public void requestMessageList(final Integer id,final Integer index ,final Integer number) {

        System.out.println("调用方法id = "+ id + ", index = "+index+", num = "+number);
        HttpRequest.getInstance().excute("getTermMsgSingleTypeContentList", new Object[]{id,index ,number, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                System.out.println("获取单个分类下id" + String.valueOf(id));
                System.out.println("单个分类下消息列表" + result);
                // A null body only refreshes the count and tip; listMsgcontent, offset and hasMore
                // keep their values.
                if(null == result) {
                    messageHandler.sendEmptyMessage(2000);
                }else {
                    jsonObject = JSON.parseObject(result);
                    arr = jsonObject.getJSONArray("data");
                    System.out.println("arr" + arr);
                    if (arr == null) {
                        messageHandler.sendEmptyMessage(2000);
                    } else {
                        // 2000 and then 2002 are queued before parsing, so the tip updates run
                        // ahead of the 2003 or 2001 sent at the end of this answer.
                        messageHandler.sendEmptyMessage(2000);

                        messageHandler.sendEmptyMessage(2002);
                        listMsgcontent = new ArrayList<MessageContent>();
                        // count is the size of the raw array, including rows skipped below, so
                        // offset moves past every row read and not just the rows kept.
                        int count = arr.size();
                        System.out.println("分类=" + String.valueOf(id) + "数据条数" + count);

                        for (int i = 0; i < count; i++) {
                            // Integer id is unboxed for this test. Category 0 keeps only rows
                            // whose "cateshow" is the string "1", and other rows are dropped with
                            // no log of the skip.
                            if (id == 0) {
                                JSONObject jsonObjectBlock = arr.getJSONObject(i);
                                String cateShow = jsonObjectBlock.getString("cateshow");
                                System.out.println("当前是否显示cateshow=" + cateShow);
                                MessageContent msgcontent = new MessageContent();
                                if ("1".equals(cateShow)) {
                                    String block = jsonObjectBlock.getString("block");
                                    System.out.println("分类=" + String.valueOf(id) + "block输出" + block);
                                    // The whole row object is parsed for its id and start time;
                                    // layoutdata is set to an empty string on that parsed copy.
                                    UtermMessageEntity utermData = JSON.parseObject(jsonObjectBlock.toJSONString(),
                                            UtermMessageEntity.class);
                                    utermData.setLayoutdata("");
                                    String utermId = utermData.getId();
                                    System.out.println("分类=" + String.valueOf(id) + "消息内容id输出" + String.valueOf(id));
                                    long startTime = utermData.getStarttime();
                                    System.out.println("分类=" + String.valueOf(id) + "消息内容starttime输出" + startTime);

                                    msgcontent.setId(utermId);
                                    msgcontent.setStarttime(startTime);
                                    // "block" is itself a JSON string and is parsed a second time;
                                    // a row whose block parses to null is skipped.
                                    BlockContentEntity blockContentEntity = JSON.parseObject(block, BlockContentEntity.class);
                                    if (blockContentEntity == null) {
                                        System.out.println("blockContentEntity==null");
                                        continue;
                                    }
                                    BlockContentDataEntity blockContentDataEntity = blockContentEntity.getData();
                                    // A block with no "data" has nothing to show: that row is
                                    // skipped too, and the rest of the page goes on.
                                    if (blockContentDataEntity == null) {
                                        System.out.println("data==null");
                                        continue;
                                    } else {
                                        List<NavigationInfoItemBean> items = blockContentDataEntity.getIndexContents();
                                        // Only the first index item supplies the display fields. A
                                        // row with no items is still added, carrying just its id
                                        // and start time.
                                        if (items != null && items.size() > 0) {
                                            String displayName = items.get(0).getDisplayName();
                                            System.out.println("分类" + String.valueOf(id) + "消息内容displayName输出" + displayName);
                                            String name = items.get(0).getName();
                                            System.out.println("分类=" + String.valueOf(id) + "消息内容name输出" + name);
                                            String slogan = items.get(0).getSlogan();
                                            System.out.println("分类=" + String.valueOf(id) + "消息内容slogan输出" + slogan);

                                            String action = items.get(0).getAction();
                                            System.out.println("分类=" + String.valueOf(id) + "消息内容action输出" + action);

                                            int epgid = items.get(0).getEpgId();
                                            System.out.println("分类=" + String.valueOf(id) + "消息内容epgid输出" + String.valueOf(epgid));

                                            String contentId = items.get(0).getContentId();
                                            System.out.println("分类=" + String.valueOf(id) + "消息内容content输出" + contentId);

                                            long sid = items.get(0).getSid();
                                            System.out.println("分类=" + String.valueOf(id) + "消息内容sid输出" + sid);

                                            String actionUrl = items.get(0).getActionUrl();
                                            System.out.println("分类=" + String.valueOf(id) + "消息内容actionUrl输出" + actionUrl);

                                            String actionParams = items.get(0).getActionParams();
                                            System.out.println("分类=" + String.valueOf(id) + "消息内容actionParams输出" + actionParams);

                                            String contentType = items.get(0).getContentType();
                                            System.out.println("分类=" + String.valueOf(id) + "消息内容contentType输出" + contentType);

                                            msgcontent.setDisplayName(displayName);
                                            msgcontent.setName(name);
                                            msgcontent.setSlogan(slogan);
                                            msgcontent.setAction(action);
                                            msgcontent.setEpgid(epgid);
                                            msgcontent.setContentId(contentId);
                                            msgcontent.setSid(sid);
                                            msgcontent.setActionParams(actionParams);
                                            msgcontent.setActionUrl(actionUrl);
                                            msgcontent.setContentType(contentType);
                                        }
                                        listMsgcontent.add(msgcontent);
                                    }
                                }
                            } else {
                                // Other categories keep every row with a usable block, with the
                                // same parsing and skip rules as category 0.
                                JSONObject jsonObjectBlock = arr.getJSONObject(i);
                                String block = jsonObjectBlock.getString("block");

                                MessageContent msgcontent = new MessageContent();

                                System.out.println("分类=" + String.valueOf(id) + "block输出" + block);
                                UtermMessageEntity utermData = JSON.parseObject(jsonObjectBlock.toJSONString(),
                                        UtermMessageEntity.class);
                                utermData.setLayoutdata("");
                                String utermId = utermData.getId();
                                System.out.println("分类=" + String.valueOf(id) + "消息内容id输出" + String.valueOf(id));
                                long startTime = utermData.getStarttime();
                                System.out.println("分类=" + String.valueOf(id) + "消息内容starttime输出" + startTime);

                                msgcontent.setId(utermId);
                                msgcontent.setStarttime(startTime);

                                BlockContentEntity blockContentEntity = JSON.parseObject(block, BlockContentEntity.class);
                                if (blockContentEntity == null) {
                                    System.out.println("blockContentEntity==null");
                                    continue;
                                }
                                BlockContentDataEntity blockContentDataEntity = blockContentEntity.getData();
                                // Skipped as in the category 0 branch.
                                if (blockContentDataEntity == null) {
                                    System.out.println("data==null");
                                    continue;
                                } else {
                                    List<NavigationInfoItemBean> items = blockContentDataEntity.getIndexContents();
                                    if (items != null && items.size() > 0) {
                                        String displayName = items.get(0).getDisplayName();
                                        System.out.println("分类" + String.valueOf(id) + "消息内容displayName输出" + displayName);
                                        String name = items.get(0).getName();
                                        System.out.println("分类=" + String.valueOf(id) + "消息内容name输出" + name);
                                        String slogan = items.get(0).getSlogan();
                                        System.out.println("分类=" + String.valueOf(id) + "消息内容slogan输出" + slogan);

                                        String action = items.get(0).getAction();
                                        System.out.println("分类=" + String.valueOf(id) + "消息内容action输出" + action);

                                        int epgid = items.get(0).getEpgId();
                                        System.out.println("分类=" + String.valueOf(id) + "消息内容epgid输出" + String.valueOf(epgid));

                                        String contentId = items.get(0).getContentId();
                                        System.out.println("分类=" + String.valueOf(id) + "消息内容content输出" + contentId);

                                        long sid = items.get(0).getSid();
                                        System.out.println("分类=" + String.valueOf(id) + "消息内容sid输出" + sid);

                                        String actionUrl = items.get(0).getActionUrl();
                                        System.out.println("分类=" + String.valueOf(id) + "消息内容actionUrl输出" + actionUrl);

                                        String actionParams = items.get(0).getActionParams();
                                        System.out.println("分类=" + String.valueOf(id) + "消息内容actionParams输出" + actionParams);

                                        String contentType = items.get(0).getContentType();
                                        System.out.println("分类=" + String.valueOf(id) + "消息内容contentType输出" + contentType);

                                        msgcontent.setDisplayName(displayName);
                                        msgcontent.setName(name);
                                        msgcontent.setSlogan(slogan);
                                        msgcontent.setAction(action);
                                        msgcontent.setEpgid(epgid);
                                        msgcontent.setContentId(contentId);
                                        msgcontent.setSid(sid);
                                        msgcontent.setActionParams(actionParams);
                                        msgcontent.setActionUrl(actionUrl);
                                        msgcontent.setContentType(contentType);
                                    }
                                    listMsgcontent.add(msgcontent);
                                }
                            }
                        }System.out.println("分类=" + String.valueOf(id) + "listMsgcontent.size()大小" + listMsgcontent.size());

                        System.out.println("手动添加后消息列表大小" + listMsgcontent.size());

                        if (listMsgcontent == null) {

                            // Index 0 sends 2004 to empty the adapter, and a later page sends
                            // 2000.
                            messageHandler.sendEmptyMessage(index==0?2004:2000);

                            System.out.println("消息列表为空" + listMsgcontent.size());

                        } else {
                            // hasMore stays true only while the server gave a full page. For
                            // example, 50 rows against number 50 gives true, and 30 gives false.
                            hasMore = number == count;
                            offset = index + count;
                            messageHandler.sendEmptyMessage(index==0?2003:2001);
                            System.out.print("插入消息后获取消息列表" + listMsgcontent);
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {

                System.out.println("单个消息列表输出码" + error);

                // Only the count and tip are refreshed. offset and hasMore stay the same, so the
                // next load-more asks again from the same index.
                messageHandler.sendEmptyMessage(2000);
            }
        }});
        System.out.print("手动插入消息后获取消息列表" + listMsgcontent);

    }

    @Override
    public void showEditMode(boolean isEditMode) {
        System.out.println("显示删除调用adpter方法"+isEditMode);
        messageAdapter.setDeleteMode(isEditMode, recyclerView);
    }

    @Override
    public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
        boolean handle = true;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {

            recyclerView.setSelection(recyclerView.getFirstVisiblePosition());
        } else {
            handle = false;
        }
        return handle;
    }

    /**
     * The first BACK press with no repeat turns delete mode off. It returns false in every case,
     * so the key is never reported as consumed and the caller still handles it.
     */
    public boolean handleBackKey(int key, KeyEvent event) {
        boolean handle = false;
        if (key == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            System.out.println("显示删除调用adpter方法"+editMode);
            messageAdapter.setDeleteMode(false, recyclerView);
        }
        return handle;
    }


    /**
     * Shared by all bounces; created in onViewCreated, so animateFocusView needs the view to exist
     * first.
     */
    private Spring focusSpring;
    /**
     * Gives the view a short bounce on TRANSLATION_Y: the spring starts at 5 and settles to 0, and
     * the performer copies each spring value onto the view.
     */
    private void animateFocusView(final View view) {
        if (view != null) {

            // This branch covers a view already wired to the performer. && binds tighter than ||,
            // so the bounce restarts when the spring is at rest or its value is at most 0 and
            // above -1.5. A value of -1 restarts it, while 3 lets the running bounce go on.
            if (focusPerformer != null && focusedView != null && focusedView == view && focusPerformer.getProperty().getName().equals(View.TRANSLATION_Y.getName())) {

                synchronized (this.focusSpring) {
                    if (this.focusSpring.isAtRest() ||
                            this.focusSpring.getCurrentValue() <= 0 &&
                            Math.abs(this.focusSpring.getCurrentValue()) < 1.5) {
                        this.focusSpring.setCurrentValue(5);
                        this.focusSpring.setEndValue(0);
                    }
                    return;
                }
            }
            // Before retargeting, the spring is moved to its end value and stopped, and its
            // listeners are removed, so the previous view stops following it.
            this.focusSpring.setCurrentValue(this.focusSpring.getEndValue());
            this.focusSpring.removeAllListeners();
            this.focusSpring.setAtRest();
            if (this.focusPerformer == null) {
                this.focusPerformer = new Performer(view, View.TRANSLATION_Y);
            } else {
                this.focusPerformer.setTarget(view);
                this.focusPerformer.setProperty(View.TRANSLATION_Y);
            }
            this.focusSpring.addListener(this.focusPerformer);
            this.focusSpring.setCurrentValue(5);
            this.focusSpring.setEndValue(0);

            // Recorded so that a repeat on the same view takes the restart path above instead of
            // rewiring the performer.
            focusedView = view;
        }
    }


}
