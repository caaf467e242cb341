// Stand-in for the ad SDK, which no registry serves (see README.md).
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * A splash ad. Its view is null until it has been rendered. Once rendered and given its listener,
 * it is shown and closes itself after a 3 s countdown; a tap on it is a click and stops the countdown.
 */
public class CSJSplashAd {
    View splashView;

    public View getSplashView() {
        return splashView;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        if (splashView == null) {
            // not rendered yet: there is nothing to show
            return;
        }
        // 1: the countdown ran out
        Runnable close = () -> listener.onSplashAdClose(this, 1);
        splashView.setOnClickListener(v -> {
            splashView.removeCallbacks(close);
            listener.onSplashAdClick(this);
        });
        TTAdNative.post(() -> listener.onSplashAdShow(this), 0);
        splashView.postDelayed(close, 3000);
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
