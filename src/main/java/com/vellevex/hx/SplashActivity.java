/*
 * Runs the launch screen. On first launch it shows a consent dialog and stores acceptance in
 * shared preferences; otherwise it goes straight to jump. jump waits two seconds, starts analytics
 * and then either loads a splash ad or opens MainActivity. A failed ad load or render, an ad click
 * and an ad close all end in actionHome, which starts MainActivity and finishes this activity.
 * Declining consent ends the process, and the back key is ignored throughout.
 */
package com.vellevex.hx;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.umeng.commonsdk.UMConfigure;
import com.vellevex.hx.config.TTAdManagerHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    String adStatus;
    private CSJSplashAd mCSJSplashAd = null;

    private ImageView splashHolder;
    private FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;
    String TAG = "Splash";

    /**
     * Mirrors the stored flag; it is true on a fresh install because the stored default is true.
     */
    private boolean isFirstUse;

    SharedPreferences preferences;

    /**
     * Filled in onCreate from the splash_unit_id string resource and used as the ad code id.
     */
    private String mAdUnitId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashHolder = findViewById(R.id.splash_holder);
        mSplashContainer = findViewById(R.id.splash_container);
        mAdUnitId = getResources().getString(R.string.splash_unit_id);
        // Mode 0 is Context.MODE_PRIVATE; the preferences file and the key inside it share the
        // name isFirstUse.
        preferences = getSharedPreferences("isFirstUse",0);
        isFirstUse = preferences.getBoolean("isFirstUse", true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // jump, and with it the analytics start-up, runs only once consent is stored, either
        // already or from doCofirm.
        if(isFirstUse){
            showPrivacyDialog(this);
        }else {
            jump();
        }
    }

    private void showPrivacyDialog(Context context){
        SpannableStringBuilder content = new SpannableStringBuilder("感谢您使用我们提供的产品(包括其他服务)。我们非常重视您的个人信息和隐私保护，以下内容将帮助您了解我们收集、使用、存储和共享信息的情况，以及您所享有的相关权利。请您审慎阅读并选择是否接受协议。\r\n" +
                "我们将自行或通过第三方收集您在使用本服务时的手机设备信息和个人行为信息，进行必要的业务运营、评估和客户支持。您可在《用户协议》与《隐私协议》中全面了解个人信息收集、使用和共享的情况。\r\n" +
                "我们的产品集成友盟+SDK,友盟+SDK需要收集您的设备Mac地址、唯一设备识别码(IMEI/android ID/IDFA/OPENUDID/GUID、SIM卡IMSI信息)和加速传感器信息以提供统计分析服务,提供基础反作弊能力。\r\n" +
                "请务必认真阅读本协议中的各项条款（包括《用户协议》和《隐私政策》）。");
// 用户协议
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#62839A")), 155, 161, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Offsets 155 to 161 (end exclusive) are fixed character positions in the text above, so
        // an edit earlier in the string shifts the highlighted, clickable range; the colour span
        // and the click span must keep the same range.
        content.setSpan(new textClick("User"), 155, 161, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//我们添加新的click类

// 隐私政策

        content.setSpan(new ForegroundColorSpan(Color.parseColor("#62839A")), 162, 168, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // This range starts one character after the first one ends and has the same six-character
        // width.
        content.setSpan(new textClick("Privacy"), 162, 168, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//我们添加新的click类

        SpannableStringBuilder content2 = new SpannableStringBuilder("不同意并退出");
        // Colours all six characters of the decline label; it is passed as a
        // SpannableStringBuilder so the span survives setText on the button.
        content2.setSpan(new ForegroundColorSpan(Color.parseColor("#62839A")), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        PrivacyDialog privacyDialog = new PrivacyDialog(context,"使用须知",content,"同意",content2);
        // show() runs the dialog's onCreate with the texts already fixed; the listener set just
        // after still works because the dialog reads it only when a button is tapped.
        privacyDialog.show();
        // Stops the back key and outside taps from dismissing the dialog, so only its two buttons
        // can act.
        privacyDialog.setCancelable(false);
        privacyDialog.setClickListener(new PrivacyDialog.ClickInterface() {
            @Override
            public void doCofirm() {
                privacyDialog.dismiss();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirstUse",false);
                // commit writes synchronously, so the flag is stored before jump starts and the
                // next launch skips the dialog.
                editor.commit();
                jump();
            }

            @Override
            public void doCancel() {
                isFirstUse = preferences.getBoolean("isFirstUse",true);
                // Ends the process without storing anything, so the dialog appears again on the
                // next launch.
                System.exit(0);
            }
        });
    }
    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        Log.d(TAG, "loadSplashAd: ");
        MediationSplashRequestInfo splashRequestInfo = new MediationSplashRequestInfo("pangle", "YOUR_SLOT_ID", "YOUR_APP_ID", "") {
        };
        //创建开屏广告请求参数AdSlot
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // The accepted image size is the screen size in pixels. The load waits up to 3500 ms. The
        // ad is shown once it has rendered, and a failed load or render goes to MainActivity.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId)
                .setImageAcceptedSize(UTools.getScreenWidthInPx(this), UTools.getScreenHeightInPx(this))//配置接受图片的大小，根据屏幕实际宽高匹配
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationSplashRequestInfo(splashRequestInfo)
                        .build())
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                actionHome();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                showSplashAd(ad);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                actionHome();
            }
        }, 3500);
    }
    private void showSplashAd(CSJSplashAd ad) {
        mCSJSplashAd = ad;
        if (mCSJSplashAd != null) {
            mCSJSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    Log.i("TTMediationSDK", "onAdShow");
                }

                @Override
                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    Log.i("TTMediationSDK", "onAdClicked");

                    // A click on the ad also leaves for MainActivity, just like closing it.
                    actionHome();
                }

                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                    actionHome();
                }
            });
            Log.i("TTMediationSDK", "onAdTimeOver2");
            if(mCSJSplashAd.getSplashView()!=null){
                Log.i("TTMediationSDK", "onAdTimeOver3");
                // The placeholder image is shrunk to zero size rather than removed, so it takes no
                // space while the ad view added to mSplashContainer is shown.
                ImageView placeholder = findViewById(R.id.splash_holder);
                RelativeLayout.LayoutParams layoutParamsPlaceholder = (RelativeLayout.LayoutParams) placeholder
                        .getLayoutParams();
                layoutParamsPlaceholder.width = 0;
                layoutParamsPlaceholder.height = 0;
                placeholder.setLayoutParams(layoutParamsPlaceholder);
                mSplashContainer.addView(mCSJSplashAd.getSplashView());
            }

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void actionHome(){
        Intent intent = new Intent(this, MainActivity.class);
        // The scene-transition options animate the switch; finish removes the splash screen, so
        // going back from MainActivity does not return here.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
        startActivity(intent, options.toBundle());
        finish();
    }
    private void jump() {


        // The 2000 ms delay keeps the splash visible before any SDK starts; the Handler is created
        // on the main thread, so the runnable runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UMConfigure.setLogEnabled(false);
                // Analytics are started only here, which is reached only after consent has been
                // stored.
                UMConfigure.init(SplashActivity.this, UMConfigure.DEVICE_TYPE_PHONE, null);

                Log.d(TAG, "run: " + UTools.canShowAD());
                // canShowAD chooses between the ad path and going straight to MainActivity; it is
                // called twice, once for the log above.
                if(UTools.canShowAD()){
                    TTAdManagerHolder.init(SplashActivity.this);
                    TTAdManagerHolder.start(SplashActivity.this);
                    loadSplashAd();
                }else {
                    actionHome();
                }

            }
        }, 2000);


    }
     /**
      * The empty override swallows the back key, so the splash screen can only be left through its
      * own navigation.
      */
     @Override
    public void onBackPressed() {
    }

     /**
      * Clickable span for the agreement links; its agreements key chooses which page FullWebView
      * opens.
      */
     private class textClick extends ClickableSpan {//创建一个新的ClickableSpan内部类供我们使用
         private String agreements;
         public textClick(String agreements){
             this.agreements = agreements;
             Log.d(TAG, "textClick: " + agreements);
         }
        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link look: no underline and the same colour as the
            // ForegroundColorSpan on the same range.
            ds.setUnderlineText(false);//无下划线
            ds.setColor(Color.parseColor("#62839A"));
        }

        @Override
        public void onClick(View widget) {//实现超链接点击事件实现的方法
            // App info is fetched on every tap, but only the Privacy link uses it.
            JSONObject jsonObject = UTools.getAppInfo(SplashActivity.this,"channel");
            Log.d(TAG, "onClick: " + jsonObject);
            String url = "";
            // A key other than User or Privacy leaves url empty, and FullWebView is still started
            // with it.
            switch (agreements){
                case "User":
                    url = "https://cdn.agreements.example/user/index.html#/artcile?aid=1";
                    break;
                case "Privacy":
                    try {
                        // Appends the channel and App values; if either key is missing, getString
                        // throws and the catch falls back to the address without them.
                        url = "https://cdn.agreements.example/user/index.html#/artcile?aid=0"
                                + "&channel=" +
                                jsonObject.getString("channel") +
                                "&app="+jsonObject.getString("App");
                        Log.d(TAG, "onClick: " + url);
                    } catch (JSONException e) {
                        url = "https://cdn.agreements.example/user/index.html#/artcile?aid=0";
                    }

                    break;
            }
            // The chosen address reaches FullWebView in the url extra.
            Intent intent =new Intent(SplashActivity.this,FullWebView.class);
            intent.putExtra("url",url);
            startActivity(intent);
        }
    }

}
