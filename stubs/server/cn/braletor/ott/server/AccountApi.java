/*
 * Stand-in user centre, sign-in and account lists (see BackendServer). Sign-in: getLoginUrl issues a ticket
 * URL; requesting that URL is the phone's scan and signs this terminal in as the data's user; until then
 * getUserLoginStatus answers 201. The lists (memberships, vouchers, orders) need a signed-in terminal;
 * memberships are computed from the orders (per product, the latest expiry).
 */
package cn.braletor.ott.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AccountApi {
    private AccountApi() {
    }

    static void register(BackendServer s) {
        s.register("wx/getLoginUrl", (q, b) -> {
            String ticket = "T" + (account(s).getIntValue("tickets") + 1);
            account(s).put("tickets", account(s).getIntValue("tickets") + 1);
            account(s).put("ticket", ticket);
            return s.url + "/wx/scan?ticket=" + ticket;
        });
        s.register("wx/scan", (q, b) -> {
            if (q.get("ticket") == null || !q.get("ticket").equals(account(s).getString("ticket"))) {
                return "<html><body>二维码已失效</body></html>";
            }
            account(s).remove("ticket");
            account(s).put("session", account(s).getJSONObject("user"));
            return "<html><body>登录成功</body></html>";
        });
        s.register("uterm/getUserLoginStatus", (q, b) -> session(s) == null ? answer(201, null)
                : answer(200, session(s)));
        s.register("uterm/userLoginSet", (q, b) -> answer(session(s) != null
                && String.valueOf(session(s).getLongValue("userId")).equals(q.get("userId")) ? 200 : 401, null));
        s.register("uterm/userLogout", (q, b) -> {
            account(s).remove("session");
            return answer(200, null);
        });
        s.register("uterm/getUserVipInfo", (q, b) -> {
            if (session(s) == null) {
                return answer(401, null);
            }
            JSONObject vip = new JSONObject().fluentPut("isVip", false);
            String today = now(0);
            for (JSONObject m : memberships(s).values()) {
                JSONObject product = product(s, m.getString("productId"));
                if (product != null && m.getString("expTime").compareTo(today) > 0) {
                    vip.put("isVip", true);
                    vip.put(product.getString("grade"), product.getString("displayName"));
                }
            }
            return answer(200, vip);
        });
        s.register("epg/getBlockContent", (q, b) -> {
            JSONArray list = new JSONArray();
            for (Object o : account(s).getJSONArray("products")) {
                JSONObject p = (JSONObject) o;
                if (p.getString("epgId").equals(q.get("epgId"))) {
                    list.add(new JSONObject().fluentPut("contentId", p.getString("contentId"))
                            .fluentPut("displayName", p.getString("displayName")).fluentPut("img", p.getString("img"))
                            .fluentPut("packageType", 0));
                }
            }
            return answer(200, new JSONObject().fluentPut("indexContents", page(list, q)));
        });
        s.register("bms/getPaymentList", (q, b) -> session(s) == null ? answer(401, null) : answer(200, "dataList",
                page(new JSONArray(new ArrayList<Object>(memberships(s).values())), q)));
        s.register("bms/getVouchersList", (q, b) -> session(s) == null ? answer(401, null)
                : answer(200, new JSONObject().fluentPut("vouchers", page(account(s).getJSONArray("vouchers"), q))));
        s.register("bms/getOrderList", (q, b) -> session(s) == null ? answer(401, null)
                : answer(200, "dataList", page(orders(s), q)));
    }

    static JSONObject account(BackendServer s) {
        return s.data.getJSONObject("account");
    }

    static JSONObject session(BackendServer s) {
        return account(s).getJSONObject("session");
    }

    static JSONObject product(BackendServer s, String id) {
        for (Object o : account(s).getJSONArray("products")) {
            if (((JSONObject) o).getString("contentId").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The orders, newest payment first. */
    static JSONArray orders(BackendServer s) {
        JSONArray list = new JSONArray(new ArrayList<Object>(account(s).getJSONArray("orders")));
        list.sort((x, y) -> ((JSONObject) y).getString("payTime").compareTo(((JSONObject) x).getString("payTime")));
        return list;
    }

    /** Per product bought, the order with the latest expiry. */
    static Map<String, JSONObject> memberships(BackendServer s) {
        Map<String, JSONObject> out = new LinkedHashMap<>();
        for (Object o : orders(s)) {
            JSONObject order = (JSONObject) o;
            JSONObject had = out.get(order.getString("productId"));
            if (had == null || had.getString("expTime").compareTo(order.getString("expTime")) < 0) {
                out.put(order.getString("productId"), order);
            }
        }
        return out;
    }

    static String now(long plusDays) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    /** Offset "index" and count "num" (0: all) of the list. */
    static JSONArray page(JSONArray list, Map<String, String> q) {
        int from = Math.min(list.size(), parse(q.get("index")));
        int num = parse(q.get("num"));
        return new JSONArray(list.subList(from, num <= 0 ? list.size() : Math.min(list.size(), from + num)));
    }

    private static int parse(String v) {
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
            return 0;
        }
    }

    static String answer(int code, Object data) {
        return answer(code, "data", data);
    }

    static String answer(int code, String key, Object value) {
        JSONObject out = new JSONObject(true).fluentPut("code", code);
        if (value != null) {
            out.put(key, value);
        }
        return out.toJSONString();
    }
}
