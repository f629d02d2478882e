/*
 * Opens the wallet with 50 coins stored and a payout of 0.25, checks the balance and its worth,
 * and checks that back finishes the screen. Also checks that the video button opens the game
 * screen, whose first content view is a TextView reading "Game".
 */
package com.renlara.earningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class WalletAndGameTest extends AppTestBase {

    @Test
    public void walletShowsBalanceAndItsWorthAndGoesBack() {
        storeCoins(50);
        // 50 × 0.25 = 12.5, which the wallet formats as "12.50".
        HomeActivity.payout = 0.25;
        WalletActivity wallet = openFromHome(R.id.wallet, WalletActivity.class);
        assertEquals("50", text(wallet, R.id.wallet_coin));
        assertEquals("12.50", text(wallet, R.id.wallet_worth));
        wallet.findViewById(R.id.wallet_back).performClick();
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void gameScreenOpensFromVideoButton() {
        GameActivity game = openFromHome(R.id.video, GameActivity.class);
        ViewGroup content = game.findViewById(android.R.id.content);
        assertEquals("Game", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
