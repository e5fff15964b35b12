/*
 * Finds this device's IPv4 address by scanning each interface's addresses in system order and
 * returning the first IPv4 address that is not loopback.
 */
package cn.braletor.ott.lib.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 本机 IPv4 地址
 */
public class IPv4Utils {

    /** 第一个非回环的 IPv4 地址，没有时为回环地址 */
    public static String getLocalIP() throws SocketException {
        String loopback = "127.0.0.1";
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        // Also returned when interfaces exist but carry only IPv6 or loopback addresses.
        return loopback;
    }
}
