/*
 * Checks HomeActivity under Robolectric. It tests the balance shown at start and after a return to
 * the screen, and that it applies reward values only from the coin.json row of the device's
 * network country. It also tests which screen each button starts, that network screens stay closed
 * with no connection, and the two-step back with the help overlay.
 */
package com.renlara.earningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void showsStoredBalanceAndRereadsItOnReturn() {
        storeCoins(42);
        // setup takes the screen through create, start and resume, as a launch would.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("42", text(controller.get(), R.id.coin_home));
        storeCoins(57);
        // Goes through the whole cycle a return from another screen would, and then checks that
        // the shown balance follows the newly stored value.
        controller.pause().stop().restart().start().resume();
        assertEquals("57", text(controller.get(), R.id.coin_home));
    }

    @Test
    public void appliesOnlyTheRewardRowOfTheDeviceCountry() throws Exception {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // The country that HomeActivity reads; the assert below checks that it is echoed in a
        // toast.
        shadowOf(telephony).setNetworkCountryIso("us");
        // These three are set to values unlike any coin.json row, so any change shows that a row
        // was applied. The payout of .2 is also what the wait below watches.
        HomeActivity.addQuestionCoin = 2;
        HomeActivity.addMath = 2;
        HomeActivity.payout = .2;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("us", ShadowToast.getTextOfLatestToast());
        // The ad chain found no fill and ended with the wait overlay hidden.
        assertEquals(View.GONE, home.findViewById(R.id.wait_layout_home).getVisibility());
        // The reward values come from the served coin.json, so this waits until the change lands
        // on the main thread. The other two values are checked only after payout has changed.
        awaitMain(() -> HomeActivity.payout != .2);
        // Row "US" of coin.json; the "gb" row after it is not applied.
        assertEquals(5, HomeActivity.addQuestionCoin);
        assertEquals(6, HomeActivity.addMath);
        // A delta of 0 asks for exact equality.
        assertEquals(0.5, HomeActivity.payout, 0);
    }

    @Test
    public void buttonsOpenTheirScreensAndRateOpensTheStorePage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Parallel arrays: the button at index i must start the screen at index i.
        int[] buttons = {R.id.wallet, R.id.question, R.id.spin_wheel_btn, R.id.math, R.id.video};
        Class<?>[] screens = {WalletActivity.class, QuestionActivity.class, SpinActivity.class, MathActivity.class, GameActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // intent from its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.renlara.earningapp", store.getDataString());
        // The video ad button runs the ad chain, which found no fill and hid the wait overlay.
        home.findViewById(R.id.video_us).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.wait_layout_home).getVisibility());
    }

    @Test
    public void networkScreensStayClosedWithoutNetwork() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no active network info the screen counts as offline.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int button : new int[] {R.id.wallet, R.id.question, R.id.spin_wheel_btn, R.id.math}) {
            // Clears earlier toasts, so the toast read below comes from this click.
            ShadowToast.reset();
            home.findViewById(button).performClick();
            // null means that the click started no screen.
            assertNull(shadowOf(home).getNextStartedActivity());
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void helpOverlayShowsAndBackHidesItBeforeLeaving() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View help = home.findViewById(R.id.help_layout);
        home.findViewById(R.id.help_btn).performClick();
        // isShown is true only when the overlay and all its parents are visible.
        assertTrue(help.isShown());
        home.onBackPressed();
        assertEquals(View.GONE, help.getVisibility());
        // The first back only hides the overlay and leaves the screen open.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
