/*
 * Opens an app store page for this app or a given app ID, optionally in a chosen store app, and
 * opens any URI with ACTION_VIEW.
 */
package org.mm.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.es.mengmobile.guopan.R;

public class RateUtil {

    /**
     * 直接进入弹出商店引导评分
     */
    public static void Rate(Activity activity, String marketPkgName, String marketActivityName, String appID) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // A null or empty appID falls back to this app's own package name.
        if (appID != null && !appID.equals("")) {
            intent.setData(Uri.parse("market://details?id=" + appID));
        } else {
            intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        }

        if (marketPkgName != null && !marketPkgName.equals("")) {
            // An explicit component skips the chooser. If that store is not installed, the catch
            // below shows the toast.
            intent.setComponent(new ComponentName(marketPkgName, marketActivityName));
        }

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.start_app_store_faild),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 100);// 设置Toast显示的位置
            toast.show();
        }

    }

    public static void download(Activity activity, String uri) {
        // Every failure, including having no app that handles the URI, is only printed, so the
        // caller gets no signal.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
