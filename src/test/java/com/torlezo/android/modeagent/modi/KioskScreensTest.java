package com.torlezo.android.modeagent.modi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import app.kiosk2.KioskUtils;
import browserres.BrowserViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric runs these activities against the Android framework on the JVM. The kiosk value
 * saved by KioskUtils decides what each screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void kioskBrowserShowsTheKioskPageOfThePolicy() {
        // A kiosk value that is a URL is a page. The browser loads exactly that URL and stays
        // open.
        KioskUtils.saveKioskProperties(app, "http://127.0.0.1:8080/kiosk.html");
        ModiBrowserActivity browser = Robolectric.buildActivity(ModiBrowserActivity.class).setup().get();
        WebView webView = (WebView) browser.findViewById(BrowserViewIds.webView);
        assertEquals("http://127.0.0.1:8080/kiosk.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(browser.isFinishing());
    }

    @Test
    public void kioskBrowserClosesWhenTheKioskAppIsNoPage() {
        // A package name is not a page, so the browser has nothing to show and finishes during
        // setup.
        KioskUtils.saveKioskProperties(app, "com.example.kiosk");
        ModiBrowserActivity browser = Robolectric.buildActivity(ModiBrowserActivity.class).setup().get();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void launcherChooserClosesWhenTheKioskAppIsNotInFront() {
        KioskUtils.saveKioskProperties(app, "com.example.kiosk");
        LauncherDecision chooser = Robolectric.buildActivity(LauncherDecision.class).setup().get();
        // The chooser closes on the kiosk-mode update broadcast. Idling the main looper delivers
        // it before the check.
        app.sendBroadcast(new Intent("android.intent.action.KIOSKMODE_UPDATE"));
        ShadowLooper.idleMainLooper();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void batteryScreenAsksForTheExemptionAndClosesOnceExempt() {
        com.torlezo.android.libamputils.activity.BatteryOptimizationPermissionActivity screen = Robolectric
                .buildActivity(com.torlezo.android.libamputils.activity.BatteryOptimizationPermissionActivity.class)
                .setup().get();
        // The click must ask the system for the exemption with a "package:" URI naming this app.
        screen.findViewById(resourceids.ViewIds.batteryOptimizationButton).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());

        // Once the power manager reports the exemption, a newly built screen finishes during
        // setup.
        shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        com.torlezo.android.libamputils.activity.BatteryOptimizationPermissionActivity exempt = Robolectric
                .buildActivity(com.torlezo.android.libamputils.activity.BatteryOptimizationPermissionActivity.class)
                .setup().get();
        assertTrue(exempt.isFinishing());
    }
}
