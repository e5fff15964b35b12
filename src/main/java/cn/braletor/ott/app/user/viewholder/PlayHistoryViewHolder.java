/*
 * Hosts a horizontal, focusable list of play history inside a parent list and fills it from
 * history that MineFragment has already cached. setItem or reload call loadHistory, which copies
 * the cached list and posts it to a main-thread Handler; the handler adds a card for the
 * navigation item, gives the list to PlayHistoryAdapter and may move focus to the first card. The
 * flags detached and dataLoaded gate this: loading runs once per attach, and release resets the
 * row and blocks loads until setItem is called again.
 */
package cn.braletor.ott.app.user.viewholder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.fragment.MineFragment;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.ListLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "PlayHistoryViewHolder";
    private NavigationInfoItemBean navItem;
    private List<NavigationInfoItemBean> historyList;
    /**
     * Adapter position of the last focused child; the focus handler updates it, and release and
     * each new load reset it to 0.
     */
    private int curFocusPos = 0;
    /**
     * True from release until the next setItem; while it is set, loads and pending handler
     * messages do nothing.
     */
    private boolean detached = false;
    /**
     * True once a list has been given to the adapter; blocks repeat loads until reload or release
     * clears it.
     */
    private boolean dataLoaded = false;
    private CTVRecyclerView recyclerView;
    public PlayHistoryAdapter adapter;

    public PlayHistoryViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.scroll_horizontal, parent, false));
    }

    public PlayHistoryViewHolder(View item) {
        super(item);
        recyclerView = (CTVRecyclerView) item.findViewById(R.id.scrollHorizontal);
        // Horizontal list that keeps the selected item centred and intercepts key events itself.
        recyclerView.setLayoutManager(new ListLayoutManager(item.getContext(), TwoWayLayoutManager.Orientation.HORIZONTAL));
        recyclerView.setSelectFirstVisiblePosition(false);
        recyclerView.setSelectedItemAtCentered(true);
        recyclerView.setInterceptKeyEvent(true);

        recyclerView.setPadding(DisplayUtils.getPxOnHDpi(-13),DisplayUtils.getPxOnHDpi(12),DisplayUtils.getPxOnHDpi(-13),DisplayUtils.getPxOnHDpi(12));
        recyclerView.setSpacingWithMargins(0, DisplayUtils.getPxOnHDpi(24));
        recyclerView.setIsAChildView(true);
        recyclerView.setSlowDownScrollSpeed(100);
        adapter = new PlayHistoryAdapter(item.getContext());

        // Cards here are 260 by 431 HDPI units, replacing the adapter's 402 by 221 default.
        adapter.setItemSize(DisplayUtils.getPxOnHDpi(260), DisplayUtils.getPxOnHDpi(431));
        recyclerView.setAdapter(adapter);
        // Only records which position gained focus; returning false leaves the focus change itself
        // to the list.
        recyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {
            @Override
            public boolean handle(View view, int type) {
                if (null != view) {
                    curFocusPos = recyclerView.getChildAdapterPosition(view);
                }
                return false;
            }
        });
        recyclerView.setTag(R.id.is_play_history_recyclerview,true);
        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int position, KeyEvent event) {
                // A key press at the list's border clears focusKept, so the next load does not
                // take focus back unless a child is focused at that moment.
                focusKept = false;
                return false;
            }
        });
    }


    public void setNavName(String name) {
        adapter.setNavName(name);
    }

    /**
     * Selects the position saved by the focus handler, which is 0 after a release or a fresh load.
     */
    public void restoreFocus() {
        Lg.d("----------curFocusPos : ------" + curFocusPos);
        recyclerView.setSelection(curFocusPos);
    }

    public void focusLast() {
        recyclerView.setSelection(adapter.getItemCount() - 1);
    }

    /**
     * Runs once per attach because the detached flag makes repeat calls no-ops; clearing the
     * adapter's list and notifying empties the row on screen.
     */
    public void release() {
        if (!detached) {
            detached = true;
            curFocusPos = 0;
            historyList = null;
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            dataLoaded = false;
            System.out.println("_-------------detach : layoutFrozen = " + recyclerView.isLayoutFrozen());

        }

    }

    /**
     * Clearing detached first is needed, since loadHistory and the handler both skip their work
     * while it is set.
     */
    public void setItem(NavigationInfoItemBean item) {
        this.detached = false;
        loadHistory(item);
    }

    /**
     * Forces a fresh copy of the cache using the last navigation item; it is still ignored while
     * detached.
     */
    public void reload() {
        dataLoaded = false;
        loadHistory(navItem);
    }

    /**
     * Remembers that the list held focus at an earlier load, so a later load focuses it again even
     * with no focused child; border key events clear it.
     */
    private boolean focusKept = false;

    public void loadHistory(NavigationInfoItemBean item) {
        if (!dataLoaded && !detached) {
            this.navItem = item;
            // Reads only history already stored under the PlayHistory key; if nothing is cached,
            // no message is sent and the row stays as it is.
            List<NavigationInfoItemBean> cachedHistory = (List<NavigationInfoItemBean>) MineFragment.apiDataMap.get("PlayHistory");
            if (cachedHistory != null) {
                // Working on a copy keeps the inserted navigation card, and the adapter's
                // clearItems, from changing the cached list.
                historyList = new ArrayList();
                historyList.addAll(cachedHistory);
                Message message = Message.obtain();
                message.what = 0xc8;
                message.obj = historyList;
                // Even on the main thread this defers the update to a later pass of the loop,
                // which is why the handler checks detached again.
                uiHandler.sendMessage(message);
            }
        }else{
            Lg.i(TAG,"----has set resource already-----");
        }
    }

    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0xc8:
                    if (!detached) {
                        List<NavigationInfoItemBean> items = (List<NavigationInfoItemBean>) msg.obj;
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        if (navItem != null) {
                            NavigationInfoItemBean navCard = null;
                            try {
                                // A clone, or a bean rebuilt from name, image and action if
                                // cloning fails, is used so that setting the view type leaves
                                // navItem unchanged.
                                navCard = (NavigationInfoItemBean) navItem.clone();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                            if (navCard == null) {
                                navCard = new NavigationInfoItemBean(navItem.getDisplayName(), navItem.getImg(), navItem.getAction());
                            }
                            navCard.setViewtype(ViewHolderHelper.commonList_viewType);
                            // The position is 1-based: with three history items, position 2
                            // inserts the card at index 1 as the second card, while 0 or 4 and
                            // above appends it at the end.
                            if (items.size() >= navCard.getPosition() && navCard.getPosition() > 0) {
                                items.add(navCard.getPosition() - 1, navCard);
                            } else {
                                items.add(navCard);
                            }
                        }
                        // Whether a child holds focus is checked before the adapter is refreshed,
                        // and together with focusKept it decides whether focus moves to the first
                        // card.
                        View viewFocused = recyclerView.getFocusedChild();
                        if (viewFocused != null) {
                            focusKept = true;
                        }
                        curFocusPos = 0;
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        dataLoaded = true;

                        if (viewFocused != null || focusKept) {
                            MineFragment.isPlayHisFocused = true;
                            // Posted to run after this handler returns; it focuses the list and
                            // selects the first card, matching curFocusPos of 0.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.requestFocus();
                                    recyclerView.setSelection(0);

                                }
                            });

                        }
                    }
                    break;

            }

            super.handleMessage(msg);
        }

        ;
    };
}
