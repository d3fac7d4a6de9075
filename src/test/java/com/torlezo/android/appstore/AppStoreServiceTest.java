package com.torlezo.android.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torlezo.android.appstore.service.AppStoreService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.AppInfo;

/** Job 5: the store's service keeps the installed-app list in step with the packages. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getInstalledApps yields plain Objects, so each is cast to AppInfo.
     */
    private boolean listed(String packageName) {
        for (Object info : AppStoreService.getInstalledApps()) {
            if (((AppInfo) info).getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theListFollowsThePackages() {
        // Installed before the service is created, so it is in the first list.
        StoreStandIn.install("com.example.kept", "1.0");
        Robolectric.buildService(AppStoreService.class).create();
        // The service is ready right after create, without idling the looper.
        assertTrue(AppStoreService.isReady());
        assertTrue(listed("com.example.kept"));

        final List<String> states = new ArrayList<>();
        // State changes are announced through LocalBroadcastManager, not system broadcasts.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getStringExtra("Package") + "=" + intent.getStringExtra("State"));
            }
        }, new IntentFilter("com.torlezo.android.store.app.updated.local.broadcast"));
        StoreStandIn.install("com.example.added", "2.0");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.kept")));
        // Removing a package that was never listed sends no state change.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.unknown")));
        // The package broadcasts are handled only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listed("com.example.added"));
        assertFalse(listed("com.example.kept"));
        // States follow broadcast order, each as package=installed or package=uninstalled.
        assertEquals("[com.example.added=installed, com.example.kept=uninstalled]", states.toString());
    }
}
