// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner. Once its interaction listener is set it
 * reports that it is shown and rendered at the slot's accepted size; a tap on it is the user
 * closing it.
 */
public class TTNativeExpressAd {
    private final View expressAdView;
    private final AdSlot adSlot;
    private final List<TTAdDislike.DislikeInteractionCallback> dislikeCallbacks = new ArrayList<>();

    TTNativeExpressAd(View expressAdView, AdSlot adSlot) {
        this.expressAdView = expressAdView;
        this.adSlot = adSlot;
        // In this stub, tapping the banner counts as the user choosing to close it. The real SDK
        // reports that choice from its dislike dialog.
        expressAdView.setOnClickListener(v -> {
            for (TTAdDislike.DislikeInteractionCallback callback : new ArrayList<>(dislikeCallbacks)) {
                callback.onSelected(0, "close", false);
            }
        });
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    /**
     * Here, setting the listener alone triggers the show and render callbacks, whereas the real
     * SDK reports rendering only after render() is called.
     */
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        TTAdNative.post(() -> {
            listener.onAdShow(expressAdView, 1);
            listener.onRenderSuccess(expressAdView, adSlot.imgAcceptedWidth, adSlot.imgAcceptedHeight);
        }, 0);
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallbacks.add(callback);
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(dislikeCallbacks);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }
}
