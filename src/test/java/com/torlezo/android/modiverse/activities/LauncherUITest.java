package com.torlezo.android.modiverse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.torlezo.android.modiverse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherUITest {

    @Test
    public void launchIntentOpensTheKioskHome() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(LauncherUI.class.getName(), launch.getComponent().getClassName());

        LauncherUI activity = Robolectric.buildActivity(LauncherUI.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.main_container));
    }
}
