/*
 * Checks WifiUtils.getMD5Mac, which hashes the upper-cased Wi-Fi MAC followed by the device id,
 * and falls back to build properties when the MAC is a placeholder. Before each test the device id
 * is set on the shadow TelephonyManager.
 */
package org.mm.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiUtilsTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = LuaSide.start(0);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
    }

    /**
     * Sets the MAC on the current connection info and installs it again, so that the next
     * getConnectionInfo reports it.
     */
    private void setMac(String mac) {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setMacAddress(mac);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void hashesTheMacAndTheDeviceId() throws Exception {
        setMac("a4:5e:60:c2:19:0b");

        // Example: a4:5e:60:c2:19:0b becomes A4:5E:60:C2:19:0B, and 861234567890123 is appended
        // before hashing.
        assertEquals(md5("A4:5E:60:C2:19:0B861234567890123"), WifiUtils.getMD5Mac(activity, 1));
    }

    @Test
    public void aPlaceholderMacHashesTheSystemValues() throws Exception {
        String system = Build.DISPLAY + Build.FINGERPRINT + "Android " + Build.VERSION.RELEASE + Build.MODEL
                + Build.VERSION.SDK_INT + "861234567890123";
        // Both all-zero and 02:00:00:00:00:00 count as no real MAC. The hash then covers display,
        // fingerprint, "Android " plus release, model, SDK level and device id, with the whole
        // string trimmed.
        for (String mac : new String[] {"00:00:00:00:00:00", "02:00:00:00:00:00"}) {
            setMac(mac);
            assertEquals(mac, md5(system.trim()), WifiUtils.getMD5Mac(activity, 1));
        }
    }
}
