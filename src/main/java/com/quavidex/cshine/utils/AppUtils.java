/*
 * Static helpers for app-wide jobs: reading the build's version, opening a link in a browser,
 * converting dp to pixels and measuring the screen's bottom bar.
 */
package com.quavidex.cshine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.quavidex.cshine.BuildConfig;

public class AppUtils {

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static void openUrlWithBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // browser; without the flag such a start fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int dp2px(float dp) {
        // Delegates to DensityUtil, so both give the same rounding.
        return DensityUtil.dp2px(dp);
    }

    /**
     * Height of the navigation bar at the bottom of the screen, 0 when it has none.
     */
    public static int getBottomBarHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics shown = new DisplayMetrics();
        // getRealMetrics counts the whole display including system bars, while getMetrics gives
        // only the area the app may use, so the height difference is the bar: 2340 real and 2214
        // shown gives 126.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(shown);
        // The max keeps the result from going negative.
        return Math.max(0, real.heightPixels - shown.heightPixels);
    }
}
