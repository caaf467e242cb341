// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk;

/**
 * A failed splash load. The stand-in never fails a load.
 */
public class CSJAdError {
}
