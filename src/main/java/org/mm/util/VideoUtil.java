/*
 * Maps a video name to a raw resource ID; every name, including null or unknown ones, gives
 * R.raw.piantou.
 */
package org.mm.util;

import com.es.mengmobile.guopan.R;

public class VideoUtil {
    public static int getVideoIDbyStr(String videoName) {
        int videoID = R.raw.piantou;

        if ("PIAN_TOU".equals(videoName)) {
            videoID = R.raw.piantou;
        }

        return videoID;
    }
}
