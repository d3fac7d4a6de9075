package com.torlezo.android.olaafex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlezo.android.modiverse.R;

import core.AppContextProvider;

/**
 * Shows a message from the operator (extra "message") until the user confirms it.
 */
public class MessageDialog extends Activity {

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
        AppContextProvider.setMessageDialog(this);
    }

    @Override
    protected void onDestroy() {
        // A newer MessageDialog may have replaced this one in the provider by now. Clearing
        // without this check would drop that newer reference.
        if (AppContextProvider.getMessageDialog() == this) {
            AppContextProvider.setMessageDialog(null);
        }
        super.onDestroy();
    }
}
