/*
 * Runs the home screen, which shows the coin balance saved in the "question_number" preferences,
 * sends button taps to the other screens, opens the store page for rating, and shows ads. onCreate
 * sets up Unity and AdColony, reads the country from the mobile network, and asks the server for
 * that country's rewards, which it stores in the static fields addQuestionCoin, addMath and
 * payout. It also starts a Facebook interstitial behind a wait overlay, with an AdColony
 * interstitial as the fallback. onResume reads the balance again, so changes saved elsewhere
 * appear when the user comes back.
 */
package com.renlara.earningapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Coin rewards per question, 2 each by default. They are public static so other classes can
     * read them. getCoinValue replaces them with the server values for the matching country.
     */
    public static int addMath = 2, addQuestionCoin = 2;
    ImageButton wallet, question, rate, spin_btn, menu, video, math_btn, video_us;
    TextView coinText;
    int coin;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    RelativeLayout waitLayout;
    static int addAttempt = 1;
    /**
     * Default payout rate, replaced by the server's "payout" value when an entry matches the
     * current country.
     */
    static double payout = .2;
    ImageView help_btn;
    RelativeLayout help_layout;
    /**
     * Starts as "india". onCreate first replaces it with the saved "country" preference (default
     * "none"), then with the network country ISO code, which getCoinValue compares against.
     */
    public static String country = "india";
    private static final String TAG = "APP Invite";
    private static final int REQUEST_INVITE = 10;
    InterstitialAd mInterstitialAd;

    /**
     * One listener serves every button and chooses its action by view id. Wallet, question, spin
     * and math open their screens only when isNetworkConnected is true, and otherwise show a
     * toast.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wallet:
                    if (isNetworkConnected()) {
                        Intent walletIntent = new Intent(HomeActivity.this, WalletActivity.class);
                        startActivity(walletIntent);
                    } else {
                        Toast.makeText(HomeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.question:
                    if (isNetworkConnected()) {
                        Intent questionIntent = new Intent(HomeActivity.this, QuestionActivity.class);
                        startActivity(questionIntent);
                    } else {
                        Toast.makeText(HomeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.rate:
                    selectAppPackage(getPackageName());
                    break;

                case R.id.spin_wheel_btn:
                    if (isNetworkConnected()) {
                        Intent spinIntent = new Intent(HomeActivity.this, SpinActivity.class);
                        startActivity(spinIntent);
                    } else {
                        Toast.makeText(HomeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The game screen opens with no network check, unlike the other screens.
                case R.id.video:
                    Intent gameIntent = new Intent(HomeActivity.this, GameActivity.class);
                    startActivity(gameIntent);
                    break;

                // Shows the help overlay. onBackPressed hides it again.
                case R.id.help_btn:
                    help_layout.setVisibility(View.VISIBLE);
                    break;

                case R.id.math:
                    if (isNetworkConnected()) {
                        Intent mathIntent = new Intent(HomeActivity.this, MathActivity.class);
                        startActivity(mathIntent);
                    } else {
                        Toast.makeText(HomeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Runs the interstitial chain behind the wait overlay, as on start.
                case R.id.video_us:
                    loadFbAd();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        // When placement content is ready, this listener loads the banner. The banner listener
        // registered at the end of onCreate places it on screen.
        IUnityMonetizationListener unityMonetizationListener = new UnityMonetizationListener();
        UnityMonetization.initialize(this, "YOUR_UNITY_GAME_ID", unityMonetizationListener, false);

        AdColony.configure(this, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");

        wallet = findViewById(R.id.wallet);
        question = findViewById(R.id.question);
        rate = findViewById(R.id.rate);
        video = findViewById(R.id.video);
        video_us = findViewById(R.id.video_us);
        math_btn = findViewById(R.id.math);
        spin_btn = findViewById(R.id.spin_wheel_btn);

        spin_btn.setOnClickListener(clickListener);
        video.setOnClickListener(clickListener);
        math_btn.setOnClickListener(clickListener);
        video_us.setOnClickListener(clickListener);
        wallet.setOnClickListener(clickListener);
        question.setOnClickListener(clickListener);
        rate.setOnClickListener(clickListener);

        menu = findViewById(R.id.menu);
        menu.setOnClickListener(clickListener);
        coinText = findViewById(R.id.coin_home);

        sharedPreferences = getSharedPreferences("question_number", Activity.MODE_PRIVATE);
        // The balance starts at 0 when nothing has been saved under "coin_wallet". The same
        // preferences file is used by LoadQuestionListAysnc.
        coin = sharedPreferences.getInt("coin_wallet", 0);
        country = sharedPreferences.getString("country", "none");

        coinText.setText(coin + "");

        editor = sharedPreferences.edit();
        waitLayout = findViewById(R.id.wait_layout_home);

        help_btn = findViewById(R.id.help_btn);
        help_layout = findViewById(R.id.help_layout);
        help_btn.setOnClickListener(clickListener);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Replaces the saved country with the network's two-letter ISO code. getCoinValue matches
        // it against the server data ignoring case, so "in" matches "IN".
        country = tm.getNetworkCountryIso();

        Log.d("TAG", "Country Code " + country);
        Toast.makeText(this, country, Toast.LENGTH_SHORT).show();

        // Runs after country is set, so that the response handler compares entries against the
        // network code.
        getCoinValue();

        // The interstitial must exist before loadFbAd, which sets its listener and loads it. The
        // video_us button reuses this same instance.
        mInterstitialAd = new InterstitialAd(HomeActivity.this, getResources().getString(R.string.fb_fullScreen_id));

        // The wait overlay stays visible until the ad loads, until the AdColony fallback answers,
        // or until the ad is dismissed.
        loadFbAd();

        IUnityBannerListener unityBannerListener = new UnityBannerListener();
        UnityBanners.setBannerListener(unityBannerListener);

    }

    /**
     * Handles the AdColony fallback. On a fill it shows the ad and hides the overlay. On no fill
     * it only hides the overlay, so the user is not left stuck behind it.
     */
    AdColonyInterstitialListener adListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            adColonyInterstitial.show();
            waitLayout.setVisibility(View.GONE);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            waitLayout.setVisibility(View.GONE);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            super.onClosed(ad);

        }
    };

    /**
     * Shows the wait overlay and loads the Facebook interstitial. A loaded ad is shown at once. An
     * error passes control to AdColony through adListener, and adListener then clears the overlay.
     * Each call sets a fresh listener, which replaces the one from any earlier call.
     */
    public void loadFbAd() {
        waitLayout.setVisibility(View.VISIBLE);

        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The overlay was already hidden when the ad loaded. Hiding it again here covers
                // the dismissal path as well.
                waitLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On error the overlay stays visible until the AdColony request fills or fails.
                Log.d("TAG", "value " + adError.getErrorMessage());
                // Fall back to an AdColony interstitial when the Facebook ad fails
                AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", adListener);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                waitLayout.setVisibility(View.GONE);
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
     * Fetches the coin_url JSON, which holds a "coin" array of entries with country, gk_coin,
     * math_coin and payout. Every entry whose country matches overwrites all three static fields,
     * so a later match wins, and no match leaves the values unchanged. Example: with country "in",
     * the entry {"country":"IN","gk_coin":5,"math_coin":3,"payout":0.5} sets addQuestionCoin to 5,
     * addMath to 3 and payout to 0.5.
     */
    public void getCoinValue() {
        // Each call creates its own queue. Both the success and error listeners stop it once its
        // single request has answered.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest json = new JsonObjectRequest(getResources().getString(R.string.coin_url), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                // A malformed entry throws, the loop ends, and the exception is ignored. Values
                // taken from matching entries before it stay in place.
                try {
                    JSONArray jsonArray = response.getJSONArray("coin");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String countryJson = jsonObject.getString("country");
                        if (countryJson.equalsIgnoreCase(country)) {
                            addQuestionCoin = jsonObject.getInt("gk_coin");
                            addMath = jsonObject.getInt("math_coin");
                            payout = jsonObject.getDouble("payout");
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the reward fields keep whatever values they already had.
                requestQueue.stop();
            }
        });

        requestQueue.add(json);
    }

    @Override
    public void onBackPressed() {
        // Back closes the help overlay first. Only when the overlay is not shown does the usual
        // back action run.
        if (help_layout.isShown()) {
            help_layout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as connected whenever the system reports any active network.
        return cm.getActiveNetworkInfo() != null;
    }

    public void selectAppPackage(String appPackageName) {
        // Open the play store to allow the user to Rate App.
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        // The market: link opens the store app. If no app can handle it, the catch below opens the
        // web page for the same package.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Play store not found, launch web browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate reads the balance only once, so reading it again here shows any coins saved
        // while other screens were open.
        coin = sharedPreferences.getInt("coin_wallet", 0);
        coinText.setText(coin + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the interstitial along with the activity.
        mInterstitialAd.destroy();
    }

    private class UnityMonetizationListener implements IUnityMonetizationListener {
        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            // Requests the "banner_App" banner each time placement content becomes ready.
            // UnityBannerListener receives the loaded view.
            UnityBanners.loadBanner(HomeActivity.this, "banner_App");
        }

        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {

        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {

        }
    }

    /**
     * Holds the loaded banner view and is set to null once the banner is unloaded.
     */
    private View bannerView;

    private class UnityBannerListener implements IUnityBannerListener {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // Keeps the banner view and adds it to the banner_container layout.
            bannerView = view;
            ((ViewGroup) findViewById(R.id.banner_container))
                    .addView(view);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            bannerView = null;
        }

        @Override
        public void onUnityBannerShow(String placementId) {

        }

        @Override
        public void onUnityBannerClick(String placementId) {

        }

        @Override
        public void onUnityBannerHide(String placementId) {

        }

        @Override
        public void onUnityBannerError(String message) {
            // Banner errors are only logged, and the container stays empty.
            Log.d("Tag", "Error Unity " + message);
        }
    }

}
