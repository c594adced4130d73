package org.mm.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class WifiUtils {
    private static boolean tryOpenMAC(WifiManager _systemService) {
        boolean softOpenWifi = false;
        int wifiState = _systemService.getWifiState();
        if (wifiState != WifiManager.WIFI_STATE_ENABLED && wifiState != WifiManager.WIFI_STATE_ENABLING) {
            _systemService.setWifiEnabled(true);
            softOpenWifi = true;
        }
        return softOpenWifi;
    }

    private static void tryCloseMAC(WifiManager _systemService) {
        _systemService.setWifiEnabled(false);
    }

    private static String tryGetMAC(WifiManager _systemService) {
        String mac;
        WifiInfo wifiinfo = _systemService.getConnectionInfo();
        if (wifiinfo != null && !TextUtils.isEmpty(wifiinfo.getMacAddress())) {
            mac = wifiinfo.getMacAddress().trim().toUpperCase(Locale.ENGLISH);
        } else {
            mac = null;
        }

        return mac;
    }

    private static String GetSystemDispay() {
        String returnString = Build.DISPLAY;
        return returnString;
    }

    private static String GetSystemVersionRelsase() {
        String returnString = "Android " + Build.VERSION.RELEASE;
        return returnString;
    }

    private static String GetSystemFingerprint() {
        String returnString = Build.FINGERPRINT;
        return returnString;
    }

    private static String GetPhoneModelName() {
        String returnString = Build.MODEL;
        return returnString;
    }

    private static String GetAndroidSDKCode() {
        String returnString = String.valueOf(Build.VERSION.SDK_INT);
        return returnString;
    }

    private static String GetPhoneIEMI(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String returnString = mTelephonyManager.getDeviceId();
        return returnString;
    }

    private static String GetSystemValue(Context context) {
        String sysValue = "" + GetSystemDispay() + GetSystemFingerprint() + GetSystemVersionRelsase()
                + GetPhoneModelName() + GetAndroidSDKCode() + GetPhoneIEMI(context);
        if (sysValue != null) {
            sysValue = sysValue.trim();
        }

        if (TextUtils.isEmpty(sysValue)) {
            sysValue += System.currentTimeMillis();
        }
        return sysValue;
    }

    private static String getMacFromDevice(Context context, int internal) {
        String mac = null;
        WifiManager wineManager = null;
        try {
            wineManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {// 部分手机设备没有wifi模块
        }
        if (wineManager != null) {
            mac = tryGetMAC(wineManager);
            if (!TextUtils.isEmpty(mac)) {
                return mac;
            }

            boolean isOkWifi = tryOpenMAC(wineManager);

            for (int i = 0; i < internal; ++i) {
                if (i != 0) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mac = tryGetMAC(wineManager);
                if (!TextUtils.isEmpty(mac)) {
                    break;
                }
            }

            if (isOkWifi) {
                tryCloseMAC(wineManager);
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
            rawString += GetPhoneIEMI(context);
        }
        String result = MD5.getMd5(rawString);
        return result;
    }
}
