package com.torlezo.android.libamputils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import resourceids.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class DrawOverOtherPermissionActivityTest {

    @Test
    public void opensTheOverlaySettingsOfThisApp() {
        // Without the permission the activity stays open and shows its button.
        ShadowSettings.setCanDrawOverlays(false);
        DrawOverOtherPermissionActivity activity =
                Robolectric.buildActivity(DrawOverOtherPermissionActivity.class).setup().get();

        activity.findViewById(ViewIds.overlayButton).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        // The "package:" URI opens the settings page of this app rather than the list of all apps.
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closesOnceThePermissionIsGranted() {
        ShadowSettings.setCanDrawOverlays(true);

        // With the permission already granted, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(DrawOverOtherPermissionActivity.class).setup().get().isFinishing());
    }
}
