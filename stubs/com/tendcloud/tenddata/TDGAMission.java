/*
 * Stand-in for the analytics SDK, which no registry serves: it sends nothing and logs each event
 * with its values under the tag "TDGA", where a run can read it.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {
    public static void onBegin(String missionId) {
        Log.i("TDGA", "onBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i("TDGA", "onCompleted " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        Log.i("TDGA", "onFailed " + missionId + " " + cause);
    }
}
