/*
 * Tests TvRecyclerView in a plain Activity, as a 240 by 400 px list inside a FrameLayout, fed by a
 * test adapter of 100 px focusable views. press() sends key down and up through the activity and
 * idles the main looper for two seconds of simulated time. It then returns the focused child's
 * adapter position, or -1 when no child has focus. Listener and handler callbacks append strings
 * to calls, so tests check their order and arguments. The tests cover D-pad focus with centring,
 * the border-key listener, a FocusHandler that vetoes a move, load-more rearming and span-grid
 * cell placement.
 */
package cn.braletor.ott.lib.tvrecyclerview;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.braletor.ott.lib.tvrecyclerview.widget.HomeSpannableGridLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.ListLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D-pad moves focus between items, the border key reaches the listener, load-more fires near the end, span grid cells. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TvRecyclerViewTest {
    private Activity activity;
    private TvRecyclerView list;
    private final List<String> calls = new ArrayList<>();

    /** count items of 100 px, or spans {col,row} per item when spans != null */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter(final int count, final double[][] spans) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setFocusable(true);
                // Params come from the list's current layout manager, so show() must set the
                // manager before the adapter; the span manager then gets its own LayoutParams
                // type, which onBindViewHolder casts. -1 is MATCH_PARENT width.
                item.setLayoutParams(list.getLayoutManager().generateLayoutParams(new ViewGroup.LayoutParams(-1, 100)));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (spans != null) {
                    // Spans are set per item from the array, {col, row} by position.
                    HomeSpannableGridLayoutManager.LayoutParams lp = (HomeSpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    lp.colSpan = spans[position][0];
                    lp.rowSpan = spans[position][1];
                }
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new TvRecyclerView(activity);
        // The list handles D-pad keys itself, and centred selection is what the first-visible
        // check below depends on.
        list.setInterceptKeyEvent(true);
        list.setSelectedItemAtCentered(true);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(240, 400));
        activity.setContentView(root);
    }

    private void show(RecyclerView.LayoutManager manager, RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        idle();
    }

    private void idle() {
        // Runs tasks posted with delays of up to two seconds, so scrolling and focus changes
        // finish before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private int press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
        View focused = list.getFocusedChild();
        return focused == null ? -1 : list.getChildAdapterPosition(focused);
    }

    @Test
    public void dpadMovesFocusAndBorderKeyReachesListener() {
        show(new ListLayoutManager(activity, TwoWayLayoutManager.Orientation.VERTICAL), adapter(12, null));
        list.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                calls.add("border " + direction + " " + keyCode);
                return true;
            }
        });
        // Selection is applied only after idling, so focus starts on item 0.
        list.setSelection(0);
        idle();
        for (int i = 1; i <= 6; i++) {
            assertEquals(i, press(KeyEvent.KEYCODE_DPAD_DOWN));
        }
        // item 6 (600..700) is centred in the 400 px list: first shown is 4
        assertEquals(4, list.getFirstVisiblePosition());
        assertEquals(5, press(KeyEvent.KEYCODE_DPAD_UP));
        list.setSelection(11);
        idle();
        assertEquals(11, list.getChildAdapterPosition(list.getFocusedChild()));
        // DOWN on the last item keeps focus at 11 and reaches the border listener with 130
        // (View.FOCUS_DOWN) and 20 (KEYCODE_DPAD_DOWN).
        assertEquals(11, press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("[border 130 20]", calls.toString());

        // a FocusHandler that answers true keeps the focus where it is
        list.setFocusHandler(new TvRecyclerView.FocusHandler() {
            @Override
            public boolean handle(View newFocused, int direction) {
                calls.add("handler " + list.getChildAdapterPosition(newFocused) + " " + direction);
                // Returns true only for FOCUS_UP, so UP is blocked.
                return direction == View.FOCUS_UP;
            }
        });
        assertEquals(11, press(KeyEvent.KEYCODE_DPAD_UP));
        // Index 1 because index 0 holds the border entry; 10 is the candidate item and 33 is
        // View.FOCUS_UP.
        assertEquals("handler 10 33", calls.get(1));
    }

    @Test
    public void loadMoreFiresAtTheEndOnceUntilRearmed() {
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = adapter(6, null);
        show(new ListLayoutManager(activity, TwoWayLayoutManager.Orientation.VERTICAL), adapter);
        list.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public boolean onLoadMore() {
                calls.add("more");
                // Setting the loading flag inside the listener blocks further calls until it is
                // cleared.
                list.setLoadingMore(true);
                return true;
            }
        });
        list.setSelection(0);
        idle();
        // The two presses return 1 and 2, so 1 + 2 - 1 = 2 checks that both moved one step.
        assertEquals(2, press(KeyEvent.KEYCODE_DPAD_DOWN) + press(KeyEvent.KEYCODE_DPAD_DOWN) - 1);
        // Near the top of the list no load-more is requested.
        assertEquals(0, calls.size());
        for (int i = 3; i <= 5; i++) {
            assertEquals(i, press(KeyEvent.KEYCODE_DPAD_DOWN));
        }
        assertEquals(4, press(KeyEvent.KEYCODE_DPAD_UP));
        // Walking to item 5 and back to 4 fired load-more only once, because the flag stayed set.
        assertEquals("[more]", calls.toString());
        // Clearing the flag rearms it, so the next DOWN to item 5 fires a second time.
        list.setLoadingMore(false);
        assertEquals(5, press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("[more, more]", calls.toString());
    }

    @Test
    public void spanGridPlacesCellsInUnitsOfWidthOver120() {
        // 240 px wide: one unit is 2 px
        double[][] spans = {{120, 6}, {60, 10}, {60, 10}, {120, 3}};
        // Worked example at 2 px per unit: item 0 is 120 units wide and 6 tall, giving 240 by 12
        // px. Items 1 and 2 are 60 by 10, giving 120 by 20 px side by side from y 12 to 32. Item 3
        // is 3 tall, giving 6 px from y 32 to 38.
        show(new HomeSpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 120, 120), adapter(4, spans));
        String[] expected = {"Rect(0, 0 - 240, 12)", "Rect(0, 12 - 120, 32)", "Rect(120, 12 - 240, 32)", "Rect(0, 32 - 240, 38)"};
        for (int i = 0; i < 4; i++) {
            View child = list.getChildAt(i);
            assertEquals(expected[i], new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()).toString());
        }
        assertTrue(list.getLayoutManager() instanceof BaseLayoutManager);
    }
}
