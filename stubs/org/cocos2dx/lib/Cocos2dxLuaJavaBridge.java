/*
 * Stand-in for the cocos2d-x engine's Lua bridge, which can't be had here. It stands for the Lua
 * side: each call is logged under the tag "Cocos2dxLuaJavaBridge" as "<function id> <value>".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    /**
     * Always returns 0 and runs no Lua code, unlike cocos2d-x, which calls the Lua function and
     * returns its result.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionId + " " + value);
        return 0;
    }
}
