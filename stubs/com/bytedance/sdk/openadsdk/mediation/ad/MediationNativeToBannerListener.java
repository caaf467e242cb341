// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

/**
 * Turns a native ad into a banner view.
 */
public interface MediationNativeToBannerListener {
    View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo mediationNativeAdInfo);
}
