/* Stand-in user-centre messages (see BackendServer): data key "messages", each with id, cateId (1 优惠活动,
 * 2 内容推送), starttime (seconds), read, cateshow ("1": also listed under 全部消息) and its block. */
package cn.braletor.ott.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

final class MessageApi {
    private MessageApi() {
    }

    static void register(BackendServer s) {
        // id: category (0 all), index: offset, number: page size; newest first, block as JSON text
        s.register("uterm/getTermMsgSingleTypeContentList", (q, body) -> {
            int cate = Integer.parseInt(q.getOrDefault("id", "0"));
            int index = Integer.parseInt(q.getOrDefault("index", "0"));
            int number = Integer.parseInt(q.getOrDefault("number", "50"));
            JSONArray page = new JSONArray();
            s.data.getJSONArray("messages").stream().map(o -> (JSONObject) o)
                    .filter(m -> cate == 0 || m.getIntValue("cateId") == cate)
                    .sorted(Comparator.comparingLong((JSONObject m) -> m.getLongValue("starttime")).reversed())
                    .skip(index).limit(number)
                    .forEach(m -> page.add(((JSONObject) m.clone()).fluentPut("block", m.getJSONObject("block").toJSONString())));
            return new JSONObject().fluentPut("code", 200).fluentPut("data", page).toJSONString();
        });
        // id: one message, or empty for all of them
        s.register("uterm/delSingleTermMsg", (q, body) -> {
            String id = q.getOrDefault("id", "");
            s.data.getJSONArray("messages").removeIf(o -> id.isEmpty() || id.equals(((JSONObject) o).getString("id")));
            return "{\"code\":200}";
        });
    }
}
