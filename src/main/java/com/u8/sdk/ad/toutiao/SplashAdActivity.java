/*
 * Shows a full-screen splash ad from the Toutiao ad SDK, then either starts the game activity or
 * just finishes, depending on ToutiaoAdSDK's isSplashAuto setting. onCreate reads the code id from
 * the launching intent and gets the shared splash listener and an ad loader. On API 23 and above
 * it asks for permissions through U8Permission before calling loadSplashAd; older versions load at
 * once. loadSplashAd arms a 2000 ms handler message and requests the ad. The SDK callbacks, that
 * message and onResume after onStop all end in goToMainActivity, which acts only once. Ad events
 * are passed on to the IAdListener whenever it is non-null.
 */
package com.u8.sdk.ad.toutiao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.game.x6.sdk.bx.IAdListener;
import com.u8.sdk.ad.toutiao.api.WeakHandler;
import com.u8.sdk.log.Log;
import com.u8.sdk.permission.IPermissionResultListener;
import com.u8.sdk.permission.U8Permission;
import com.u8.sdk.utils.ResourceHelper;

public class SplashAdActivity extends Activity implements WeakHandler.IHandler {

    //开屏广告加载超时时间(ms)
    private static final int AD_TIME_OUT = 2000;
    /**
     * The only message handleMsg acts on; it is the fallback exit sent by loadSplashAd.
     */
    private static final int MSG_GO_MAIN = 1;
    //开屏广告是否已经加载
    private boolean mHasLoaded;
    private FrameLayout mSplashContainer;
    //是否强制跳转到主页面
    private boolean mForceGoMain;

    private String codeID;

    private TTAdNative mTTAdNative;

    private static final int CODE_SPLASH_PERMISSION = 1000024;

    /**
     * Shared listener from ToutiaoAdSDK; it may be null, so every call on it is guarded.
     */
    private IAdListener listener;

    private ImageView splashHolder;

    /**
     * Delivers delayed messages back to handleMsg through the IHandler interface.
     */
    private final WeakHandler mHandler = new WeakHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this,"R.layout.u8_toutiao_splash_ad_layout"));
        mSplashContainer = (FrameLayout) ResourceHelper.getView(this,"R.id.u8_toutiao_splash_container");
        splashHolder = (ImageView) ResourceHelper.getView(this, "R.id.tt_splash_holder");

        // May be null if the launcher put no "codeID" extra; it is passed to the AdSlot as is.
        codeID = getIntent().getStringExtra("codeID");

        listener = ToutiaoAdSDK.getInstance().getSplashAdListener();

        mTTAdNative = ToutiaoAdSDK.getAdApi().createAdNative(this);

        // Runtime permissions only exist from API 23, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= 23) {
            checkAndRequestPermission();
        } else {
            loadSplashAd();
        }
    }

    private void checkAndRequestPermission() {
        U8Permission.getInstance().requestPermissions(this,
                CODE_SPLASH_PERMISSION,
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION
                },
                new IPermissionResultListener() {
                    @Override
                    public void onPermissionSuccess() {
                        loadSplashAd();
                    }

                    @Override
                    public void onPermissionFailed(String[] failedPermission, String[] foreverDeniedPermissions) {
                        Log.d("U8SDK", "splash ad permission request failed");
                        if(listener != null){
                            listener.onFailed(57, "permission request failed.");
                        }
                        Toast.makeText(SplashAdActivity.this, ResourceHelper.getString(SplashAdActivity.this,"R.string.u8_tt_permission_tip"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        finish();
                    }

                    // A cancelled request refuses nothing, so the ad loads as it does on devices
                    // without runtime permissions.
                    @Override
                    public void onPermissionCanceled() {
                        loadSplashAd();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to U8Permission together with the request code used in
        // checkAndRequestPermission.
        U8Permission.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // True only after onStop, so coming back to this activity after it was fully hidden skips
        // the rest of the splash. Pending messages are cleared first so handleMsg cannot call
        // goToMainActivity again.
        if (mForceGoMain) {
            mHandler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // Fallback exit: if no load callback has set mHasLoaded within 2000 ms, handleMsg leaves
        // the splash.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        Log.d("U8SDK","splash code id:" + codeID);
        // Asks for a 1080x1920 image with deep links allowed, for the slot named by codeID.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The SDK is also given AD_TIME_OUT. The local timer and onTimeout can then both fire;
        // goToMainActivity acts only on the first call.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                if(listener != null){
                    listener.onFailed(56, message);
                }
                Log.e("U8SDK","toutiao splash ad load failed." + message);
                // Marks the load as answered, so the still-pending fallback message does nothing
                // when it arrives.
                mHasLoaded = true;
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                if(listener != null){
                    listener.onFailed(56, "ad load timeout");
                }
                mHasLoaded = true;
                Log.d("U8SDK","toutiao splash ad load timeout.");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {

                try {
                    Log.d("U8SDK","toutiao splash ad load");
                    mHasLoaded = true;
                    // Once an ad arrives, the fallback timer is cancelled. Leaving the activity is
                    // then driven only by onAdSkip, onAdTimeOver, onResume after onStop, or a
                    // failure below.
                    mHandler.removeCallbacksAndMessages(null);
                    // A null ad is treated as a load failure and reported with the same code 56 as
                    // onError.
                    if (ad == null) {
                        if(listener != null){
                            listener.onFailed(56, "no ad loaded");
                        }
                        goToMainActivity();
                        return;
                    }
                    if(listener != null){
                        listener.onLoaded();
                    }
                    Log.d("U8SDK","toutiao splash ad load 2");
                    View view = ad.getSplashView();
                    // Clears any earlier child so that only the new splash view is in the
                    // container.
                    mSplashContainer.removeAllViews();
                    //把SplashView添加到ViewGroup中
                    mSplashContainer.addView(view);

                    Log.d("U8SDK","toutiao splash ad load 3");

                    //设置SplashView的交互监听器
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            if(listener != null){
                                listener.onClicked();
                            }
                            Log.d("U8SDK","toutiao splash ad onAdClicked");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if(listener != null){
                                listener.onShow();
                            }
                            Log.d("U8SDK","toutiao splash ad onAdShow");
                            // The placeholder image stays until the ad has actually appeared, then
                            // it is hidden.
                            splashHolder.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAdSkip() {
                            if(listener != null){
                                listener.onSkip();
                            }
                            Log.d("U8SDK","toutiao splash ad onAdSkip");
                            goToMainActivity();
                        }

                        @Override
                        public void onAdTimeOver() {
                            if(listener != null){
                                listener.onClosed();
                            }
                            Log.d("U8SDK","toutiao splash ad onAdTimeOver");
                            goToMainActivity();
                        }
                    });

                } catch (Exception e) {
                    // An exception while attaching the ad leaves the splash without notifying the
                    // listener of a failure.
                    Log.e("U8SDK","splash ad failed with exception:" + e.getMessage());
                    e.printStackTrace();
                    goToMainActivity();
                }
            }
        }, AD_TIME_OUT);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_GO_MAIN:
                // Skipped once any load callback has run, since that callback has already chosen
                // the exit.
                if (!mHasLoaded) {
                    Log.d("U8SDK","toutiao splash ad had timeout. go to main activity");
                    goToMainActivity();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Listener callbacks may come from any thread, so view changes and finish run on the UI
     * thread. Once the splash is finishing, later calls do nothing.
     */
    private void goToMainActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try{
                    // When true, the splash starts the game activity before finishing. When false,
                    // it only finishes, which returns to the activity beneath it.
                    if(ToutiaoAdSDK.getInstance().isSplashAuto()){
                        startGameActivity();
                    }
                    else{
                        mSplashContainer.removeAllViews();
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void startGameActivity(){
        try{
            // The activity class is found by name at run time. If it cannot be loaded, the
            // exception is printed and finish is not reached.
            Class<?> gameActivityClass = Class.forName("{U8SDK_Game_Activity}");
            Intent intent = new Intent(this, gameActivityClass);
            startActivity(intent);
            mSplashContainer.removeAllViews();
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //禁用返回键和Home键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back cannot dismiss the splash before the ad flow
        // ends.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
