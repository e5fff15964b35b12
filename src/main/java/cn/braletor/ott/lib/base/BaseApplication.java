/*
 * Sets up process-wide state when the app starts: activity tracking, Small, local paths, server
 * endpoints from the server.properties asset, screen metrics, version, device id and the saved
 * login. It then requests the about-us config and caches its data. All of this lives in public
 * static fields that other code reads directly, so the values are only valid after onCreate.
 * saveUserInfo and logoutUser keep the login fields and the user_info preferences in step, while
 * UserHelper refreshes the membership fields.
 */
package cn.braletor.ott.lib.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.Properties;

import cn.braletor.ott.bean.AboutUsResultBean;
import cn.braletor.ott.bean.UserBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.AppManager;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.Constant;
import cn.braletor.ott.lib.upgrade.HostUpgradeManager;
import cn.braletor.ott.lib.utils.ACache;
import cn.braletor.ott.lib.utils.DeviceUtils;
import cn.braletor.ott.lib.utils.Lg;
import net.wequick.small.Small;

/**
 * 公共 Application：服务器地址、终端与登录用户信息、缓存
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private static ACache cache;
    /**
     * Created when the class loads, independently of onCreate.
     */
    private static final HostUpgradeManager upgradeManager = new HostUpgradeManager();

    public static boolean isLogin;
    public static long userId;
    public static String userName = "";
    public static String userPic = "";
    public static String mobile = "";
    public static boolean isVip;
    public static String cibnvip = "", eduvip = "", djyvip = "", lbvip = "";
    public static String publicTID = "";
    public static String versionName = "";
    public static String hostEpgId = "1000";
    public static String epgUrl, bmsurl, payViewUrl, wxBindUrl;
    public static String projId = "101", appId = "1001", channelId = "10000";
    public static boolean isWebKitErrorDevices;
    public static String isYoukuBuy = "0";
    public static int ScreenWidth, ScreenHeight;
    public static int focus_width;
    public static long timeDvalue;
    public static String userNavId;
    public static boolean is_xiaomi_channel;
    /** 首页背景：名称与宿主的背景图 */
    public static String[] valuesResources = {"默认背景", "蓝调梦境", "浩瀚星海", "静湖余晖", "秋窗听雨", "灯火摇曳"};
    /**
     * Parallel to valuesResources: index i is the background named at index i, selected by the
     * SETTING_IMG_BG setting.
     */
    public static int[] bgResources = {0x7f02005c, 0x7f02005e, 0x7f02005f, 0x7f020060, 0x7f020061, 0x7f020062};
    public static String cdnUrl = "";
    public static long handleId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered first, so the activity list is maintained from the very first activity.
        registerActivityLifecycleCallbacks(AppManager.getAppManager());
        Small.setUp(this);
        // Stored for other modules: the request cache is a request subfolder of the app cache
        // directory, and the database is ott.db at the app's standard database location.
        Constant.JNICACHEPATH = getCacheDir().getPath() + "/request";
        Constant.DATABASEPATH = getDatabasePath("ott.db").getPath();
        cache = new ACache(getCacheDir());
        Properties setting = new Properties();
        // If the asset is absent or cannot be read, the error is only logged and the defaults
        // below apply.
        try {
            InputStream in = getAssets().open("server.properties");
            setting.load(in);
            in.close();
        } catch (Exception e) {
            Lg.e("BaseApplication", "server.properties: " + e);
        }
        // Every endpoint is the same server base plus a path, e.g. base + "/epg"; the default base
        // applies when the key or the file is missing.
        String server = setting.getProperty("server", "http://127.0.0.1:18090");
        epgUrl = server + "/epg";
        bmsurl = server + "/bms";
        BaseUrl.utermUrl = server + "/uterm";
        payViewUrl = server + "/pay";
        wxBindUrl = server + "/wx";
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ScreenWidth = dm.widthPixels;
        ScreenHeight = dm.heightPixels;
        // Focus border width of 6 dp, e.g. 9 px at density 1.5.
        focus_width = Math.round(6 * dm.density);
        try {
            // A lookup failure leaves an empty version name instead of null.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "";
        }
        publicTID = DeviceUtils.getDeviceId(this);
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Restores the login saved by saveUserInfo; isVip and the levels are not stored, so they
        // start out false and empty until UserHelper refreshes them.
        isLogin = sp.getBoolean("isLogin", false);
        userId = sp.getLong("userId", 0);
        userName = sp.getString("userName", "");
        userPic = sp.getString("userPic", "");
        mobile = sp.getString("mobile", "");
        // 关于我们配置（含用户导航id），与宿主一样在启动时取回
        HttpRequest.getInstance().excute("getAboutUs", epgUrl, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Runs on the request's thread; a response without data leaves any previously
                // cached config in place.
                AboutUsResultBean bean = JSON.parseObject(result, AboutUsResultBean.class);
                if (bean != null && bean.getData() != null) {
                    // Stored as JSON under config_about_us in the ACache over the cache directory.
                    cache.put("config_about_us", JSON.toJSONString(bean.getData()));
                }
            }

            @Override
            public void onError(String error) {
                Lg.e("BaseApplication", "getAboutUs: " + error);
            }
        });
    }

    /**
     * Null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public static AppManager getAppManager() {
        return AppManager.getAppManager();
    }

    public static HostUpgradeManager getHostUpgradeMaganer() {
        return upgradeManager;
    }

    public static ACache getCache() {
        return cache;
    }

    /** 保存登录用户信息 */
    public static void saveUserInfo(UserBean user) {
        // user must not be null; null text fields are stored as empty strings, so these fields
        // never hold null.
        isLogin = true;
        userId = user.getUserId();
        userName = user.getNickName() == null ? "" : user.getNickName();
        userPic = user.getHeadImgUrl() == null ? "" : user.getHeadImgUrl();
        mobile = user.getMobile() == null ? "" : user.getMobile();
        // Mirrors the fields into user_info so that onCreate can restore them on the next launch;
        // this needs onCreate to have set instance.
        instance.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
                .putLong("userId", userId).putString("userName", userName).putString("userPic", userPic)
                .putString("mobile", mobile).apply();
    }

    /** 清除本地登录用户信息 */
    public static void logoutUser() {
        isLogin = false;
        userId = 0;
        userName = userPic = mobile = "";
        isVip = false;
        cibnvip = eduvip = djyvip = lbvip = "";
        // clear removes every key in user_info, so the next onCreate reads the logged-out
        // defaults.
        instance.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
