/*
 * Runs the user module's application setup. After the base class initializes, it fills a
 * JNIConfig2 with storage paths, free storage space, device and network identifiers, fixed app
 * identifiers and a callback target. It then serializes the config to JSON with fastjson and
 * passes the JSON and its byte length to native InitJNI, keeping the returned value in handleId.
 * The CDN base URL is set after that.
 */
package cn.braletor.ott.app.user;

import android.util.Log;

import cn.braletor.ott.jni.JNIConfig2;
import cn.braletor.ott.jni.JNIInterface;
import cn.braletor.ott.lib.Constant;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.ApolloUtils;
import cn.braletor.ott.lib.utils.DeviceUtils;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;

import net.wequick.small.Small;

/**
 * User Module 处理类入口
 */
public class UserApplication extends BaseApplication{


    private static final String TAG = "HomeApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        Lg.d("------------UserApplication.onCreate()--------------");
        initJni();

        cdnUrl = "http://203.0.113.10:8080/";

    }

    /**
     * 初始化JNI
     *
     */
    private void initJni() {
        // 初始化jni相关参数
        JNIConfig2 jniConfig = new JNIConfig2();
        jniConfig.setVercode("1.0.2.0");
        jniConfig.setCachepath(Constant.JNICACHEPATH);
        jniConfig.setSldbpath(Constant.DATABASEPATH);
        jniConfig.setAvailsize(ApolloUtils.getSDFreeSize());
        String deviceId = DeviceUtils.getDeviceId(Small.getContext());
        Lg.d(TAG, "deviceId : " + deviceId);
        jniConfig.setDevId(deviceId);
        jniConfig.setChnId("10000");
        jniConfig.setMac(DeviceUtils.getLanMac());
        jniConfig.setMac2(DeviceUtils.getWlanMac(Small.getContext()));
        jniConfig.setAppId("1001");
        jniConfig.setProjId("101");
        // Given in JNI's slash-separated class name form, together with the method name on the
        // next line, so the native side can find the callback in JNIInterface.
        jniConfig.setCallback_class_path("cn/braletor/ott/jni/JNIInterface");
        jniConfig.setChatmsg_method_name("messageCallback");

        String configJson = JSON.toJSONString(jniConfig);

        Log.d(TAG, "JNIConfig = " + configJson);
        // The length passed is the byte count of the encoded JSON, not its character count; the
        // two differ when the config holds non-ASCII text.
        handleId = JNIInterface.getInstance().InitJNI(0l, configJson, configJson.getBytes().length);
        Log.d(TAG, "jni handleId = " + handleId);
    }


}
