/*
 * Loads purchase records with one getOrderList request and shows them in a vertical TV list,
 * switching among the loading, empty and list views. onViewCreated sets up the list, adapter and
 * spring, then starts the load, and refresh repeats it. The request callback stores the rows in
 * dataList and posts code 3001, or posts 3000 when there are no rows or the request fails. The
 * handler then sets the visibility and binds the adapter. Pressing Down at the list border makes a
 * spring bounce the focused row along translationY.
 */
package cn.braletor.ott.app.user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.adapter.PurchaseRecordAdapter;
import cn.braletor.ott.app.user.entity.PurchaseRecordList;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.ListLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import com.alibaba.fastjson.JSON;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import java.util.List;

/**
 * “交易记录”列表页
 */

public class PurchaseRecordFragment extends Fragment {
    private View navView;// 头部导航
    private View emptyView;// 空页面
    private View loadingView;// 加载中页面
    private CTVRecyclerView recyclerView;
    private PurchaseRecordAdapter adapter;
    private List<PurchaseRecordList.DataListBean> dataList;

    /**
     * One spring system and one spring are reused across focus changes; the spring is created in
     * onViewCreated, so animateFocus must not run before that.
     */
    private final SpringSystem springSystem = SpringSystem.create();
    /**
     * Drives a view property from the spring's value; it is created on the first bounce and
     * retargeted afterwards, so at most one exists per fragment.
     */
    Performer performer;
    private Spring spring;

    public PurchaseRecordFragment() {
    }

    public static PurchaseRecordFragment newInstance() {
        PurchaseRecordFragment fragment = new PurchaseRecordFragment();
        return fragment;
    }

    /**
     * Built without a Looper argument, this handler runs on the thread that created the fragment,
     * and the request callbacks change views only by posting codes to it: 3000 leaves only the
     * empty page visible, and 3001 shows the nav bar and list and binds dataList.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3000:
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    navView.setVisibility(View.GONE);
                    break;

                case 3001:
                    loadingView.setVisibility(View.GONE);
                    navView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // dataList is assigned in onSuccess before 3001 is sent, and only when it
                    // holds at least one row, so it is non-empty here.
                    adapter.setItems(dataList);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_purchase_record, container, false);
        return rootView;
    }

    /**
     * The row that last got a bounce; animateFocus compares it by identity to tell a repeated
     * press on the same row from a move to a new row.
     */
    private View lastFocusedView = null;

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.loading);
        emptyView = view.findViewById(R.id.rl_empty);
        navView = view.findViewById(R.id.ll_nav);
        recyclerView = (CTVRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setInterceptKeyEvent(true);
        recyclerView.setSelectedItemAtCentered(true);
        recyclerView.setSelectFirstVisiblePosition(false);
        ListLayoutManager layoutManager = new ListLayoutManager(getActivity(), TwoWayLayoutManager.Orientation.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setSpacingWithMargins(DisplayUtils.getPxOnHDpi(50), 0);
        spring = springSystem.createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 1));
        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                // Only a Down key-down at the border is consumed and turned into a bounce; other
                // keys and key-up events return false so normal handling continues.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    animateFocus(recyclerView.getFocusedChild());
                    return true;
                } else {
                    return false;
                }
            }
        });
        adapter = new PurchaseRecordAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        loadOrderList();
    }

    private void loadOrderList() {
        loadingView.setVisibility(View.VISIBLE);
        HttpRequest.getInstance().excute("getOrderList", BaseApplication.bmsurl,
                0, 100, 0, new HttpResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        PurchaseRecordList purchaseRecordList = JSON.parseObject(response, PurchaseRecordList.class);
                        // A null result, a null list and an empty list all count as no records and
                        // show the empty page, as onError below does.
                        if (purchaseRecordList != null
                                && purchaseRecordList.getDataList() != null
                                && purchaseRecordList.getDataList().size() > 0) {
                            dataList = purchaseRecordList.getDataList();
                            handler.sendEmptyMessage(3001);
                        } else {
                            handler.sendEmptyMessage(3000);
                        }
                    }

                    @Override
                    public void onError(String s) {
                        handler.sendEmptyMessage(3000);
                        Log.e("TAG", "getOrderList onError , " + (s == null ? "" : s));
                    }
                });
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // Sends the same request again, so the loading view shows until the handler swaps in the
        // new result.
        loadOrderList();
    }

    private void animateFocus(View focusedChild) {
        if (focusedChild != null) {

            // A repeated press means the same child as last time, with the performer already bound
            // to TRANSLATION_Y.
            if (performer != null
                    && lastFocusedView != null
                    && lastFocusedView == focusedChild
                    && performer.getProperty().getName().equals(View.TRANSLATION_Y.getName())
                    ) {// 如果是重复按
                synchronized (spring) {
                    // Restarts the bounce only when the spring is at rest or its value is in
                    // (-1.5, 0]: at -0.8 it jumps back to 5, but at 3 the press is ignored, so
                    // quick repeats do not stack.
                    if (spring.isAtRest() ||
                            (spring.getCurrentValue() <= 0 && Math.abs(spring.getCurrentValue()) < 1.5)) {
                        spring.setCurrentValue(5);
                        spring.setEndValue(0);
                    }
                }
            } else {// 如果上下按
                // Snapping to the end value while the old performer is still attached puts the
                // previous row back at that value; removing the listeners then detaches it, so
                // only the new row follows the spring.
                spring.setCurrentValue(spring.getEndValue());
                spring.removeAllListeners();
                spring.setAtRest();
                if (performer == null) {
                    performer = new Performer(focusedChild, View.TRANSLATION_Y);
                } else {
                    performer.setTarget(focusedChild);
                    performer.setProperty(View.TRANSLATION_Y);
                }
                spring.addListener(performer);
                // Jumping to 5 and aiming at 0 makes the newly focused row spring back from an
                // offset of 5 to its place.
                spring.setCurrentValue(5);
                spring.setEndValue(0);
                lastFocusedView = focusedChild;
            }

        }
    }
}
