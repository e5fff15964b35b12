/* Stand-in user-centre records (see BackendServer): topic collections, followed people, subscribed tags. */
package cn.braletor.ott.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class RecordsApi {
    private RecordsApi() {
    }

    static void register(BackendServer s) {
        String[][] lists = {{"TopicCollect", "topicCollect", "vid"}, {"PersonFollow", "personFollow", "videoType"},
                {"TagSubscribe", "tagSubscribe", "videoType"}};
        for (String[] l : lists) {
            s.register("uterm/get" + l[0] + "List", (q, body) -> page(s.data.getJSONArray(l[1]), q));
            s.register("uterm/delete" + l[0], (q, body) -> delete(s.data.getJSONArray(l[1]), l[2], q));
        }
    }

    /** {"videoCollectList":[...]} from offset, at most limit records. */
    private static String page(JSONArray all, Map<String, String> q) {
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "50"));
        JSONArray out = new JSONArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            out.add(all.get(i));
        }
        return new JSONObject().fluentPut("videoCollectList", out).toJSONString();
    }

    /** deleteAll=true empties the list; otherwise removes the records whose key equals id. */
    private static String delete(JSONArray all, String key, Map<String, String> q) {
        int before = all.size();
        if (Boolean.parseBoolean(q.get("deleteAll"))) {
            all.clear();
        } else {
            all.removeIf(o -> String.valueOf(((JSONObject) o).get(key)).equals(q.get("id")));
        }
        return new JSONObject().fluentPut("code", 200).fluentPut("deleted", before - all.size()).toJSONString();
    }
}
