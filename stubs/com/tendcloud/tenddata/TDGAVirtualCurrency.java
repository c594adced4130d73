/*
 * Stand-in for the analytics SDK, which no registry serves: it sends nothing and logs each event
 * with its values under the tag "TDGA", where a run can read it.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
            double virtualCurrencyAmount, String paymentType) {
        Log.i("TDGA", "onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " " + currencyType + " "
                + virtualCurrencyAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i("TDGA", "onChargeSuccess " + orderId);
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        Log.i("TDGA", "onReward " + virtualCurrencyAmount + " " + reason);
    }
}
