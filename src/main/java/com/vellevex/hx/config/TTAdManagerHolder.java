/*
 * Static, stateless entry points for the ad SDK. start hands the SDK only a callback, so the app
 * id and name reach it solely through init, which is why init comes first.
 */
package com.vellevex.hx.config;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.vellevex.hx.R;

/**
 * Sets up the ad SDK: init() configures it with the app's ad id and name, start() starts it.
 */
public class TTAdManagerHolder {
    private static final String TAG = "TTAdManagerHolder";

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(context.getString(R.string.ad_app_id))
                .appName(context.getString(R.string.app_name))
                .build());
    }

    public static void start(Context context) {
        // The outcome is only logged: callers get no signal, and a failed start is not retried.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i(TAG, "start success");
            }

            @Override
            public void fail(int code, String msg) {
                Log.i(TAG, "start fail: " + code + ", " + msg);
            }
        });
    }
}
