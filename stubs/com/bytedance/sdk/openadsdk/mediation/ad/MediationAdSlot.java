// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * The mediation part of an ad request.
 */
public class MediationAdSlot {
    MediationSplashRequestInfo splashRequestInfo;
    MediationNativeToBannerListener nativeToBannerListener;

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo splashRequestInfo) {
            slot.splashRequestInfo = splashRequestInfo;
            return this;
        }

        public Builder setMediationNativeToBannerListener(MediationNativeToBannerListener listener) {
            slot.nativeToBannerListener = listener;
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
