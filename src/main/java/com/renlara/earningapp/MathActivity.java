/*
 * Runs a timed four-option quiz that pays coins after each question and shows an interstitial ad
 * between questions. A question list arrives through the LoadCallbackQuestionList callbacks and is
 * shuffled, and loadQuestion walks it by counter, starting a six-second CountDownTimer for each
 * question. When the timer ends, checkAnswer compares the touched option's text with the answer
 * and adds coins to the "coin_wallet" value in shared preferences. Tapping next requests a
 * Facebook interstitial, with AdColony as the fallback on error. The next question appears once
 * that ad is dismissed or closed, or when no AdColony ad fills.
 */
package com.renlara.earningapp;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MathActivity extends AppCompatActivity implements LoadCallbackQuestionList{
    TextView option_1;
    TextView option_2;
    TextView option_3;
    TextView option_4;
    TextView time;
    TextView questionText;
    ProgressBar progressBar;
    RelativeLayout wait_layout;
    ImageButton exit;

    RelativeLayout math_layout;
    RelativeLayout result_layout;
    ImageButton next;
    Question currentQuestion;
    InterstitialAd mInterstitialAd;
    ArrayList<Question> questionArrayList;
    ImageView wrong;
    ImageView right;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Text of the option last touched. It is compared verbatim with currentQuestion.answer when
     * the timer runs out, and loadQuestion resets it for each new question.
     */
    String userAnswer = "";
    /**
     * Index of the next question to show in questionArrayList. loadQuestion increments it after
     * showing a question, and onQuestionListLoaded resets it to zero.
     */
    int counter = 0;
    /**
     * In-memory copy of the stored wallet. Each result adds to it and writes the whole total back,
     * so it has to be read from preferences before the first answer is checked.
     */
    int coin = 0;
    /**
     * Only the most recent countdown is held, because startTimer replaces it each time.
     */
    CountDownTimer mCountDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdColony.configure(this, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");

        setContentView(R.layout.activity_math);
        math_layout = findViewById(R.id.math_layout);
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
        // Loads the question list in the background. onQuestionListLoaded receives the list and
        // shows the first question, and wait_layout stays visible until then.
        new LoadQuestionListAysnc(this,"question_list",this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        right = findViewById(R.id.right);
        wrong = findViewById(R.id.wrong);

        sharedPreferences = getSharedPreferences("question_number",MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The coin total is kept under "coin_wallet" in the "question_number" preferences file and
        // starts at 0 when nothing is stored yet.
        coin = sharedPreferences.getInt("coin_wallet",0);
        wait_layout = findViewById(R.id.wait_layout);
        mInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_fullScreen_id));

        progressBar.setProgress(0);
        // A maximum of 100 matches startTimer, which sets the progress to ten per remaining
        // second.
        progressBar.setMax(100);
        wait_layout.setVisibility(View.VISIBLE);
        // Used only as the fallback after the Facebook interstitial reports an error. A filled
        // request shows its ad at once, and the next question loads when that ad closes. If the
        // request is not filled, the question loads immediately.
        adListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                ad.show();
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
     * Shows the wait overlay and requests a Facebook interstitial, which is displayed as soon as
     * it loads. The question is loaded only from onInterstitialDismissed or through the AdColony
     * fallback, so the quiz pauses until the ad round is over.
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
                // Fall back to an AdColony interstitial when the Facebook ad fails
                AdColony.requestInterstitial( "YOUR_ADCOLONY_ZONE_ID", adListener);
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
     * Stores the touched option's text as the answer and resets all four backgrounds before
     * highlighting just that option. It handles every touch event, not only a completed tap, and
     * returns true to consume it. The last option touched before the timer ends is the one that
     * gets judged.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()){
                case R.id.option_1:
                    userAnswer = (String) ((TextView)v).getText();
                    changeOptionBackgroundColor();
                    option_1.setBackground(ContextCompat.getDrawable(MathActivity.this,R.drawable.quiz_option_selected));

                    break;
                case R.id.option_2:
                    userAnswer = (String) ((TextView)v).getText();
                    changeOptionBackgroundColor();
                    option_2.setBackground(ContextCompat.getDrawable(MathActivity.this,R.drawable.quiz_option_selected));
                    break;
                case R.id.option_3:
                    userAnswer = (String) ((TextView)v).getText();
                    changeOptionBackgroundColor();
                    option_3.setBackground(ContextCompat.getDrawable(MathActivity.this,R.drawable.quiz_option_selected));
                    break;
                case R.id.option_4:
                    userAnswer = (String) ((TextView)v).getText();
                    changeOptionBackgroundColor();
                    option_4.setBackground(ContextCompat.getDrawable(MathActivity.this,R.drawable.quiz_option_selected));

                    break;

            }
            return true;
        }
    };
    /**
     * next hides the result and starts the ad round, which later loads the following question.
     * exit leaves through onBackPressed.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.next:
                    result_layout.setVisibility(View.GONE);
                    math_layout.setVisibility(View.VISIBLE);
                    wait_layout.setVisibility(View.VISIBLE);
                    loadFbAd();
                    break;
                case R.id.exit:
                    onBackPressed();
                    break;

            }
        }
    };
    /**
     * Gives all four options the unselected background. It runs before a new choice is highlighted
     * and before each new question.
     */
    public void changeOptionBackgroundColor(){
        option_1.setBackground(ContextCompat.getDrawable(this,R.drawable.quiz_option));
        option_2.setBackground(ContextCompat.getDrawable(this,R.drawable.quiz_option));
        option_3.setBackground(ContextCompat.getDrawable(this,R.drawable.quiz_option));
        option_4.setBackground(ContextCompat.getDrawable(this,R.drawable.quiz_option));
    }
    public void startTimer(){
        // Counts down six seconds with a tick each second. On a tick with 4,200 ms left, the label
        // shows 4 and the bar shows 40 of 100. onFinish judges the answer, so every question ends
        // on time whether or not an option was touched.
        mCountDownTimer = new CountDownTimer( 6000, 1000) {

            public void onTick(long millisUntilFinished) {

                time.setText(""+(int) (millisUntilFinished/1000));
                progressBar.setProgress(((int)(millisUntilFinished/1000))*10);

                Log.d("TAG","Time "+(int) (millisUntilFinished/1000));
            }

            public void onFinish() {
                checkAnswer();
            }

        };
        mCountDownTimer.start();
    }
    /**
     * Swaps to the result layout and adds HomeActivity.addMath for a correct answer or
     * HomeActivity.addAttempt otherwise, so both outcomes add their amount to the wallet. commit
     * writes synchronously, so the new total is stored before the toast appears.
     */
    public void checkAnswer(){
        result_layout.setVisibility(View.VISIBLE);
        math_layout.setVisibility(View.GONE);
       // The match is exact and case-sensitive, so the answer string has to equal one option's
       // text character for character.
       if(userAnswer.equals(currentQuestion.answer)){
           right.setVisibility(View.VISIBLE);
           wrong.setVisibility(View.GONE);
           coin = coin + HomeActivity.addMath;
           editor.putInt("coin_wallet",coin);
           editor.commit();
           // The amount added and the amount shown both come from addMath.
           Toast.makeText(this,"Add "+HomeActivity.addMath+" coins in wallet",Toast.LENGTH_LONG).show();
       }else{
           right.setVisibility(View.GONE);
           wrong.setVisibility(View.VISIBLE);
           coin = coin + HomeActivity.addAttempt;
           editor.putInt("coin_wallet",coin);
           editor.commit();
           Toast.makeText(this,"Add "+HomeActivity.addAttempt+" coins in wallet",Toast.LENGTH_LONG).show();

       }
    }

    @Override
    public void onQuestionListLoaded(ArrayList<Question> questionArrayList, String tag) {
        // The seed comes from the clock, so each load gives a new order. Counting then restarts at
        // the first question of that list.
        long seed = System.nanoTime();
        Collections.shuffle(questionArrayList, new Random(seed));
        this.questionArrayList = questionArrayList ;
        counter = 0;
        math_layout.setVisibility(View.VISIBLE);
        wait_layout.setVisibility(View.GONE);

        loadQuestion();
    }

    @Override
    public void onQuestionLoaded(Question question) {
        math_layout.setVisibility(View.VISIBLE);
        wait_layout.setVisibility(View.GONE);
        currentQuestion = question;
        questionText.setText(currentQuestion.question_value);
        option_1.setText(currentQuestion.option_1);
        option_2.setText(currentQuestion.option_2);
        option_3.setText(currentQuestion.option_3);
        option_4.setText(currentQuestion.option_4);
        startTimer();
    }

    @Override
    public void onQuestionError() {
        // The toast and the exit are posted to the UI thread, so this callback can be invoked from
        // any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(MathActivity.this,"No Question Available",Toast.LENGTH_LONG).show();
                onBackPressed();
            }
        });

    }
    /**
     * Needs questionArrayList to be set first, which means onQuestionListLoaded has already run.
     * With ten questions, counter values 0 to 9 show questions, and at 10 a new list is requested.
     * Its callback reshuffles the list and resets counter.
     */
    public void loadQuestion(){
        // Clears the previous selection, its highlight and userAnswer, before a new question
        // appears.
        changeOptionBackgroundColor();
        userAnswer = "";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(counter < questionArrayList.size()) {
                    currentQuestion = questionArrayList.get(counter);
                    questionText.setText(currentQuestion.question_value);
                    option_1.setText(currentQuestion.option_1);
                    option_2.setText(currentQuestion.option_2);
                    option_3.setText(currentQuestion.option_3);
                    option_4.setText(currentQuestion.option_4);
                    startTimer();
                    // Incremented after the question is shown, so counter always points at the
                    // next unshown question.
                    counter++;
                }
                else {
                    // All questions used up: load a fresh list
                    new LoadQuestionListAysnc(MathActivity.this,"question_list",MathActivity.this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            }
        });

    }
    AdColonyInterstitialListener adListener;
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
        // Releases the Facebook interstitial created in onCreate.
        mInterstitialAd.destroy();
    }
}
