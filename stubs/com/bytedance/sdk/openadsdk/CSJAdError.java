// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk;

/**
 * A failed splash load or render. The stand-in fails neither.
 */
public class CSJAdError {
}
