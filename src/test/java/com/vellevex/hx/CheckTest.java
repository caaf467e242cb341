/*
 * Each case starts from a deleted database copy and launches MainActivity so it installs or keeps
 * that file. It then calls check through AppStart.call and parses the JSON text that comes back. A
 * result holds count (the rows on the requested page), countPage, and datas, with one object per
 * row keyed by column name. The last case reads the bundled page instead, pinning which bridge
 * calls it makes.
 */
package com.vellevex.hx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * runAndroid.check over the database that MainActivity copies, and the page that calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckTest {
    /**
     * Must match the path MainActivity copies to. Deleting or pre-filling this file is how each
     * case chooses between a first run and an existing copy.
     */
    private static final File DB = new File("/data/data/com.vellevex.hx/databases2/popular.db");
    private WebView webView;

    @Before
    public void freshInstall() {
        // showAD is static and outlives a test, so it is reset along with the file.
        UTools.showAD = true;
        DB.delete();
    }

    private void launch() {
        webView = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.webview);
    }

    private JSONObject check(String type, String text, String page) throws Exception {
        return new JSONObject((String) AppStart.call(webView, "runAndroid", "check", type, text, page));
    }

    @Test
    public void firstRunCopiesShippedDatabaseAndEachTableAnswers() throws Exception {
        launch();
        assertTrue(DB.exists());
        JSONObject popular = check("popular", "", "1");
        // The shipped popular table fits on one page: 10 rows give count 10 and countPage 1.
        assertEquals(10, popular.getInt("count"));
        assertEquals(1, popular.getInt("countPage"));
        assertEquals("水 H₂O", popular.getJSONArray("datas").getJSONObject(0).getString("popular"));
        JSONObject formula = check("formula", "", "1").getJSONArray("datas").getJSONObject(0);
        assertEquals("2H₂ + O₂ = 2H₂O", formula.getString("formula"));
        assertEquals("点燃", formula.getString("condittion"));
        assertEquals(10, check("color", "", "1").getInt("count"));
    }

    @Test
    public void colorSearchCountsAndListsMatches() throws Exception {
        launch();
        JSONObject blue = check("color", "蓝色", "1");
        assertEquals(2, blue.getInt("count"));
        assertEquals(1, blue.getInt("countPage"));
        assertEquals("硫酸铜溶液：蓝色", blue.getJSONArray("datas").getJSONObject(0).getString("color"));
    }

    @Test
    public void existingCopyIsKeptAndPagedTwentyRowsAtATime() throws Exception {
        // Builds a 45-row table before launch, so MainActivity finds a copy and keeps it instead
        // of the shipped data.
        DB.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB, null);
        db.execSQL("create table popular (id integer primary key, popular text)");
        for (int i = 1; i <= 45; i++) {
            // Only row 30 contains an apostrophe, so searching "it's" checks that a quote in the
            // search text is matched as plain text.
            db.execSQL("insert into popular (popular) values (?)", new Object[]{i == 30 ? "it's row 30" : "row " + i});
        }
        db.close();
        launch();

        JSONObject first = check("popular", "", "1");
        assertEquals(20, first.getInt("count"));
        // Pages hold 20 rows, so 45 rows give pages of 20, 20 and 5: countPage is 3 and page 2
        // starts at row 21.
        assertEquals(3, first.getInt("countPage"));
        assertEquals("row 1", first.getJSONArray("datas").getJSONObject(0).getString("popular"));
        assertEquals("row 21", check("popular", "", "2").getJSONArray("datas").getJSONObject(0).getString("popular"));
        assertEquals(5, check("popular", "", "3").getInt("count"));

        JSONObject quoted = check("popular", "it's", "1");
        assertEquals(1, quoted.getInt("count"));
        // Values come back as strings, the integer id included.
        assertEquals("30", quoted.getJSONArray("datas").getJSONObject(0).getString("id"));

        JSONObject none = check("popular", "硫酸", "1");
        assertEquals(0, none.getInt("count"));
        // No match gives countPage 0, not 1.
        assertEquals(0, none.getInt("countPage"));
    }

    @Test
    public void pageScriptUsesOnlyTheAppsBridge() throws Exception {
        String page;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("dist/index.html")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Set<String> calls = new HashSet<>();
        // The optional 3 matches both bridge objects. The set keeps each distinct call once, so
        // the assertion says these two are the only methods the page uses.
        Matcher matcher = Pattern.compile("\\brunAndroid3?\\.(\\w+)").matcher(page);
        while (matcher.find()) {
            calls.add(matcher.group());
        }
        assertEquals(Set.of("runAndroid.check", "runAndroid3.goFullWebView"), calls);
        assertTrue(page.contains("function setVIP(v)"));
        assertTrue(page.contains("runAndroid.check(\"showADS\", \"\", \"\")"));
        assertTrue(page.contains("localStorage.getItem(\"AppInfo\")"));
    }
}
