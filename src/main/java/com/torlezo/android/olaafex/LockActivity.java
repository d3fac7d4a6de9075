package com.torlezo.android.olaafex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.torlezo.android.modiverse.R;
import com.torlezo.android.olaafex.services.OLAService;

import app.lockscreen.LockScreenItem2;
import core.AppContextProvider;
import emergency.EmergencyNumbers;

/**
 * The lock screen of the operator lock: the lock message (extra "lockItem"), the time left of an
 * expiring lock, and an emergency-call button. It stays until OLAService unlocks it.
 */
public class LockActivity extends Activity {

    private TextView messageView;
    private TextView countdownView;
    private OLAService olaService;
    private boolean unlocked;

    /**
     * Only a local binder of OLAService yields a reference. Otherwise olaService stays null, and
     * the emergency button dials directly.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof OLAService.LocalBinder) {
                olaService = ((OLAService.LocalBinder) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            olaService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ola_lock);
        messageView = (TextView) findViewById(R.id.olaLockMessage);
        countdownView = (TextView) findViewById(R.id.olaLockCountdown);
        LockScreenItem2 lockItem = getIntent().getParcelableExtra("lockItem");
        // Without the extra, the provider's lock item is used. If both are null, the layout's own
        // text stays.
        if (lockItem == null) {
            lockItem = AppContextProvider.getLockItem();
        }
        if (lockItem != null) {
            setMessage(lockItem.getMessage());
        }
        findViewById(R.id.olaEmergencyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a SIM PIN pending the service lifts the lock, else it asks for the call.
                if (olaService != null) {
                    olaService.handleSimPinState();
                } else {
                    callEmergencyNumber();
                }
            }
        });
        // Registered in AppContextProvider; onDestroy clears it only while it still points here.
        AppContextProvider.setLockActivity(this);
        // BIND_AUTO_CREATE creates the service if needed. Binding is asynchronous, so olaService
        // is null until onServiceConnected runs.
        bindService(new Intent(this, OLAService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the message only when it carries a lock item.
        LockScreenItem2 lockItem = intent.getParcelableExtra("lockItem");
        if (lockItem != null) {
            setMessage(lockItem.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // locked: back does nothing
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        if (AppContextProvider.getLockActivity() == this) {
            AppContextProvider.setLockActivity(null);
        }
        super.onDestroy();
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * The flag is set before finish(), so isUnlocked() is already true while the activity closes.
     */
    public void unlockAndFinish() {
        unlocked = true;
        finish();
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCountdownVisibility(int visibility) {
        countdownView.setVisibility(visibility);
    }

    /**
     * The four values go straight into the format string; splitting the time into units is the
     * caller's job.
     */
    public void updateCountdown(long day, long hour, long minute, long second) {
        countdownView.setText(getString(R.string.ola_countdown_format, day, hour, minute, second));
    }

    /** Opens the dialer with the first emergency number of the OLA settings. */
    public void callEmergencyNumber() {
        String[] numbers = EmergencyNumbers.getInstance().getEmergencyCallList();
        // A null or empty list falls back to a fixed number.
        String number = numbers != null && numbers.length > 0 ? numbers[0] : "112";
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dial);
    }
}
