/*
 * Reads the coin balance once in onCreate from the "question_number" preferences under
 * "coin_wallet", shows it as a whole number, and shows its worth as that balance times
 * HomeActivity.payout. Neither text is updated after onCreate. The back button hands on to
 * onBackPressed.
 */
package com.renlara.earningapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

/**
 * Wallet screen: shows the stored coin balance and its worth at HomeActivity.payout.
 */
public class WalletActivity extends AppCompatActivity {

    TextView coinText;
    TextView worthText;
    ImageButton back_btn;
    SharedPreferences sharedPreferences;
    int coin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if the title
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallet);
        coinText = findViewById(R.id.wallet_coin);
        worthText = findViewById(R.id.wallet_worth);
        sharedPreferences = getSharedPreferences("question_number", MODE_PRIVATE);
        // A balance that was never stored reads as 0, so the screen then shows 0 and 0.00.
        coin = sharedPreferences.getInt("coin_wallet", 0);
        coinText.setText(coin + "");
        // Locale.US keeps the decimal point whatever the device locale. For example, 50 coins at a
        // payout of 0.25 give 12.5, shown as "12.50".
        worthText.setText(String.format(Locale.US, "%.2f", coin * HomeActivity.payout));
        back_btn = findViewById(R.id.wallet_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the default back action, which finishes the screen.
                onBackPressed();
            }
        });
    }
}
