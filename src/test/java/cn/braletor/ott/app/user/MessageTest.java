/*
 * Robolectric tests of MessageActivity against a BackendServer that is reset before each test and
 * whose messages JSON array a test may edit before the screen opens. open builds the activity and
 * settles until the list has rows or the empty view shows. rows reads the adapter's MessageContent
 * ids, first moving the selection to the last row until the count stops growing when more pages
 * are wanted. serverIds reads the ids the server holds now, for all messages or for one category.
 * Each test drives keys through Launch and compares the list with the server.
 */
package cn.braletor.ott.app.user;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import cn.braletor.ott.app.user.adapter.MessageAdapter;
import cn.braletor.ott.app.user.entity.MessageContent;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;
import cn.braletor.ott.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的消息: categories, paging, opening, edit mode, delete, clear all and the empty view, on the stand-in's messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private static BackendServer server;
    private ActivityController<MessageActivity> controller;
    private MessageActivity activity;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MessageActivity.class).setup();
        activity = controller.get();
        // At most 10 settle rounds, stopping as soon as rows exist or the empty view is visible.
        for (int i = 0; i < 10 && list().getAdapter().getItemCount() == 0 && !shown(R.id.rl_empty); i++) {
            Launch.settle(1);
        }
    }

    private CTVRecyclerView list() {
        return (CTVRecyclerView) activity.findViewById(R.id.recyclerview);
    }

    /** The ids of the rows the list holds, after focus went to the last row while more pages came. */
    private List<String> rows(boolean toEnd) throws Exception {
        List<String> ids = new ArrayList<>();
        // n starts at -1, so the first pass always runs. Each pass selects the last row and
        // settles, and the loop ends when a settle adds no rows, e.g. counts of 48, then 54, then
        // 54 again.
        for (int n = -1; toEnd && n != list().getAdapter().getItemCount(); Launch.settle(1)) {
            n = list().getAdapter().getItemCount();
            list().setSelection(n - 1);
        }
        // The adapter's items in list order, so the result can be compared in order.
        for (MessageContent m : ((MessageAdapter) list().getAdapter()).getItems()) {
            ids.add(m.getId());
        }
        return ids;
    }

    private List<String> serverIds(int cateId) {
        List<String> ids = new ArrayList<>();
        for (Object o : server.data.getJSONArray("messages")) {
            // cateId 0 stands for every category.
            if (cateId == 0 || ((JSONObject) o).getIntValue("cateId") == cateId) {
                ids.add(((JSONObject) o).getString("id"));
            }
        }
        return ids;
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachCategoryListsItsMessagesInPages() throws Exception {
        open();
        List<String> texts = Launch.texts(activity.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("全部消息", "优惠活动", "内容推送", "会员限时八折",
                new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(1770465600000L)),
                "即日起至本月底，开通年度会员享八折优惠，另送20元代金券。")));
        // 全部消息: 56 messages less the two not shown there (both in the first page), in two pages
        assertEquals(48, rows(false).size());
        List<String> all = rows(true);
        List<String> expected = serverIds(0);
        // These two ids are the ones the full list must leave out.
        expected.removeAll(Arrays.asList("c30", "p4"));
        assertEquals(54, all.size());
        assertEquals(new HashSet<>(expected), new HashSet<>(all));
        assertEquals("p1", all.get(0));
        // LEFT moves focus to the category column and DOWN picks the next category. Its list must
        // be exactly these four rows in this order.
        Launch.keys(activity, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(Arrays.asList("p1", "p2", "p3", "p4"), rows(true));
        Launch.keys(activity, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN);
        // A second LEFT, DOWN reaches the next category, whose first load holds 50 rows and whose
        // full list must match the server's cateId 2 ids in order.
        assertEquals(50, rows(false).size());
        assertEquals(serverIds(2), rows(true));
    }

    @Test
    public void aMessageWithoutContentIsLeftOutAndTheRestShown() throws Exception {
        // Removing block.data from p2 before open drops it from the list: 54 rows become 53.
        for (Object o : server.data.getJSONArray("messages")) {
            if ("p2".equals(((JSONObject) o).getString("id"))) {
                ((JSONObject) o).getJSONObject("block").remove("data");
            }
        }
        open();
        List<String> all = rows(true);
        assertEquals(53, all.size());
        assertFalse(all.contains("p2"));
        Launch.keys(activity, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(Arrays.asList("p1", "p3", "p4"), rows(true));
    }

    /** The list's answer comes after the screen has gone (the server is held until then). */
    @Test
    public void anAnswerAfterLeavingIsDropped() throws Exception {
        open();
        // Both the press, which makes the list ask for more, and the destroy happen before the
        // server lock is released. The answer can only come once the activity is already
        // destroyed.
        synchronized (server) {
            Launch.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
            controller.pause().stop().destroy();
        }
        // Lets the held answer arrive and be handled after the destroy.
        Launch.settle(1);
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void enterOpensTheMessagesAction() throws Exception {
        open();
        // These keys focus a row in the second category, and ENTER opens it.
        Launch.keys(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);
        // The started intent's data carries the row's action and its parameters.
        assertEquals("app/OPEN_DETAIL_PAGE?epgId=1000&contentId=5001&action=OPEN_DETAIL_PAGE&actionParam_p1=1"
                        + "&actionParam_p2=&actionParam_p3=&actionUrl=&sid=0",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void menuThenEnterDeletesAndBackLeavesEditModeThenTheScreen() throws Exception {
        open();
        // MENU turns on edit mode with the focused row in the second category.
        Launch.keys(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_MENU);
        assertTrue(shown(R.id.clear_button));
        assertFalse(shown(R.id.ll_clear_tip));
        assertEquals(View.VISIBLE, list().getFocusedChild().findViewById(R.id.rl_delete).getVisibility());
        Launch.keys(activity, KeyEvent.KEYCODE_ENTER);
        // ENTER in edit mode deletes that row on the server.
        assertFalse(serverIds(0).contains("c01"));
        // the next page starts after the rows read, less the deleted one: none is skipped
        assertEquals(serverIds(2), rows(true));
        assertEquals(51, rows(false).size());
        // The first BACK only leaves edit mode; the screen stays open.
        Launch.keys(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        assertFalse(shown(R.id.clear_button));
        assertTrue(shown(R.id.ll_clear_tip));
        // ENTER outside edit mode deletes nothing, so the count stays 51.
        Launch.keys(activity, KeyEvent.KEYCODE_ENTER);
        assertEquals(51, rows(false).size());
        Launch.keys(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondEnterOnARowBeingDeletedIsIgnored() throws Exception {
        open();
        Launch.keys(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_MENU);
        List<String> before = rows(false);
        // Two presses with no settle in between, so the second ENTER arrives while the first
        // delete is still pending.
        Launch.press(activity, KeyEvent.KEYCODE_ENTER);
        Launch.press(activity, KeyEvent.KEYCODE_ENTER);
        Launch.settle(1);
        // Exactly one row is gone from the list, and the server went from 56 to 55 messages.
        assertEquals(before.subList(1, before.size()), rows(false));
        assertEquals(55, serverIds(0).size());
    }

    @Test
    public void clearAllAsksThenEmptiesAndShowsTheEmptyView() throws Exception {
        open();
        // RIGHT and MENU enter edit mode, UP reaches the clear button, and ENTER asks for
        // confirmation.
        Launch.keys(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_ENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Launch.texts(dialog.getWindow().getDecorView()).contains("确认将我的消息全部清空？"));
        // Confirms with a click on the dialog's button, then settles so the clear reaches the
        // server and the screen updates.
        dialog.findViewById(R.id.dialog_sure_btn).performClick();
        Launch.settle(1);
        assertEquals(0, serverIds(0).size());
        assertTrue(shown(R.id.rl_empty));
        assertFalse(shown(R.id.recyclerview) || shown(R.id.clear_button) || shown(R.id.ll_clear_tip));
    }

    @Test
    public void aCategoryWithNoMessagesShowsTheEmptyView() throws Exception {
        // Every cateId 1 message is removed before open, so the category one DOWN below is empty.
        server.data.getJSONArray("messages").removeIf(o -> ((JSONObject) o).getIntValue("cateId") == 1);
        open();
        Launch.keys(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(shown(R.id.rl_empty));
        assertFalse(shown(R.id.recyclerview) || shown(R.id.ll_clear_tip));
        // MENU in an empty category shows no clear button.
        Launch.keys(activity, KeyEvent.KEYCODE_MENU);
        assertFalse(shown(R.id.clear_button));
        // UP goes back to the all-messages category, and the list and tip come back.
        Launch.keys(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertFalse(shown(R.id.rl_empty));
        assertTrue(shown(R.id.recyclerview) && shown(R.id.ll_clear_tip));
    }
}
