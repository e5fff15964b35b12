/*
 * Robolectric tests of the open-membership screen (OpenVIPActivity) and the pay page
 * (PayWebActivity) against the local test server. They cover the logged-out product list and the
 * QR login, the member list shown after the login, and an EPG without products. The pay page's URL
 * and its order poll are checked too: only the test's own PayApi.markPaid call makes the order
 * paid. Other cases are a content already bought, a failing pay-URL call, and refreshes sent
 * through EventBus that must neither list a card twice nor leave the focus off screen.
 */
package cn.braletor.ott.app.user;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.braletor.ott.app.user.entity.UpdateOrderListEvent;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;
import cn.braletor.ott.livebean.UserStateEvent;
import cn.braletor.ott.server.PayApi;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 开通会员 and the pay page: login, products, the order poll (paid only by the test's own call), errors. */
@RunWith(RobolectricTestRunner.class)
public class OpenVipTest extends AccountTestBase {
    /**
     * The logged-out product list: every card reads 未开通 and 购买.
     */
    static final String PRODUCTS = "黄金会员月卡|未开通|购买|黄金会员年卡|未开通|购买|少儿教育包|未开通|购买|纪录片包|未开通|购买";

    @Test
    public void loggedOutShowsTheProductsThenTheLoginShowsTheUserAndMemberships() throws Exception {
        OpenVIPActivity a = start(OpenVIPActivity.class, new Intent());
        waitFor(5000, () -> texts(a).contains("纪录片包"));
        assertEquals("开通会员，尊享海量影视|登录|" + PRODUCTS, texts(a));
        // UP moves from the list to the login button; ENTER opens the QR dialog.
        keys(a, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_ENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The scan is done only once the QR code image has been set.
        waitFor(5000, () -> ((ImageView) dialog.findViewById(R.id.iv_qrcode)).getDrawable() != null);
        Launch.scan(dialog);
        // After the login the list shows the user's name, their memberships, then all products
        // with the count.
        waitFor(30000, () -> texts(a).contains("全部会员产品"));
        assertFalse(dialog.isShowing());
        assertEquals("小明|黄金会员月卡|有效期至  2030-12-31|续费|少儿教育包|已过期|续费|纪录片包|已过期|续费|全部会员产品|(共4个)"
                + "|黄金会员月卡|有效期至  2030-12-31|续费|黄金会员年卡|未开通|购买|少儿教育包|已过期|续费|纪录片包|已过期|续费",
                texts(a));
    }

    @Test
    public void destroyWithTheLoginDialogOpenDismissesIt() throws Exception {
        ActivityController<OpenVIPActivity> c = Robolectric.buildActivity(OpenVIPActivity.class, new Intent()).setup();
        waitFor(5000, () -> texts(c.get()).contains("纪录片包"));
        keys(c.get(), KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_ENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        c.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEpgWithoutProductsShowsTheEmptyTip() throws Exception {
        // The server has no products for EPG 9999.
        OpenVIPActivity a = start(OpenVIPActivity.class, new Intent().putExtra("epgid", "9999"));
        waitFor(5000, () -> texts(a).contains("暂无会员产品"));
        assertEquals("开通会员，尊享海量影视|登录|暂无会员产品", texts(a));
    }

    static String loaded(PayWebActivity page) {
        // The page's WebView is the first child of the R.id.activity_pay_web container;
        // getLastLoadedUrl is null until a URL is loaded, which is why callers wrap it in
        // String.valueOf.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.activity_pay_web)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void thePayPageStaysUnpaidUntilTheTestPaysThenTheListsReload() throws Exception {
        signIn();
        OpenVIPActivity a = start(OpenVIPActivity.class, new Intent());
        waitFor(5000, () -> texts(a).contains("全部会员产品"));
        card(a, "黄金会员年卡").performClick();
        // The intent queued by the card click is what opens the pay page.
        PayWebActivity page = start(PayWebActivity.class, shadowOf(a).getNextStartedActivity());
        waitFor(5000, () -> String.valueOf(loaded(page)).startsWith("http"));
        String url = loaded(page);
        assertTrue(url, url.startsWith(server.url + "/pay/page?terminal=tv&seriesType=1&seriesId=0&productId=P102"
                + "&epgId=1000&ykToken=yk10086t1&isYoukuBuy=0"));
        // Splitting on "ykToken" yields one more piece than there are occurrences, so the token
        // appears exactly once.
        assertEquals(url, 1, url.split("ykToken").length - 1);
        Launch.runPage();
        // The condition is never true, so 21 s pass; with nothing paid the page stays open.
        waitFor(21000, () -> false);
        assertFalse(page.isFinishing());
        // Only after the order is marked paid does the page close with a toast and the list reload
        // with the bought card.
        PayApi.markPaid("P102");
        waitFor(15000, () -> texts(a).contains("黄金会员年卡|有效期至"));
        assertTrue(page.isFinishing());
        assertEquals("您已支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aContentAlreadyBoughtClosesThePayPageAfterTheLogin() throws Exception {
        // S9 is marked bought before the page opens.
        PayApi.markBought("S9");
        PayWebActivity page = start(PayWebActivity.class, "user/PayWeb?contentId=P101&actionParam_p1=1&actionParam_p2=S9");
        waitFor(5000, () -> String.valueOf(loaded(page)).startsWith("http"));
        // The route's contentId becomes productId and actionParam_p2 becomes seriesId in the pay
        // URL.
        assertTrue(loaded(page).contains("&seriesId=S9&productId=P101&"));
        // Fetches the login URL, then the URL it answers with, which logs the user in without
        // using the dialog; the page then sees S9 as bought and closes.
        Launch.fetch(Launch.fetch(BaseApplication.wxBindUrl + "/getLoginUrl"));
        waitFor(30000, page::isFinishing);
        assertTrue(BaseApplication.isLogin);
        assertEquals("您已购买过此影片，无需再支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorFromThePayUrlCallClosesThePage() throws Exception {
        // PayApi.down(true) makes the pay-URL call fail; the page then closes with the error
        // toast.
        PayApi.down(true);
        Intent intent = new Intent();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("productId", "P101");
        PayWebActivity page = start(PayWebActivity.class, intent.putExtra("bundle", bundle));
        waitFor(5000, page::isFinishing);
        assertEquals("数据获取异常", ShadowToast.getTextOfLatestToast());
    }

    /** A login and an order update at once (as the pay page sends them) list each card once. */
    @Test
    public void twoRefreshesAtOnceListEachCardOnce() throws Exception {
        signIn();
        OpenVIPActivity a = start(OpenVIPActivity.class, new Intent());
        waitFor(5000, () -> texts(a).contains("全部会员产品"));
        android.support.v7.widget.RecyclerView.Adapter<?> adapter =
                ((CTVRecyclerView) a.findViewById(R.id.recyclerview)).getAdapter();
        // Eight cards: the user's four memberships and the four products.
        assertEquals(8, adapter.getItemCount());
        EventBus.getDefault().post(new UserStateEvent(true));
        EventBus.getDefault().post(new UpdateOrderListEvent(true));
        // After both refreshes have run, the list still holds eight cards, so the two loads did
        // not both add to it.
        waitFor(3000, () -> false);
        assertEquals(8, adapter.getItemCount());
    }

    /** After a refresh the first card on screen is focused (the list was scrolled down). */
    @Test
    public void theRefreshFocusesACardOnScreen() throws Exception {
        // Sixteen extra products make the list long enough to scroll.
        for (int i = 0; i < 16; i++) {
            server.data.getJSONObject("account").getJSONArray("products").add(new JSONObject()
                    .fluentPut("contentId", "X" + i).fluentPut("epgId", "1000").fluentPut("displayName", "加量包" + i));
        }
        signIn();
        OpenVIPActivity a = start(OpenVIPActivity.class, new Intent());
        waitFor(5000, () -> texts(a).contains("全部会员产品"));
        for (int i = 0; i < 8; i++) {
            keys(a, KeyEvent.KEYCODE_DPAD_DOWN);
            // Each DOWN is followed by a second of idle main looper, so the scroll settles before
            // the next key.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        EventBus.getDefault().post(new UpdateOrderListEvent(true));
        waitFor(3000, () -> false);
        CTVRecyclerView list = a.findViewById(R.id.recyclerview);
        View focused = a.getCurrentFocus();
        assertTrue(list.getFirstVisiblePosition() > 0);
        // The focus has to be on a direct child of the list whose position is at or past the first
        // visible one.
        assertTrue(focused.getParent() == list && list.getChildAdapterPosition(focused) >= list.getFirstVisiblePosition());
    }
}
