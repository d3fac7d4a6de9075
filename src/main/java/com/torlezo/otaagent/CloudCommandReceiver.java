/*
 * Handles the cloud broadcast that asks for an OS update and ignores every other command name.
 * Outside Afex mode it reports OTA_NOT_SUPPORTED through the owning service. Otherwise it installs
 * a fresh DeviceStatesUpdate as the service's status reporter, reads the source URL and JSON
 * options from it, and sends a StorageAccessRequest whose callback receives this receiver.
 */
package com.torlezo.otaagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.syvemex.AfexChecks;
import app.command.PushCommand;
import app.request.DeviceRequest;
import app.request.DeviceStatesUpdate;
import app.request.StorageAccessRequest;
import appcontext.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

class CloudCommandReceiver extends BroadcastReceiver {

    /**
     * Owning service; its statusReporter is replaced on each accepted update command.
     */
    final OtaAgentService service;
    String messageId;
    String sourceUrl;
    boolean notifyUser = false;
    /**
     * Stays -1 until options set it. Nothing resets these fields, so a later command that omits a
     * value keeps the one from an earlier command.
     */
    int wifiOnly = -1;
    private String options = null;

    CloudCommandReceiver(OtaAgentService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String commandName = intent.getStringExtra("command_name");
        Log.d(OtaAgentService.TAG, "cloudBroadcastReceiver - Command name: " + commandName);
        if (PushCommand.updateOS.getCommandName().equals(commandName)) {
            // The not-supported report goes through the reporter the service already holds,
            // because the new reporter is only created below.
            if (!AfexChecks.isAfexMode(AppContext.getContext())) {
                OtaAgentService.setOtaState("OTA_NOT_SUPPORTED");
                service.reportOtaStatus(null);
                return;
            }
            service.statusReporter = new DeviceStatesUpdate(context, intent);
            if (service.statusReporter.getStringParam("source") != null)
                sourceUrl = service.statusReporter.getStringParam("source");
            if (service.statusReporter.getStringParam("options") != null)
                options = service.statusReporter.getStringParam("options");
            if (options != null) {
                try {
                    JSONObject jsonObject = new JSONObject(options);
                    if (jsonObject.has("wifiOnly"))
                        wifiOnly = jsonObject.getInt("wifiOnly");
                    if (jsonObject.has("notifyUser"))
                        this.notifyUser = jsonObject.getBoolean("notifyUser");
                } catch (JSONException e) {}
            }
            messageId = service.statusReporter.getMessageId();
            DeviceRequest request = new StorageAccessRequest(context);
            // The fields above are filled in before the request is sent, and the callback receives
            // this receiver.
            request.setCallback(new DownloadTokenCallback(this));
            request.sendResponse();
        }
    }
}
