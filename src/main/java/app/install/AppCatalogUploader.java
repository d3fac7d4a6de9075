/*
 * Answers the uploadAppCatalog command: once it completes, the list of installed apps from
 * PackageInventory is sent back through the session as a success with state code 200.
 */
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

    /**
     * Any other command is ignored. The JSONArray is turned into text and placed after "AppList: "
     * in the state description.
     */
    public void onActionCompleted(String command) {
        if (command.equals(StoreCommand.uploadAppCatalog.getCommand())) {
            JSONArray installedAppList = PackageInventory.getInstalledApps(this.context);
            this.session.setState("success");
            this.session.setStateCode(200);
            this.session.setStateDescription("AppList: " + installedAppList);
            this.session.sendResponse();
        }
    }

}
