/*
 * Stand-in for the cocos2d-x engine's activity base, which can't be had here. It is a plain
 * Activity with no GL view; runOnGLThread runs the task on the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    /**
     * Called from the main thread, the task runs at once here, before this returns; cocos2d-x
     * instead queues it for its GL render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
