// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * A full-screen ad's state; a placeholder ad is ready
 * at once and earns nothing.
 */
public class MediationFullScreenManager {
    private final String slotId;

    public MediationFullScreenManager(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Always true in this stub, whereas the real SDK reports whether a loaded ad can still be
     * shown.
     */
    public boolean isReady() {
        return true;
    }

    public EcpmInfo getShowEcpm() {
        return new EcpmInfo();
    }

    public class EcpmInfo {
        public String getEcpm() {
            return "0";
        }

        public String getSdkName() {
            return "stand-in";
        }

        public String getSlotId() {
            return slotId;
        }
    }
}
