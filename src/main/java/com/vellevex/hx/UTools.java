/*
 * Stateless static helpers, except for the mutable showAD switch, which the tests set before each
 * case. Every manifest read goes through Congig2Str, which re-reads the package info on each call,
 * so getAppInfo and adProbability see a changed setting at once. Screen sizes come from two
 * sources: resource display metrics, and the display's real metrics that getRealMetrics fetches.
 */
package com.vellevex.hx;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * Static helpers for the activities: the manifest's settings, the VIP flag, the ads switch and
 * screen sizes.
 */
public class UTools {
    private static final String TAG = "UTools";
    /**
     * Whether ads may be shown. Nothing in the app turns it off.
     */
    static boolean showAD = true;

    /**
     * "channel" is the manifest setting named by key, "App" the package name.
     */
    public static JSONObject getAppInfo(Context context, String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            // With the setting read as "official" in package com.vellevex.hx, this serializes as
            // {"channel":"official","App":"com.vellevex.hx"}. A failed put is only logged, and the
            // partly filled object is still returned.
            jsonObject.put("channel", Congig2Str(context, key));
            jsonObject.put("App", context.getPackageName());
        } catch (JSONException e) {
            Log.d(TAG, "getAppInfo: " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * A manifest meta-data value as text. aapt stores "1" as a number, so any type is converted.
     * Returns "" when the setting is absent.
     */
    public static String Congig2Str(Context context, String key) {
        try {
            // GET_META_DATA is required, since without it the returned metaData bundle is null and
            // every key falls through to "".
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf turns a stored Integer 1 into "1", so callers always get text
                // whatever type the manifest gave the value.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Congig2Str: " + e.getMessage());
        }
        return "";
    }

    /**
     * The app has no purchase flow: this reads a stored flag that the app never sets.
     */
    public static boolean isVIP(Context context) {
        return context.getSharedPreferences("VIP", 0).getBoolean("isVIP", false);
    }

    public static boolean canShowAD() {
        return showAD;
    }

    /**
     * True with the percentage given by the "ad_probability" setting, drawn anew each call.
     */
    public static boolean adProbability(Context context) {
        int percent = Integer.parseInt(Congig2Str(context, "ad_probability"));
        // nextInt(100) yields 0 to 99, so a percent of 0 never passes, 100 or more always passes,
        // and 30 passes for 30 of the 100 values.
        return new Random().nextInt(100) < percent;
    }

    /**
     * The usable screen height in px.
     */
    public static int getScreenHeight(Context context) {
        // Display metrics from resources can leave out system bars, so this may be smaller than
        // getScreenHeightInPx.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and the height is then 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidthInPx(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int px2dip(Context context, float pxValue) {
        // Divides by the density and rounds: 300 px at density 2.0 gives 150, and 301 px gives
        // 150.5, which rounds to 151.
        return Math.round(pxValue / context.getResources().getDisplayMetrics().density);
    }
}
