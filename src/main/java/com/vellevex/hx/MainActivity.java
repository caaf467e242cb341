/*
 * Hosts a local web app in a full-screen WebView and backs it with a bundled SQLite database and
 * ads. onCreate starts analytics, copies the database from the assets into the app's data
 * directory if it isn't there yet, then loads the page and registers two JavaScript bridges.
 * Through the bridge the page runs paged searches over three tables and gets JSON back, opens URLs
 * in FullWebView, and can ask for a full-screen video ad. When ads are allowed, a banner is pinned
 * to the bottom of the screen. bannerAdHeight is shared by all the banner callbacks, and
 * setWebViewHeight shrinks the WebView by that amount so the two don't overlap.
 */
package com.vellevex.hx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Set to true only by copyDBToDatabases, and only when the database file is already on disk at
     * that point.
     */
    public Boolean IS_LOADDB = false;
    private AlertDialog.Builder alertDialog;
    private static final String DB_NAME = "popular.db"; //保存的数据库文件名
    /**
     * This absolute path has the package name built in. It points into this app's own data
     * directory only while the package is com.vellevex.hx.
     */
    private static final String DB_PATH = "/data/data/com.vellevex.hx/databases2/"; //在手机里存放数据库的位置
    /**
     * Page size for check(), and the divisor of its page count.
     */
    private static final Integer limit = 20;// 查询个数
    /**
     * Set in onCreate before any bridge or ad callback can use it. setWebViewHeight and
     * removeAllAD dereference it without a null check.
     */
    private WebView webView;
    private static final String TAG = "TMediationSDK_DEMO_" + MainActivity.class.getSimpleName();
    private FrameLayout mBannerContainer;
    private TTNativeExpressAd bannerAd;
    private boolean mIsLoaded;
    private String mAdUnitId;
    private boolean mIsLoadedAndShow;
    /**
     * Null until the first full-screen load callback fires. After that it holds the most recently
     * loaded ad, and showADs reads it.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    /**
     * Banner height in pixels that setWebViewHeight subtracts from the screen height. Zero means
     * no banner is placed.
     */
    private int bannerAdHeight = 0; // 记录banner广告高度
    /**
     * Read once in onCreate and written into the page's localStorage each time a page finishes
     * loading.
     */
    String appInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 设置组件化的Log开关
         * 参数: boolean 默认为false，如需查看LOG设置为true
         */
        UMConfigure.setLogEnabled(false);
        /**
         * 初始化common库
         * 参数1:上下文，必须的参数，不能为空
         * 参数2:设备类型，UMConfigure.DEVICE_TYPE_PHONE为手机、UMConfigure.DEVICE_TYPE_BOX为盒子，默认为手机
         * 参数3:Push推送业务的secret
         */
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,null);

        // The channel value is converted to a string here, before any page load, so onPageFinished
        // can inject it straight away.
        appInfo = UTools.getAppInfo(this,"channel").toString();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The database is copied before the page loads so that the first bridge query finds the
        // file. If the copy fails, it is only logged and start-up continues.
        try {
            copyDBToDatabases(this);
        } catch (IOException e) {
            Log.d("error", "onCreate: ");
        }
        webView = findViewById(R.id.webview);
        // Any URL whose scheme isn't http or https goes to the system as an ACTION_VIEW intent.
        // Returning true stops the WebView from trying to load it itself. This happens even when
        // no app can handle the intent and the exception is swallowed. Returning false lets the
        // WebView load web URLs normally.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                UTools.getAppInfo(MainActivity.this,"channel").toString();
                // onPageFinished runs after every page load, so the value is set again on each
                // navigation. It sits inside a single-quoted JS string literal.
                webView.loadUrl("javascript:localStorage.setItem(\"AppInfo\", '"+appInfo+"')");
                // The page's setVIP function is called only when the "is_show" config is "1" and
                // UTools reports a VIP user. Both checks are made again on every page load.
                if (UTools.Congig2Str(MainActivity.this,"is_show").equals("1")){
                    if (UTools.isVIP(MainActivity.this)){
                        webView.loadUrl("javascript:setVIP(1)");
                    }
                }
            }
        });
        // Consuming the long press stops the WebView's default long-press handling, such as text
        // selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportMultipleWindows(true);

        // DOM storage must be on for the localStorage write in onPageFinished to work.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        String webpath = this.getFilesDir().getAbsolutePath();

        // The page reaches the search and ad methods as window.runAndroid and the FullWebView
        // launcher as window.runAndroid3.
        webView.addJavascriptInterface(new JSInterface(),"runAndroid");
        webView.addJavascriptInterface(new JSInterface3(),"runAndroid3");
        webView.loadUrl("file:///android_asset/dist/index.html");

        // mBannerContainer is assigned only here, so with ads disabled it stays null. Any banner
        // code that uses it must then run only after this branch.
        if(UTools.canShowAD()){
            mBannerContainer = findViewById(R.id.banner_container);
            loadBannerAd();
            loadInterstitialFullAd();
        }
    }
    /**
     * Opens the database, reads the first column of the first result row as a Double, and closes
     * everything again. The query must return at least one row. check uses it for count(id)
     * queries, which always return one row.
     */
    public Double allCaseNum(String sql){
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);// 打开/创建数据库文件
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        Double s = c.getDouble(0);
        c.close();
        db.close();
        return s;
    }
    private JSONObject search(String sql) {
        return search(sql, null);
    }
    /**
     * Runs the query with its "?" placeholders bound to selectionArgs. It returns {"datas": [...],
     * "count": n}, where each row is an object keyed by column name and every value is read with
     * getString. An empty result gives an empty array and a count of 0. A column name repeated in
     * the result overwrites the earlier value in that row's object. The database is opened and
     * closed on every call.
     */
    private JSONObject search(String sql, String[] selectionArgs) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);// 打开/创建数据库文件
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        JSONArray jas = new JSONArray();
        JSONObject jo = new JSONObject();
        int i = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int col = cursor.getColumnCount();
                JSONObject jo1 = new JSONObject();
                i++;
                for (int j = 0; j < col; j++) {
                    if (cursor.getColumnName(j) != null) {// 如果列名不为空，将对应的key,value加入JSONObject对象
                        try {
                            jo1.put(cursor.getColumnName(j), cursor.getString(j));
                        } catch (Exception e) {
                            Log.d("getDatas", e.getMessage());
                        }
                    }
                }
                jas.put(jo1);
            }
        }
        try {
            jo.put("datas", jas);
            jo.put("count", i);
        } catch (Exception e) {
            Log.d("getDatas", e.getMessage());
        }
        cursor.close();
        db.close();
        return jo;
    }
    /**
     * mkdirs returns false when the folder already exists, so the second call is usually a no-op.
     */
    public void copyDBToDatabases(Context context) throws IOException { //首先将数据库文件拷贝到相应目录下
        int BUFFER_SIZE = 1024;

        File databaseFile = new File(DB_PATH);

        if (!databaseFile.mkdirs()) { //在需要的位置创建一个空database文件夹，如果没创建成功，则再次创建文件夹
            databaseFile.mkdirs();
        }
        File dbFile = new File(DB_PATH + DB_NAME);
        // A file already on disk is kept as it is and never replaced by the bundled asset, even if
        // the asset has changed.
        if (dbFile.exists()){
            IS_LOADDB = true;
            return;//如果文件已存在，则退出方法并设定数据库加载成功
        }
        //将assets下的数据库文件输入流复制到目标数据库文件
        InputStream is = context.getAssets().open(DB_NAME);
        // Opening the output creates the file, which is why the finally block deletes it again if
        // the copy doesn't finish.
        OutputStream os = new FileOutputStream(DB_PATH + DB_NAME);
        byte[] buffer = new byte[BUFFER_SIZE];
        int length;
        boolean copied = false;
        // read returns -1 at end of stream, so the loop stops there. It writes only the bytes
        // actually read in each pass. A copy that fails part way is deleted, so the next start
        // copies again.
        try {
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
            copied = true;
        } finally {
            os.close();
            is.close();
            if (!copied) {
                dbFile.delete();
            }
        }
    }
    
    /**
     * 设置WebView的高度，为Banner留出空间
     */
    private void setWebViewHeight() {
        // 获取屏幕高度
        int screenHeight = UTools.getScreenHeight(this);
        // The status bar height is only logged. It isn't subtracted from the height.
        int statusBarHeight = UTools.getStatusBarHeight(this);
        
        // 计算webView的实际可用高度（减去bannerAd的高度）
        int webViewHeight = screenHeight-bannerAdHeight;
        // A further 50 pixels is taken off in every case. For example, with a 2340 px screen and a
        // 150 px banner the WebView gets 2340 − 150 − 50 = 2140 px. With bannerAdHeight at 0 it
        // gets 2290 px.
        webViewHeight -= 50;
        int originalHeight = 0;
        if (webView.getLayoutParams() != null) {
            originalHeight = webView.getLayoutParams().height;
        }
        
        // 确保高度合理
        if (webViewHeight <= 0 || webViewHeight > screenHeight) {
            // This fallback applies only when the subtraction gives a height of zero or less. The
            // result can't exceed screenHeight, because bannerAdHeight is never negative in the
            // shown code.
            webViewHeight = screenHeight;
        }
        
        // The new FrameLayout.LayoutParams below replace the old ones entirely, so any margins or
        // gravity on the WebView are dropped.
        Log.d(TAG, "setWebViewHeight: 屏幕可用高度=" + screenHeight + "px, 状态栏=" + statusBarHeight + "px, Banner高度=" + bannerAdHeight + "px, WebView高度从" + originalHeight + "px调整为" + webViewHeight + "px");
        
        // 创建新的布局参数
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, webViewHeight));
    }
    /**
     * Shows a full-screen video ad only if UTools.adProbability allows it. If no ad has loaded
     * yet, the call just starts a load and shows nothing, so a later call can show it.
     */
    private void showADs(){
        if (!UTools.adProbability(MainActivity.this)){
            return;
        }
        if (mTTFullScreenVideoAd == null) {
            Log.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            loadInterstitialFullAd();
            return;
        }

        // When the ad isn't ready, a fresh load replaces the held ad. When it is ready, the
        // listener is attached just before showing.
        if (mTTFullScreenVideoAd.getMediationManager().isReady()){
            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    MediationFullScreenManager mediationManager = mTTFullScreenVideoAd.getMediationManager();
                    if (mediationManager != null && mediationManager.getShowEcpm() != null) {
                        Log.i(TAG, "InterstitialFullActivity onAdShow "
                                + " ecpm:" + mediationManager.getShowEcpm().getEcpm()
                                + "  sdkName:" + mediationManager.getShowEcpm().getSdkName()
                                + "   slotId:" + mediationManager.getShowEcpm().getSlotId());
                    }
                    Log.e(TAG, "InterstitialFullActivity onAdShow");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.e(TAG, "InterstitialFullActivity onAdVideoBarClick");
                }

                @Override
                public void onAdClose() {
                    Log.e(TAG, "InterstitialFullActivity onAdClose");
                    // A new ad is loaded as soon as one is closed, so the next showADs call
                    // normally has a fresh ad to show.
                    loadInterstitialFullAd();
                }

                @Override
                public void onVideoComplete() {
                    Log.e(TAG, "InterstitialFullActivity onVideoComplete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.e(TAG, "InterstitialFullActivity onSkippedVideo");
                }
            });
            mTTFullScreenVideoAd.showFullScreenVideoAd(MainActivity.this);
        }else {
            Log.i(TAG, "RewardVideo is not ready");

            loadInterstitialFullAd();
        }
    }

    /**
     * 清理Banner广告相关状态，恢复WebView原始高度
     */
    private void clearStatus() {
        // Expects mBannerContainer to be non-null, which holds only when onCreate found ads
        // allowed.
        mIsLoaded = false;
        mBannerContainer.removeAllViews();
        
        // 恢复WebView高度为全屏（banner被销毁后）
        bannerAdHeight = 0; // 重置banner高度记录
        // Here bannerAdHeight is 0, so the WebView gets the screen height minus the fixed 50 px.
        setWebViewHeight();
    }

    /**
     * The result arrives asynchronously in the listener, not as a return value. Both the load
     * callback and the cached-with-ad callback store the ad, so the field ends up holding the last
     * one reported. An error leaves the previous ad in place.
     */
    private void loadInterstitialFullAd() {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getResources().getString(R.string.interstitial_unit_id))
                .setOrientation(1)   //期望视频的播放方向：竖屏
                .setUserID("user123")//用户id
                .build();

        //请求全屏视频广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i(TAG, "onError code = " + i + " msg = " + s);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.i(TAG, "onRewardVideoAdLoad");
                mTTFullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.i(TAG, "onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.i(TAG, "onFullScreenVideoCached");
                mTTFullScreenVideoAd = ad;
            }
        });
    }
    /**
     * Requests one banner whose width is the display width and whose height is that width divided
     * by 7.2. For a 1080 px wide display that is round(1080 / 7.2) = 150 px. The WebView is
     * resized before the request and again as the banner is placed, shown and rendered.
     */
    private void loadBannerAd() {
        // 首次加载广告前设置初始高度
        setWebViewHeight();
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }
        // This Point is also captured by the onAdShow callback below, so the banner height there
        // is taken from the width measured at request time.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        Log.d(TAG, "loadBannerAd: " + size.x + Math.round(size.x/7.2F));
        //创建广告请求参数 AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getResources().getString(R.string.banner_unit_id))
                //当前广告的期望宽高比
                .setImageAcceptedSize(size.x, Math.round(size.x/7.2F))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo mediationNativeAdInfo) {
                                // Returning null gives the mediation layer no custom banner view
                                // for native ads.
                                return null;
                            }
                        })
                        .build())
                .build();
        //创建广告请求监听接口
        TTAdNative.NativeExpressAdListener adListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("TMe", "banner load fail: "+code+", "+message);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null) {
                    Log.d("TMe", "banner load success: "+ads.size());
                }
                // An empty or null list is logged at most and otherwise ignored. The WebView keeps
                // the height set before the request.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first returned ad is used. Any others in the list are ignored.
                bannerAd = ads.get(0);
                mIsLoaded = true;
                
                // 设置初始高度（在广告尺寸确定前）
                setWebViewHeight();
                
                // mIsLoaded was just set, so this check comes down to the view returned by
                // getExpressAdView being non-null.
                if (mIsLoaded && bannerAd != null) {
                    View bannerView = bannerAd.getExpressAdView();
                    if (bannerView != null) {
                        bindDislikeAction(bannerAd);
                        
                        // 将banner固定在底部
                        Point size = new Point();
                        getWindowManager().getDefaultDisplay().getSize(size);
                        
                        // 计算banner的实际高度
                        int bannerHeight = Math.round(size.x/7.2F);
                        bannerAdHeight = bannerHeight;
                        
                        // 创建布局参数，设置为底部
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            size.x,
                            bannerHeight
                        );
                        // Bottom gravity pins the container to the foot of the parent FrameLayout,
                        // beneath the shortened WebView.
                        params.gravity = Gravity.BOTTOM;
                        mBannerContainer.setLayoutParams(params);
                        
                        Log.d(TAG, "Banner高度设置为: " + bannerHeight + "px" + " (" + UTools.px2dip(MainActivity.this, bannerHeight)+"dp)");
                        
                        // 重新调整WebView高度
                        setWebViewHeight();
                        // The WebView is shortened before the banner view is added, so the two
                        // don't overlap once the banner appears.
                        mBannerContainer.addView(bannerView);
                    }else {
                        Log.d(TAG, "请重新加载广告");
                    }
                }
                // The listener is attached even when getExpressAdView returned null. In that case
                // its callbacks can still resize the WebView even though no view was added.
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        
                        // 计算banner的实际高度
                        int bannerHeight = Math.round(size.x/7.2F);
                        bannerAdHeight = bannerHeight;
                        
                        Log.d(TAG, "onAdShow: Banner展示成功，高度为" + bannerHeight + "px，调整WebView高度");
                        
                        // 重新调整WebView高度
                        setWebViewHeight();
                    }

                    // The rendered height replaces the width-based estimate, and the container's
                    // existing params are changed in place. This requires the container to already
                    // carry FrameLayout params, which the load callback sets before this point.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        try {
                            // 尝试获取实际渲染高度
                            int renderHeight = Math.round(height);
                            
                            Log.d(TAG, "onRenderSuccess: Banner渲染成功，实际高度=" + renderHeight + "px");
                            
                            // 更新banner高度记录
                            bannerAdHeight = renderHeight;
                            
                            if (mBannerContainer != null && mBannerContainer.getLayoutParams() != null) {
                                // 直接更新高度参数
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mBannerContainer.getLayoutParams();
                                params.height = renderHeight;
                                params.gravity = Gravity.BOTTOM;
                                mBannerContainer.setLayoutParams(params);
                                
                                // 强制重新布局
                                mBannerContainer.requestLayout();
                            }
                            
                            // 调整WebView高度以适应新的banner大小
                            webView.post(() -> {
                                setWebViewHeight();
                            });
                        } catch (Exception e) {
                            Log.e(TAG, "onRenderSuccess error: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }
                });
                //设置dislike弹窗
                bannerAd.setDislikeCallback(MainActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        if (mBannerContainer != null) {
                            mBannerContainer.removeAllViews();
                            
                            // 广告被关闭时，恢复WebView高度
                            bannerAdHeight = 0;
                            setWebViewHeight();
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: banner");
                        if (mBannerContainer != null) {
                            mBannerContainer.removeAllViews();
                            
                            // 广告取消显示时，恢复WebView高度
                            bannerAdHeight = 0;
                            setWebViewHeight();
                        }
                    }
                });
            }
        };
        //请求广告
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this);
        adNative.loadBannerExpressAd(adSlot, adListener);
    }
    /**
     * Attaches a second dislike handler to the dialog the ad itself provides. Its onSelected
     * clears the banner in the same way as setDislikeCallback, but its onCancel does nothing, and
     * it doesn't check mBannerContainer for null.
     */
    private void bindDislikeAction(TTNativeExpressAd ad){
        TTAdDislike ttAdDislike=ad.getDislikeDialog(this);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    mBannerContainer.removeAllViews();
                    
                    // 广告被关闭时，恢复WebView高度
                    bannerAdHeight = 0;
                    setWebViewHeight();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A nonzero height means a banner was placed and not dismissed, so the container is
        // emptied before the activity goes away.
        if (bannerAdHeight != 0) {
            // 如果仍然有banner广告，需要先恢复WebView高度
            bannerAdHeight = 0;
            setWebViewHeight();
            // 清空广告容器
            clearStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics onResume and onPause calls are made in pairs, one in each lifecycle
        // callback.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Back first steps through the WebView's history. Only when there is none does the default
     * handling run, which closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键事件
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * JS交互接口
     */
    private final class JSInterface {

        /**
         * Called from page JavaScript on a WebView background thread, not the UI thread. type
         * picks the table; "showADS" returns an empty string, as does any unknown type. ele is an
         * optional substring filter. page is a 1-based page number bound to the "?" in LIMIT, so
         * the offset is (page − 1) × 20. For example, page "3" gives LIMIT 40,20, which is rows 41
         * to 60. The JSON adds countPage to the fields that search returns.
         */
        @JavascriptInterface
        public String check(String type, String ele, String page) {
            String json = "";
            switch (type) {
                case "popular":
                    String sql;
                    Double count;

                    // An empty filter counts and pages the whole table. Otherwise the same LIKE
                    // condition is used for both the count and the page so that the two agree.
                    if (ele.isEmpty()) {
                        count = allCaseNum("select count(id) as countSum  from popular");
                        sql = "select *  from popular  limit (?-1)*" + String.valueOf(limit) + "," + String.valueOf(limit);
                    }else {
                        // Doubling each single quote keeps the search text inside the SQL string
                        // literal.
                        count = allCaseNum("select count(id) as countSum from popular  where popular collate Chinese_PRC_CS_AS like '%"+ele.replace("'", "''")+"%'");
                        sql = "select *  from popular  where popular collate Chinese_PRC_CS_AS like '%"+ele.replace("'", "''")+"%' limit (?-1)*" + String.valueOf(limit) + "," + String.valueOf(limit);
                    }
                    // For example, 45 matches give ceil(2.25) = 3 pages, and 0 matches give 0
                    // pages.
                    Double count_page = Math.ceil(count/limit);
                    // count is a Double, so the division above is floating-point before rounding
                    // up.
                    int pagecount = count_page.intValue();
                    // page is passed as a bind argument. A non-numeric value isn't rejected here.
                    JSONObject da = search(sql, new String[]{page});
                    try {
                        da.put("countPage",pagecount);
                    } catch (Exception e) {
                        Log.d("searchDatas", e.getMessage());
                    }
                    json = da.toString();
                    Log.d("txt", "check: "+json);
                    break;
                case "formula":
                    if (ele.isEmpty()) {
                        count = allCaseNum("select count(id) as countSum  from formula");
                        // Unlike the other tables, formula returns a fixed list of named columns
                        // rather than every column.
                        sql = "select formula,condittion,steps,phenomenon,typeId_array,uses,notes  from formula limit (?-1)*" + String.valueOf(limit) + "," + String.valueOf(limit);
                    }else {
                        count = allCaseNum("select count(id) as countSum from formula  where formula collate Chinese_PRC_CS_AS like '%"+ele.replace("'", "''")+"%'");
                        sql = "select formula,condittion,steps,phenomenon,typeId_array,uses,notes  from formula  where formula collate Chinese_PRC_CS_AS like '%"+ele.replace("'", "''")+"%' limit (?-1)*" + String.valueOf(limit) + "," + String.valueOf(limit);
                    }
                    count_page = Math.ceil(count/limit);
                    pagecount = count_page.intValue();
                    da = search(sql, new String[]{page});
                    try {
                        da.put("countPage",pagecount);
                    } catch (Exception e) {
                        Log.d("searchDatas", e.getMessage());
                    }
                    json = da.toString();
                    break;
                case "color":
                    if (ele.isEmpty()) {
                        count = allCaseNum("select count(id) as countSum  from color");
                        sql = "select *  from color  limit (?-1)*" + String.valueOf(limit) + "," + String.valueOf(limit);
                    }else {
                        count = allCaseNum("select count(id) as countSum from color  where color collate Chinese_PRC_CS_AS like '%"+ele.replace("'", "''")+"%'");
                        sql = "select *  from color  where color collate Chinese_PRC_CS_AS like '%"+ele.replace("'", "''")+"%' limit (?-1)*" + String.valueOf(limit) + "," + String.valueOf(limit);
                    }
                    count_page = Math.ceil(count/limit);
                    pagecount = count_page.intValue();
                    da = search(sql, new String[]{page});
                    try {
                        da.put("countPage",pagecount);
                    } catch (Exception e) {
                        Log.d("searchDatas", e.getMessage());
                    }
                    json = da.toString();
                    Log.d("txt", "check: "+json);
                    break;
                // The ad has to be shown on the UI thread, so the call is posted there and the
                // bridge returns an empty string at once.
                case "showADS":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showADs();
                        }
                    });
                    break;
            }
            return json;
        }
    }
    private final class JSInterface3 {

        /**
         * The URL from the page is passed unchanged as the "url" extra. FullWebView is expected to
         * read it under that key.
         */
        @JavascriptInterface
        public void goFullWebView(String url) {
            Log.d(TAG, "goFullWebView: "+url);
            Intent intent = new Intent(MainActivity.this, FullWebView.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Acts only when UTools.canShowAD now reports false. It removes any placed banner, then tells
     * the page to enter VIP mode.
     */
    public void removeAllAD(){
        if (!UTools.canShowAD()){
            if (bannerAdHeight > 0) {
                // clearStatus already zeroes the height and resizes the WebView, so the two lines
                // after it repeat that work.
                clearStatus();
                // 恢复WebView到全屏高度
                bannerAdHeight=0;
                setWebViewHeight();
            }
            // setVIP(1) runs whether or not a banner was removed, as long as ads are disallowed.
            webView.loadUrl("javascript:setVIP(1)");
        }
    }
}
