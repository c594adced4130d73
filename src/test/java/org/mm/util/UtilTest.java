/*
 * Checks RateUtil, SoundUtil and VideoUtil against a launched AppActivity: the store and download
 * intents that Robolectric captures, and the name-to-resource lookups for the raw sounds and the
 * opening video.
 */
package org.mm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.es.mengmobile.guopan.R;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = LuaSide.start(0);
    }

    @Test
    public void rateOpensTheStorePageOrSaysItCannot() {
        // With a store package and class given, the market URI for the game goes to that exact
        // component.
        RateUtil.Rate(activity, "com.store", "com.store.Detail", "com.game");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.game"), intent.getData());
        assertEquals(new ComponentName("com.store", "com.store.Detail"), intent.getComponent());

        // Empty strings fall back to this app's own package and leave the component unset, so any
        // store may handle the intent.
        RateUtil.Rate(activity, "", "", "");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), intent.getData());
        assertNull(intent.getComponent());

        // checkActivities(true) makes starting an activity with no handler fail, so the next Rate
        // ends with the start_app_store_faild toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        RateUtil.Rate(activity, "", "", "com.game");
        assertEquals(activity.getString(R.string.start_app_store_faild), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadOpensThePage() {
        RateUtil.download(activity, "http://localhost/update.apk");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://localhost/update.apk"), intent.getData());
    }

    @Test
    public void soundNamesGiveTheirRawSounds() throws Exception {
        Resources res = activity.getResources();
        for (int n = 1; n <= 16; n++) {
            // NOTIFI_1 to NOTIFI_16 map to raw resources notifi_1 to notifi_16. Opening each one
            // proves that the file exists.
            int id = SoundUtil.getSoundIDbyStr("NOTIFI_" + n);
            assertEquals("notifi_" + n, res.getResourceEntryName(id));
            res.openRawResource(id).close();
        }
        // Unknown names, including the one just past 16, give 0 rather than throwing.
        assertEquals(0, SoundUtil.getSoundIDbyStr("0"));
        assertEquals(0, SoundUtil.getSoundIDbyStr("NOTIFI_17"));
    }

    @Test
    public void videoNamesGiveTheOpening() throws Exception {
        int id = VideoUtil.getVideoIDbyStr("PIAN_TOU");

        assertEquals("piantou", activity.getResources().getResourceEntryName(id));
        activity.getResources().openRawResource(id).close();
    }
}
