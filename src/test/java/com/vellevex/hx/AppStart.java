/*
 * Walks the app's screens in launch order. It builds the launcher activity, reacts to its dialog
 * and WebView, then waits for whichever activity that screen starts and repeats with it. The loop
 * ends once ten simulated seconds pass without a new activity. call is shared with the other tests
 * as their way into the page's script objects.
 */
package com.vellevex.hx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, with Robolectric as its host, and prints what each screen
 * shows. Not a test (no assertions; surefire's default pattern leaves it out): the README's start
 * command runs it. It taps Agree as a first-time user would, and plays the page's part that
 * Robolectric's WebView leaves out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the app has no launcher activity, and then the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            System.out.println("== " + activity.getClass().getSimpleName());
            // The latest dialog may belong to an earlier screen, so only one that is still showing
            // is read and tapped.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + ((TextView) dialog.findViewById(R.id.privacy_content)).getText());
                TextView yes = dialog.findViewById(R.id.privacy_yes);
                System.out.println("buttons: [" + yes.getText() + "] ["
                        + ((TextView) dialog.findViewById(R.id.privacy_no)).getText() + "]; tapping " + yes.getText());
                yes.performClick();
            }
            WebView webView = activity.findViewById(R.id.webview);
            if (webView != null) {
                String url = shadowOf(webView).getLastLoadedUrl();
                System.out.println("loads: " + url);
                // Robolectric's WebView loads nothing and fires no callbacks, so the page-finished
                // step is run by hand before the bridge is called.
                shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
                System.out.println("check(\"popular\",\"\",\"1\"): " + call(webView, "runAndroid", "check", "popular", "", "1"));
            }
            intent = null;
            // Idles one second at a time so that timed posts such as splash delays run, and stops
            // at the first started activity.
            for (int second = 0; second < 10 && intent == null; second++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /**
     * Calls a method of one of the page's script objects, as the page's script does.
     */
    static Object call(WebView webView, String object, String method, String... args) throws Exception {
        Object target = shadowOf(webView).getJavascriptInterface(object);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // Every parameter type is String, so this finds only the overload with exactly args.length
        // String parameters. For example, check with three arguments needs check(String, String,
        // String).
        Method found = target.getClass().getMethod(method, types);
        // Lets reflection invoke the method even when the bridge object's class is not public.
        found.setAccessible(true);
        return found.invoke(target, (Object[]) args);
    }
}
