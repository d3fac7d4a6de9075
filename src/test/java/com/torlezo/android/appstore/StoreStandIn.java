package com.torlezo.android.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.torlezo.android.modiverse.activities.LauncherUI;
import com.torlezo.csfw.CoreTestHost;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.res.IdIds;
import app.storage2.AppContext;
import app.storage2.IdRes;

/**
 * Plays, for a store's tests, what lies outside the program: a booted device that the user has
 * activated with the app key "app-key-1" (CoreTestHost), the system that creates the services a
 * screen starts and whose job scheduler runs the store's queued cloud work, and the management
 * server, which checks the app key (keyAnswer) and answers each other request with the JSON set
 * for the first marker that its SOAP holds.
 */
public class StoreStandIn extends ExternalResource {

    /**
     * Static so the static helpers (await, next, nextIntent) reach it. It is made anew before each
     * test.
     */
    public static CoreTestHost host;
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * A ConcurrentHashMap has no fixed order, so a SOAP that holds two markers may get either
     * answer. Keep markers from overlapping.
     */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Volatile so a value that a test sets is seen by the responder when it runs on another
     * thread.
     */
    volatile String keyAnswer = "VALID_KEY";
    private final String cloudAction;
    private final int jobId;

    public StoreStandIn() {
        this("com.torlezo.android.appstore.CLOUD2APP", 1094);
    }

    protected StoreStandIn(String cloudAction, int jobId) {
        this.cloudAction = cloudAction;
        this.jobId = jobId;
    }

    @Override
    protected void before() throws Throwable {
        // The order matters: the device boots and is activated, the responder is set, and only
        // then does queued work run. The store's first requests already get these answers.
        host = new CoreTestHost();
        host.boot();
        host.activate("app-key-1", "session-1");
        host.server.setResponder((service, operation, soap) -> {
            if (operation.equals("checkAppKey")) {
                // Only "app-key-1" can pass. keyAnswer lets a test make even that key's check
                // answer otherwise.
                return soap.contains("app-key-1") ? keyAnswer : "INVALID_KEY";
            }
            for (Map.Entry<String, String> answer : answers.entrySet()) {
                if (soap.contains(answer.getKey())) {
                    return answer.getValue();
                }
            }
            // A request that holds no marker gets "true".
            return "true";
        });
        host.runQueuedWork(cloudAction, jobId);
    }

    @Override
    protected void after() {
        try {
            host.close();
        } catch (Exception e) {
            // A failed close fails the test instead of going unnoticed.
            throw new AssertionError(e);
        }
    }

    /** The SOAP of the last request that the server got with the marker, or null. */
    public String request(String marker) {
        String found = null;
        for (standin.ManagementServer.SoapRequest request : host.server.getRequests()) {
            // Each match overwrites the one before, so the last match wins. The result is null
            // when nothing matched.
            found = request.soap.contains(marker) ? request.soap : found;
        }
        return found;
    }

    /** An app of the catalogue as the store sends it. */
    static String item(String id, String name, String version, String hidden) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"packageName\":\"com.example." + id + "\",\"version\":\""
                + version + "\",\"rating\":\"4.5\",\"downloadCount\":\"12\",\"url\":\"http://127.0.0.1/" + id
                + ".apk\",\"token\":\"token-" + id + "\",\"hidden\":\"" + hidden + "\",\"comments\":[]}";
    }

    /** Puts a package on the device, as installed before the store starts or by the installer. */
    static void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps the kiosk home's only tile, the store's (the one service of the product that the server pushes); returns the started screen. */
    public Activity tapTile(boolean appStore, Class<? extends Activity> startup) {
        try {
            // The service name decides which screen the tile starts.
            host.pushProduct("p-1", "{}", appStore ? "Application Management" : "Content Management");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LauncherUI home = Robolectric.buildActivity(LauncherUI.class, launch).setup().get();
        // Lets the home build its grid before the tile is clicked.
        idle();
        ((GridView) home.findViewById(IdIds.gridView)).performItemClick(null, 0, 0);
        return next(home, startup);
    }

    StartupActivity startStore() {
        return (StartupActivity) tapTile(true, StartupActivity.class);
    }

    /** Opens the store from its tile; returns it once its grid shows the catalogue. */
    AppStore openStore() {
        AppStore appStore = next(startStore(), AppStore.class);
        // Waits for both the fragment and a non-empty grid. With an empty catalogue this waits
        // until waitFor gives up.
        awaitTrue(() -> AppContext.getFragment() != null && grid(appStore).getAdapter().getCount() > 0);
        return appStore;
    }

    /** The grid of the store's current section or category. */
    static GridView grid(AppStore store) {
        return (GridView) AppContext.getFragment().getView().findViewById(IdRes.appGrid);
    }

    /** The card at the position, as the grid shows it. */
    static View card(AdapterView<?> grid, int position) {
        // Passes no view to reuse, so the adapter builds a new card rather than returning the one
        // on screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    static String buttonText(View card) {
        return ((Button) card.findViewById(IdRes.action_button)).getText().toString();
    }

    public static void idle() {
        // Runs the main looper's tasks that fall due within 20 ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the program (main looper, started services) until the supplier gives a value. */
    public static <T> T await(Supplier<T> value) {
        // Holds the last value the supplier gave, because the lambda cannot assign a local.
        AtomicReference<T> result = new AtomicReference<>();
        try {
            host.waitFor("the store", () -> {
                result.set(value.get());
                return result.get() != null;
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return result.get();
    }

    public static void awaitTrue(Supplier<Boolean> condition) {
        // False becomes null, so await keeps running the program.
        await(() -> condition.get() ? Boolean.TRUE : null);
    }

    /** The intent of the screen of the type that is started next (the program's agents start screens too). */
    public static Intent nextIntent(Activity from, Class<? extends Activity> type) {
        return await(() -> {
            // Taking the next started activity removes it, so started screens of other types are
            // dropped while waiting.
            Intent started = shadowOf(from).getNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(type.getName()) ? started : null;
        });
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Builds the started screen from its intent and takes it through create, start and resume.
        return Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
    }
}
