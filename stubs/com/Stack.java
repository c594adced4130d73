/*
 * Stand-in for the outside code that reads the device id: it hands on to the TelephonyManager.
 */
package com;

import android.telephony.TelephonyManager;

public class Stack {
    public static String getDeviceId(TelephonyManager telephonyManager) {
        return telephonyManager.getDeviceId();
    }
}
