package com.torlezo.android.olaafex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlezo.android.modiverse.R;

import core.AppContextProvider;

/**
 * Warns the user (extra "message"), e.g. of the time left before the device locks.
 */
public class WarningDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ola_message);
        ((TextView) findViewById(R.id.olaMessageText)).setText(getIntent().getStringExtra("message"));
        findViewById(R.id.olaMessageOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registers this dialog with the provider. onDestroy clears the slot only while it still
        // holds this instance.
        AppContextProvider.setWarningDialog(this);
    }

    @Override
    protected void onDestroy() {
        // A newer WarningDialog may have replaced this one in the provider by now. Clearing
        // without this check would drop that newer reference.
        if (AppContextProvider.getWarningDialog() == this) {
            AppContextProvider.setWarningDialog(null);
        }
        super.onDestroy();
    }
}
