/*
 * Shows a prize wheel. Each tap spins the wheel image by a random angle for seven seconds, then
 * reads the pixel colour under a fixed point of the rendered view and looks it up in colorArray;
 * the coin prize is colorValue at the same index. With a network connection the prize is added to
 * the shared "coin_wallet" preference and a full-screen ad is requested, with AdColony asked if
 * Facebook fails. A Facebook banner and an interstitial are loaded when the screen opens.
 */
package com.renlara.earningapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Date;
import java.util.Random;

public class SpinActivity extends AppCompatActivity {

    ImageView spinWheel;
    LinearLayout spinBtn;
    RelativeLayout spinView;
    ImageButton back_btn;
    TextView coinText;
    /**
     * Wallet copy read once in onCreate. Each award adds to it and commits the full total back.
     */
    int coin = 0;
    RelativeLayout wait_layout;
    InterstitialAd mInterstitialAd;
    AdView adView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Random random;
    Date date;
    AdColonyInterstitialListener adListener;
    /**
     * colorArray and colorValue are parallel 12-entry arrays, so a pixel equal to colorArray[i]
     * pays colorValue[i]. For example, index 7 pays 10 coins and index 0 pays 0. A pixel equal to
     * no entry pays nothing and requests no ad.
     */
    int colorArray[] = {0xFF0000FF,0xFF6B0001,0xFF1D8E28,0xFF000843,0xFFF9A20F,0xFFFC2C0A,0xFF90058C,0xFF4AB6FF,0xFFF40019,0xFF09450E,0xFF6B3502,0xFF6B0036};
    int colorValue[] = {0,4,0,6,0,8,0,10,0,0,0,2};
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_spin);
        spinWheel = findViewById(R.id.spin_wheel_img);
        spinBtn = findViewById(R.id.spin_btn);
        spinView = findViewById(R.id.spin_view);
        coinText = findViewById(R.id.coin_text_spin);
        sharedPreferences = getSharedPreferences("question_number",MODE_PRIVATE);
        editor = sharedPreferences.edit();
        coin = sharedPreferences.getInt("coin_wallet",0);
        coinText.setText(coin+"");
        wait_layout = findViewById(R.id.wait_layout);
        back_btn = findViewById(R.id.wallet_back);
        date = new Date();
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        random = new Random();
        spinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // initialAngle is 0 to 359 and finalAngle adds 0 to 9999 more. The animation then
                // ends 3600 degrees further on, giving at least ten extra turns. For example,
                // initial 100 with a random 500 gives finalAngle 600, so the wheel rotates from
                // 100 to 4200 degrees.
                int initialAngle = 0 + random.nextInt(360);
                int finalAngle = initialAngle + random.nextInt(10000);
                RotateAnimation rotateAnimation = new RotateAnimation(initialAngle, finalAngle + 360*10,spinWheel.getPivotX(),spinWheel.getPivotY());
                rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                rotateAnimation.setFillBefore(true);
                // Fill-after keeps the wheel drawn at its final angle, so the pixel sampled in
                // onAnimationEnd reflects where it stopped.
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(7000);
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        spinView.invalidate();
                        // Rebuilding the drawing cache captures spinView with the rotated wheel,
                        // so getPixel reads the rendered colour rather than the unrotated image.
                        spinView.setDrawingCacheEnabled(true);
                        spinView.buildDrawingCache(true);
                        bitmap = spinView.getDrawingCache();
                        // The segment colour under the pointer decides the prize
                        int value = bitmap.getPixel(spinWheel.getWidth()/2,spinWheel.getHeight()/4);
                        // The first exact ARGB match wins and break ends the search, so at most
                        // one prize is paid per spin.
                        for(int i = 0; i < colorArray.length; i++){
                            if(value == colorArray[i]){
                                // Coins are added only while a network is available; otherwise the
                                // spin pays nothing and only a toast is shown.
                                if(isNetworkConnected()) {
                                    coin = coin + colorValue[i];
                                    editor.putInt("coin_wallet", coin);
                                    editor.commit();
                                    coinText.setText(coin+"");
                                    Toast.makeText(SpinActivity.this, colorValue[i] + " Coins Added in Wallet", Toast.LENGTH_LONG).show();
                                    loadFbAd();
                                }else{
                                    Toast.makeText(SpinActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                spinWheel.startAnimation(rotateAnimation);
            }
        });
        mInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_fullScreen_id));
        // The AdColony fallback here only shows the ad or hides the wait overlay; nothing else
        // depends on it closing.
        adListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                adColonyInterstitial.show();
                wait_layout.setVisibility(View.GONE);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                wait_layout.setVisibility(View.GONE);
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
            }
        };
        // An interstitial is requested as soon as the screen opens, and the wait overlay stays up
        // until it loads or the fallback resolves.
        loadFbAd();
        adView = new AdView(this, getResources().getString(R.string.banner_id_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Shows the wait overlay and loads a Facebook interstitial with a fresh listener. The ad is
     * shown once loaded, dismissal hides the overlay, and an error passes the request to AdColony.
     */
    public void loadFbAd(){
        wait_layout.setVisibility(View.VISIBLE);
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                wait_layout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("TAG","value "+adError.getErrorMessage());
                AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", adListener);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                wait_layout.setVisibility(View.GONE);
                mInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        mInterstitialAd.loadAd();
    }

    /**
     * Returns true whenever the system reports any active network, without checking whether that
     * network is actually connected.
     */
    public boolean isNetworkConnected(){
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo()!=null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner and the interstitial are released after the superclass teardown so their
        // resources are not held past the activity's lifetime.
        adView.destroy();
        mInterstitialAd.destroy();
    }
}
