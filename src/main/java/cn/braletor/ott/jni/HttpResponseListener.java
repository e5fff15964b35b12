/*
 * Callback that receives a request's raw result string on success, or an error string on failure.
 */
package cn.braletor.ott.jni;

/**
 * 请求结果回调（在后台线程）
 */
public interface HttpResponseListener {
    void onSuccess(String result);

    void onError(String error);
}
