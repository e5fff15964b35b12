/*
 * Stand-in pay view and billing (see BackendServer). The pay page is plain HTML for one product; it opens a
 * pending order whose token the page hands to the app (js://webview?token=...). A billing service can't be
 * had: an order stays unpaid; only a test's own call (markPaid, markBought) marks something paid, never a
 * request. The content authorisation answers authCode 3 for a content the signed-in user has bought.
 */
package cn.braletor.ott.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class PayApi {
    private PayApi() {
    }

    static void register(BackendServer s) {
        s.register("pay/getSdkSetUrl", (q, b) -> pay(s).getBooleanValue("down")
                ? AccountApi.answer(503, null) : new JSONObject().fluentPut("sdkPayUrl", s.url + "/pay/page/?terminal=tv")
                .toJSONString());
        s.register("pay/page", (q, b) -> {
            JSONObject product = AccountApi.product(s, q.get("productId"));
            if (product == null) {
                return "<html><body>产品不存在</body></html>";
            }
            JSONObject pending = pay(s).getJSONObject("pending");
            String token = "K" + (pending.size() + 1);
            pending.put(token, new JSONObject().fluentPut("productId", product.getString("contentId")));
            return "<html><body><h1>" + product.getString("displayName") + "</h1><p>¥"
                    + String.format("%.2f", product.getIntValue("price") / 100.0) + "</p><p>请使用微信或支付宝扫码支付</p>"
                    + "<a id=\"order\" href=\"js://webview?token=" + token + "\"></a>"
                    + "<script>location.href=document.getElementById('order').href;</script></body></html>";
        });
        s.register("bms/getUserOrderStatus", (q, b) -> {
            JSONObject order = pay(s).getJSONObject("pending").getJSONObject(JSON.parseObject(b).getString("token"));
            return order != null && order.containsKey("tradeNo")
                    ? new JSONObject().fluentPut("resultCode", "23000").fluentPut("data", order).toJSONString()
                    : new JSONObject().fluentPut("resultCode", "23001").toJSONString();
        });
        s.register("epg/detailAuth/getDetailAuth", (q, b) -> {
            JSONObject ask = JSON.parseObject(b);
            JSONObject user = AccountApi.session(s);
            boolean bought = user != null && user.getLongValue("userId") == ask.getLongValue("userId")
                    && pay(s).getJSONArray("boughtContents").contains(ask.getString("contentId"));
            return AccountApi.answer(200, new JSONObject().fluentPut("authCode", bought ? "3" : "1"));
        });
        s.register("uterm/getYouKuToken", (q, b) -> {
            JSONObject user = AccountApi.session(s);
            return user == null ? new JSONObject().fluentPut("code", "401").toJSONString()
                    : new JSONObject().fluentPut("code", "200").fluentPut("data", new JSONObject()
                    .fluentPut("access_token", "yk" + user.getLongValue("userId") + "t" + q.get("type"))).toJSONString();
        });
    }

    private static JSONObject pay(BackendServer s) {
        return s.data.getJSONObject("pay");
    }

    /** A test's own call: the newest pending order of the product is paid (an order is written). */
    public static void markPaid(String productId) {
        BackendServer s = BackendServer.start();
        synchronized (s) {
            JSONObject pending = pay(s).getJSONObject("pending");
            for (int i = pending.size(); i > 0; i--) {
                JSONObject order = pending.getJSONObject("K" + i);
                if (order.getString("productId").equals(productId)) {
                    JSONObject product = AccountApi.product(s, productId);
                    order.fluentPut("tradeNo", "TV" + System.currentTimeMillis()).fluentPut("productName",
                            product.getString("displayName")).fluentPut("imageUrl", product.getString("img"))
                            .fluentPut("payTime", AccountApi.now(0)).fluentPut("expTime",
                            AccountApi.now(product.getIntValue("days"))).fluentPut("productPrice",
                            product.getString("price")).fluentPut("paymentAmount", product.getString("price"))
                            .fluentPut("deductibleAmount", "0").fluentPut("payMethod", "0");
                    AccountApi.account(s).getJSONArray("orders").add(order);
                    return;
                }
            }
            throw new IllegalStateException("no pending order of " + productId);
        }
    }

    /** A test's own call: the signed-in user has bought this content. */
    public static void markBought(String contentId) {
        BackendServer s = BackendServer.start();
        synchronized (s) {
            pay(s).getJSONArray("boughtContents").add(contentId);
        }
    }

    /** The pay view's service fails (getSdkSetUrl answers without a URL). */
    public static void down(boolean down) {
        BackendServer s = BackendServer.start();
        synchronized (s) {
            pay(s).put("down", down);
        }
    }
}
