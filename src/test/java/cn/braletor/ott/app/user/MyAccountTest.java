/*
 * Robolectric tests of the personal account screen (MyAccountActivity), run against the local test
 * server through the AccountTestBase helpers start, texts, keys, focus, card, signIn and waitFor.
 * Each test opens the screen by a "user/MyAccount" route, where the fragment names the tab to
 * show. Each then checks the screen's joined texts, the focus, the activities it starts, its
 * toasts and the login fields on BaseApplication. Login happens either through the QR dialog with
 * Launch.scan or beforehand with signIn. Reloads are triggered by posting UpdateOrderListEvent on
 * the default EventBus.
 */
package cn.braletor.ott.app.user;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.braletor.ott.app.user.entity.UpdateOrderListEvent;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.base.BaseApplication;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人中心: QR login, member centre, vouchers, orders, logout, reload on an order update. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest extends AccountTestBase {

    @Test
    public void loginPollBeforeAndAfterTheScan() throws Exception {
        // Logged out, the screen opens behind the login dialog, and the "#voucher_list" route
        // picks the voucher tab to show once the login succeeds.
        MyAccountActivity a = start(MyAccountActivity.class, "user/MyAccount#voucher_list");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The condition is never true, so only the 21000 ms limit ends this wait; afterwards the
        // dialog is still open and no login has happened, so the poll does not succeed without a
        // scan.
        waitFor(21000, () -> false);
        assertTrue(dialog.isShowing());
        assertFalse(BaseApplication.isLogin);
        // While logged out the screen behind the dialog carries no text at all.
        assertEquals("", texts(a));
        // The QR code must point at the server's scan endpoint with a ticket; scanning it is what
        // lets the next poll answer with a login.
        assertTrue(Launch.scan(dialog).startsWith(server.url + "/wx/scan?ticket="));
        // Waits until both the VIP flag is set and the voucher tab has loaded its first card.
        waitFor(15000, () -> BaseApplication.isVip && texts(a).contains("新用户代金券"));
        assertFalse(dialog.isShowing());
        assertEquals("您已成功登录示例应用", ShadowToast.getTextOfLatestToast());
        // texts joins the visible strings with "|": the three tab titles always come first, then
        // the chosen tab's content, here the first voucher's amount and name.
        assertTrue(texts(a).startsWith("会员中心|代金券|交易记录|5.00|新用户代金券"));
        assertEquals("黄金会员月卡", BaseApplication.cibnvip);
        // A membership kind the user does not hold is left as an empty string.
        assertEquals("", BaseApplication.eduvip);
    }

    @Test
    public void backInTheLoginDialogLeavesTheScreen() {
        MyAccountActivity a = start(MyAccountActivity.class, "user/MyAccount");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // BACK is delivered to the dialog, not the activity; closing the login prompt this way
        // also finishes the screen.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void destroyWithTheLoginPromptOpenDismissesIt() {
        // Built with the controller directly, so the test can drive the lifecycle down to destroy
        // while the prompt is still up.
        ActivityController<MyAccountActivity> c = Robolectric.buildActivity(MyAccountActivity.class,
                new Intent().setData(Uri.parse("user/MyAccount"))).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Destroying the activity must also dismiss its dialog.
        c.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void memberCentreShowsTheUserMembershipsAndProducts() throws Exception {
        signIn();
        MyAccountActivity a = start(MyAccountActivity.class, "user/MyAccount#user_info");
        // The "全部会员产品" header is the last section to appear, so its presence means the member tab
        // has loaded both of its lists.
        waitFor(5000, () -> texts(a).contains("全部会员产品"));
        // User block and logout button first, then the user's own memberships, then every product
        // with the count; owned products offer "续费", the one not yet bought offers "购买".
        assertEquals("会员中心|代金券|交易记录|小明|用户ID 10086|注册手机 138****5678|退出登录"
                + "|黄金会员月卡|有效期至  2030-12-31|续费|少儿教育包|已过期|续费|纪录片包|已过期|续费|全部会员产品|(共4个)"
                + "|黄金会员月卡|有效期至  2030-12-31|续费|黄金会员年卡|未开通|购买|少儿教育包|已过期|续费|纪录片包|已过期|续费",
                texts(a));
        // RIGHT moves focus from the tab bar into the member tab's first card, and ENTER opens the
        // pay page for it.
        keys(a, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("P101", pay.getBundleExtra("bundle").getString("productId"));
        // buyType "1" goes with the owned (renewed) product P101, and "0" with P102 below, which
        // the user has not opened yet.
        assertEquals("1", pay.getBundleExtra("bundle").getString("buyType"));
        // card looks up a card by its title; a click starts the pay page just as ENTER does.
        card(a, "黄金会员年卡").performClick();
        pay = shadowOf(a).getNextStartedActivity();
        assertEquals("P102", pay.getBundleExtra("bundle").getString("productId"));
        assertEquals("0", pay.getBundleExtra("bundle").getString("buyType"));
    }

    @Test
    public void vouchersAndOrdersAreListed() throws Exception {
        signIn();
        MyAccountActivity a = start(MyAccountActivity.class, "user/MyAccount#voucher_list");
        waitFor(5000, () -> texts(a).contains("年卡代金券"));
        assertEquals("会员中心|代金券|交易记录|5.00|新用户代金券|有效期至2030-06-30|购买任意会员可用"
                + "|20.00|年卡代金券|有效期至2030-12-31|仅限黄金会员年卡", texts(a));
        // DOWN on the tab bar moves to 交易记录, whose orders load only then; "赠送" is the last order's
        // text, so its appearance means the list is complete.
        keys(a, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(5000, () -> texts(a).contains("赠送"));
        // Each order row gives name, order number, a period split over two lines, amount and
        // payment detail; paid orders end with 续费, while the free order shows only 赠送.
        assertEquals("会员中心|代金券|交易记录|产品名称|有效期|订单金额|支付详情"
                + "|黄金会员月卡|TV2024123100001|2024-12-31至 \n2030-12-31|30.00|微信支付  25.00\n代金券      5.00|续费"
                + "|少儿教育包|TV2023053000002|2023-05-30至 \n2023-06-30|15.00|支付宝  15.00|续费"
                + "|纪录片包|TV2023010100003|2023-01-01至 \n2023-01-31|0.00|赠送", texts(a));
    }

    /** While a reload is on its way the list stays (and the focus on its card). */
    static String reloadHeld(MyAccountActivity a, View list) throws InterruptedException {
        // The event post, the layout pass and the 300 ms wait all run while this thread holds the
        // lock on server, so the focus read at the end is taken while the reload is still under
        // way.
        synchronized (server) {
            EventBus.getDefault().post(new UpdateOrderListEvent(true));
            // Forces a layout pass, so a list emptied by the reload would already show that in the
            // focus read below.
            list.requestLayout();
            waitFor(300, () -> false);
            return focus(a);
        }
    }

    /** An order update reloads the three tabs: the lists kept while loading, then error, data again, empty. */
    @Test
    public void orderUpdateReloadsTheThreeTabs() throws Exception {
        signIn();
        MyAccountActivity a = start(MyAccountActivity.class, "user/MyAccount#user_info");
        waitFor(5000, () -> texts(a).contains("全部会员产品"));
        keys(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        RecyclerView member = a.getFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.recyclerview);
        // The focus stays on the member tab's first card while the reload runs.
        assertEquals("黄金会员月卡|有效期至  2030-12-31|续费", reloadHeld(a, member));
        // LEFT returns to the tab bar and DOWN moves to the voucher tab; the fragments are tagged
        // "0", "1" and "2" by tab position.
        keys(a, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(5000, () -> texts(a).contains("年卡代金券"));
        keys(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        View vouchers = a.getFragmentManager().findFragmentByTag("1").getView();
        assertEquals("5.00|新用户代金券|有效期至2030-06-30|购买任意会员可用|购买任意会员可用",
                reloadHeld(a, vouchers.findViewById(R.id.recyclerview)));
        keys(a, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN);
        View orders = a.getFragmentManager().findFragmentByTag("2").getView();
        waitFor(5000, () -> texts(a).contains("赠送"));
        // The working base URL is kept, so the "data" round can put it back after the "error"
        // round replaced it.
        String bms = BaseApplication.bmsurl;
        // Three rounds in a fixed order: "error" points bmsurl at a path the server does not
        // serve, "data" restores it, and "empty" also clears the orders and vouchers in the
        // server's data.
        for (String state : new String[]{"error", "data", "empty"}) {
            BaseApplication.bmsurl = state.equals("error") ? server.url + "/none" : bms;
            if (state.equals("empty")) {
                server.data.getJSONObject("account").getJSONArray("orders").clear();
                server.data.getJSONObject("account").getJSONArray("vouchers").clear();
            }
            EventBus.getDefault().post(new UpdateOrderListEvent(true));
            boolean full = state.equals("data");
            // Only in the "data" round are both empty views gone and the member list's first item
            // of type 3; the other two rounds show both empty views and type 2.
            waitFor(5000, () -> full == (orders.findViewById(R.id.rl_empty).getVisibility() == View.GONE)
                    && full == (vouchers.findViewById(R.id.rl_empty).getVisibility() == View.GONE)
                    && member.getAdapter().getItemViewType(0) == (full ? 3 : 2));
            assertEquals(state, full, orders.findViewById(R.id.ll_nav).getVisibility() == View.VISIBLE);
            assertEquals(state, full, vouchers.findViewById(R.id.recyclerview).getVisibility() == View.VISIBLE);
            // The member list holds 8 items after a successful load and 6 after an error or an
            // empty answer; the state name labels any failing assertion.
            assertEquals(state, full ? 8 : 6, member.getAdapter().getItemCount());
        }
    }

    @Test
    public void logoutAsksThenLogsOutAndClosesTheScreen() throws Exception {
        signIn();
        MyAccountActivity a = start(MyAccountActivity.class, "user/MyAccount");
        waitFor(5000, () -> texts(a).contains("全部会员产品"));
        // From the member tab's first card, UP reaches the logout button.
        keys(a, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("退出登录", focus(a));
        // ENTER asks for confirmation in a dialog before anything is logged out.
        keys(a, KeyEvent.KEYCODE_ENTER);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("确认要退出登录吗？"));
        ask.findViewById(R.id.dialog_sure_btn).performClick();
        // Waits until the server's login-status answer contains "201", which is how the test
        // observes that the logout call reached the server.
        waitFor(5000, () -> get(BaseUrl.utermUrl + "/getUserLoginStatus").contains("201"));
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(BaseApplication.isLogin);
        // After logout the screen finishes and the confirm dialog is gone.
        assertTrue(a.isFinishing());
        assertFalse(ask.isShowing());
    }
}
