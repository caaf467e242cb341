/*
 * Follows SplashActivity from its privacy dialog onward. dialog, links and assertOpensFullWebView
 * are shared helpers; MainActivityTest also uses the last one, which takes the next started
 * intent, launches FullWebView with it and checks the loaded url and settings. Robolectric gives
 * each case a fresh application, so stored consent starts absent and the dialog shows on each
 * case's first setup. The consent and later-launch cases rely on consent lasting within a single
 * case. Timed steps are advanced with idleMainLooper, so the cases pin the splash ad's delay and
 * countdown in milliseconds.
 */
package com.vellevex.hx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The aid selects the page: 1 opens the user agreement and 0 the privacy one, which also
     * carries channel and app.
     */
    private static final String AGREEMENT = "https://cdn.agreements.example/user/index.html#/artcile?aid=";

    @Before
    public void adsAllowed() {
        UTools.showAD = true;
    }

    private static Dialog dialog() {
        // Fails with a NullPointerException when no dialog has been shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The dialog's link spans, in the order they stand in the text. */
    private static ClickableSpan[] links(Dialog dialog) {
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.privacy_content)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans gives no position order, so the spans are sorted by start to make index 0 the
        // first link in the text.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        return links;
    }

    static void assertOpensFullWebView(Activity from, String url) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent must name FullWebView. Launching it for real then proves that its url extra
        // is the page that gets loaded.
        assertEquals(FullWebView.class.getName(), intent.getComponent().getClassName());
        FullWebView page = Robolectric.buildActivity(FullWebView.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getDomStorageEnabled());
    }

    @Test
    public void firstLaunchShowsPrivacyDialogWithLinksAndButtons() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = dialog();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.privacy_content)).getText();
        assertTrue(text.toString().startsWith("感谢您使用我们提供的产品"));
        ClickableSpan[] links = links(dialog);
        assertEquals(2, links.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私协议》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.privacy_yes)).getText().toString());
        assertEquals("不同意并退出", ((TextView) dialog.findViewById(R.id.privacy_no)).getText().toString());
    }

    private static void assertLinkOpens(int link, String url) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The TextView is passed as the clicked widget, as it would be for a real link tap.
        links(dialog())[link].onClick(dialog().findViewById(R.id.privacy_content));
        assertOpensFullWebView(splash, url);
    }

    @Test
    public void userLinkOpensAgreementInFullWebView() {
        assertLinkOpens(0, AGREEMENT + "1");
    }

    @Test
    public void privacyLinkCarriesChannelAndPackage() {
        assertLinkOpens(1, AGREEMENT + "0&channel=official&app=com.vellevex.hx");
    }

    @Test
    public void agreeStoresConsentThenSplashAdLeadsToMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog().findViewById(R.id.privacy_yes).performClick();
        // Agreeing stores isFirstUse as false; its default of true is what a first launch reads.
        assertFalse(splash.getSharedPreferences("isFirstUse", 0).getBoolean("isFirstUse", true));
        FrameLayout container = splash.findViewById(R.id.splash_container);
        // At 1.9 s the splash container is still empty. After 100 ms more, 2.0 s after agreeing,
        // the ad view has been added.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(0, container.getChildCount());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, container.getChildCount());
        ViewGroup.LayoutParams holder = splash.findViewById(R.id.splash_holder).getLayoutParams();
        // By then the holder's layout size is 0 by 0, and MainActivity has not started yet.
        assertEquals(0, holder.width);
        assertEquals(0, holder.height);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The ad's 3 s countdown closing it is what starts MainActivity and finishes the splash.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withAdsOffAgreeGoesStraightToMainActivity() {
        UTools.showAD = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog().findViewById(R.id.privacy_yes).performClick();
        // With ads off no ad view appears within 2 s, and MainActivity is started directly.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.splash_container)).getChildCount());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineEndsProcessAndDialogComesAgain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog first = dialog();
        SecurityManager before = System.getSecurityManager();
        // Permission checks pass so the test keeps running, while checkExit throws, turning
        // System.exit into a catchable exception that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            first.findViewById(R.id.privacy_no).performClick();
            fail("System.exit was not called");
        } catch (SecurityException e) {
            // Status 0 shows that the decline path exits normally. The previous manager is
            // restored in finally so that other tests run unaffected.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Declining stored no consent, so a new setup shows a new dialog.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotSame(first, dialog());
    }

    @Test
    public void laterLaunchShowsNoDialog() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        dialog().findViewById(R.id.privacy_yes).performClick();
        // Clears the dialog record, so a null below means the second launch showed no dialog.
        ShadowDialog.reset();

        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Without a dialog, the splash ad view is in place within 2 s.
        assertEquals(1, ((FrameLayout) later.findViewById(R.id.splash_container)).getChildCount());
    }
}
