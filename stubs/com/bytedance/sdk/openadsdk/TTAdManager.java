// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Hands out ad loaders.
 */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
