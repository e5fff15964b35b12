/*
 * Shows the user's vouchers in a vertical TV grid filled by one getVouchersList request.
 * loadVouchers shows the loading view. Its listener stores a non-empty list in vouchers and posts
 * 3001, while an empty or unreadable reply or an error posts 3000, and handler then switches
 * between the loading, empty and grid views and hands the list to the adapter. At the grid's edge,
 * down bounces the focused item through a shared rebound spring and a backboard Performer, and
 * right moves focus to the next focusable item.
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
import cn.braletor.ott.app.user.adapter.VouchersAdapter;
import cn.braletor.ott.app.user.entity.VoucherList;
import cn.braletor.ott.app.user.entity.VouchersBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.GridLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import com.alibaba.fastjson.JSON;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import java.util.List;

public class CouponFragment extends Fragment {
    private CTVRecyclerView recyclerView;
    private VouchersAdapter adapter;
    /**
     * Both views are switched only by loadVouchers and handler, and either reply code hides the
     * loading view again.
     */
    private View loadingView, emptyView;

    public static CouponFragment newInstance() {
        return new CouponFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_coupon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.loading);
        emptyView = view.findViewById(R.id.rl_empty);
        recyclerView = (CTVRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setInterceptKeyEvent(true);
        recyclerView.setSelectedItemAtCentered(true);
        GridLayoutManager layoutManager = new GridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 2, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setSpacingWithMargins(DisplayUtils.getPxOnHDpi(68), DisplayUtils.getPxOnHDpi(68));
        // springSystem is a field initializer, so it already exists here. The single spring made
        // here, with tension 100 and friction 1, is shared by every bounce.
        spring = springSystem.createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 1));
        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                // Down at the edge bounces the focused child and is consumed. Right delegates to
                // focusNextItem, which returns true on every path, so right at the edge is always
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    View focused = recyclerView.getFocusedChild();
                    animateFocus(focused);

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return focusNextItem();

                } else {
                    return false;
                }
                return true;
            }
        });
        adapter = new VouchersAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {
            @Override
            public boolean handle(View v, int direction) {
                // Right on the last item is consumed; a null focus or any other direction returns
                // false and leaves the search to the default.
                if (direction == View.FOCUS_RIGHT) {
                    View focusedView = getActivity().getCurrentFocus();
                    if (null == focusedView) return false;

                    int position = recyclerView.getChildAdapterPosition(focusedView);

                    if (position == (adapter.getItemCount() - 1)) {
                        return true;
                    }
                }
                return false;
            }
        });
        loadVouchers();
    }

    /**
     * Asks the server again; the adapter keeps showing the old items until the reply arrives.
     */
    public void reload() {
        loadVouchers();
    }

    private final SpringSystem springSystem = SpringSystem.create();
    private Spring spring;
    /**
     * lastView is the view the performer last drove. The performer copies the spring's value into
     * its target's translationY and is made once, then retargeted.
     */
    private View lastView = null;
    Performer performer;

    private void animateFocus(View focus) {
        // A repeat press on the same view restarts the 5-to-0 kick only when the spring is at rest
        // or its value lies in (-1.5, 0]: at 3 nothing happens, while at -1.0 it restarts. For a
        // new view, the spring is first set to its end value while the old listener is still
        // attached, which returns the old view to 0 after any earlier kick. Then the listeners are
        // cleared and the performer is moved to the new view before the kick.
        if (focus != null) {
            if (null != performer && lastView != null && lastView == focus && performer.getProperty().getName().equals(View.TRANSLATION_Y.getName())) {
                synchronized (spring) {
                    if (spring.isAtRest() || (spring.getCurrentValue() <= 0 && Math.abs(spring.getCurrentValue()) < 1.5)) {
                        spring.setCurrentValue(5);
                        spring.setEndValue(0);
                    }
                }

            } else {
                {
                    spring.setCurrentValue(spring.getEndValue());
                    spring.removeAllListeners();
                    spring.setAtRest();
                    if (null == performer) {
                        performer = new Performer(focus, View.TRANSLATION_Y);
                    } else {
                        performer.setTarget(focus);
                        performer.setProperty(View.TRANSLATION_Y);
                    }
                    spring.addListener(performer);
                    spring.setCurrentValue(5);
                    spring.setEndValue(0);
                    lastView = focus;
                }
            }
        }
    }

    /**
     * Scans adapter positions after the focused one, mapping each to an attached child at index i
     * - firstVisiblePosition, and selects the first non-null focusable child. Example: focus at 6
     * and first visible 4, with 7 not focusable and 8 focusable, so child index 4 is checked and
     * position 8 is selected. Unattached positions give null and are skipped. True is returned on
     * every path, including no match and a caught exception.
     */
    private boolean focusNextItem() {
        try {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                int position = recyclerView.getChildAdapterPosition(view);
                int firstVisiblePosition = recyclerView.getFirstVisiblePosition();
                if (position < adapter.getItemCount()) {
                    for (int i = position + 1; i < adapter.getItemCount(); i++) {
                        View child = recyclerView.getChildAt(i - firstVisiblePosition);
                        if (child != null && child.isFocusable()) {
                            recyclerView.setSelection(i);
                            return true;
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Written by the reply listener and read by handler for code 3001; it holds the last non-empty
     * list.
     */
    private List<VouchersBean> vouchers;

    private void loadVouchers() {
        loadingView.setVisibility(View.VISIBLE);

        // A single request with BaseApplication.bmsurl, 0 and 100; no further pages are asked for.
        HttpRequest.getInstance().excute("getVouchersList", new Object[]{BaseApplication.bmsurl, 0, 100, new HttpResponseListener() {
            @Override
            public void onSuccess(String s) {
                VoucherList voucherList = JSON.parseObject(s, VoucherList.class);
                // A reply with no data object, no list or an empty list counts as empty and shows
                // the empty page.
                if (voucherList != null && voucherList.getData() != null
                        && voucherList.getData().getVouchers() != null
                        && voucherList.getData().getVouchers().size() > 0) {
                    vouchers = voucherList.getData().getVouchers();
                    handler.sendEmptyMessage(3001);
                } else {
                    handler.sendEmptyMessage(3000);
                }
            }

            @Override
            public void onError(String s) {
                handler.sendEmptyMessage(3000);
                Log.e("TAG", new StringBuilder().
                        append("getVouchersList onError , ").
                        append(s == null ? "" : s).
                        toString());
            }
        }});
    }

    /**
     * 3000 hides the grid but leaves its items in the adapter, so a later 3001 replaces them; any
     * other code is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3000://显示空页面
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    break;
                case 3001://显示列表联网信息
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setItems(vouchers);
                    break;
            }
            return false;
        }
    });
}
