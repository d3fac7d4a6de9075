/*
 * Keeps a stored set of launcher app packages, one kiosk-mode package and a launcher on/off flag
 * in the private "custom_launcher" preferences file, and sends a broadcast after each change to
 * the set or the kiosk package. The single instance is built lazily through the holder class, and
 * getInstance assigns prefs before touching the holder because the constructor reads the stored
 * set at once. The package set and the kiosk key each use their own monitor, and every change
 * commits synchronously before it is announced.
 */
package app.kiosk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class KioskModeManager2
{
    /**
     * In-memory copy of the stored set; compound steps also lock on this object, so the change and
     * its save happen as one unit.
     */
    private final Set packageSet = Collections.synchronizedSet(new HashSet());
    /**
     * Monitor for the kiosk package key only, kept apart from the set's monitor so the two kinds
     * of update never wait on each other.
     */
    private final Object lock = new Object[0];

    private KioskModeManager2()
    {    	
    	loadPackages();
    }

    private static abstract class InstanceHolder {
        private static final KioskModeManager2 INSTANCE = new KioskModeManager2();
    }

    private static Context appContext;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    /**
     * Only the first context passed is kept; every later call still reopens prefs and replaces the
     * shared editor, using that first context.
     */
    public static KioskModeManager2 getInstance(Context context) {
        if(appContext == null) {
            appContext = context;
        }
        prefs = appContext.getSharedPreferences("custom_launcher", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        return InstanceHolder.INSTANCE;
    }

    private void broadcastKioskPackage(String packageName) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.KIOSKMODE_UPDATE");
        intent.putExtra("kioskmode_package", packageName);
        appContext.sendBroadcast(intent);
    }

    private void loadPackages() {
        synchronized (packageSet) {
            HashSet set = new HashSet(prefs.getStringSet("custom_launcher_apps", new HashSet<String>()));
            packageSet.addAll(set);
        }
    }

    private void savePackages() {
        synchronized (packageSet) {
            // A snapshot copy is stored, and commit is synchronous, so the broadcast below follows
            // a finished write.
            prefsEditor.putStringSet("custom_launcher_apps", new HashSet<String>(packageSet));
            prefsEditor.commit();
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.APPLICATION_UPDATE");
        // Every caller holds the set's monitor here, so the list sent matches what was just
        // committed.
        intent.putStringArrayListExtra("application_set", new ArrayList((Collection)packageSet));
        appContext.sendBroadcast(intent);
    }

    public boolean addPackage(String packageName) {
        synchronized (packageSet) {
            packageSet.add(packageName);
            savePackages();
        }
        // Always true, even when the package was already present.
        return true;
    }

    public boolean addPackages(List list) {
        synchronized (packageSet) {
            packageSet.addAll(list);
            savePackages();
        }
        return true;
    }

    public boolean clearPackages() {
        synchronized (packageSet) {
            packageSet.clear();
            savePackages();
        }
        return true;
    }

    public boolean clearKioskPackage() {
        synchronized (lock) {
            prefsEditor.remove("kioskmodepackage");
            if(prefsEditor.commit()) {
                // A null extra tells listeners there is no kiosk package now.
                broadcastKioskPackage(null);
                return true;
            }
        }
        return false;
    }

    public List getPackages() {
        return new ArrayList((Collection)packageSet);
    }

    public String getKioskPackage() {
        synchronized (lock) {
            return prefs.getString("kioskmodepackage", null);
        }
    }

    public boolean getLauncherState() {
        return prefs.getBoolean("launcherstate", false);
    }

    public boolean removePackage(String packageName) {
        synchronized (packageSet) {
            boolean isRemoved = packageSet.remove(packageName);
            // Saves and broadcasts only when something was removed; an absent package returns
            // false and sends nothing.
            if (isRemoved) {
                savePackages();
            }
            return isRemoved;
        }
    }

    public boolean setKioskPackage(String packageName) {
        synchronized (lock) {
            prefsEditor.putString("kioskmodepackage", packageName);
            // The broadcast goes out only after a successful commit; on failure false is returned
            // and listeners hear nothing.
            if(prefsEditor.commit()) {
                broadcastKioskPackage(packageName);
                return true;
            }
        }
        return false;
    }

    public void setLauncherState(boolean state) {
        // No broadcast is sent, and the commit result is ignored.
        prefsEditor.putBoolean("launcherstate", state);
        prefsEditor.commit();
    }
}
