/*
 * Maps a sound key string to a raw sound resource ID, with 0 standing for no sound.
 */
package org.mm.util;

import com.es.mengmobile.guopan.R;

public class SoundUtil {
    /**
     * Matching is exact and case-sensitive. The keys run from NOTIFI_1 to NOTIFI_16, and each maps
     * to the raw resource with the same number. Both "0" and any unknown key give 0, so callers
     * cannot tell silence from an unrecognized key. A null key throws NullPointerException because
     * equals is called on it.
     */
    public static int getSoundIDbyStr(String soundStr) {
        int soundID = 0;
        if (soundStr.equals("0")) {
            //no sound
            soundID = 0;
        } else if (soundStr.equals("NOTIFI_1")) {
            soundID = R.raw.notifi_1;
        } else if (soundStr.equals("NOTIFI_2")) {
            soundID = R.raw.notifi_2;
        } else if (soundStr.equals("NOTIFI_3")) {
            soundID = R.raw.notifi_3;
        } else if (soundStr.equals("NOTIFI_4")) {
            soundID = R.raw.notifi_4;
        } else if (soundStr.equals("NOTIFI_5")) {
            soundID = R.raw.notifi_5;
        } else if (soundStr.equals("NOTIFI_6")) {
            soundID = R.raw.notifi_6;
        } else if (soundStr.equals("NOTIFI_7")) {
            soundID = R.raw.notifi_7;
        } else if (soundStr.equals("NOTIFI_8")) {
            soundID = R.raw.notifi_8;
        } else if (soundStr.equals("NOTIFI_9")) {
            soundID = R.raw.notifi_9;
        } else if (soundStr.equals("NOTIFI_10")) {
            soundID = R.raw.notifi_10;
        } else if (soundStr.equals("NOTIFI_11")) {
            soundID = R.raw.notifi_11;
        } else if (soundStr.equals("NOTIFI_12")) {
            soundID = R.raw.notifi_12;
        } else if (soundStr.equals("NOTIFI_13")) {
            soundID = R.raw.notifi_13;
        } else if (soundStr.equals("NOTIFI_14")) {
            soundID = R.raw.notifi_14;
        } else if (soundStr.equals("NOTIFI_15")) {
            soundID = R.raw.notifi_15;
        } else if (soundStr.equals("NOTIFI_16")) {
            soundID = R.raw.notifi_16;
        }
        
        return soundID;
    }
}
