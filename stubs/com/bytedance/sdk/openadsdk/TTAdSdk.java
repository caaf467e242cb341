// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Init keeps the settings, start reports on the main thread
 * whether init came first.
 */
public class TTAdSdk {
    private static TTAdConfig config;

    /**
     * In this stub init only stores the config and ignores the context, whereas the real SDK
     * initialises itself here.
     */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        TTAdNative.post(() -> {
            if (config != null && config.appId != null) {
                callback.success();
            } else {
                callback.fail(4000, "init was not called with an app id");
            }
        }, 0);
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
