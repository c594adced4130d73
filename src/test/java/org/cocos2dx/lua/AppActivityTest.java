/*
 * Checks that launching AppActivity publishes it as AppActivity.instance and finishes SDK init,
 * shown by a later login reaching Lua.
 */
package org.cocos2dx.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void launchSetsInstanceAndInitsTheSdk() throws Exception {
        AppActivity activity = LuaSide.start(0);

        assertSame(activity, AppActivity.instance);
        // login is only started after a successful init
        SDKHelper.getInstance().openLogin();
        // The channel SDK answers at once, so the login's Lua refresh is already logged here.
        assertEquals(asList("3001 LoginDataRefesh"), LuaSide.calls());
    }
}
