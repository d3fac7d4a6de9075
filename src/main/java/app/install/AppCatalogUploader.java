package app.install;

import android.content.Context;
import android.content.Intent;

import store.commands.StoreCommand;
import app.device2.PackageInventory;
import app.devicecommands.CommandHandler;

import org.json.JSONArray;

public class AppCatalogUploader extends CommandHandler {
    public AppCatalogUploader(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void onActionCompleted(String command) {
        // Responds only to the upload-catalog command, and sends the installed app list as a 200
        // "success" message.
        if (command.equals(StoreCommand.uploadAppCatalog.getCommand())) {
            JSONArray installedAppList = PackageInventory.getInstalledApps(this.context);
            this.session.setStatus("success");
            this.session.setStatusCode(200);
            this.session.setMessage("AppList: " + installedAppList);
            this.session.send();
        }
    }

}
