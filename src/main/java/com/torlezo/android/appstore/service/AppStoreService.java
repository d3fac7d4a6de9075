/*
 * Keeps a process-wide list of installed apps and tells the rest of the app when packages come and
 * go. onCreate seeds the static list from InstallManager, registers a receiver for system package
 * broadcasts and a second, permission-guarded receiver that hands cloud messages to
 * DevaTestService, then raises the ready flag. Each package broadcast updates the list and is
 * echoed as a local broadcast carrying the package name and a state word. ServiceRegistry is
 * marked running in onCreate and stopped in onDestroy.
 */
package com.torlezo.android.appstore.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torlezo.android.appstore.workers.DevaTestService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.AppInfo;

import service.PermissionService;
import service.ServiceRegistry;

import store.InstallManager;

public class AppStoreService extends PermissionService {

    private static final String TAG3 = AppStoreService.class.getSimpleName();

    /**
     * Static and synchronized so receiver callbacks and other classes share one list of AppInfo;
     * getInstalledApps returns this same object, so callers see later changes and, per
     * Collections.synchronizedList, must hold its lock while iterating.
     */
    private static List installedApps = Collections.synchronizedList(new ArrayList());

    private IntentFilter packageFilter;
    private PackageChangeReceiver packageReceiver = new PackageChangeReceiver();
    /**
     * Set only at the end of onCreate, after the list is seeded and both receivers are registered.
     */
    private static boolean ready = false;


    public AppStoreService() {
    }

    public static List getInstalledApps() {
        return installedApps;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers inside this app see it; state is
     * "installed", "uninstalled" or "update", as chosen by PackageChangeReceiver.
     */
    private void broadcastUpdate(String packageName, String state) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("com.torlezo.android.store.app.updated.local.broadcast");
        intent.putExtra("Package", packageName);
        intent.putExtra("State", state);

        // Send local broadcast with the package state.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Registered in onCreate with a broadcast permission, so only senders holding that permission
     * reach it; the intent goes to DevaTestService.launch instead of being processed on the main
     * thread.
     */
    private final BroadcastReceiver cloudReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            DevaTestService.launch(context, intent);
        }
    };

    public class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppInfo info;
            String action = intent.getAction();
            // Package broadcasts carry a package: URI, so "package:com.example.app" yields
            // "com.example.app".
            String packageName = intent.getData().getEncodedSchemeSpecificPart();

            // Linear search for an existing entry; index stays -1 when the package is not in the
            // list.
            int index = -1;

            for (int i = 0; i < installedApps.size(); i++) {
                info = (AppInfo) installedApps.get(i);
                if (info.getPackageName().equals(packageName)) {
                    index = i;
                    break;
                }
            }

            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {

                // When both removal actions arrive for one package, the first removes the entry,
                // so the second finds -1 and returns without a second broadcast.
                if (index == -1) {
                    Log.i(TAG3, "Index -1");
                    return;
                } else {
                    installedApps.remove(index);
                    broadcastUpdate(packageName, "uninstalled");
                }

            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

                try {
                    PackageInfo packageInfo = getPackageManager()
                            .getPackageInfo(packageName, 0);
                    // The icon is stored as PNG bytes; PNG is lossless, so the quality value 100
                    // has no effect.
                    Bitmap appicon = InstallManager.drawableToBitmap(packageInfo.applicationInfo.loadIcon(
                            context.getPackageManager()));

                    ByteArrayOutputStream outStream =
                            new ByteArrayOutputStream();

                    appicon.compress(Bitmap.CompressFormat.PNG, 100, outStream);

                    info = new AppInfo();
                    info.setAppName(packageInfo.applicationInfo.loadLabel(
                            context.getPackageManager()).toString());

                    info.setPackageName(packageName);

                    info.setVersionName(packageInfo.versionName);
                    info.setVersionCode(packageInfo.versionCode);

                    info.setIcon(outStream.toByteArray());
                    info.setClassName(packageInfo.applicationInfo.className);

                    installedApps.add(info);

                    broadcastUpdate(packageName, "installed");
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i(TAG3, "NameNotFound!!!!!!" + e);
                }

            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                // Leaves the list entry as it is; only listeners are told.
                broadcastUpdate(packageName, "update");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is used only in started form.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG3, "AppStore Service onCreate()");

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.APP_STORE_SERVICE, true);

        installedApps.addAll(
                InstallManager.loadInstalledApps(this, false));

        packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Without the package scheme, package broadcasts, which carry package: URIs, would not
        // match this filter.
        packageFilter.addDataScheme("package");

        registerReceiver(packageReceiver, packageFilter);
        registerReceiver(cloudReceiver,
                new IntentFilter("com.torlezo.android.appstore.CLOUD2APP"),
                "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);

        ready = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate must be unregistered here, or Android reports them
        // as leaked.
        unregisterReceiver(packageReceiver);
        unregisterReceiver(cloudReceiver);

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.APP_STORE_SERVICE, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again.
        return START_STICKY;
    }


}
