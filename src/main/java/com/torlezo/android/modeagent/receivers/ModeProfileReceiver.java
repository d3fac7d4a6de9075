package com.torlezo.android.modeagent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import app.apps.AppState;
import app.services.ServiceType;

/**
 * Tells the messaging core's status the mode agent's active policy (MODE_NAME) and profile
 * (PROFILE_NAME): after the policy agent's switch (POLICY_CHANGED, which ModeService registers),
 * which they follow, and when the core asks at boot (GET_MODE_PROFILE_ACK without them).
 * The switch also turns the services on that the active product (kept in PUSH_PRODUCT_MESSAGES
 * under lastPushMessageID) lists, and hands its configurations to OLA and log collection.
 */
public class ModeProfileReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default reply answers the core's boot query; a policy switch replaces it with
        // SWITCH_MODE_PROFILE_ACK.
        String ack = "com.torlezo.android.action.GET_MODE_PROFILE_ACK";
        if ("com.torlezo.android.policyagent.POLICY_CHANGED".equals(intent.getAction())) {
            // A missing policyName stores null as the active policy.
            AppState.setActivePolicy(intent.getStringExtra("policyName"));
            // a profile that is not in the product leaves the product out
            if (intent.hasExtra("profileName")) {
                AppState.setActiveProfile(intent.getStringExtra("profileName"));
                applyServices(context, intent.getStringExtra("profileName"));
            }
            // The user is saved after policy and profile are both set, so a reload sees the pair
            // together.
            AppState.saveUser();
            ack = "com.torlezo.android.action.SWITCH_MODE_PROFILE_ACK";
        } else if (intent.hasExtra("MODE_NAME")) {
            // this receiver's own answer
            return;
        }
        // Only holders of SET_GET_MODE_PROFILE receive this. The reply carries MODE_NAME, which
        // makes this receiver drop it if it comes back.
        context.sendBroadcast(new Intent(ack).putExtra("MODE_NAME", AppState.getActivePolicy())
                .putExtra("PROFILE_NAME", AppState.getActiveProfile()), "com.torlezo.android.permission.SET_GET_MODE_PROFILE");
    }

    private static void applyServices(Context context, String productName) {
        SharedPreferences messages = context.getSharedPreferences("PUSH_PRODUCT_MESSAGES", Context.MODE_PRIVATE);
        try {
            // When nothing is stored, "{}" parses but has no params, so the JSONException below
            // ends the method. Only the first params entry is read.
            JSONArray products = new JSONObject(messages.getString(messages.getString("lastPushMessageID", ""), "{}"))
                    .getJSONArray("params").getJSONObject(0).getJSONObject("product").getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                // Every product with a matching name is applied, so a later duplicate overrides an
                // earlier one's switches.
                if (!product.optString("name").equals(productName)) {
                    continue;
                }
                Set<String> services = new HashSet<>();
                JSONArray list = product.optJSONArray("services");
                // A missing services array leaves the set empty, which turns every listed service
                // off.
                for (int k = 0; list != null && k < list.length(); k++) {
                    // An entry that is not an object throws before any switch is set for this
                    // product.
                    services.add(list.getJSONObject(k).optString("name"));
                }
                // The first four statuses take 1 or 0, and the last two take booleans.
                AppState.setAppStoreStatus(services.contains(ServiceType.appStore.getDescription()) ? 1 : 0);
                AppState.setContentStoreStatus(services.contains(ServiceType.contentStore.getDescription()) ? 1 : 0);
                AppState.setCustomerSupportStatus(services.contains(ServiceType.customerSupportService.getDescription()) ? 1 : 0);
                AppState.setFotaManagementStatus(services.contains(ServiceType.fotaManagement.getDescription()) ? 1 : 0);
                AppState.setManualSettingsStatus(services.contains(ServiceType.manualSettingsService.getDescription()));
                AppState.setSeamlessRegistrationIsEnabled(services.contains(ServiceType.seamlessRegistration.getDescription()));
                context.sendBroadcast(new Intent("com.torlezo.android.modiverse.ACTIVATE_OLA")
                        .putExtra("isActive", services.contains(ServiceType.ola.getDescription())));
                context.sendBroadcast(new Intent("com.torlezo.android.modiverse.ACTION_ACTIVATE_DEBUGGING_AND_MONITORING")
                        .putExtra("isActive", services.contains(ServiceType.remoteDebuggingAndMonitoring.getDescription())));
                // Without configurations nothing is sent, and the previous configuration stays in
                // force.
                if (product.has("configurations")) {
                    context.sendBroadcast(new Intent("com.torlezo.android.modiverse.UPDATE_CONFIGURATIONS")
                            .putExtra("configurations", product.getJSONObject("configurations").toString()));
                }
            }
        } catch (JSONException e) {
            // no product message kept: the services stay as they are
        }
    }
}
