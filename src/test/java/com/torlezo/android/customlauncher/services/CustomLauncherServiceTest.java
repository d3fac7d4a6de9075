package com.torlezo.android.customlauncher.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torlezo.android.interfaces.IAfexCustomLauncherService;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CustomLauncherServiceTest {

    @Test
    public void boundClientManagesTheLauncherApps() throws Exception {
        Intent bind = new Intent("com.torlezo.android.interfaces.IAfexCustomLauncherService");
        // onBind's binder is turned into the service interface, so the test calls it as a bound
        // client would.
        IAfexCustomLauncherService service = IAfexCustomLauncherService.Stub.asInterface(
                Robolectric.buildService(CustomLauncherService.class, bind).create().get().onBind(bind));

        // Clearing first leaves only the packages this test adds.
        service.clearApplicationList();
        assertTrue(service.addApplicationsToLauncher(Arrays.asList("a.one", "b.two")));
        assertTrue(service.removeApplicationFromLauncher("a.one"));
        // Removing a package that is no longer in the list returns false.
        assertFalse(service.removeApplicationFromLauncher("a.one"));
        // The list is compared as a set, so its order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("b.two")), new HashSet<>(service.getApplicationList()));

        assertTrue(service.setKioskModePackage("b.two"));
        assertEquals("b.two", service.getKioskModePackage());
        Intent update = null;
        // The last matching broadcast is kept. The assertion below fails if none was sent.
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.KIOSKMODE_UPDATE".equals(i.getAction())) {
                update = i;
            }
        }
        assertEquals("b.two", update.getStringExtra("kioskmode_package"));

        service.setLauncherState(true);
        assertTrue(service.getLauncherState());
        assertTrue(service.clearKioskModePackage());
        // After clearing, no kiosk mode package remains.
        assertEquals(null, service.getKioskModePackage());
    }
}
