package com.torlezo.csfw.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import callbacks.BindCallback;
import deva.store.AppBinding;
import deva.store.AppDataWiper;
import app.intent2.IntentHandler;

import appcontext.AppContext;

import cloud.evtavia.MessageDispatcher;
import cloud.evtavia.SessionKeyValidator;

import service.PermissionService;
import service.ServiceRegistry;

public class DevaMessagingService extends PermissionService {

    private static final String TAG = DevaMessagingService.class.getName() + "==================>";

    private static final String BIND_ACTION = AppContext.getContext().getPackageName() + ".deva.bind";
    private static final String UNBIND_ACTION = AppContext.getContext().getPackageName() + ".deva.unbind";
    private static final String MESSAGE_ACTION = AppContext.getContext().getPackageName() + ".deva.MESSAGE";
    private static final String SET_SESSION_ACTION = AppContext.getContext().getPackageName() + ".deva.setSession";
    private static final String SET_DEVA_SESSION_ACTION = AppContext.getContext().getPackageName() + ".deva.setDevaSession";
    private static final String GET_SESSION_ACTION = AppContext.getContext().getPackageName() + ".deva.getSession";
    private static final String DELETE_SESSION_ACTION = AppContext.getContext().getPackageName() + ".deva.deleteSession";

    private BroadcastReceiver receiver = null;
    private static AppDataWiper wiper = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        Log.i(TAG, "onCreate()");

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.DEVA_MESSAGING_SERVICE, true);
        receiver = new DevaReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MESSAGE_ACTION);
        filter.addAction(BIND_ACTION);
        filter.addAction(UNBIND_ACTION);
        registerReceiver(receiver, filter);
        // the session actions come only from the program's own agents
        IntentFilter sessionFilter = new IntentFilter();
        sessionFilter.addAction(SET_SESSION_ACTION);
        sessionFilter.addAction(GET_SESSION_ACTION);
        sessionFilter.addAction(DELETE_SESSION_ACTION);
        sessionFilter.addAction(SET_DEVA_SESSION_ACTION);
        registerReceiver(receiver, sessionFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);

        wiper = new AppDataWiper(getApplicationContext());

        Log.d(TAG, "service created");
    }

    @Override
    public void onDestroy() {

        unregisterReceiver(receiver);

        super.onDestroy();

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.DEVA_MESSAGING_SERVICE, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        return START_STICKY;
    }

    class DevaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(MESSAGE_ACTION)) {
                Bundle extra = intent.getExtras();

                if (extra == null) {
                    Log.d(TAG, "extra is null we are not sending message");
                    return;
                }

                if (extra.getParcelable("message") == null) {
                    Log.d(TAG, "message in extra is null we are not sending message");
                    return;
                }

                Message message = extra.getParcelable("message");

                //check session
                final String sessionId = extra.getString("sessionId");

                if (sessionId == null) {
                    /* No session ID found */
                    /* Check for App Key */

                    final String appKey = extra.getString("appKey");

                    if (appKey == null) {
                        /* No session and no app key! */
                        /* return */
                        replyWithResponse(message, "NO_SESSION_ID OR APPKEY");
                        return;
                    } else {
                        /* App key present! */
                        /* Process message */
                        forwardMessage(message);
                        return;
                    }
                } else {
                    /* Session found in intent */
                    /* Check if key is stored and authorize */
                    AppDataWiper wiper1 = new AppDataWiper(getApplicationContext());
                    boolean isValid = wiper1.hasSessionKey(sessionId);
                    if (isValid) {
                        forwardMessage(message);
                        return;
                    } else {
                        replyWithResponse(message, "NOT_VALID_SESSION_KEY");
                        return;
                    }
                }
            } else if (intent.getAction().equals(BIND_ACTION)) {
                //handle app bind action
                final String packageName = intent.getStringExtra("packageName");
                final String appKey = intent.getStringExtra("applicationKey");

                Log.d(TAG, "bind intent received with package name= " + packageName + " and application key= " + appKey);

                final Intent replyIntent = new Intent(packageName + ".CLOUD2APP");
                registerApp(packageName, appKey, new BindCallback() {
                    @Override
                    public void onFailure(String errorMessage) {
                        if (errorMessage == null) {
                            replyIntent.putExtra("extra_message", "ERROR");
                        } else {
                            replyIntent.putExtra("extra_message", "result_bind_failed");
                        }
                        getApplicationContext().sendBroadcast(replyIntent);
                    }

                    @Override
                    public void onSuccess() {
                        replyIntent.putExtra("extra_message", "result_bind_ok");
                        getApplicationContext().sendBroadcast(replyIntent);
                    }
                });
            } else if (intent.getAction().equals(UNBIND_ACTION)) {
                final String packageName = intent.getStringExtra("packageName");

                Log.d(TAG, "unbind intent received with package name= " + packageName);

            } else if (intent.getAction().equals(SET_SESSION_ACTION)) {
                // store the session for the app key
                final String appKey = intent.getStringExtra("app_key");
                final String sessionKey = intent.getStringExtra("session_key");

                wiper.saveAppSession(appKey, sessionKey);

            } else if (intent.getAction().equals(SET_DEVA_SESSION_ACTION)) {
                // store the deva session

                final String sessionKey = intent.getStringExtra("session_key");

                wiper.addSessionKey(sessionKey);

            } else if (intent.getAction().equals(GET_SESSION_ACTION)) {
                // return the stored session for the app key
                final String appKey = intent.getStringExtra("app_key");

                Bundle bundle = new Bundle();
                bundle.putString("session", wiper.findSessionKeyByAppKey(appKey));

                setResultExtras(bundle);

            } else if (intent.getAction().equals(DELETE_SESSION_ACTION)) {
                // delete the stored session for the app key
                Log.d(TAG, "deleted session for app");
                final String appKey = intent.getStringExtra("app_key");
                wiper.deleteAppSession(appKey);
            }
        }
    }


    public static boolean isKeyRegistered(final String packageName, final String appKey) {

        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appKey)) {
            return false;
        }

        if (wiper == null) {
            wiper = new AppDataWiper(AppContext.getContext());
        }

        AppBinding entry = wiper.findBinding(packageName, appKey);

        return (entry != null) ? true : false;
    }

    public static void registerApp(final String packageName, final String appKey, final BindCallback callback) {

        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appKey)) {
            callback.onFailure("packageName or appKey is empty");
            return;
        }

        if (wiper == null) {
            wiper = new AppDataWiper(AppContext.getContext());
        }

        // check if packageName and appKey is already registered
        if (isKeyRegistered(packageName, appKey)) {
            callback.onSuccess();
        }
        // else validate the app key
        else {
            final AppBinding entry = new AppBinding();
            entry.setPackageName(packageName);
            entry.setAppKey(appKey);

            // validate the app key
            SessionKeyValidator checker = new SessionKeyValidator(AppContext.getContext());
            checker.setSessionId(appKey);

            checker.setResponseHandler(new IntentHandler() {
                @Override
                public void handleIntent(Intent intent) {

                    String message = intent.getStringExtra("message");
                    Log.d(TAG, "Check app key message response: " + message);

                    if (message.equals("VALID_KEY")) {
                        if (wiper.saveBinding(entry)) {
                            Log.d(TAG, "added to deva DB successfully");
                            callback.onSuccess();
                            return;
                        } else {
                            Log.d(TAG, "can not add to deva DB");
                        }
                    }

                    callback.onFailure(message);
                    return;
                }
            });

            checker.send();
        }
    }

    private void replyWithResponse(Message message, String responseMessage) {
        // reply to the sender with a response
        Message msg = Message.obtain(null, 0);

        Bundle bundle = message.getData();
        bundle.putString("response", responseMessage);

        msg.setData(bundle);

        try {
            if (message.replyTo == null) {
                return;
            }
            message.replyTo.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void forwardMessage(Message message) {
        //forward the message
        MessageDispatcher dispatcher = MessageDispatcher.getInstance(getApplicationContext());
        dispatcher.sendReply(message);
    }
}
