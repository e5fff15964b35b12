/*
 * Builds device identifiers from Android settings and network interfaces. getDeviceId prefers
 * ANDROID_ID. It falls back first to the eth0 MAC, then to the first interface with any hardware
 * address. The wireless MAC comes from WifiManager, or from wlan0 when that gives nothing usable.
 * MACs are rendered by format as lowercase colon-separated hex, and interface lookups that fail
 * yield an empty string rather than throwing.
 */
package cn.braletor.ott.lib.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息：设备id、有线/无线 MAC
 */
public class DeviceUtils {

    /** ANDROID_ID，没有时为网卡 MAC（去掉冒号） */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            String lan = getLanMac();
            // If both fallbacks find nothing, id ends up as an empty string.
            id = lan.isEmpty() ? useJavaInterFace() : lan;
        }
        // Colons are removed only here, so a MAC fallback such as aa:bb becomes aabb.
        return id.replace(":", "");
    }

    /** 有线网卡 MAC */
    public static String getLanMac() {
        return macOf("eth0");
    }

    /** 无线网卡 MAC */
    public static String getWlanMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
        // A missing WifiManager, missing connection info, a null address or this fixed value all
        // fall back to reading the wlan0 interface directly.
        return mac == null || mac.equals("02:00:00:00:00:00") ? macOf("wlan0") : mac;
    }

    /** 第一个有硬件地址的网络接口的 MAC */
    public static String useJavaInterFace() {
        try {
            // Interfaces are tried in the order the system lists them; one whose hardware address
            // formats to an empty string is skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String mac = format(ni.getHardwareAddress());
                if (!mac.isEmpty()) {
                    return mac;
                }
            }
        } catch (Exception e) {
            Lg.e("DeviceUtils", "useJavaInterFace: " + e);
        }
        return "";
    }

    private static String macOf(String name) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(name);
            return ni == null ? "" : format(ni.getHardwareAddress());
        } catch (Exception e) {
            return "";
        }
    }

    private static String format(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        // A null array yields an empty string. Each byte prints as two lowercase hex digits, so
        // bytes 0x0A and 0xFF give 0a:ff.
        for (int i = 0; mac != null && i < mac.length; i++) {
            sb.append(i == 0 ? "" : ":").append(String.format("%02x", mac[i]));
        }
        return sb.toString();
    }
}
