/*
 * Keeps a started service in the foreground and watches two runtime permissions: drawing over
 * other apps and installing unknown apps. onCreate sets the channel id and posts the first
 * foreground notification. onStartCommand creates one repeating check while the static scheduler
 * is null. That check reads both permissions, swaps between the default and permission
 * notifications under ID 9, and in "safex" mode opens the activity that asks for the missing
 * permission. Each check reschedules itself at 1 minute while a permission is missing and at 30
 * once both are granted, and onDestroy cancels the check and drops the scheduler so a later start
 * builds a new one.
 */
package service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import app.syvemex.AfexModeChecker;
import app.platform.CompatNotification;
import app.platform.IotManager;

import com.torlezo.android.libamputils.activity.DrawOverOtherPermissionActivity;
import com.torlezo.android.libamputils.activity.UnknownAppSourcesPermissionActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import resourceids.DrawableIds;
import resourceids.StringIds;

public abstract class PermissionService extends Service {
    private static final String TAG = "d";
    private static final int NOTIFICATION_ID = 9;
    /**
     * Read once when the class loads. When true, onStartCommand skips the whole watchdog and the
     * "lite" mode branch in needsPermissionNotification never applies.
     */
    private static final boolean isLiteEdition = AfexModeChecker.deviceOwner;
    /**
     * Static and volatile, so every instance and the scheduler thread see the last notification
     * built for startForeground.
     */
    private static volatile Notification foregroundNotification = null;
    /**
     * Set to the package name in onCreate on API 24 and up; buildNotification uses it for both the
     * channel and the builders.
     */
    private static String channelId;
    private static ScheduledExecutorService scheduler;
    /**
     * Minutes between watchdog runs, static and shared: 1 while a permission is missing, 30 once
     * both are granted. Each run writes it before passing it to reschedulePermissionWatchdog.
     */
    private static int intervalMinutes = 1;
    /**
     * Created together with the scheduler in onStartCommand; while it is null,
     * reschedulePermissionWatchdog schedules nothing.
     */
    private Runnable permissionCheckRunnable = null;
    private ScheduledFuture permissionFuture;
    /**
     * Cached by each watchdog run. Both flags start false, so a fresh instance's first
     * onStartCommand takes the 1-minute branch.
     */
    private boolean canInstallPackages;
    private boolean canDrawOverlays;

    /**
     * Returns true only on API 26 and up, when the mode asks for it and at least one of the two
     * permissions is missing. The mode asks for it when it is "lite" with isLiteEdition false, or
     * when it is "safex". Example: "safex" on API 30 with overlays granted but installs refused
     * gives necessary true and a missing permission, so the result is true.
     */
    private boolean needsPermissionNotification() {
        boolean necessary = false;
        if (!isLiteEdition && "lite".equals(AfexModeChecker.getAfexMode(getApplicationContext())))
            necessary = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if ("safex".equals(AfexModeChecker.getAfexMode(getApplicationContext())))
                necessary = true;
        }
        // The API 26 test comes first, so && reaches canRequestPackageInstalls, which was added at
        // that level, only where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && necessary
            && !(Settings.canDrawOverlays(getApplicationContext()) && getApplicationContext().getPackageManager().canRequestPackageInstalls())) {
            Log.e(TAG,"isPermissionNotificationNecessary: " +  true);
            return true;
        } else
            return false;
    }

    /**
     * Replaces the current fixed-rate schedule with one whose first delay and period are both
     * onDuty minutes. The watchdog calls this at the end of each run, so a run that moves
     * intervalMinutes from 1 to 30 puts the next check 30 minutes later.
     */
    private void reschedulePermissionWatchdog(long onDuty) {
        Log.i(TAG, "rescheduling permission watchdog");
        // Cancelled first so the old period does not keep firing alongside the new one.
        if (permissionFuture != null) {
            permissionFuture.cancel(true);
            permissionFuture = null;
        }
        if (permissionCheckRunnable != null) {
            Log.i(TAG, "permissionGrantedRunnable onDuty: " + onDuty);
            permissionFuture = scheduler.scheduleAtFixedRate(permissionCheckRunnable, onDuty, onDuty, TimeUnit.MINUTES);
        }
    }

    /**
     * Synchronized because it is called from the main thread, the scheduler thread and a
     * subclass's own thread, and each writes the shared notification.
     */
    protected synchronized void showForegroundNotification () {
        if (foregroundNotification == null) {
            foregroundNotification = buildDefaultNotification();
        }

        // Rebuilt on every call, so the text tracks the current permissions: the permission text
        // while needsPermissionNotification holds, the default text otherwise.
        if (needsPermissionNotification()) {
            Log.i(TAG, "showNotification: PERMISSION");
            foregroundNotification = buildPermissionNotification();
        } else {
            Log.i(TAG, "showNotification: DEFAULT");
            foregroundNotification = buildDefaultNotification();
        }

        // From API 29 a service type must be passed; FOREGROUND_SERVICE_TYPE_MANIFEST means every
        // type declared for this service in the manifest. Reusing ID 9 updates the same
        // notification on repeat calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, foregroundNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
        } else {
            startForeground(NOTIFICATION_ID, foregroundNotification);
        }
    }

    /**
     * Builds, without posting, an ongoing low-priority notification: offScreenTxt becomes the
     * title, feedMessage the ticker and notificationText the body. On API 26 and up, tapping it
     * opens the app's launch activity unless notificationIntentClass is non-null. Callers post the
     * result through startForeground or NotificationManager.notify.
     */
    public Notification buildNotification(Class notificationIntentClass, String offScreenTxt, String feedMessage, String notificationText, int iconColor) {

        NotificationManager notificationManager = null;
        Context context = getApplicationContext();
        PendingIntent notificationPIntent;
        // Decoded on every build and scaled below to 128 by 128 without filtering for the large
        // icon.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), DrawableIds.notificationIcon);
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26. Creating one whose id already exists does not add a
            // second channel, so each build keeps a single low-importance channel hidden on the
            // lock screen.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(StringIds.notificationTitle), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Set the Activity to start in a new, empty task
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Create the PendingIntent

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is passed
            // there and no flags are passed on earlier levels.
            notificationPIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            notificationPIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        }

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this, channelId)
                    .setContentTitle(offScreenTxt)
                    .setContentIntent(notificationPIntent)
                    .setTicker(feedMessage)
                    .setContentText(notificationText)
                    .setSmallIcon(DrawableIds.notificationIcon)
                    .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                    .setOngoing(true)
                    .setColor(iconColor)
                    .setPriority(Notification.PRIORITY_LOW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setCategory(Notification.CATEGORY_SERVICE);
                builder.setVisibility(Notification.VISIBILITY_SECRET);
            }

            // A non-null class replaces the launch-app content intent set above.
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for an equal intent before a new
            // one is made.
            if (notificationIntentClass != null) {
                Intent intent1 = new Intent(this, notificationIntentClass);
                PendingIntent pendingIntent;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
                }

                builder.setContentIntent(pendingIntent);
            }
            notification = builder.build();
        } else {
            // Below API 26 CompatNotification's builder takes the same fields, except that no
            // launch-app content intent is set. Here the notification has a tap action only when
            // notificationIntentClass is non-null.
            CompatNotification.CompatNotificationBuilder compatBuilder = new CompatNotification.CompatNotificationBuilder(this, channelId)
                    .setContentTitle(offScreenTxt)
                    .setTicker(feedMessage)
                    .setContentText(notificationText)
                    .setSmallIcon(DrawableIds.notificationIcon)
                    .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                    .setOngoing(true)
                    .setColor(iconColor)
                    .setPriority(Notification.PRIORITY_LOW);
            if (notificationIntentClass != null) {
                Intent intent = new Intent(this, notificationIntentClass);
                PendingIntent pendingIntent;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                }

                compatBuilder.setContentIntent(pendingIntent);
            }
            notification = compatBuilder.build();
        }
        return notification;
    }

    public Notification buildDefaultNotification () {
        String notificationText = getString(StringIds.notificationText);
        // The title and ticker both use notificationTitle. Color.argb(0, 0, 0, 0) is the int 0, a
        // fully transparent accent.
        return buildNotification(null, getString(StringIds.notificationTitle), getString(StringIds.notificationTitle), notificationText, Color.argb(0, 0, 0, 0));
    }

    public Notification buildPermissionNotification () {
        String permissionText = getString(StringIds.permissionNotificationText);
        // Same shape as the default notification but with the permission title and text, keeping
        // notificationTitle as the ticker.
        return buildNotification(null, getString(StringIds.permissionNotificationTitle), getString(StringIds.notificationTitle), permissionText, Color.argb(0, 0, 0, 0));
    }

    /**
     * Posts under the same ID 9 as the foreground notification, so it replaces that content
     * without calling startForeground again.
     */
    public void showDefaultNotification () {
        NotificationManager mNotManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        mNotManager.notify(NOTIFICATION_ID, buildDefaultNotification());
    }

    /**
     * Posts caller content under ID 9, replacing what the service shows. The ticker argument lands
     * in buildNotification's title slot, and the title argument in its ticker slot.
     */
    public void showNotification(Class notificationIntentClass, String ticker, String title, String text, int color) {

        Notification mNotification = buildNotification(notificationIntentClass, ticker, title, text, color);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Below API 24 neither the channel id nor the foreground notification is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            channelId = getApplicationContext().getPackageName();

            showForegroundNotification();
        }
    }

    @Override
    public void onDestroy() {
        // On API 23 and up this releases IotManager, removes the foreground notification and stops
        // the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            IotManager.from(this).release();
            stopForeground(true);
            stopSelf();
        }
        // The scheduler is static, so shutting it down and nulling it lets the next
        // onStartCommand, even in a new instance, create a fresh scheduler and runnable.
        if (permissionFuture != null) {
            permissionFuture.cancel(true);
            scheduler.shutdown();
            permissionFuture = null;
            scheduler = null;
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Skipped below API 23, where Settings.canDrawOverlays does not exist, and whenever
        // isLiteEdition is true.
        if (!isLiteEdition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses the flags cached by the last watchdog run, not a fresh permission query.
            if (canDrawOverlays && canInstallPackages) {
                intervalMinutes = 30;
                showDefaultNotification();
            } else {
                intervalMinutes = 1;
                showForegroundNotification();
            }
            // The static null check makes repeated start commands reuse one watchdog instead of
            // stacking more.
            if (scheduler == null) {
                scheduler = Executors.newScheduledThreadPool(1);
                permissionCheckRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Before API 26, installing unknown apps needs no runtime grant, so it
                        // counts as granted.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            canInstallPackages = true;
                        } else {
                            canInstallPackages = getApplicationContext().getPackageManager().canRequestPackageInstalls();
                        }
                        canDrawOverlays = Settings.canDrawOverlays(getApplicationContext());
                        if (canDrawOverlays && canInstallPackages) {
                            intervalMinutes = 30;
                            showDefaultNotification();
                        } else {
                            intervalMinutes = 1;
                            showForegroundNotification();
                        }
                        // Overlays are checked before installs, so a run opens at most one
                        // permission activity, and only in "safex" mode. Example in "safex" mode
                        // on API 30 with overlays granted and installs refused: the interval
                        // becomes 1, the permission notification shows,
                        // UnknownAppSourcesPermissionActivity opens, and the next run comes one
                        // minute later.
                        if (canDrawOverlays == false) {
                            Log.i(TAG, "draw overlay permission needed");
                            showForegroundNotification();
                            if ("safex".equals(AfexModeChecker.getAfexMode(getApplicationContext()))) {
                                Intent dialogIntent = new Intent(getApplicationContext(), DrawOverOtherPermissionActivity.class);
                                // NEW_TASK is set because the start comes from a service
                                // context.
                                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(dialogIntent);
                            }
                        } else if (canInstallPackages == false) {
                            Log.i(TAG, "install unknown apps permission needed");
                            showForegroundNotification();
                            if ("safex".equals(AfexModeChecker.getAfexMode(getApplicationContext()))) {
                                Intent dialogIntent1 = new Intent(getApplicationContext(), UnknownAppSourcesPermissionActivity.class);
                                dialogIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(dialogIntent1);
                            }
                        }
                        // Runs last so the new schedule follows the interval this run chose.
                        reschedulePermissionWatchdog(intervalMinutes);
                    }
                };
                // The first check comes two minutes after start, then every intervalMinutes until
                // that first run reschedules itself.
                permissionFuture = scheduler.scheduleAtFixedRate(permissionCheckRunnable, 2, intervalMinutes, TimeUnit.MINUTES);
                Log.i(TAG, "scheduling permissionGrantedRunnable: " + intervalMinutes);
            }
        }

        // Returns the base Service value, which decides whether the system restarts the service
        // after killing it.
        return super.onStartCommand(intent, flags, startId);
    }
}
