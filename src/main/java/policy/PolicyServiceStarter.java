/*
 * Starts the policy agent service on every broadcast it receives, without checking the intent's
 * action.
 */
package policy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlezo.android.policyagent.services.PolicyAgentService;

public class PolicyServiceStarter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, PolicyAgentService.class);
        context.startService(serviceIntent);
    }
}
