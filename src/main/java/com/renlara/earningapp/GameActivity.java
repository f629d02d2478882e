package com.renlara.earningapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Game screen, opened from the home screen's video button: it shows its own layout.
 */
public class GameActivity extends AppCompatActivity {

    /**
     * Sets only its layout: it checks no network and reads or credits no coins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
    }
}
