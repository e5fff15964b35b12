/*
 * Serves named data calls on a thread pool. Each call is answered either by LocalData or by an
 * HTTP request whose query names come from the REMOTE table. excute treats its last argument as
 * the listener. remote sorts the other arguments by kind: listeners are skipped, the first string
 * starting with http is the base, a string starting with { is a JSON body, and the rest fill the
 * named parameters in order. deliver gives HttpResponseListener the raw text, and gives
 * SimpleHttpResponseListener the text parsed by fastjson into its generic type.
 */
package cn.braletor.ott.jni;

import com.alibaba.fastjson.JSON;

import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.utils.FileUtils;

/**
 * 数据请求：excute(方法名, 参数..., 监听)。远程方法为 GET（参数为 JSON 时 POST）&lt;服务地址&gt;/&lt;方法名&gt;，
 * 其余参数按名称作为查询参数；服务地址为调用者给出的 URL，否则为 BaseUrl.utermUrl。本地方法（LocalData）读写本地数据库。
 * 结果在后台线程回调。
 */
public class HttpRequest {
    /**
     * Created eagerly, so all callers share one instance and one thread pool.
     */
    private static final HttpRequest instance = new HttpRequest();
    /** 远程方法的参数名，按调用时的顺序（不含服务地址与监听） */
    private static final Map<String, String[]> REMOTE = new HashMap<String, String[]>();

    static {
        // An empty name array adds no query parameters; any plain values passed to such a method
        // are dropped.
        REMOTE.put("getAboutUs", new String[0]);
        REMOTE.put("getLoginUrl", new String[0]);
        REMOTE.put("getUserLoginStatus", new String[0]);
        REMOTE.put("userLoginSet", new String[]{"userId"});
        REMOTE.put("userLogout", new String[0]);
        REMOTE.put("getUserVipInfo", new String[0]);
        // Example: excute("getBlockContent", 5, 0, 20, listener) builds
        // <base>/getBlockContent?epgId=5&index=0&num=20.
        REMOTE.put("getBlockContent", new String[]{"epgId", "index", "num"});
        REMOTE.put("getPaymentList", new String[]{"index", "num"});
        REMOTE.put("getVouchersList", new String[]{"index", "num"});
        REMOTE.put("getOrderList", new String[]{"index", "num", "status"});
        REMOTE.put("getSdkSetUrl", new String[]{"bmsUrl"});
        REMOTE.put("getUserOrderStatus", new String[0]);
        REMOTE.put("getDetailAuth", new String[0]);
        REMOTE.put("getYouKuToken", new String[]{"type"});
        REMOTE.put("getHomeNavContent", new String[]{"epgId", "navId", "type"});
        REMOTE.put("getAIRecommend", new String[]{"epgId", "tid", "contentId", "start", "size", "cacheTime"});
        REMOTE.put("getUnReadMessageCount", new String[0]);
        REMOTE.put("getTermMsgSingleTypeContentList", new String[]{"id", "index", "number"});
        REMOTE.put("delSingleTermMsg", new String[]{"id"});
        REMOTE.put("getTopicCollectList", new String[]{"offset", "limit"});
        // The parameter order matters: the first plain value becomes deleteAll and the second
        // becomes id.
        REMOTE.put("deleteTopicCollect", new String[]{"deleteAll", "id"});
        REMOTE.put("getPersonFollowList", new String[]{"offset", "limit"});
        REMOTE.put("deletePersonFollow", new String[]{"deleteAll", "id"});
        REMOTE.put("getTagSubscribeList", new String[]{"offset", "limit"});
        REMOTE.put("deleteTagSubscribe", new String[]{"deleteAll", "id"});
        REMOTE.put("getHostUpgrade", new String[]{"versionName"});
    }

    /**
     * A cached pool reuses idle threads and otherwise starts new ones, so calls run in parallel
     * and replies can arrive in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpRequest getInstance() {
        return instance;
    }

    /**
     * Returns at once. The listener must be the last argument; with no arguments, no one hears the
     * result.
     */
    public void excute(final String name, final Object... args) {
        // Whatever comes last is taken as the listener; if it is neither listener type, deliver
        // and deliverError do nothing.
        final Object listener = args.length > 0 ? args[args.length - 1] : null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // LocalData is checked first, so a name that appears in both tables is served
                    // locally.
                    result = LocalData.METHODS.contains(name) ? LocalData.call(name, args) : remote(name, args);
                } catch (Exception e) {
                    // Any exception, whether an unknown method, a bad status, a timeout or an I/O
                    // failure, becomes text prefixed with the method name, for example
                    // "getAboutUs: java.lang.IllegalStateException: HTTP 404".
                    deliverError(listener, name + ": " + e);
                    return;
                }
                deliver(listener, result);
            }
        });
    }

    private String remote(String name, Object[] args) throws Exception {
        String[] names = REMOTE.get(name);
        // A name found in neither table ends here and reaches the listener as an error.
        if (names == null) {
            throw new IllegalArgumentException("unknown method");
        }
        String base = null;
        String body = null;
        List<Object> values = new ArrayList<Object>();
        for (Object arg : args) {
            // Listeners are skipped wherever they appear, not only at the end.
            if (arg instanceof HttpResponseListener || arg instanceof SimpleHttpResponseListener) {
                continue;
            }
            // Only the first string starting with http becomes the base; a later one is kept as a
            // parameter value.
            if (base == null && arg instanceof String && ((String) arg).startsWith("http")) {
                base = (String) arg;
            } else if (arg instanceof String && ((String) arg).startsWith("{")) {
                body = (String) arg;
            } else {
                // Plain values keep their call order, since the next loop pairs them with names by
                // position.
                values.add(arg);
            }
        }
        // Without a base argument, BaseUrl.utermUrl is used, giving utermUrl + "/getAboutUs" for a
        // call with no parameters.
        StringBuilder url = new StringBuilder(base == null ? BaseUrl.utermUrl : base).append('/').append(name);
        // The loop stops at the shorter list: with names {index, num} and the single value 0, only
        // ?index=0 is added.
        for (int i = 0; i < names.length && i < values.size(); i++) {
            // Each value is UTF-8 URL-encoded, so a space becomes + and & becomes %26.
            url.append(i == 0 ? '?' : '&').append(names[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(values.get(i)), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        // The connect timeout is 5 s and the read timeout is 10 s; a timeout throws and reaches
        // the listener as an error.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        // Without a body the request stays a GET, the default for HttpURLConnection.
        if (body != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // getResponseCode sends the request; any status other than 200, other 2xx codes included,
        // is treated as an error.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IllegalStateException("HTTP " + code);
        }
        String data = FileUtils.read(conn.getInputStream());
        conn.disconnect();
        return data;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(Object listener, String result) {
        // HttpResponseListener receives the reply text unchanged.
        if (listener instanceof HttpResponseListener) {
            ((HttpResponseListener) listener).onSuccess(result);
        } else if (listener instanceof SimpleHttpResponseListener) {
            Object parsed;
            try {
                // The target type is read from the listener class's direct generic superclass, so
                // the listener must be a subclass that names a concrete type, such as an anonymous
                // new SimpleHttpResponseListener<AboutUsResultBean>() {...}. Otherwise the cast or
                // the lookup throws, and the caller gets a parse error.
                Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                // fastjson binds the text into that type; if binding fails, the listener gets
                // onError and never onSuccess.
                parsed = JSON.parseObject(result, type);
            } catch (Exception e) {
                deliverError(listener, "parse: " + e);
                return;
            }
            ((SimpleHttpResponseListener) listener).onSuccess(parsed);
        }
    }

    /**
     * A listener of neither type, null included, is not called at all.
     */
    private void deliverError(Object listener, String error) {
        if (listener instanceof HttpResponseListener) {
            ((HttpResponseListener) listener).onError(error);
        } else if (listener instanceof SimpleHttpResponseListener) {
            ((SimpleHttpResponseListener<?>) listener).onError(error);
        }
    }
}
