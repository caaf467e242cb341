// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * The fallback network's splash slot; callers subclass it.
 */
public abstract class MediationSplashRequestInfo {
    final String adnName;
    final String slotId;
    final String appId;
    final String appKey;

    public MediationSplashRequestInfo(String adnName, String slotId, String appId, String appKey) {
        this.adnName = adnName;
        this.slotId = slotId;
        this.appId = appId;
        this.appKey = appKey;
    }
}
