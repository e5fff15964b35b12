/*
 * Typed counterpart of HttpResponseListener, receiving the result already parsed to T, or an error
 * string.
 */
package cn.braletor.ott.jni;

/**
 * 请求结果回调，结果由 HttpRequest 解析为 T（在后台线程）
 */
public abstract class SimpleHttpResponseListener<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(String error);
}
