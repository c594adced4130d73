/*
 * Runs the Cocos2d-x Lua game. On creation it publishes itself in the static instance and starts
 * SDKHelper's initialization. Later it hands string results to Lua functions by id on the engine's
 * GL thread.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity {
    /*
     * 当前Activity实例,供SDK回调使用
     */
    public static AppActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        SDKHelper.getInstance().init();
    }

    /*
     * 在引擎线程中回调lua
     */
    public void callLuaFunctionWithString(final int luaFunctionId, final String value) {
        // The Lua call is queued to run on the engine thread, so this method returns before Lua
        // has run.
        runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, value);
            }
        });
    }
}
