// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;

/**
 * A full-screen ad. Shown, it covers the activity with a
 * placeholder for 3 s, then reports the video complete and the ad closed.
 */
public class TTFullScreenVideoAd {
    private final MediationFullScreenManager mediationManager;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot adSlot) {
        mediationManager = new MediationFullScreenManager(adSlot.codeId);
    }

    public MediationFullScreenManager getMediationManager() {
        return mediationManager;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The real SDK opens its own full-screen screen and plays a video. This stub instead lays a
     * placeholder over the given activity, and completion and close always fire 3 s later.
     */
    public void showFullScreenVideoAd(Activity activity) {
        View view = TTAdNative.placeholder(activity, Color.rgb(0x6A, 0x1B, 0x9A));
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
        TTAdNative.post(() -> {
            ((ViewGroup) view.getParent()).removeView(view);
            listener.onVideoComplete();
            listener.onAdClose();
        }, 3000);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
