/*
 * Handles an intent carrying a token and header name by starting the download its stored receiver
 * describes, with that receiver's URL, message id and Wi-Fi-only setting.
 */
package com.torlezo.otaagent;

import android.content.Intent;

import app.intent2.IntentHandler;

class DownloadTokenCallback implements IntentHandler {

    final CloudCommandReceiver receiver;

    @Override
    public void handleIntent(Intent intent) {
        String token = intent.getStringExtra("token");
        String headerName = intent.getStringExtra("header");
        // Set before startDownload so the service already holds the receiver's notifyUser value
        // when the download begins.
        OtaAgentService.setUserNotify(receiver.notifyUser);
        receiver.service.startDownload(receiver.sourceUrl, headerName, token, receiver.messageId, receiver.wifiOnly);
    }

    DownloadTokenCallback(CloudCommandReceiver receiver) {
        this.receiver = receiver;
    }
}
