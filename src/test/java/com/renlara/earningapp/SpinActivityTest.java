package com.renlara.earningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Random;

public class SpinActivityTest extends AppTestBase {
    SpinActivity spin;

    @Before
    public void openSpin() {
        // A nonzero start balance shows that the prize is added, not set.
        storeCoins(5);
        spin = openFromHome(R.id.spin_wheel_btn, SpinActivity.class);
    }

    /**
     * Seeds the wheel so that it stops with the middle of a winning wedge under the point, and
     * returns that wedge's prize. The point is straight above the centre, so it shows the wheel's
     * angle -end, clockwise from the top, and wedge i is centred on 30 * i degrees.
     */
    int seedAWinningSpin() {
        for (long seed = 0; ; seed++) {
            Random random = new Random(seed);
            // Must draw as the spin does: start angle first, then up to 9999 degrees plus ten full
            // turns. Another order or bound picks a seed that misses.
            int start = random.nextInt(360);
            int angle = Math.floorMod(-(start + random.nextInt(10000) + 360 * 10), 360);
            // %12 folds 360 back onto wedge 0: angle 355 rounds to 12, which is wedge 0, 5 degrees
            // off centre.
            int wedge = Math.round(angle / 30f) % 12;
            // Within 10 degrees of a centre leaves at least 5 from the wedge's 15-degree edges;
            // wedges worth 0 are skipped.
            if (Math.abs(angle - 30 * Math.round(angle / 30f)) < 10 && spin.colorValue[wedge] > 0) {
                // A fresh Random on the same seed, since the one above has used up its draws.
                spin.random = new Random(seed);
                return spin.colorValue[wedge];
            }
        }
    }

    void spinTheWheel() {
        // Robolectric draws no frames, so the window's drawing time, which the drawing cache draws
        // the turning wheel at, would stay 0; a phone's is its last frame's, once the wheel rests.
        Object attachInfo = ReflectionHelpers.getField(spin.spinView, "mAttachInfo");
        // 8000 ms matches the 8 s idled below, so the wheel is drawn where it rests.
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis() + 8000);
        spin.findViewById(R.id.spin_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    @Test
    public void spinCreditsThePrizeOfTheWedgeUnderThePoint() {
        int prize = seedAWinningSpin();
        assertEquals("5", text(spin, R.id.coin_text_spin));
        spinTheWheel();
        assertEquals(prize + " Coins Added in Wallet", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(5 + prize), text(spin, R.id.coin_text_spin));
        assertEquals(5 + prize, storedCoins());
        assertEquals(View.GONE, spin.findViewById(R.id.wait_layout).getVisibility());
    }

    @Test
    public void spinCreditsNothingWithoutNetwork() {
        seedAWinningSpin();
        // The wheel still turns; only the credit is refused.
        shadowOf(spin.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        spinTheWheel();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("5", text(spin, R.id.coin_text_spin));
        assertEquals(5, storedCoins());
    }

    @Test
    public void backLeavesTheScreen() {
        // The spin screen's back button shares the wallet's id.
        spin.findViewById(R.id.wallet_back).performClick();
        assertTrue(spin.isFinishing());
    }
}
