package com.torlezo.android.statusagent.processors.datetime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torlezo.android.managers.systemconfig.ISystemConfigManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The NTP check toggles automatic date and time through the system config manager. Plain Android
 * cannot set it (the ROM service does), so the manager behind the facade here is one that
 * records the calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlezo.android.managers.systemconfig")
public class NtpCheckAlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Broadcasts to the receiver while the manager reports the given auto-time state, and returns
     * the values passed to setAutoDateTime in call order.
     */
    private List<Boolean> autoTimeSetsWhenItWas(final boolean enabled) throws Exception {
        final List<Boolean> sets = new ArrayList<>();
        Object manager = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ISystemConfigManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("isAutoDateTimeEnabled")) {
                        return enabled;
                    }
                    if (method.getName().equals("setAutoDateTime")) {
                        sets.add((Boolean) args[0]);
                    }
                    // Other boolean methods answer true so the receiver sees success; a method
                    // with another primitive return type would fail on the null when unboxed.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        // The facade keeps its manager in this static field, so each call replaces the manager for
        // the whole process.
        ReflectionHelpers.setStaticField(Class.forName("com.torlezo.android.managers.systemconfig.ProxySystemConfigManager"),
                "instanceHolder", manager);
        app.sendBroadcast(new Intent(app, NtpCheckAlarmReceiver.class));
        // The broadcast is only delivered when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        return sets;
    }

    @Test
    public void theAlarmTogglesAutomaticTimeToResyncAndKeepsItsState() throws Exception {
        // Was on: off then on again, which forces a resync and ends on.
        assertEquals(Arrays.asList(false, true), autoTimeSetsWhenItWas(true));
        // off before: on long enough to sync, then off again
        assertEquals(Arrays.asList(false, true, false), autoTimeSetsWhenItWas(false));
    }
}
