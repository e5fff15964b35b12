/*
 * Shows a D-pad-driven screen of reservations: a left menu of appointment entries paged from
 * UserReserveHelper, and a right list of the reservations for whichever menu entry has focus.
 * Loading runs as a chain. A three-item past query comes first, then the upcoming query that sets
 * the initial focus, then pages of 50 past items inserted at the head as focus moves down the
 * menu. Database callbacks store results in fields and post messages to the handler, which applies
 * them to the views. A focus change starts a reserve query whose result is dropped if focus has
 * moved on by then. For entries whose condition matches the first upcoming appointment's, the list
 * shows a per-second countdown to the first reservation's start, and a time-tick receiver keeps
 * the clock text current.
 */
package cn.braletor.ott.app.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braletor.ott.app.user.adapter.MyLiveMenuAdapter;
import cn.braletor.ott.app.user.live.MyLiveHeaderView;
import cn.braletor.ott.app.user.live.ReserveListAdapter;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.TimeUtils;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;
import cn.braletor.ott.livebean.LiveAppointment;
import cn.braletor.ott.livebean.ReserveBean;
import cn.braletor.ott.livedb.DbQueryListener;
import cn.braletor.ott.livedb.DbQueryListenerGQ;
import cn.braletor.ott.livedb.DbQueryLiveidListener;
import cn.braletor.ott.livedb.UserReserveHelper;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MyLiveActivity extends BaseActivity {
    private final String TAG = "MyLiveActivity";
    /**
     * Passed to menuAdapter in initViews and only grown afterwards: past pages are inserted at the
     * head, upcoming results are appended at the tail, and the adapter hears of each change
     * through MSG_REFRESH_ITEM.
     */
    private List<LiveAppointment> appointments = new ArrayList<>();
    private LinearLayout noDataLayout;
    private CTVRecyclerView menuRecyclerView;
    /**
     * The focused menu item (its position among the dates, header not counted). Starts at -1, no
     * item, so the first item focused loads its reserve list.
     */
    private int selectedIndex = -1;
    /**
     * Menu position to focus after the next layout pass. The LOAD_MODE_INIT refresh sets it to
     * start + 1, the + 1 stepping over the header. The global layout listener resets it to 0 once
     * it has posted MSG_FOCUS, so 0 means nothing is pending.
     */
    private int setFocusPosition = 0;
    /**
     * Number of past appointments placed in appointments so far. It is the offset of the next
     * LOAD_MODE_PAST query, and it is also subtracted from appointments.size() to get the offset
     * of an upcoming query.
     */
    private int preLoadCount = 0;
    private TextView emptyText, timeText;
    private MyLiveMenuAdapter menuAdapter;
    private ProgressBar loadingBar;
    private CTVRecyclerView listRecyclerView;
    private List<ReserveBean> reserveList;
    private ReserveListAdapter listAdapter;
    private DbQueryListener reserveListener;
    private DbQueryLiveidListener liveIdListener;

    /**
     * Directions for loadAppointments, carried on in MSG_REFRESH_ITEM.arg2. LOAD_MODE_INIT equals
     * 3, so the direction == 3 checks in the callbacks mean the first upcoming load. Direction 0,
     * which has no constant, is the three-item refresh that chains into that load.
     */
    private static final int LOAD_MODE_UP = 0X000002;
    private static final int LOAD_MODE_DOWN = 0X000001;
    // modes of UserReserveHelper.queryListGQ: the days from today on, or the days before today
    private static final int LOAD_MODE_UPCOMING = 0X0000;
    private static final int LOAD_MODE_PAST = 0X0001;
    private static final int LOAD_MODE_INIT = 0X000003;

    // paging state of the menu: more pages may follow, a page is loading, no more pages
    private static final int LOAD_STRAT = 0X0000000;
    private static final int LOAD_ING = 0X00000001;
    private static final int LOAD_END = 0X00000002;
    /**
     * Starts as LOAD_ING, so focus changes cannot start paging until a 50-item past page has come
     * back full; menuChange pages only in LOAD_STRAT.
     */
    private int loadState = LOAD_ING;

    private DbQueryListenerGQ appointmentListener;
    private RelativeLayout listContainer, menuContainer, rightContainer;
    /**
     * Condition of the first upcoming appointment, taken once while still 0. Reserve lists loaded
     * for a menu entry with the same condition show status and countdown; lists for other entries
     * don't.
     */
    private int condition;
    private SpringSystem springSystem;

    /**
     * hasMore is set when the three-item refresh comes back full, and it makes the layout listener
     * scroll the menu 600 px before focusing. isCountingDown is true while a MSG_COUNTDOWN chain
     * runs, so a later list load doesn't start a second chain.
     */
    private boolean hasMore, isCountingDown;

    /**
     * Clock format for timeText. The time shown is the device time plus
     * BaseApplication.timeDvalue.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    private String curTimeDay = "";

    private final int MSG_EMPTY = 4444;
    private final int MSG_NO_DATA = 4445;
    private final int MSG_REFERSH_MENU = 6666;
    private final int MSG_LOAD_MENU = 7777;
    private final int MSG_LOAD_MORE_MENU = 8888;
    private final int MSG_COUNTDOWN = 5000;
    private final int MSG_FOCUS = 8886;
    private final int MSG_SHOW_RV = 9999;
    private final int MSG_NONE_MENU = 5555;
    private final int MSG_RESERVES_LOADED = 54007;
    private final int MSG_REFRESH_ITEM = 1011;
    /**
     * All view updates from the database callbacks are posted here. The handler is built without a
     * looper while the activity is constructed on the main thread, so every case runs on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached when nothing is stored and the initial load failed or returned nothing:
                // both panes are hidden and the no-data layout is shown.
                case MSG_EMPTY:
                    menuContainer.setVisibility(View.GONE);
                    listContainer.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    break;
                // The reserve query for the focused entry returned null.
                case MSG_NO_DATA:
                    loadingBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    break;
                // Shows a not-reserved toast, then reruns the three-item refresh.
                case MSG_NONE_MENU:
                    Toast.makeText(MyLiveActivity.this, "未预约", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(MSG_REFERSH_MENU);
                    break;
                case MSG_LOAD_MENU:
                    loadAppointments(LOAD_MODE_UPCOMING, LOAD_MODE_INIT, 100);
                    break;
                case MSG_LOAD_MORE_MENU:
                    loadAppointments(LOAD_MODE_PAST, LOAD_MODE_DOWN, 50);
                    break;
                case MSG_RESERVES_LOADED:
                    // arg1 is the menu position the query was made for. If focus has moved to
                    // another entry, the result is not applied to the list.
                    int position = msg.arg1;
                    if (position == selectedIndex) {
                        // The right pane is sized to its content: 460 (scaled by
                        // DisplayUtils.getPxOnHDpi) for one reservation, 780 for two, and full
                        // height for zero or for three or more.
                        if (reserveList.size() == 1) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            params.height = DisplayUtils.getPxOnHDpi(460);
                            rightContainer.setLayoutParams(params);
                        } else if (reserveList.size() == 2) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            params.height = DisplayUtils.getPxOnHDpi(780);
                            rightContainer.setLayoutParams(params);
                        } else {
                            if (reserveList.size() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                            rightContainer.setLayoutParams(params);
                        }
                        listRecyclerView.smoothScrollToPosition(0);
                        // arg2 is the condition of the queried entry. Status text is shown only
                        // when it equals condition.
                        int listCondition = msg.arg2;
                        if (listCondition == condition) {
                            listAdapter.showStatus = true;
                            if (!isCountingDown && reserveList.size() > 0) {
                                // Timestamps are compared on the same offset clock as timeText.
                                // For example, a start 125000 ms ahead gives remainingSeconds 125,
                                // and the countdown shows 2:05. A start already passed with the
                                // end still ahead gives "已开始", and a passed end gives "已结束".
                                long now = System.currentTimeMillis() + BaseApplication.timeDvalue;
                                long startTime = reserveList.get(0).getLiveStartTimeStamp();
                                long endTime = reserveList.get(0).getLiveEndTimeStamp();
                                if (startTime > now) {
                                    remainingSeconds = (startTime - now) / 1000;
                                    Lg.i(TAG, now + "--->>11111111111111111 -->>" + startTime);
                                    countDown();
                                } else if (startTime < now && endTime > now) {
                                    listAdapter.setStatusText("已开始");
                                } else {
                                    listAdapter.setStatusText("已结束");
                                }
                            }
                        } else {
                            listAdapter.showStatus = false;
                        }
                        // The list is made visible 200 ms after its data is set; showLoading had
                        // left it invisible.
                        listAdapter.setReserveList(reserveList);
                        listAdapter.notifyDataSetChanged();
                        loadingBar.setVisibility(View.GONE);
                        handler.sendEmptyMessageDelayed(MSG_SHOW_RV, 200);
                    } else {
                        // For a stale position, reserveList holds whatever the last accepted query
                        // stored, and the empty text is still shown if that is null or empty.
                        if ((reserveList == null || reserveList.size() == 0)) {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Reruns the three-item first refresh (LOAD_MODE_PAST, direction 0), which chains
                // into the upcoming load again.
                case MSG_REFERSH_MENU:
                    loadAppointments(LOAD_MODE_PAST, 0, 3);
                    break;
                // Each tick formats and decrements remainingSeconds, then posts the next tick one
                // second later.
                case MSG_COUNTDOWN:
                    countDown();
                    break;
                case MSG_SHOW_RV:
                    listRecyclerView.setVisibility(View.VISIBLE);
                    break;
                case MSG_FOCUS:
                    // Focus goes to the item at the position set by LOAD_MODE_INIT, then the next
                    // page is requested 200 ms later.
                    menuRecyclerView.getLayoutManager().findViewByPosition(msg.arg1).requestFocus();
                    handler.sendEmptyMessageDelayed(MSG_LOAD_MORE_MENU, 200);
                    break;
                // arg1 is the insert start reported by loadAppointments and arg2 is its direction.
                // The list pane becomes visible on the first refresh that arrives.
                case MSG_REFRESH_ITEM:
                    listContainer.setVisibility(View.VISIBLE);
                    int start = msg.arg1;
                    int direction = msg.arg2;
                    switch (direction) {
                        case LOAD_MODE_DOWN:
                            // Items prepended by a downward load follow the header, from index 1.
                            menuAdapter.notifyItemRangeInserted(1, start);
                            super.handleMessage(msg);
                            return;
                        case LOAD_MODE_UP:
                            menuAdapter.notifyItemRangeInserted(start, appointments.size());
                            super.handleMessage(msg);
                            return;

                        // First upcoming load: a full data refresh, and setFocusPosition is armed
                        // so that the layout listener focuses the first upcoming item. For
                        // example, 3 past items give start 3 and focus position 4, after the
                        // header and the three past entries.
                        case LOAD_MODE_INIT:
                            setFocusPosition = start + 1;
                            menuAdapter.notifyDataSetChanged();
                            super.handleMessage(msg);
                            return;
                        // An unknown direction breaks out of the inner switch and falls into the
                        // outer default, which reaches the shared super call below.
                        default:
                            break;
                    }
                default:
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Unit sizes for countDown. days, totalHours and totalMinutes keep the values from the last
     * tick.
     */
    private long secondsPerMinute = 60;
    private long minutesPerHour = 60;
    private long hoursPerDay = 24;
    private long days = 0;
    private long totalHours = 0;
    private long totalMinutes = 0;
    /**
     * ACTION_TIME_TICK arrives once a minute while the receiver is registered, so the clock text
     * changes only on minute boundaries. The null check covers a tick before initViews has found
     * the view.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_TIME_TICK)) {
                if (timeText == null)
                    return;

                curTimeDay = TimeUtils.getLiveCurTime2(timeFormat, System.currentTimeMillis() + BaseApplication.timeDvalue);
                timeText.setText(curTimeDay);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_live_activity_layout);
        // 注册广播接收器
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // Views and adapters must exist before firstRefresh, since its callbacks post to handler
        // cases that use them.
        initViews();
        firstRefresh();
    }

    /**
     * Finds the views, sets up both recycler views with their adapters, and installs the key,
     * focus and layout listeners that drive loading. Runs before any query is started.
     */
    private void initViews() {
        initBackGround();
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        emptyText = (TextView) findViewById(R.id.live_list_rv_text);
        menuContainer = (RelativeLayout) findViewById(R.id.live_list_menu);
        listContainer = (RelativeLayout) findViewById(R.id.live_list_list);
        noDataLayout = (LinearLayout) findViewById(R.id.my_live_notext);
        rightContainer = (RelativeLayout) findViewById(R.id.mylive_right_father);
        timeText = (TextView) findViewById(R.id.live_list_time_tv);
        curTimeDay = TimeUtils.getLiveCurTime2(timeFormat, System.currentTimeMillis() + BaseApplication.timeDvalue);
        timeText.setText(curTimeDay);

        menuRecyclerView = (CTVRecyclerView) findViewById(R.id.live_list_rv_menu);
        menuRecyclerView.setSelectedItemAtCentered(true);
        menuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        menuRecyclerView.setSpacingWithMargins(0, 0);
        menuRecyclerView.setInterceptKeyEvent(true);

        menuAdapter = new MyLiveMenuAdapter(this);
        // The header view is why the handler inserts past items from index 1 and adds 1 to the
        // focus target.
        menuAdapter.setHeaderView(new MyLiveHeaderView(this));
        menuAdapter.setFooterView(new MyLiveHeaderView(this));
        menuAdapter.setAppointments(appointments);
        menuRecyclerView.setAdapter(menuAdapter);

        listRecyclerView = (CTVRecyclerView) findViewById(R.id.live_list_rv);
        listAdapter = new ReserveListAdapter(this);

        listRecyclerView.setAdapter(listAdapter);
        listRecyclerView.setItemAnimator(new DefaultItemAnimator());
        listRecyclerView.setSpacingWithMargins(5, 0);
        listRecyclerView.setInterceptKeyEvent(true);
        // One spring system serves the list's bounce animations, and each bounce creates its own
        // spring.
        springSystem = SpringSystem.create();
        listRecyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Down at the list's border bounces the focused item: its translationY
                        // starts 20 px lower and springs back to 0 with tension 100 and friction
                        // 1.
                        Spring spring = springSystem.createSpring();
                        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 1));
                        spring.addListener(new Performer(listRecyclerView.getFocusedChild(), View.TRANSLATION_Y));
                        // The spring leaves the system once the bounce has come to rest.
                        spring.addListener(new SimpleSpringListener() {
                            @Override
                            public void onSpringAtRest(Spring spring) {
                                spring.destroy();
                            }
                        });
                        spring.setCurrentValue(20);
                        spring.setEndValue(0);
                    }
                }
                // Returning true swallows up, right and down at the border. Left is not consumed
                // here, so it can reach onKeyDown and move focus back to the menu.
                return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
            }
        });

        // Called by the menu adapter when an entry gains or loses focus. On gain it may request
        // the next past page and starts a reserve query for a newly focused position. On loss it
        // restyles the entry by its type.
        menuAdapter.setMenuChangeListener(new MyLiveMenuAdapter.MenuChange() {

            @Override
            public void menuChange(MyLiveMenuAdapter.MenuHolder menuHolder, int position, boolean focus) {
                if (focus) {
                    if (listAdapter.focusPosition > -2) {
                        menuAdapter.focusSource = 2;
                    }
                    // Paging past items starts only after a full page came back (LOAD_STRAT) and
                    // the focused position is beyond 3. loadAppointments switches to LOAD_ING when
                    // the message runs, which stops further requests.
                    if (loadState == LOAD_STRAT) {
                        if (position > 3) {
                            handler.sendEmptyMessage(MSG_LOAD_MORE_MENU);
                        }
                    }
                    // Refocusing the same position doesn't reload. selectedIndex is also what the
                    // reserve callbacks check to drop stale results.
                    if (selectedIndex != position) {
                        Lg.i(TAG, preLoadCount + "--->>00000000000000000000000 -->>" + position);
                        selectedIndex = position;
                        showLoading();
                        loadReserves(position, menuHolder.condition);
                    }
                } else {
                    // Type 2 entries get the blue style; all others get the dimmed white one.
                    if (menuHolder.type == 2) {
                        menuHolder.countText.setTextColor(getResources().getColor(R.color.my_live_blue));
                        menuHolder.dateText.setTextColor(getResources().getColor(R.color.my_live_blue));
                        menuHolder.backgroundText.setBackgroundResource(R.drawable.my_live_menu_wl);
                    } else {
                        menuHolder.countText.setTextColor(getResources().getColor(R.color.user_ffffff_40));
                        menuHolder.dateText.setTextColor(getResources().getColor(R.color.user_ffffff_40));
                        menuHolder.backgroundText.setBackgroundResource(R.drawable.my_live_menu_yq);
                    }
                    // When the menu or the list has recorded focus (focusSource above 0, or list
                    // focusPosition above -2), the entry keeps the selected background and the
                    // list position is reset to -2.
                    if (menuAdapter.focusSource > 0 || listAdapter.focusPosition > -2) {
                        menuAdapter.focusSource = 2;
                        listAdapter.focusPosition = -2;
                        menuHolder.backgroundText.setBackgroundResource(R.drawable.my_live_menu_slect);
                    }
                }
            }
        });

        // After a layout pass with a focus target pending, this posts MSG_FOCUS and removes
        // itself, so the focus is set once. Waiting for layout matters because findViewByPosition
        // finds only laid-out items.
        menuRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (setFocusPosition > 0) {
                    if (hasMore) {
                        menuRecyclerView.smoothScrollBy(0, 600);
                    }
                    Message msg = new Message();
                    msg.what = MSG_FOCUS;
                    msg.arg1 = setFocusPosition;
                    handler.sendMessage(msg);
                    setFocusPosition = 0;
                    menuRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Prepares the list pane for a new reserve query: its data is cleared and it is hidden behind
     * the progress bar until MSG_SHOW_RV. INVISIBLE, unlike GONE, keeps its space in the layout.
     */
    private void showLoading() {
        emptyText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        listAdapter.clearData();
        listRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads one page of appointments for the menu. In LOAD_MODE_PAST the query window starts at
     * preLoadCount. Otherwise it starts at appointments.size() minus preLoadCount, so items
     * already prepended are skipped. For example, the first refresh with preLoadCount 0 and
     * docSize 3 queries 0 to 3. If 3 items were preloaded and 3 are stored, the follow-up
     * LOAD_MODE_UPCOMING query with docSize 100 covers 0 to 100.
     */
    protected void loadAppointments(int mode, int direction, int docSize) {
        // A new listener is made for each call and captures that call's mode, direction and
        // docSize.
        appointmentListener = new DbQueryListenerGQ() {
            @Override
            public void query(List<LiveAppointment> liveAppointmentList) {
                int size = liveAppointmentList == null ? 0 : liveAppointmentList.size();
                // Only the direction-0 refresh sets hasMore, and only when it returns exactly 3
                // items, its docSize.
                if (direction == 0 && size == 3) {
                    hasMore = true;
                }

                if (liveAppointmentList != null) {
                    Lg.i(TAG, mode + "getRequestComcaLiveAppointmentStatList00 -->>" + liveAppointmentList.toString());
                    int start = 0;
                    // In LOAD_MODE_PAST, results are counted into preLoadCount and reversed.
                    // Direction 0 appends them; any other direction inserts them at the head. The
                    // menu's selected index follows preLoadCount.
                    if (mode == LOAD_MODE_PAST) {
                        // start here is the page size, which a DOWN refresh uses as the count of
                        // items inserted after the header.
                        start = liveAppointmentList.size();
                        preLoadCount = preLoadCount + liveAppointmentList.size();
                        menuAdapter.setSelectedIndex(preLoadCount);
                        Collections.reverse(liveAppointmentList);
                        if (direction == 0) {
                            appointments.addAll(liveAppointmentList);
                        } else {
                            appointments.addAll(0, liveAppointmentList);
                        }
                        // Only paged loads (direction above 0) change loadState. A page shorter
                        // than docSize means there are no more past items: 37 of 50 gives
                        // LOAD_END, and 50 of 50 gives LOAD_STRAT.
                        if (direction > 0) {
                            if (liveAppointmentList.size() < docSize) {
                                loadState = LOAD_END;
                            } else {
                                loadState = LOAD_STRAT;
                            }
                        }
                    } else {
                        // 加载菜单内容
                        start = appointments.size();
                        // start holds the size before this append, which is the index where the
                        // upcoming items begin.
                        appointments.addAll(liveAppointmentList);

                        if (condition == 0 && liveAppointmentList.size() > 0) {
                            condition = liveAppointmentList.get(0).getCondition();
                        }
                    }
                    // A positive direction refreshes the inserted range after 100 ms. Direction 0
                    // chains into the LOAD_MODE_UPCOMING / LOAD_MODE_INIT load.
                    if (direction > 0) {
                        sendDelayedMessage(MSG_REFRESH_ITEM, start, direction);
                    } else {
                        handler.sendEmptyMessage(MSG_LOAD_MENU);
                    }
                } else {
                    // Only the initial LOAD_MODE_INIT load with nothing stored switches to the
                    // empty screen. A failed or empty LOAD_MODE_PAST load marks the end but still
                    // continues with the main load when direction is 0.
                    if (direction == 3 && appointments.size() == 0) {
                        handler.sendEmptyMessage(MSG_EMPTY);
                    } else {
                        if (mode == LOAD_MODE_PAST) {
                            loadState = LOAD_END;
                            if (direction == 0) {
                                // 自动拉下一页
                                handler.sendEmptyMessage(MSG_LOAD_MENU);
                            }
                        }
                    }
                }
            }

            @Override
            public void error(String msg) {
                // Errors follow the same rules as a null result: the empty screen for the initial
                // load, or the end of past paging.
                Lg.i(TAG, "getRequestComcaLiveAppointmentStatList : error--> " + msg);
                if (direction == 3 && appointments.size() == 0) {
                    handler.sendEmptyMessage(MSG_EMPTY);
                } else {
                    if (mode == LOAD_MODE_PAST) {
                        // 没有更多了
                        loadState = LOAD_END;
                        if (direction == 0) {
                            // 自动拉下一页
                            handler.sendEmptyMessage(MSG_LOAD_MENU);
                        }
                    }
                }
            }
        };
        int start, end;

        if (mode == LOAD_MODE_PAST) {
            // Set before the query, so menuChange can't request the same page again while this one
            // runs.
            loadState = LOAD_ING;
            start = preLoadCount;
        } else {
            start = appointments.size() - preLoadCount;
        }
        end = start + docSize;
        UserReserveHelper.queryListGQ(start, end, mode, appointmentListener);

    }

    /**
     * Queries up to 100 reservations for count, the focused entry's condition value, and posts
     * them tagged with the position that was focused.
     */
    protected void loadReserves(final int position, Integer count) {
        reserveListener = new DbQueryListener() {
            @Override
            public void query(List<ReserveBean> r) {
                Lg.i(TAG, "getRequestComcaLiveAppointmentConditionList11--!!!!!!> " + selectedIndex + "==" + position);
                // Results for a position that is no longer focused are dropped. The check is
                // repeated when the message is handled, since focus may move during the 100 ms
                // delay.
                if (selectedIndex != position) return;
                if (r == null) {
                    handler.sendEmptyMessage(MSG_NO_DATA);
                    return;
                }

                // Stored in the field; MSG_RESERVES_LOADED reads the list from there, not from the
                // message.
                reserveList = r;

                sendDelayedMessage(MSG_RESERVES_LOADED, position, count);
            }
        };
        UserReserveHelper.queryDateGQ(0, 100, count, reserveListener);
    }

    /**
     * Every message built here is delivered after 100 ms.
     */
    private void sendDelayedMessage(int what, int arg1, int arg2) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * Seconds left until the first reservation starts. It is set before countDown is called and
     * goes down by one per tick.
     */
    private long remainingSeconds = 0;

    /**
     * Formats remainingSeconds as a countdown and reschedules itself every second until the value
     * reaches zero. For example, 3725 gives second 5, totalMinutes 62, minute 2, totalHours 1, so
     * "1:02:05". 90061 gives second 1, totalMinutes 1501, minute 1, totalHours 25, days 1, so
     * "1天  1:01:01". Values of 60 or less are shown as bare seconds.
     */
    private void countDown() {
        if (remainingSeconds > 0) {
            String text;
            isCountingDown = true;
            if (remainingSeconds > secondsPerMinute) {
                String str_second;
                long second = remainingSeconds % secondsPerMinute;

                if (second < 10) {
                    str_second = "0" + second;
                } else {
                    str_second = second + "";
                }

                totalMinutes = remainingSeconds / secondsPerMinute;

                if (totalMinutes >= minutesPerHour) {
                    String str_minute;

                    long minute = totalMinutes % minutesPerHour;

                    if (minute < 10) {
                        str_minute = "0" + minute + ":" + str_second;
                    } else {
                        str_minute = minute + ":" + str_second;
                    }

                    totalHours = totalMinutes / minutesPerHour;

                    if (totalHours >= hoursPerDay) {

                        String str_hour;
                        long hour = totalHours % hoursPerDay;
                        str_hour = hour + ":" + str_minute;

                        days = totalHours / hoursPerDay;

                        text = days + "天  " + str_hour;
                    } else {
                        text = totalHours + ":" + str_minute;
                    }
                } else {
                    text = totalMinutes + ":" + str_second;
                }
            } else {
                text = remainingSeconds + "";
            }

            // Decremented after formatting, so the text shows the value from before this tick. At
            // 1 the text reads "1", and the next tick switches to the started text.
            remainingSeconds--;

            listAdapter.setStatusText(text + "");

            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        } else {
            // Ends the chain and clears isCountingDown, so a later list load can start a new
            // countdown.
            isCountingDown = false;
            listAdapter.hideTimeTitle();
            listAdapter.setStatusText("已开始");
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }

    /**
     * D-pad left and right move focus between the two panes, using the view each adapter
     * remembers. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Left jumps back to the menu's remembered entry when the menu doesn't hold
                    // focus.
                    if (!menuAdapter.focused && menuAdapter.focusedView != null) {
                        menuAdapter.focusedView.requestFocus();
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Before focus moves right, the list is told which menu view to return to.
                    listAdapter.fallbackFocusView = menuAdapter.focusedView;
                    if (!listAdapter.hasFocus && listAdapter.focusedView != null) {
                        listAdapter.focusedView.requestFocus();
                        return true;
                    }
                }
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first query asks for three items from the start, in LOAD_MODE_PAST with direction 0. Its
     * result decides hasMore and then triggers the main menu load.
     */
    private void firstRefresh() {
        loadAppointments(LOAD_MODE_PAST, 0, 3);
    }

    public void onEventMainThread(String msg) {

    }

    /**
     * The null check covers calls made before initViews has run.
     */
    public void showEmptyText() {
        if (emptyText != null) {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first reservation of the list with status was deleted: the countdown of the deleted one
     * stops, and the new first one counts down to its start if it is still ahead.
     */
    public void countDownFirst() {
        // The pending tick is removed first, so the old chain doesn't keep running beside the new
        // one. If the new first reservation has already started, no countdown runs and the status
        // text is left as it was.
        handler.removeMessages(MSG_COUNTDOWN);
        isCountingDown = false;
        long now = System.currentTimeMillis() + BaseApplication.timeDvalue;
        if (reserveList.size() > 0 && reserveList.get(0).getLiveStartTimeStamp() > now) {
            remainingSeconds = (reserveList.get(0).getLiveStartTimeStamp() - now) / 1000;
            countDown();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and removes every queued handler message, so no countdown tick
        // or delayed refresh reaches the views of a destroyed activity.
        super.onDestroy();
        // 注销广播
        unregisterReceiver(timeTickReceiver);
        handler.removeCallbacksAndMessages(null);
    }
}
