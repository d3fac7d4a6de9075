package com.torlezo.android.modiverse.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import storage.MessageStore;

/**
 * The messages that the messaging framework logged (kiosk settings, message logs button):
 * received ones first, then sent ones.
 */
public class MessageLogsActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> lines = new ArrayList<String>();
        // The order of these calls sets the list order: received lines first, then sent ones.
        add(lines, "RCV", "received: ");
        add(lines, "SENT", "sent: ");
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
    }

    /**
     * Each message becomes one line, e.g. "received: " + message. A JSON error adds one line with
     * the error text, and lines already added stay.
     */
    private void add(List<String> lines, String key, String prefix) {
        try {
            JSONArray messages = MessageStore.getMessages(this, "CSFW_SHARED_PREF", key);
            for (int i = 0; i < messages.length(); i++) {
                lines.add(prefix + messages.get(i));
            }
        } catch (JSONException e) {
            lines.add(prefix + e.getMessage());
        }
    }
}
