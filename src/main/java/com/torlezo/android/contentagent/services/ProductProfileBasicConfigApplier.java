/*
 * Applies a batch of basic device configurations that arrive as a JSON array in a queued
 * background job. onHandleWork reads the JSON and a message id from the intent extras and turns
 * each element into a Configuration through a custom Gson adapter. It then hands the list to
 * applyConfigurations, which sends each entry by type to a device helper (bookmark, email, Wi‑Fi,
 * VPN, hotspot, shortcut, APN) and adds a pass or fail segment per entry to resultLog. Afterwards
 * that method reconciles the stored email accounts against the batch's email entries. The finished
 * log goes out through a DeviceStatesUpdate tagged with the message id.
 */
package com.torlezo.android.contentagent.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.device2.AppShortcutManager;
import app.device2.BookmarkManager;
import app.device2.EmailConfigHelper;
import app.device2.HotSpotManager;
import app.device2.MobileApnManager;
import app.device2.VpnConfigHelper;
import app.device2.WifiConfigHelper;
import app.emailconfig.EmailConfigStore;
import app.intent2.IntentHandler;
import app.request.DeviceStatesUpdate;

import com.torlezo.android.contentagent.configuration.Bookmark;
import com.torlezo.android.contentagent.configuration.Configuration;
import com.torlezo.android.contentagent.configuration.ConfigurationJSONDeserializer;
import com.torlezo.android.contentagent.configuration.Email;
import com.torlezo.android.contentagent.configuration.HotSpot;
import com.torlezo.android.contentagent.configuration.MobileApn;
import com.torlezo.android.contentagent.configuration.Shortcut;
import com.torlezo.android.contentagent.configuration.Vpn;
import com.torlezo.android.contentagent.configuration.Wifi;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.emailconfig.EmailConfigManager;
import com.torlezo.android.managers.emailconfig.IEmailConfigManager;
import com.torlezo.android.parcelables.EmailConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import androidx.core.app.JobIntentService;

import json.JsonArray2;
import json.JsonException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProductProfileBasicConfigApplier extends JobIntentService {

    private static final String TAG = ProductProfileBasicConfigApplier.class
            .getSimpleName();

    /**
     * Collects the outcome text for each configuration; it is reset at the start of every
     * applyConfigurations run and sent as the reported state.
     */
    private String resultLog = "";
    /**
     * Holds the message id of the current work intent; onHandleWork sets it before applying, and
     * sendResult reads it to tag the report.
     */
    private String messageId;

    /**
     * Obtained in onHandleWork; it must be set before applyConfigurations runs, because that
     * method asks it for the existing email accounts.
     */
    private IEmailConfigManager emailConfigManager = null;

    /**
     * Attached to every DeviceStatesUpdate this service builds; its handleIntent body is empty, so
     * the reply intent gets no handling here.
     */
    private IntentHandler resultCallback = new IntentHandler() {

        @Override
        public void handleIntent(Intent intent) {

        }
    };

    /**
     * Queues the intent for onHandleWork on a background worker; JobIntentService requires every
     * enqueue for this class to use the same job id, here 1091.
     */
    static void startApplying(Context context, Intent work) {
        JobIntentService.enqueueWork(context, ProductProfileBasicConfigApplier.class, 1091, work);
    }

    /**
     * Handles configurations in list order, so their segments appear in resultLog in that order;
     * null entries and types not matched below add nothing to the log. A report is still sent when
     * the list is null or empty, with an empty resultLog, and in that case all stored email
     * accounts are cleared.
     */
    private void applyConfigurations(List<Configuration> confs) {

        resultLog = "";
        List<Email> emailsToBeAdded = new ArrayList<Email>();

        List<EmailConfig> oldEmailConfigs = null;
        // Snapshot of the accounts known before this batch; if the call throws, the list stays
        // null and every email entry below counts as not known before.
        try {
            oldEmailConfigs = emailConfigManager.getAllEmailAccounts();
        } catch (AfexException e) {
            Log.d(TAG, "getAllEmailAccounts() Exception=" + e.toString());
        }

        if (confs != null && confs.size() > 0) {
            // Example of a finished log: "BASIC CONFIGURATION OPERATION RESULT:  | <type> [Home]
            // result [ success ]  | <type> [Office] result [ fail ] ", one segment per handled
            // entry.
            resultLog += "BASIC CONFIGURATION OPERATION RESULT: ";
            for (int i = 0; i < confs.size(); i++) {
                Configuration conf = confs.get(i);
                if (conf != null) {
                    if (conf.getType().equals(
                            Configuration.ConfigurationType.bookmark)) {
                        // Each cast relies on the deserializer having built a data object of the
                        // class that matches the type tag; a mismatch throws ClassCastException.
                        Bookmark mark = (Bookmark) conf.getData();
                        resultLog += " | "
                                + Configuration.ConfigurationType.bookmark
                                .toString() + " [" + mark.getName()
                                + "] result [ ";
                        if (!BookmarkManager.getInstance(
                                getApplicationContext()).addBookmark2(mark))
                            resultLog += "fail ] ";
                        else
                            resultLog += "success ] ";
                    } else if (conf.getType().equals(
                            Configuration.ConfigurationType.email)) {
                        Email mailConf = (Email) conf.getData();

                        // Kept for the reconciliation pass after the loop, whether or not the save
                        // below succeeds.
                        emailsToBeAdded.add(mailConf);

                        resultLog += " | "
                                + Configuration.ConfigurationType.email
                                .toString() + " ["
                                + mailConf.getName()
                                + "] result [ ";

                        // Whether the account is already known to the email config manager
                        boolean found = false;

                        if (oldEmailConfigs != null) {
                            for (EmailConfig oldEmailConfig : oldEmailConfigs) {
                                // An existing account matches when its display name equals either
                                // the new entry's display name or its email address; e.g. an
                                // existing account named "work@x" matches a new entry whose
                                // address is "work@x".
                                if (oldEmailConfig.getDisplayName().equals(
                                        mailConf.getDisplayName())
                                        || oldEmailConfig.getDisplayName()
                                        .equals(mailConf
                                                .getEmailAddress())) {
                                    found = true;
                                }
                            }
                        }

                        // The success or fail segment reflects only this save call; the enable or
                        // disable step below runs whatever the result.
                        if (!EmailConfigHelper.getInstance(
                                getApplicationContext()).saveEmailConfig(
                                mailConf))
                            resultLog += "fail ] ";
                        else
                            resultLog += "success ] ";

                        EmailConfigStore emailConfigStore = EmailConfigStore
                                .getInstance(getApplicationContext());

                        String displayName = mailConf.getDisplayName();

                        // Accounts not known before this batch are saved but left disabled, while
                        // already known ones are enabled; both are keyed by display name.
                        if (found == false) {
                            emailConfigStore.disableAccount(displayName);
                        } else {
                            emailConfigStore.enableAccount(displayName);
                        }

                    } else if (conf.getType().equals(
                            Configuration.ConfigurationType.wifi_ap)) {
                        Wifi wifi = (Wifi) conf.getData();
                        resultLog += " | "
                                + Configuration.ConfigurationType.wifi_ap
                                .toString() + " [" + wifi.getName()
                                + "] result [ ";
                        if (!WifiConfigHelper.getInstance(
                                getApplicationContext()).saveWifiConfig(wifi))
                            resultLog += "fail ] ";
                        else
                            resultLog += "success ] ";
                    } else if (conf.getType().equals(
                            Configuration.ConfigurationType.vpn)) {
                        Vpn vpn = (Vpn) conf.getData();
                        resultLog += " | "
                                + Configuration.ConfigurationType.vpn
                                .toString() + " [" + vpn.getName()
                                + "] result [ ";
                        if (!VpnConfigHelper.getInstance(
                                getApplicationContext()).saveVpnProfile(vpn))
                            resultLog += "fail ] ";
                        else
                            resultLog += "success ] ";
                    } else if (conf.getType().equals(
                            Configuration.ConfigurationType.hotspot)) {
                        HotSpot hotspot = (HotSpot) conf.getData();
                        resultLog += " | "
                                + Configuration.ConfigurationType.hotspot
                                .toString() + " [" + hotspot.getName()
                                + "] result [ ";
                        if (!HotSpotManager.getInstance(
                                getApplicationContext()).configureHotspot(
                                hotspot))
                            resultLog += "fail ] ";
                        else
                            resultLog += "success ] ";
                    } else if (conf.getType().equals(
                            Configuration.ConfigurationType.shortcut)) {
                        Shortcut shortcut = (Shortcut) conf.getData();
                        resultLog += " | "
                                + Configuration.ConfigurationType.shortcut
                                .toString() + " [" + shortcut.getName()
                                + "] result [ ";
                        if (!AppShortcutManager.getInstance(
                                getApplicationContext()).addShortcut(shortcut))
                            resultLog += "fail ] ";
                        else
                            resultLog += "success ] ";
                    } else if (conf
                            .getType()
                            .equals(Configuration.ConfigurationType.mobile_apn)) {
                        MobileApn apn = (MobileApn) conf.getData();
                        resultLog += " | "
                                + Configuration.ConfigurationType.mobile_apn
                                .toString() + " [" + apn.getName()
                                + "] result [ ";
                        if (!MobileApnManager.getInstance(
                                getApplicationContext()).saveApnConfig(apn))
                            resultLog += "fail ] ";
                        else
                            resultLog += "success ] ";
                    }
                }
            }
        }

        // A batch with no email entries clears every stored account.
        if (emailsToBeAdded.size() == 0) {

            EmailConfigStore emailConfigStore = EmailConfigStore
                    .getInstance(getApplicationContext());

            emailConfigStore.clearAccounts();
        } else {

            EmailConfigStore emailConfigStore = EmailConfigStore
                    .getInstance(getApplicationContext());

            List<EmailConfig> emailConfigs = emailConfigStore.getAllAccounts();

            // Remove stored accounts that are no longer part of the configuration
            if (emailConfigs != null) {
                for (EmailConfig emailConfig : emailConfigs) {

                    // Stays true only when no email entry of the batch shares this account's
                    // display name, and then the account is deleted. Example: the store holds A
                    // and B and the batch brings A, so B is deleted and A is kept.
                    boolean found = true;

                    for (Email email : emailsToBeAdded) {
                        if (emailConfig.getDisplayName().equals(
                                email.getDisplayName())) {
                            found = false;
                        }
                    }

                    if (found) {
                        emailConfigStore
                                .deleteAccount(emailConfig.getDisplayName());
                    }
                }
            }
        }

        // Builds a fresh update with an empty intent for each run; sendResult fills it with the
        // result.
        DeviceStatesUpdate deviceStatesUpdate = new DeviceStatesUpdate(
                getApplicationContext(), new Intent());
        deviceStatesUpdate.setCallback(resultCallback);
        sendResult(resultLog, deviceStatesUpdate);
    }

    /**
     * Fills the update with the log text, status code 200 no matter how many entries failed, and
     * the current messageId, then calls resetParams.
     */
    private void sendResult(String result, DeviceStatesUpdate deviceStatesUpdate) {
        deviceStatesUpdate.setState(result);
        deviceStatesUpdate.setStateCode(200);
        deviceStatesUpdate.setMessageId(messageId);
        deviceStatesUpdate.resetParams();
    }

    /**
     * The work intent must carry "BASIC_CONFS" as a JSON array string; without it the job returns
     * without applying anything or sending a report.
     */
    @Override
    protected void onHandleWork(Intent intent) {

        Bundle bundle = intent.getExtras();
        String basicConfsJSON = bundle.getString("BASIC_CONFS");
        if (basicConfsJSON == null)
            return;

        // Stored before applying so sendResult can read it; it is null when "MSG_ID" is absent.
        messageId = bundle.getString("MSG_ID");

        emailConfigManager = EmailConfigManager
                .getInterface(getApplicationContext());

        JsonArray2 jsonArray;
        try {
            // Parsing with JsonArray2 first requires the text to be a JSON array; on a
            // JsonException the error is logged and nothing is applied or reported.
            jsonArray = new JsonArray2(basicConfsJSON);

            GsonBuilder gson = new GsonBuilder();
            // ConfigurationJSONDeserializer turns each array element into a Configuration with its
            // typed data object, which the casts in applyConfigurations rely on.
            gson.registerTypeAdapter(Configuration.class,
                    new ConfigurationJSONDeserializer());
            Gson cfg = gson.create();
            Configuration confs[] = cfg.fromJson(jsonArray.toString(),
                    Configuration[].class);

            // Arrays.asList wraps the array in a fixed-size list without copying it.
            List<Configuration> confList = Arrays.asList(confs);

            applyConfigurations(confList);

        } catch (JsonException e) {
            Log.e(TAG,
                    "Failed to get Configuration Settings onHandleIntent Exception "
                            + e.toString());
        }

    }
}
