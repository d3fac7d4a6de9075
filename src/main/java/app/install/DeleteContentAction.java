package app.install;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.device2.StoragePaths;
import app.device2.ZipExtractor;
import app.request.DeviceStatesUpdate;
import json.JsonException;
import json.JsonObject2;
import store.commands.StoreCommand;

/**
 * Deletes content that saveContent stored. Each item names the content as saveContent does:
 * destinationPath (or destionationPath), storageType "external" (under the contents folder, the
 * default) or "internal" (an absolute path in the device storage), and an optional fileName;
 * without a fileName the whole destination folder goes, as an unpacked zip fills it. The message is
 * answered once.
 */
public class DeleteContentAction {

    private static final String TAG = "DeleteContentAction";

    private final Context context;
    private final Intent intent;
    private final DeviceStatesUpdate request;

    public DeleteContentAction(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.request = new DeviceStatesUpdate(context, intent);
    }

    public void handleAction(String command) {
        if (!StoreCommand.deleteContent.getCommand().equals(command)) {
            return;
        }
        List<JsonObject2> items = request.getItems();
        StringBuilder deleted = new StringBuilder();
        for (JsonObject2 item : items) {
            String fileName = null;
            String destPath = null;
            String storageType = "external";
            try {
                if (item.has("fileName")) {
                    fileName = item.getString("fileName");
                }
                if (item.has("destinationPath")) {
                    destPath = item.getString("destinationPath");
                }
                if (item.has("destionationPath")) {
                    destPath = item.getString("destionationPath");
                }
                if (item.has("storageType")) {
                    storageType = item.getString("storageType");
                }
            } catch (JsonException e) {
                Log.d(TAG, e.getMessage() != null ? e.getMessage() : "Exception");
            }
            if (TextUtils.isEmpty(destPath)) {
                CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "fail", "destinationPath must be given");
                return;
            }
            boolean external = TextUtils.isEmpty(storageType) || "external".equals(storageType);
            File dir;
            if (external) {
                dir = new File(StoragePaths.contentsPath, destPath);
            } else if ("internal".equals(storageType)) {
                dir = new File(destPath);
            } else {
                CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "fail", "storageType must be external or internal");
                return;
            }
            File target = TextUtils.isEmpty(fileName) ? dir : new File(dir, fileName);
            try {
                // As with downloads, external content must stay inside the contents folder and
                // internal content inside the device storage.
                String contents = new File(StoragePaths.contentsPath).getCanonicalPath() + File.separator;
                if (external && !target.getCanonicalPath().startsWith(contents)) {
                    CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "fail", "Content is outside of the contents folder");
                    return;
                }
                String storage = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator;
                if (!external && !target.getCanonicalPath().startsWith(storage)) {
                    CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "fail", "Content is outside of the device storage");
                    return;
                }
            } catch (IOException e) {
                CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "fail", "Error while deleting content: " + e);
                return;
            }
            if (!target.exists()) {
                CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "fail", target.getName() + " not found");
                return;
            }
            ZipExtractor.deleteRecursively(target);
            deleted.append(deleted.length() > 0 ? ", " : "").append(target.getName());
        }
        CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "success", deleted + " deleted");
    }
}
