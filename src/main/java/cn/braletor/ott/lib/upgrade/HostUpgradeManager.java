/*
 * Asks the upgrade service whether a newer host version exists and reports the answer. query sends
 * the current version name through HttpRequest and turns the JSON reply, or an error, into a
 * boolean. checkUprade posts that boolean onto the main thread, and checkUpgrade shows it as a
 * toast.
 */
package cn.braletor.ott.lib.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.AppManager;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;
import net.wequick.small.Small;

/**
 * 宿主升级：向升级服务查询是否有新版本。升级本身由宿主完成（不在本项目中）：
 * checkUpgrade 在此只提示查询结果。
 */
public class HostUpgradeManager {
    public interface UpgradeListener {
        void onUpgrade(boolean isHasUpgrade);
    }

    /** 查询是否有新版本，结果在主线程回调；请求失败视为没有 */
    public void checkUprade(final UpgradeListener listener) {
        query(new UpgradeListener() {
            @Override
            public void onUpgrade(final boolean isHasUpgrade) {
                // Posting through the main looper lets the listener touch the UI, whichever thread
                // the HTTP callback runs on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpgrade(isHasUpgrade);
                    }
                });
            }
        });
    }

    /** 开始升级（uiType 为宿主的升级界面样式）：提示是否有新版本 */
    public void checkUpgrade(final int uiType) {
        checkUprade(new UpgradeListener() {
            @Override
            public void onUpgrade(boolean isHasUpgrade) {
                Activity activity = AppManager.getAppManager().currentActivity();
                // Falls back to Small.getContext() when no activity is current, so the toast still
                // has a context.
                Context context = activity != null ? activity : Small.getContext();
                // uiType only appears in this log line.
                Lg.i("HostUpgradeManager", "checkUpgrade uiType=" + uiType + " hasUpgrade=" + isHasUpgrade);
                ToastUtils.show_common_style(context, isHasUpgrade ? "发现新版本，正在升级" : "当前已是最新版本");
            }
        });
    }

    private void query(final UpgradeListener listener) {
        HttpRequest.getInstance().excute("getHostUpgrade", BaseApplication.versionName, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSON.parseObject(result);
                // A null parse result or a missing hasUpgrade key counts as no upgrade, since
                // getBooleanValue yields false for absent keys.
                listener.onUpgrade(json != null && json.getBooleanValue("hasUpgrade"));
            }

            @Override
            public void onError(String error) {
                Lg.e("HostUpgradeManager", "getHostUpgrade: " + error);
                // A failed request is answered as no upgrade instead of leaving the listener
                // waiting.
                listener.onUpgrade(false);
            }
        });
    }
}
