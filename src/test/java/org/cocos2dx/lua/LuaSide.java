/*
 * Test helper shared by the other tests. start gives each test fresh SDKHelper and channel SDK
 * state before building AppActivity, and calls and logged read back log lines captured by
 * Robolectric's ShadowLog.
 */
package org.cocos2dx.lua;

import com.flamingo.sdk.access.GPApiFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Plays the Lua side: starts the app afresh and reads what reached the Lua bridge. */
public class LuaSide {
    /** Resets the SDK singleton and the channel SDK stand-in, then launches AppActivity. */
    public static AppActivity start(int initAnswer) throws Exception {
        // Clears the private static sdkHelper so that a helper from an earlier test does not carry
        // into this launch.
        Field sdkHelper = SDKHelper.class.getDeclaredField("sdkHelper");
        sdkHelper.setAccessible(true);
        sdkHelper.set(null, null);
        // These static answers and recordings outlive each test, so they are set back to the given
        // init code, a successful login and unpaid billing, with no payment or player info
        // recorded.
        GPApiFactory.initAnswer = initAnswer;
        GPApiFactory.loginAnswer = 0;
        GPApiFactory.payAnswer = GPApiFactory.UNPAID;
        GPApiFactory.lastPayment = null;
        GPApiFactory.lastPlayerInfo = null;
        // The SDK object is static, so this drops any uin and token left by an earlier login.
        GPApiFactory.getGPApi().logout();
        // Clearing the log before launch makes calls and logged see only this launch's lines.
        ShadowLog.reset();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The values handed to Lua so far, as "<function id> <value>". */
    public static List<String> calls() {
        return logged("Cocos2dxLuaJavaBridge");
    }

    /**
     * Returns the messages logged under tag, oldest first, or an empty list when there are none.
     */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
