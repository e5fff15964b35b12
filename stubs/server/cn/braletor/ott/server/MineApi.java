/* Stand-in for the Mine page's services (see BackendServer): the user navigation, the AI list, the unread count. */
package cn.braletor.ott.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class MineApi {
    private MineApi() {
    }

    static void register(BackendServer s) {
        s.register("epg/getHomeNavContent", (q, body) -> navigation(s.data, q));
        s.register("epg/getAIRecommend", (q, body) -> {
            JSONArray all = s.data.getJSONArray("aiRecommend");
            int start = Math.min(Integer.parseInt(q.getOrDefault("start", "0")), all.size());
            int end = Math.min(start + Integer.parseInt(q.getOrDefault("size", "50")), all.size());
            return new JSONObject().fluentPut("code", "1000").fluentPut("data", all.subList(start, end)).toJSONString();
        });
        s.register("uterm/getUnReadMessageCount", (q, body) -> {
            long unread = s.data.getJSONArray("messages").stream()
                    .filter(m -> !((JSONObject) m).getBooleanValue("read")).count();
            return new JSONObject().fluentPut("code", "1000").fluentPut("Num", String.valueOf(unread)).toJSONString();
        });
    }

    /** The navigation of navId for epgId: each stored block splits into its block (layout as layoutJson) and its content. */
    private static String navigation(JSONObject data, Map<String, String> q) {
        JSONObject nav = data.getJSONObject("mineNav").getJSONObject(q.get("navId"));
        if (nav == null || !nav.getString("epgId").equals(q.get("epgId"))) {
            return new JSONObject().fluentPut("code", "1004").fluentPut("msg", "导航不存在").toJSONString();
        }
        JSONArray blocks = new JSONArray();
        JSONArray content = new JSONArray();
        for (Object o : nav.getJSONArray("blocks")) {
            JSONObject b = (JSONObject) o;
            JSONArray cells = new JSONArray();
            for (Object c : b.getJSONArray("layout")) {
                cells.add(new JSONObject().fluentPut("C", ((JSONArray) c).get(0)).fluentPut("R", ((JSONArray) c).get(1)));
            }
            String layoutJson = new JSONObject().fluentPut("layout", cells).toJSONString();
            blocks.add(new JSONObject().fluentPut("blockId", b.get("blockId")).fluentPut("blockType", b.get("blockType"))
                    .fluentPut("nameType", b.get("nameType")).fluentPut("layout", new JSONObject().fluentPut("layoutJson", layoutJson)));
            content.add(new JSONObject().fluentPut("name", b.get("name")).fluentPut("nameType", b.get("nameType"))
                    .fluentPut("indexContents", b.get("indexContents")));
        }
        return new JSONObject().fluentPut("code", "1000")
                .fluentPut("data", new JSONObject().fluentPut("blocks", blocks).fluentPut("content", content)).toJSONString();
    }
}
