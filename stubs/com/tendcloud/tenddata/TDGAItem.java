/*
 * Stand-in for the analytics SDK, which no registry serves: it sends nothing and logs each event
 * with its values under the tag "TDGA", where a run can read it.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {
    public static void onPurchase(String item, int number, double price) {
        Log.i("TDGA", "onPurchase " + item + " " + number + " " + price);
    }

    public static void onUse(String item, int number) {
        Log.i("TDGA", "onUse " + item + " " + number);
    }
}
