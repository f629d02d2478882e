package com.renlara.earningapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher would, with Robolectric as the phone: serves
 * stubs/server/data, sets the network country (-Dcountry, "in" unless given), opens
 * HomeActivity, waits for the reward values, prints what the screen shows and its latest toast,
 * and saves the screen as target/home.png. Not a test; the README's start command runs it.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkCountryIso(System.getProperty("country", "in"));
        // The value before start. If the server's row has the same payout, the wait runs its full
        // 10 s.
        double payout = HomeActivity.payout;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Never fails: after 10 s it prints whatever values are set.
        awaitMain(() -> HomeActivity.payout != payout);

        View screen = home.getWindow().getDecorView();
        System.out.println("Home screen shows:");
        print(screen);
        System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
        // Needs a laid-out screen: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/home.png");
    }

    static void print(View view) {
        // isShown skips views under hidden overlays; texts print in depth-first layout order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
