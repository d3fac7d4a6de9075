package com.torlezo.android.modiverse.seamless_registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torlezo.android.modiverse.R;

import app.setup2.SeamlessFlowController;
import app.setup2.SeamlessStepCallbacks;
import device.status.SeamlessSessions;

/**
 * The provisioning wizard of seamless setup: sets up another device over the channel chosen in
 * the "ConnectionType" extra ("Wifi", "Bluetooth", "Nfc" or "Qr"). The steps are fragments that
 * the flow controller shows one after another; Previous and Next go through them.
 */
public class SeamlessRegisterActivity extends Activity implements SeamlessStepCallbacks {

    private String connectionType;
    private SeamlessFlowController flowController;
    private Button previousButton;
    private Button nextButton;
    private boolean backEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This may be null. Then every mode check is false, and no channel step is enabled.
        connectionType = getIntent().getStringExtra("ConnectionType");
        setContentView(R.layout.seamless_register);
        previousButton = (Button) findViewById(R.id.seamless_previous);
        nextButton = (Button) findViewById(R.id.seamless_next);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flowController.notifyPrevious();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flowController.notifyNext();
            }
        });
        // Registered in SeamlessSessions; onDestroy clears it only while it still points here.
        SeamlessSessions.setRegisterActivity(this);
        // Created after the button listeners are set; clicks can only arrive after onCreate
        // returns.
        flowController = new SeamlessFlowController();
    }

    @Override
    protected void onDestroy() {
        if (SeamlessSessions.getRegisterActivity() == this) {
            SeamlessSessions.setRegisterActivity(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities that the steps start are passed on to the flow controller.
        flowController.forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While back is disabled, the key is ignored entirely.
        if (!backEnabled) {
            return;
        }
        // Back goes to the previous step; on the first step (index 0) it closes the wizard.
        if (flowController.getCurrentIndex() > 0) {
            flowController.notifyPrevious();
        } else {
            finish();
        }
    }

    /**
     * The comparison is case-sensitive: "wifi" matches no mode.
     */
    public boolean isWifiMode() {
        return "Wifi".equals(connectionType);
    }

    public boolean isBluetoothMode() {
        return "Bluetooth".equals(connectionType);
    }

    public boolean isNfcMode() {
        return "Nfc".equals(connectionType);
    }

    public boolean isQrMode() {
        return "Qr".equals(connectionType);
    }

    @Override
    public boolean isNfcStepEnabled() {
        return isNfcMode();
    }

    @Override
    public boolean isQrStepEnabled() {
        return isQrMode();
    }

    /** The target device is reached over its hotspot. */
    @Override
    public boolean isHotspotSetupEnabled() {
        return isWifiMode();
    }

    /** The target device is reached over Bluetooth. */
    @Override
    public boolean isSeamlessSetupEnabled() {
        return isBluetoothMode();
    }

    /**
     * May be called from any thread; the flow only moves on the UI thread.
     */
    public void showNextStep() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flowController.next();
            }
        });
    }

    /** The target device is configured and back on the network: its result step comes next. */
    public void onWifiConfigured() {
        showNextStep();
    }

    public void abortSetup() {
        finish();
    }

    /**
     * Safe to call from any thread; the button is changed on the UI thread.
     */
    public void setNextButtonEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nextButton.setEnabled(enabled);
            }
        });
    }

    public void setPreviousButtonEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previousButton.setEnabled(enabled);
            }
        });
    }

    /** Whether the back key may leave the current step. */
    public void setBackEnabled(boolean enabled) {
        // Read by onBackPressed; the Previous button is not affected.
        backEnabled = enabled;
    }
}
