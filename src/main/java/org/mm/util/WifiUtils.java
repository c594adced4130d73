/*
 * Derives an MD5 device identifier, preferably from the Wi-Fi MAC address. getMacFromDevice reads
 * the MAC; if none is reported, it switches Wi-Fi on, polls, and switches it off again if it was
 * the one that turned it on. When no usable MAC appears, or the platform reports a placeholder, a
 * string of build properties plus the telephony device ID is used instead. getMD5Mac then hashes
 * whichever string results.
 */
package org.mm.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class WifiUtils {
    /**
     * Returns true only when this call switched Wi-Fi on, so the caller knows to switch it back
     * off. An enabling state counts as already on.
     */
    private static boolean tryOpenWifi(WifiManager wifiManager) {
        boolean softOpenWifi = false;
        int wifiState = wifiManager.getWifiState();
        if (wifiState != WifiManager.WIFI_STATE_ENABLED && wifiState != WifiManager.WIFI_STATE_ENABLING) {
            wifiManager.setWifiEnabled(true);
            softOpenWifi = true;
        }
        return softOpenWifi;
    }

    private static void tryCloseWifi(WifiManager wifiManager) {
        wifiManager.setWifiEnabled(false);
    }

    private static String tryGetMAC(WifiManager wifiManager) {
        String mac;
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        if (wifiinfo != null && !TextUtils.isEmpty(wifiinfo.getMacAddress())) {
            // Trimmed and upper-cased with a fixed locale, so the same address always gives the
            // same hash.
            mac = wifiinfo.getMacAddress().trim().toUpperCase(Locale.ENGLISH);
        } else {
            mac = null;
        }

        return mac;
    }

    private static String GetSystemDisplay() {
        return Build.DISPLAY;
    }

    private static String GetSystemVersionRelease() {
        return "Android " + Build.VERSION.RELEASE;
    }

    private static String GetSystemFingerprint() {
        return Build.FINGERPRINT;
    }

    private static String GetPhoneModelName() {
        return Build.MODEL;
    }

    private static String GetAndroidSDKCode() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    private static String GetPhoneIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    private static String GetSystemValue(Context context) {
        // The concatenation order fixes the hash input, so reordering it changes every derived
        // identifier.
        String sysValue = "" + GetSystemDisplay() + GetSystemFingerprint() + GetSystemVersionRelease()
                + GetPhoneModelName() + GetAndroidSDKCode() + GetPhoneIMEI(context);
        if (sysValue != null) {
            sysValue = sysValue.trim();
        }

        if (TextUtils.isEmpty(sysValue)) {
            sysValue += System.currentTimeMillis();
        }
        return sysValue;
    }

    /**
     * Blocks the calling thread. The first poll is immediate and later ones wait 200 ms each, so
     * tryTime 5 sleeps up to 800 ms. With tryTime 0, only the check made before enabling Wi-Fi
     * runs.
     */
    private static String getMacFromDevice(Context context, int tryTime) {
        String mac = null;
        WifiManager wifiManager = null;
        try {
            // A failure here leaves wifiManager null, and the code goes straight to the
            // system-value fallback.
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {// 部分手机设备没有wifi模块
        }
        if (wifiManager != null) {
            mac = tryGetMAC(wifiManager);
            if (!TextUtils.isEmpty(mac)) {
                return mac;
            }

            boolean softOpenWifi = tryOpenWifi(wifiManager);

            for (int i = 0; i < tryTime; ++i) {
                if (i != 0) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mac = tryGetMAC(wifiManager);
                if (!TextUtils.isEmpty(mac)) {
                    break;
                }
            }

            if (softOpenWifi) {
                tryCloseWifi(wifiManager);
            }
        }
        if (mac != null) {
            mac.trim();
        }

        if (TextUtils.isEmpty(mac)) {
            mac = GetSystemValue(context);
        }

        return mac;
    }

    public static String getMD5Mac(Context context, int tryTime) {
        String rawString = getMacFromDevice(context, tryTime);
        // 新版系统拿不到真实MAC时返回02:00:00:00:00:00
        if ("00:00:00:00:00:00".equals(rawString) || "02:00:00:00:00:00".equals(rawString)) {
            rawString = GetSystemValue(context);
        } else {
            // A real MAC gets the device ID appended. When getMacFromDevice has already fallen
            // back to the system value, the device ID appears twice in the hashed string.
            rawString += GetPhoneIMEI(context);
        }
        return MD5.getMd5(rawString);
    }
}
