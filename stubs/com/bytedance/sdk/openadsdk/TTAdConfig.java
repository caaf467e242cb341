// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk;

/**
 * The settings that TTAdSdk.init is given.
 */
public class TTAdConfig {
    String appId;
    String appName;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
