/*
 * Base activity: onCreate registers with EventBus and reads launch parameters from Small's URI,
 * and onDestroy unregisters. Subclasses read the parameter fields and call initBackGround.
 * startActivity turns an action name into a Small URI and opens it.
 */
package cn.braletor.ott.lib.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.braletor.ott.bean.Action;
import cn.braletor.ott.lib.SharePrefUtils;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;
import net.wequick.small.Small;

/**
 * 公共 Activity：事件注册、启动参数、背景与页面跳转
 */
public class BaseActivity extends FragmentActivity {
    protected String epgIdParam;
    protected String contentIdParam;
    protected String p1Param, p2Param, p3Param;
    protected String lastPageName;
    /** 作为桌面启动，退出时回到桌面 */
    public boolean home_launch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 本页没有事件处理方法
        }
        // True only when the launching intent carries the HOME category.
        home_launch = getIntent().hasCategory(Intent.CATEGORY_HOME);
        Uri uri = Small.getUri(this);
        // getQueryParameter throws on opaque URIs, hence the isHierarchical check; otherwise the
        // parameter fields stay null.
        if (uri != null && uri.isHierarchical()) {
            epgIdParam = uri.getQueryParameter("epgId");
            contentIdParam = uri.getQueryParameter("contentId");
            p1Param = uri.getQueryParameter("actionParam_p1");
            p2Param = uri.getQueryParameter("actionParam_p2");
            p3Param = uri.getQueryParameter("actionParam_p3");
        }
    }

    @Override
    protected void onDestroy() {
        // Registration may have failed in onCreate, so only registered pages are unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** 设置的首页背景 */
    protected void initBackGround() {
        int i = SharePrefUtils.getInt("SETTING_IMG_BG", 0);
        int[] bgs = BaseApplication.bgResources;
        // A stored index outside the array, e.g. 9 with six backgrounds, falls back to the first
        // background.
        getWindow().setBackgroundDrawableResource(bgs[i >= 0 && i < bgs.length ? i : 0]);
    }

    /** 按动作打开页面，params 为 key=value */
    public void startActivity(String action, String[] params) {
        Action target = Action.createAction(action);
        // When the action has no mapped URI, the action name itself becomes the path under app/.
        String uri = target.getUri() != null ? target.getUri() : "app/" + action;
        String fragment = "";
        int hash = uri.indexOf('#');
        // The fragment is split off so the query can go before it, e.g. "home#vip" with params
        // {"a=1"} becomes "home?a=1#vip".
        if (hash >= 0) {
            fragment = uri.substring(hash);
            uri = uri.substring(0, hash);
        }
        // Params are joined exactly as given, so each entry must already be a ready key=value
        // pair; null or empty params add no "?".
        String query = params == null ? "" : TextUtils.join("&", params);
        Small.openUri(uri + (query.isEmpty() ? "" : "?" + query) + fragment, this);
    }
}
