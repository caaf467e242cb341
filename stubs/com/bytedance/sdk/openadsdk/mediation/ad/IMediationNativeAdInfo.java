// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * A native ad's content.
 */
public interface IMediationNativeAdInfo {
}
