/*
 * Runs a timed quiz that adds coins to a wallet kept in shared preferences. A question list is
 * loaded in the background and shuffled. Each question is shown with four touchable options and a
 * 12-second countdown, after which the touched option is judged and the wallet total is written
 * back. The next button starts a full-screen ad chain (Facebook interstitial, then a Unity
 * placement, then AdColony), and the next question is loaded only when that chain closes or runs
 * out of providers. counter indexes the shuffled list, userAnswer carries the touched option to
 * checkAnswer, and an exhausted list triggers a fresh load that resets counter to 0.
 */
package com.renlara.earningapp;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.IUnityServicesListener;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class QuestionActivity extends AppCompatActivity implements LoadCallbackQuestionList, IUnityServicesListener, IShowAdListener {

    ImageView right,wrong;
    RelativeLayout question_layout;
    RelativeLayout result_layout;
    TextView questionText;
    TextView option_1;
    TextView option_2;
    TextView option_3;
    TextView option_4;
    TextView time;
    ImageButton next;
    ImageButton exit;

    ProgressBar progressBar;
    /**
     * Set by loadQuestion or onQuestionLoaded before the timer starts, so checkAnswer always has a
     * question to compare against when the countdown ends.
     */
    Question currentQuestion;
    /**
     * Stays null until onQuestionListLoaded runs, and loadQuestion reads its size, so loadQuestion
     * depends on a list having arrived first.
     */
    ArrayList<Question> questionArrayList;
    AdColonyInterstitialListener adListener;
    InterstitialAd mInterstitialAd;
    /**
     * The "question_number" file and its "coin_wallet" key are the same ones SpinActivity reads
     * and writes, so both screens share one wallet total.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    RelativeLayout wait_layout;
    /**
     * Holds the text of the option touched on the current question. loadQuestion empties it, so a
     * question that times out with no touch is compared against "" in checkAnswer.
     */
    String userAnswer = "";
    /**
     * Index of the next question to show. loadQuestion increments it after each question and
     * onQuestionListLoaded sets it back to 0.
     */
    int counter = 0;
    /**
     * In-memory copy of the wallet, read once in onCreate. Each checkAnswer adds to this copy and
     * writes the whole total back, so the stored value is this field's value after every answer.
     */
    int coin = 0;
    /**
     * The same placement id is used to test readiness, fetch content in the Facebook error
     * fallback, and filter which finished Unity ads advance the quiz.
     */
    String placementId = "FullScreen_App";
    /**
     * Holds only the most recently started timer, so onDestroy can cancel that one.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdColony.configure(this,"YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
        IUnityMonetizationListener unityMonetizationListener = new UnityMonetizationListener();
        UnityMonetization.initialize(this, "YOUR_UNITY_GAME_ID", unityMonetizationListener, false);
        setContentView(R.layout.activity_question);
        question_layout = findViewById(R.id.question_layout);
        result_layout = findViewById(R.id.result_layout);
        progressBar = findViewById(R.id.progress_bar);
        option_1 = findViewById(R.id.option_1);
        option_2 = findViewById(R.id.option_2);
        option_3 = findViewById(R.id.option_3);
        option_4 = findViewById(R.id.option_4);
        time = findViewById(R.id.timer_text);
        questionText = findViewById(R.id.question_type);
        option_4.setOnTouchListener(touchListener);
        option_3.setOnTouchListener(touchListener);
        option_2.setOnTouchListener(touchListener);
        option_1.setOnTouchListener(touchListener);
        next = findViewById(R.id.next);
        next.setOnClickListener(clickListener);
        exit = findViewById(R.id.exit);
        exit.setOnClickListener(clickListener);
        // The result comes back through onQuestionListLoaded or onQuestionError, because this
        // activity is passed as the callback.
        new LoadQuestionListAysnc(QuestionActivity.this,"question_list",QuestionActivity.this,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        right = findViewById(R.id.right);
        wrong = findViewById(R.id.wrong);
        sharedPreferences = getSharedPreferences("question_number",MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The wallet is read only here; later changes from other screens are not re-read while
        // this screen is open.
        coin = sharedPreferences.getInt("coin_wallet",0);
        wait_layout = findViewById(R.id.wait_layout);
        mInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_fullScreen_id));
        // AdColony is the last fallback in the ad chain. A filled request shows the ad and hides
        // the wait overlay. An unfilled request loads the next question at once. Closing a shown
        // ad also loads the next question.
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
                loadQuestion();
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                loadQuestion();
            }
        };
    }

    /**
     * Shows the wait overlay and asks for a Facebook interstitial, setting a new listener on each
     * call. When the ad loads it is shown, and dismissing it hides the overlay and loads the next
     * question. A load error starts the fallback chain instead.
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
                loadQuestion();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("TAG","value "+adError.getErrorMessage());
                // Fall back to Unity, then AdColony, when the Facebook ad fails
                if(UnityMonetization.isReady(placementId)){
                    PlacementContent pc = UnityMonetization.getPlacementContent(placementId);
                    // Only SHOW_AD content is cast and shown. For any other type AdColony is asked
                    // instead, so the chain still ends in loadQuestion.
                    if(pc.getType().equalsIgnoreCase("SHOW_AD")) {
                        ShowAdPlacementContent p = (ShowAdPlacementContent) pc;
                        p.show(QuestionActivity.this, QuestionActivity.this);
                    }else{
                        AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", adListener);
                    }
                }else{
                    AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", adListener);
                }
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
     * Any touch event on an option, not just a tap, records that option's text as the answer. It
     * resets all four backgrounds and highlights the touched one. Returning true consumes the
     * event, so a later touch on another option replaces the earlier choice.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()){
                case R.id.option_1:
                    userAnswer = (String) ((TextView)(v)).getText();
                    changeOptionBackgroundColor();
                    option_1.setBackgroundColor(getResources().getColor(R.color.selectColor));
                    break;
                case R.id.option_2:
                    userAnswer = (String) ((TextView)(v)).getText();
                    changeOptionBackgroundColor();
                    option_2.setBackgroundColor(getResources().getColor(R.color.selectColor));
                    break;
                case R.id.option_3:
                    userAnswer = (String) ((TextView)(v)).getText();
                    changeOptionBackgroundColor();
                    option_3.setBackgroundColor(getResources().getColor(R.color.selectColor));
                    break;
                case R.id.option_4:
                    userAnswer = (String) ((TextView)(v)).getText();
                    changeOptionBackgroundColor();
                    option_4.setBackgroundColor(getResources().getColor(R.color.selectColor));
                    break;
            }
            return true;
        }
    };

    /**
     * Resets all four option backgrounds to the not_selected colour. It is used both before
     * highlighting a touched option and before showing a new question.
     */
    public void changeOptionBackgroundColor(){
        option_1.setBackgroundColor(getResources().getColor(R.color.not_selected));
        option_2.setBackgroundColor(getResources().getColor(R.color.not_selected));
        option_3.setBackgroundColor(getResources().getColor(R.color.not_selected));
        option_4.setBackgroundColor(getResources().getColor(R.color.not_selected));
    }

    /**
     * Starts a 12000 ms countdown that ticks every 1000 ms. When it finishes, checkAnswer judges
     * whatever userAnswer holds at that moment.
     */
    public void startTimer(){
        // Each call starts an independent timer, cancelled only when the screen is destroyed, so
        // every loaded question relies on its own timer to reach checkAnswer.
        mCountDownTimer = new CountDownTimer(12000,1000){

            @Override
            public void onTick(long l) {
                // Integer division drops the fraction. For example, 11500 ms left shows 11 and 900
                // ms left shows 0.
                time.setText(""+(int)(l/1000));
                Log.d("TAG","Time "+(int)(l/1000));
            }

            @Override
            public void onFinish() {
                checkAnswer();
            }
        }.start();
    }

    /**
     * Switches from the question view to the result view. The answer is judged by exact,
     * case-sensitive string equality with currentQuestion.answer. A match adds addQuestionCoin,
     * anything else (including the empty answer left by a timeout) adds addAttempt, and commit
     * writes the new total synchronously before the toast is shown.
     */
    public void checkAnswer(){
        result_layout.setVisibility(View.VISIBLE);
        question_layout.setVisibility(View.GONE);
        if(userAnswer.equals(currentQuestion.answer)){
            right.setVisibility(View.VISIBLE);
            wrong.setVisibility(View.GONE);
            coin = coin+HomeActivity.addQuestionCoin;
            editor.putInt("coin_wallet",coin);
            editor.commit();
            Toast.makeText(this,"Add "+ HomeActivity.addQuestionCoin +" coins in wallet",Toast.LENGTH_LONG).show();

        }else{
            right.setVisibility(View.GONE);
            wrong.setVisibility(View.VISIBLE);
            coin = coin+HomeActivity.addAttempt;
            editor.putInt("coin_wallet",coin);
            editor.commit();
            Toast.makeText(this,"Add "+ HomeActivity.addAttempt+" coins in wallet",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The incoming list is shuffled in place with a seed taken from nanoTime, so the order differs
     * on each load. Setting counter to 0 makes loadQuestion start at the first shuffled question.
     */
    @Override
    public void onQuestionListLoaded(ArrayList<Question> questions, String type) {
        long seed = System.nanoTime();
        Collections.shuffle(questions,new Random(seed) );
        questionArrayList = questions;
        counter = 0;
        question_layout.setVisibility(View.VISIBLE);
        wait_layout.setVisibility(View.GONE);
        loadQuestion();
    }

    /**
     * Shows one given question and starts its timer without touching counter or questionArrayList.
     */
    @Override
    public void onQuestionLoaded(Question question) {
        question_layout.setVisibility(View.VISIBLE);
        wait_layout.setVisibility(View.GONE);
        currentQuestion = question;
        questionText.setText(currentQuestion.question_value);
        option_1.setText(currentQuestion.option_1);
        option_2.setText(currentQuestion.option_2);
        option_3.setText(currentQuestion.option_3);
        option_4.setText(currentQuestion.option_4);
        startTimer();
    }

    /**
     * The selection is reset on the calling thread, and the view updates are posted with
     * runOnUiThread so this can be called from any listener. Each shown question starts its own
     * timer before counter moves on.
     */
    public void loadQuestion(){
        changeOptionBackgroundColor();
        userAnswer = "";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Questions are taken while counter < size. With 5 questions, indices 0 to 4 are
                // shown, and when counter reaches 5 a new list is requested.
                if(counter < questionArrayList.size()) {
                    currentQuestion = questionArrayList.get(counter);
                    questionText.setText(currentQuestion.question_value);
                    option_1.setText(currentQuestion.option_1);
                    option_2.setText(currentQuestion.option_2);
                    option_3.setText(currentQuestion.option_3);
                    option_4.setText(currentQuestion.option_4);
                    startTimer();
                    counter++;
                    wait_layout.setVisibility(View.GONE);
                }else{
                    // Out of questions: load a fresh list
                    new LoadQuestionListAysnc(QuestionActivity.this,"question_list",QuestionActivity.this,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /**
     * Shows a toast and closes the screen through onBackPressed, both posted to the UI thread.
     */
    @Override
    public void onQuestionError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(QuestionActivity.this,"No Question Available",Toast.LENGTH_LONG).show();
                onBackPressed();
            }
        });
    }

    @Override
    public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {

    }

    @Override
    public void onAdStarted(String placementId) {

    }

    /**
     * Any end of an ad on this activity's placement, watched, skipped or errored, advances the
     * quiz.
     */
    @Override
    public void onAdFinished(String placement, UnityAds.FinishState result) {
        if (placement.equals(placementId)) {
           loadQuestion();
        }
    }

    /**
     * Next hides the result and shows the question view under the wait overlay, then starts the ad
     * chain, which loads the question once it ends. Exit closes the screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.next:
                    result_layout.setVisibility(View.GONE);
                    question_layout.setVisibility(View.VISIBLE);
                    wait_layout.setVisibility(View.VISIBLE);
                    loadFbAd();
                    break;
                case R.id.exit:
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running timer would otherwise judge its question after the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // mInterstitialAd is always created in onCreate, so no null check is needed here.
        mInterstitialAd.destroy();
    }

    /**
     * Passed to UnityMonetization.initialize. Every callback is empty, so readiness is checked
     * only by calling isReady from the Facebook error fallback.
     */
    private class UnityMonetizationListener implements IUnityMonetizationListener {

        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {

        }

        @Override
        public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {

        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {

        }
    }
}
