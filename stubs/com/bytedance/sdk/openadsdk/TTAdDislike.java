// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * A banner's close dialog; its callback joins the ad's
 * others, all told when the user closes the ad.
 */
public class TTAdDislike {
    private final List<DislikeInteractionCallback> callbacks;

    TTAdDislike(List<DislikeInteractionCallback> callbacks) {
        this.callbacks = callbacks;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        callbacks.add(callback);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
