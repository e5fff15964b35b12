/*
 * Fetches the user's membership info through HttpRequest.excute. When the response contains a data
 * object, the flags are copied into BaseApplication's static fields and a VipStateEvent is posted
 * so listeners can refresh. Both callbacks run on the request's background thread, so subscribers
 * receive the event there unless they choose another EventBus thread mode.
 */
package cn.braletor.ott.jni;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.braletor.ott.eventBean.VipStateEvent;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;
import de.greenrobot.event.EventBus;

/**
 * 登录用户的会员状态
 */
public class UserHelper {

    /** 向用户中心查询会员状态，更新 isVip 与各会员等级，并发出 VipStateEvent */
    public static void checkVipStatus() {
        // BaseUrl.utermUrl must already have been set by BaseApplication.onCreate.
        HttpRequest.getInstance().excute("getUserVipInfo", BaseUrl.utermUrl, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject answer = JSON.parseObject(result);
                // A null result, or a response without a data object, is only logged and leaves
                // the current state untouched.
                JSONObject vip = answer == null ? null : answer.getJSONObject("data");
                if (vip == null) {
                    Lg.e("UserHelper", "getUserVipInfo: " + result);
                    return;
                }
                BaseApplication.isVip = vip.getBooleanValue("isVip");
                // Missing levels are stored as empty strings rather than null, matching the field
                // defaults and logoutUser.
                BaseApplication.cibnvip = vip.getString("cibnvip") == null ? "" : vip.getString("cibnvip");
                BaseApplication.eduvip = vip.getString("eduvip") == null ? "" : vip.getString("eduvip");
                BaseApplication.djyvip = vip.getString("djyvip") == null ? "" : vip.getString("djyvip");
                BaseApplication.lbvip = vip.getString("lbvip") == null ? "" : vip.getString("lbvip");
                EventBus.getDefault().post(new VipStateEvent());
            }

            @Override
            public void onError(String error) {
                Lg.e("UserHelper", "getUserVipInfo: " + error);
            }
        });
    }
}
