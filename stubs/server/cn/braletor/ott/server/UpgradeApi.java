/* Stand-in upgrade service (see BackendServer): is data.json's latest host version newer than the app's? */
package cn.braletor.ott.server;

import com.alibaba.fastjson.JSONObject;

final class UpgradeApi {
    private UpgradeApi() {
    }

    static void register(BackendServer s) {
        s.register("uterm/getHostUpgrade", (q, body) -> {
            JSONObject latest = s.data.getJSONObject("upgrade");
            String version = latest.getString("versionName");
            return new JSONObject().fluentPut("code", 200)
                    .fluentPut("hasUpgrade", compare(version, q.getOrDefault("versionName", "")) > 0)
                    .fluentPut("versionName", version).fluentPut("desc", latest.getString("desc")).toJSONString();
        });
    }

    /** Compares dotted versions part by part as numbers ("1.0.10" > "1.0.9"); a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
