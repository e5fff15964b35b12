/* Stand-in EPG service (see BackendServer): the about-us config. */
package cn.braletor.ott.server;

import com.alibaba.fastjson.JSONObject;

final class EpgApi {
    private EpgApi() {
    }

    static void register(BackendServer s) {
        s.register("epg/getAboutUs", (q, body) -> new JSONObject().fluentPut("code", 200)
                .fluentPut("data", s.data.getJSONObject("aboutUs")).toJSONString());
    }
}
