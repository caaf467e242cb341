/*
 * Drives MainActivity under Robolectric and checks it from outside: key events, the WebView's
 * client and long-click listener, the script bridge through AppStart.call, the banner's layout,
 * and ad loads counted in the log. Each case resets showAD and deletes the database copy, and
 * launch idles the main looper so work posted during setup has run. Manifest settings are changed
 * through the shadow package manager. Since UTools re-reads them on each call, a change made after
 * launch still takes effect.
 */
package com.vellevex.hx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Must equal the tag MainActivity logs under. logged counts entries whose message matches
     * exactly, such as each "onRewardVideoAdLoad".
     */
    private static final String TAG = "TMediationSDK_DEMO_MainActivity";
    private MainActivity activity;
    private WebView webView;

    @Before
    public void freshInstall() {
        UTools.showAD = true;
        new File("/data/data/com.vellevex.hx/databases2/popular.db").delete();
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        webView = activity.findViewById(R.id.webview);
    }

    static void setting(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Assumes the manifest already carries a meta-data bundle; putString then adds or replaces
        // the value that Congig2Str will read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    private static long logged(String message) {
        return ShadowLog.getLogsForTag(TAG).stream().filter(log -> log.msg.equals(message)).count();
    }

    private FrameLayout banner() {
        return activity.findViewById(R.id.banner_container);
    }

    private int screenHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A main-frame GET with a gesture and no headers, so only the url differs between requests.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void backGoesBackInPageHistoryElseLeaves() {
        launch();
        shadowOf(webView).setCanGoBack(true);
        // With history present, back is consumed (true), goBack runs once and the activity stays.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        // Both down and up are sent because the platform's default back handling acts on key up.
        // goBack stays at 1 and the activity finishes.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressIsSwallowed() {
        launch();
        // true means the long press is consumed, so the WebView's own long-press handling never
        // runs.
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
    }

    @Test
    public void pageFinishedWritesAppInfoAndSetsVipOnlyForVipWhenShown() {
        launch();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The first load after a page finishes stores AppInfo, and with no VIP flag nothing
        // follows it.
        client.onPageFinished(webView, "file:///android_asset/dist/index.html");
        assertEquals("javascript:localStorage.setItem(\"AppInfo\", '{\"channel\":\"official\",\"App\":\"com.vellevex.hx\"}')",
                shadowOf(webView).getLastLoadedUrl());

        activity.getSharedPreferences("VIP", 0).edit().putBoolean("isVIP", true).commit();
        client.onPageFinished(webView, "file:///android_asset/dist/index.html");
        // Once the flag is stored, setVIP(1) is loaded after the AppInfo line and becomes the last
        // url.
        assertEquals("javascript:setVIP(1)", shadowOf(webView).getLastLoadedUrl());

        // is_show "0" suppresses setVIP even though the flag is still set, leaving the AppInfo
        // load as the last.
        setting("is_show", "0");
        client.onPageFinished(webView, "file:///android_asset/dist/index.html");
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:localStorage"));
    }

    @Test
    public void otherSchemesGoToTheirAppAndWebLinksStay() {
        launch();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A tel: link is handled (true) by sending ACTION_VIEW with the same url. An https link
        // returns false, so the WebView loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:10086")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://example.com/")));
    }

    @Test
    public void goFullWebViewOpensThePage() throws Exception {
        launch();
        AppStart.call(webView, "runAndroid3", "goFullWebView", "https://cdn.agreements.example/user/index.html#/artcile?aid=1");
        SplashActivityTest.assertOpensFullWebView(activity, "https://cdn.agreements.example/user/index.html#/artcile?aid=1");
    }

    @Test
    public void bannerSitsAtBottomAndWebViewMakesRoom() {
        launch();
        assertEquals(1, banner().getChildCount());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        // Banner height is the screen width divided by 7.2, rounded: a 720 px width gives 100 px,
        // and on a 1280 px screen the WebView then gets 1280 - 100 - 50 = 1130 px.
        int bannerHeight = Math.round(activity.getResources().getDisplayMetrics().widthPixels / 7.2F);
        assertEquals(bannerHeight, params.height);
        assertEquals(screenHeight() - bannerHeight - 50, webView.getLayoutParams().height);
    }

    @Test
    public void tappingBannerClosesItAndGivesRoomBack() {
        launch();
        // Tapping the banner's ad view removes it, leaving only the 50 px gap taken from the
        // WebView's height.
        banner().getChildAt(0).performClick();
        assertEquals(0, banner().getChildCount());
        assertEquals(screenHeight() - 50, webView.getLayoutParams().height);
    }

    @Test
    public void showAdsShowsLoadedAdAndLoadsNextOnClose() throws Exception {
        setting("ad_probability", "100");
        launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // One reward ad is loaded at launch, before any showADS call.
        assertEquals(1, logged("onRewardVideoAdLoad"));
        // ad_probability 100 makes adProbability always pass. showADS returns "" and the ad is
        // posted, so a second view joins the content after idling.
        assertEquals("", AppStart.call(webView, "runAndroid", "check", "showADS", "", ""));
        ShadowLooper.idleMainLooper();
        assertEquals(2, content.getChildCount());
        // Within 3 more seconds the ad view is gone and a second reward ad has been loaded to
        // replace it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, content.getChildCount());
        assertEquals(2, logged("onRewardVideoAdLoad"));
    }

    @Test
    public void showAdsAtZeroPercentNeitherShowsNorLoads() throws Exception {
        setting("ad_probability", "0");
        launch();
        AppStart.call(webView, "runAndroid", "check", "showADS", "", "");
        // At 0 percent nothing is added and no second load follows, even after 3 s.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertEquals(1, logged("onRewardVideoAdLoad"));
    }

    @Test
    public void withAdsOffNoAdIsLoaded() {
        // Turned off before launch, so neither the banner nor the reward ad is ever loaded.
        UTools.showAD = false;
        launch();
        assertEquals(0, banner().getChildCount());
        assertEquals(0, logged("onRewardVideoAdLoad"));
    }

    @Test
    public void removeAllAdClearsBannerOnceAdsAreOff() {
        launch();
        // Turned off after launch: removeAllAD drops the banner, gives its height back to the
        // WebView and tells the page setVIP(1).
        UTools.showAD = false;
        activity.removeAllAD();
        assertEquals(0, banner().getChildCount());
        assertEquals(screenHeight() - 50, webView.getLayoutParams().height);
        assertEquals("javascript:setVIP(1)", shadowOf(webView).getLastLoadedUrl());
    }
}
