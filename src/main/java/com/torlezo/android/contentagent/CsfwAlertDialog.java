/*
 * Activity that asks the user to confirm the store command named by the "command_name" extra:
 * install, delete or reinstall an application. On Yes it passes the original intent, a
 * DeviceStatesUpdate built from it and the command name to ContentAgentService.processAppCommand,
 * then closes. On No it only closes.
 */
package com.torlezo.android.contentagent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.torlezo.android.contentagent.services.ContentAgentService;

import res.StringRes;

import app.request.DeviceStatesUpdate;

import store.commands.StoreCommand;

public class CsfwAlertDialog extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String commandName = intent.getStringExtra("command_name");
        if (commandName == null) {
            // With no command name the activity returns without showing a dialog and without
            // calling finish().
            return;
        }
        // Built before the dialog so the Yes handler can pass this same update object on.
        final DeviceStatesUpdate update = new DeviceStatesUpdate(getApplicationContext(), intent);

        // Stays null for any other command, and the dialog then shows only the title and the
        // buttons.
        String message = null;

        if (commandName.equals(StoreCommand.installApplication.getCommand())) {
            message = getResources().getString(StringRes.installConfirmMessage);
        }
        else if (commandName.equals(StoreCommand.deleteApplication.getCommand())) {
            message = getResources().getString(StringRes.deleteConfirmMessage);
        }
        else if (commandName.equals(StoreCommand.reinstallApplication.getCommand())) {
            message = getResources().getString(StringRes.reinstallConfirmMessage);
        }

        AlertDialog.Builder  builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(StringRes.confirmTitle));

        // Not cancelable, so the back key or a tap outside cannot dismiss it; the user has to pick
        // Yes or No.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // The command runs before the dialog is cancelled and the activity
                                // finishes.
                                ContentAgentService.processAppCommand(intent, getApplicationContext(),
                                        update, commandName);
                                dialog.cancel();
                                finish();
                            }
                        });

        builder.setNegativeButton(getResources().getString(android.R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }
}
