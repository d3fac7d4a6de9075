package com.torlezo.android.adagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;

import app.command.PushCommand;
import app.adui.AdDialogLauncher;
import app.adui.AdMessageHelper;
import app.request.DeviceStatesUpdate;

import ads.AdAgentRegistry;
import ads.AdInfo;

import ads2.AdAlarmScheduler;
import ads2.AdRepeatScheduler;
import ads2.AdTimer;

import service.PermissionService;
import service.ServiceRegistry;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdAgentService extends PermissionService {
    private static final String TAG2 = AdAgentService.class.getSimpleName();

    private static SharedPreferences.Editor editor;
    private static AdAgentService instance;
    private static final List<AdRepeatScheduler> standbyTasks = new CopyOnWriteArrayList();
    private static final List<AdAlarmScheduler> dateTasks = new CopyOnWriteArrayList();
    private final List<AdTimer> afterTasks;
    private final List<String> ads;
    private final IBinder binder;
    private final BroadcastReceiver cloudReceiver;

    private SharedPreferences prefs;
    private ScreenStateReceiver screenReceiver;
    private boolean screenOn;
    private PowerManager powerManager;
    private DisplayManager displayManager;
    private IntentFilter screenFilter;
    private BroadcastReceiver resetReceiver;
    private IntentFilter resetFilter;

    public AdAgentService() {
        this.ads = new CopyOnWriteArrayList();
        this.afterTasks = new CopyOnWriteArrayList();
        this.screenReceiver = new ScreenStateReceiver();
        this.binder = new LocalBinder();
        this.screenFilter = new IntentFilter();
        this.resetFilter = new IntentFilter("com.torlezo.android.modiverse.RESET_YOURSELF");
        this.cloudReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String commandName = intent.getStringExtra("command_name");

                Log.d(AdAgentService.TAG2, "cloudBroadcastReceiver - Command name: " + commandName);

                if (PushCommand.sendAd.getCommandName().equals(commandName)) {
                    if (!intent.hasExtra("msgId")) {
                        Log.d(AdAgentService.TAG2, "Command doesn't contain message id, rejected");
                    } else if (!intent.hasExtra("message")) {
                        Log.d(AdAgentService.TAG2, "Command doesn't contain json, rejected");
                    } else {
                        DeviceStatesUpdate request = new DeviceStatesUpdate(context, intent);
                        if (!request.hasParam("message")) {
                            Log.d(AdAgentService.TAG2, "Command doesn't contain message param, rejected");
                            AdMessageHelper.failWithMessage(request, "Command doesn't contain message param, rejected");
                        } else if (!request.hasParam("type")) {
                            Log.d(AdAgentService.TAG2, "Command doesn't contain type param, rejected");
                            AdMessageHelper.failWithMessage(request, "Command doesn't contain type param, rejected");
                        } else if (!request.hasParam("timeType")) {
                            Log.d(AdAgentService.TAG2, "Command doesn't contain type type param, rejected");
                            AdMessageHelper.failWithMessage(request, "Command doesn't contain type type param, rejected");
                        } else if (!request.hasParam("time")) {
                            Log.d(AdAgentService.TAG2, "Command doesn't contain type param, rejected");
                            AdMessageHelper.failWithMessage(request, "Command doesn't contain type param, rejected");
                        } else {
                            String message = request.getStringParam("message");
                            String type = request.getStringParam("type");
                            String timeType = request.getStringParam("timeType");
                            String time = request.getStringParam("time");
                            String action = null;
                            if (request.hasParam("action")) {
                                action = request.getStringParam("action");
                            }

                            if ("standby".equals(action) && !"after".equals(timeType)) {
                                Log.d(AdAgentService.TAG2, "Time type must be: after when action is standby");
                                AdMessageHelper.failWithMessage(request, "Time type must be: after when action is standby");
                            } else {
                                Log.d(AdAgentService.TAG2, "Message: " + message);
                                Log.d(AdAgentService.TAG2, "Type: " + type);
                                Log.d(AdAgentService.TAG2, "Action: " + action);
                                Log.d(AdAgentService.TAG2, "TimeType: " + timeType);
                                Log.d(AdAgentService.TAG2, "Time: " + time);
                                AdInfo ad = new AdInfo();
                                ad.setId(request.getMessageId());
                                ad.setName(message);
                                ad.setText(type);
                                ad.setLink(action);
                                ad.setType(timeType);
                                ad.setRegion(time);
                                if (AdAgentService.this.findAd(ad.getId()) != null) {
                                    message = "Already contains message: " + message + " " + request.getMessageId();
                                    Log.d(AdAgentService.TAG2, message);
                                } else {
                                    AdAgentService.this.ads.add(AdInfo.toJson(ad));
                                    AdAgentService.this.saveAds();
                                    AdAgentService.this.scheduleAd(ad);
                                }
                            }
                        }
                    }
                }

            }
        };
        this.resetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(AdAgentService.TAG2, "Received: " + intent.getAction());
                if (intent.getAction().equals("com.torlezo.android.modiverse.RESET_YOURSELF")) {
                    if (AdAgentRegistry.getTextAdDialog() != null) {
                        AdAgentRegistry.getTextAdDialog().finish();
                    }

                    if (AdAgentRegistry.getUrlAdDialog() != null) {
                        AdAgentRegistry.getUrlAdDialog().finish();
                    }

                    AdAgentService.editor.clear();
                    AdAgentService.editor.commit();
                    AdAgentService.standbyTasks.clear();
                    AdAgentService.this.afterTasks.clear();
                    AdAgentService.dateTasks.clear();
                    AdAgentService.this.ads.clear();
                }

            }
        };
    }

    private void addAfterTask(AdTimer task) {
        if (task != null && !this.afterTasks.contains(task)) {
            this.afterTasks.add(task);
        } else {
            Log.d(TAG2, "Task already added: " + (task.getAd() != null ? task.getAd().getId() : task));
        }

    }

    private void addDateTask(AdAlarmScheduler task) {
        if (task != null && !dateTasks.contains(task)) {
            dateTasks.add(task);
        } else {
            Log.d(TAG2, "Task already added: " + (task.getAd() != null ? task.getAd().getId() : task));
        }

    }

    private void addStandbyTask(AdRepeatScheduler task) {
        if (task != null && !standbyTasks.contains(task)) {
            standbyTasks.add(task);
        } else {
            Log.d(TAG2, "Task already added: " + (task.getAd() != null ? task.getAd().getId() : task));
        }

    }

    private boolean isScreenOn() {
        boolean on;
        if (Build.VERSION.SDK_INT < 20) {
            on = this.powerManager.isScreenOn();
        } else {
            Display[] displays = this.displayManager.getDisplays();
            int remaining = displays.length;

            int index;
            // the screen counts as on when any display is not in state 1 (off)
            do {
                if (remaining <= 0) {
                    return false;
                }

                index = remaining - 1;
                remaining = index;
            } while (displays[index].getState() == 1);

            on = true;
        }

        return on;
    }

    private void notifyStandbyTasks() {
        for(int i = 0; i < standbyTasks.size(); ++i) {
            boolean on = this.screenOn;
            AdRepeatScheduler task = standbyTasks.get(i);
            if (on) {
                task.stopTimer();
            } else {
                task.startScheduled();
            }
        }

    }

    private void saveAds() {
        synchronized(this.ads) {
            editor.putStringSet("adList", new HashSet(this.ads));
            editor.commit();
        }

    }

    public static void showAd(String messageId) {
        int i = 0;

        while (i < getDateTasks().size()) {
            AdAlarmScheduler task = (AdAlarmScheduler) getDateTasks().get(i);
            AdInfo ad = task.getAd();
            if (!ad.getId().equals(messageId)) {
                ++i;
                continue;
            }

            if ("text".equals(ad.getText())) {
                Log.d(TAG2, "text Ad showing: " + ad.getId());
                AdDialogLauncher.showTextAd(ad.getName(), instance, ad.getId());
                AdMessageHelper.reportDisplayed(ad);
            } else if ("url".equals(ad.getText())) {
                Log.d(TAG2, "url Ad showing: " + ad.getId());
                AdDialogLauncher.showUrlAd(ad.getName(), instance, ad.getId());
                AdMessageHelper.reportDisplayed(ad);
            } else {
                String message = "Unknown ad type: " + ad.getText();
                Log.d(TAG2, message);
                AdMessageHelper.reportUnknownType(ad);
            }

            instance.removeDateTask(task);
            break;
        }
    }

    private void loadAds() {
        synchronized(this.ads) {
            HashSet stored = new HashSet(this.prefs.getStringSet("adList", new HashSet()));
            this.ads.addAll(stored);
        }
    }

    public static List getDateTasks() {
        return dateTasks;
    }

    public AdInfo findAd(String messageId) {
        AdInfo result;
        if (messageId != null) {
            for(int i = 0; i < this.ads.size(); ++i) {
                AdInfo ad = AdInfo.fromJson(this.ads.get(i));
                if (messageId.equals(ad.getId())) {
                    return ad;
                }
            }

            result = null;
        } else {
            result = null;
        }

        return result;
    }

    public boolean isAdDue() {
        long lastDisplayTime = this.prefs.getLong("lastAdDisplayTime", -1L);
        boolean due = false;
        if (lastDisplayTime == -1L) {
            due = true;
        } else if (Calendar.getInstance(Locale.getDefault()).getTimeInMillis() - lastDisplayTime > 3600000L) {
            due = true;
        }

        return due;
    }

    public void registerReceivers() {
        this.registerReceiver(this.screenReceiver, this.screenFilter);
        this.registerReceiver(this.cloudReceiver, new IntentFilter("com.torlezo.android.csfwswitch.action.SWITCH2AGENT"),
                "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
        this.registerReceiver(this.resetReceiver, this.resetFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
    }

    public void removeAd(AdInfo info) {
        if (info != null) {
            this.removeAdById(info.getId());
        }
    }

    public void removeAdById(String messageId) {
        if (messageId != null) {
            for (int i = 0; i < this.ads.size(); ++i) {
                AdInfo ad = AdInfo.fromJson(this.ads.get(i));
                if (ad != null && messageId.equals(ad.getId())) {
                    Log.d(AdAgentService.TAG2, "Remove ad from list");
                    this.ads.remove(i);
                    this.saveAds();
                    return;
                }
            }
        }

    }

    public void removeAfterTask(AdTimer task) {
        if (task != null) {
            this.afterTasks.remove(task);
            this.removeAd(task.getAd());
            this.saveAds();
        }

    }

    public void removeDateTask(AdAlarmScheduler task) {
        if (task != null) {
            dateTasks.remove(task);
            this.removeAd(task.getAd());
            this.saveAds();
        }

    }

    public void removeStandbyTask(AdRepeatScheduler adRepeatScheduler) {
        if (adRepeatScheduler != null && adRepeatScheduler.getAd() != null) {
            this.removeStandbyTaskById(adRepeatScheduler.getAd().getId());
        }
    }

    public void removeStandbyTaskById(String messageId) {
        if (messageId != null) {
            for (int i = 0; i < AdAgentService.standbyTasks.size(); ++i) {
                AdInfo ad = AdAgentService.standbyTasks.get(i).getAd();
                if (ad != null && messageId.equals(ad.getId())) {
                    Log.d(AdAgentService.TAG2, "Removed stand by task: " + messageId);
                    AdAgentService.standbyTasks.remove(i);
                    this.removeAd(ad);
                    this.saveAds();
                    return;
                }
            }
        }
    }

    public void recordAdDisplayTime() {
        editor.putLong("lastAdDisplayTime", Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
        editor.commit();
    }

    public void unregisterReceivers() {
        this.unregisterReceiver(this.screenReceiver);
        this.unregisterReceiver(this.cloudReceiver);
        this.unregisterReceiver(this.resetReceiver);
    }

    public void updateAd(AdInfo ad) {
        if (ad != null && ad.getId() != null) {
            for(int i = 0; i < this.ads.size(); ++i) {
                AdInfo tempAd = AdInfo.fromJson(this.ads.get(i));
                if (ad.getId().equals(tempAd.getId())) {
                    Log.d(TAG2, "updated ad: " + ad.getId());
                    this.ads.set(i, AdInfo.toJson(ad));
                    this.saveAds();
                    break;
                }
            }

        }
    }

    private void scheduleAd(AdInfo info) {
        if (info == null) {
            Log.d(TAG2, "controlAdd, adobject null");
        } else {
            if ("standby".equals(info.getLink())) {
                addStandbyTask(new AdRepeatScheduler(info, instance, screenOn));
            } else if ("after".equals(info.getType())) {
                addAfterTask(new AdTimer(info, instance));
            } else if ("date".equals(info.getType())) {
                addDateTask(new AdAlarmScheduler(info, instance));
            } else {
                Log.d(TAG2, "Unsupported time type or action");
                AdMessageHelper.failWithMessage(AdMessageHelper.createMessageFromAd(info), "Unsupported time type or action");
                removeAd(info);
                saveAds();
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG2, " onBind ");
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG2, "onCreate()");
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.AD_AGENT_SERVICE, true);
        AdAgentService.instance = this;
        AdAgentRegistry.setAdAgentService(this);
        this.prefs = this.getSharedPreferences("ads", 0);
        AdAgentService.editor = this.prefs.edit();
        if (Build.VERSION.SDK_INT >= 17) {
            this.displayManager = (DisplayManager)this.getSystemService("display");
        }

        this.powerManager = (PowerManager)this.getSystemService("power");
        this.screenOn = this.isScreenOn();
        this.screenFilter.addAction("android.intent.action.SCREEN_ON");
        this.screenFilter.addAction("android.intent.action.SCREEN_OFF");
        this.registerReceivers();
        this.loadAds();
        Iterator<String> iterator = this.ads.iterator();

        while(iterator.hasNext()) {
            String json = iterator.next();
            AdInfo ad = AdInfo.fromJson(json);
            this.scheduleAd(ad);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceivers();
        AdAgentRegistry.setAdAgentService((AdAgentService)null);
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.AD_AGENT_SERVICE, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        return START_STICKY;
    }

    public class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            boolean screenOn;

            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                screenOn = false;
            } else {
                if (!intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    return;
                }

                screenOn = true;
            }

            AdAgentService.this.screenOn = screenOn;
            AdAgentService.this.notifyStandbyTasks();

        }
    }

    public class LocalBinder extends Binder {
    }
}
