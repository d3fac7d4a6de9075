/*
 * Offers one-call entry points for each catalog operation: every method creates a fresh
 * StoreRequest, fills its body through the matching builder, attaches the callback and sends.
 * Because each call gets its own request object, no body or message type carries over between
 * calls. The reply reaches the given IntentHandler as the Intent built in
 * StoreRequest.onParseComplete.
 */
package app.cloudmessage;

import app.intent2.IntentHandler;
import app.storage2.AppContext;
import org.json.JSONObject;

public abstract class StoreRequestHelper {

    public static void fetchMainCategoriesDevice(IntentHandler callback) {
        // The context comes from appcontext.AppContext.getContext(), while the other methods here
        // use the app store's application context.
        StoreRequest request = new StoreRequest(appcontext.AppContext.getContext());
        request.getMainCategoriesDevice();
        // The callback must be set before sendResponse, because onParseComplete drops the reply
        // when no callback is set.
        request.setCallback(callback);
        request.sendResponse();
    }

    public static void addComment(IntentHandler callback, String itemId, JSONObject commentObject) {
        StoreRequest request = new StoreRequest(AppContext.getAppStore().getApplicationContext());
        request.addComment(commentObject, itemId);
        request.setCallback(callback);
        request.sendResponse();
    }

    /**
     * message is passed as the message type, so it comes back in the reply Intent's msg_type
     * extra.
     */
    public static void fetchItems(IntentHandler callback, String pageNo, String message) {
        StoreRequest request = new StoreRequest(AppContext.getAppStore().getApplicationContext());
        request.getItems(pageNo, message);
        request.setCallback(callback);
        request.sendResponse();
    }

    /**
     * The reply's msg_type will be the hash of subCategoryId, as computed in
     * StoreRequest.getItemsDevice.
     */
    public static void fetchItemsDevice(IntentHandler callback, String subCategoryId) {
        StoreRequest request = new StoreRequest(AppContext.getAppStore().getApplicationContext());
        request.getItemsDevice(subCategoryId);
        request.setCallback(callback);
        request.sendResponse();
    }

    public static void fetchItem(IntentHandler callback, String itemId) {
        StoreRequest request = new StoreRequest(AppContext.getAppStore().getApplicationContext());
        request.getItem(itemId);
        request.setCallback(callback);
        request.sendResponse();
    }

    /**
     * The reply's msg_type is always the literal msg_type, whatever pairs are sent.
     */
    public static void fetchItemsByKeyValue(IntentHandler callback, JSONObject keyValuePairs) {
        StoreRequest request = new StoreRequest(AppContext.getAppStore().getApplicationContext());
        request.getItemsByKeyValue(keyValuePairs);
        request.setCallback(callback);
        request.sendResponse();
    }

    /**
     * Requests a page of items sorted by download count, highest first; messageType returns as
     * msg_type.
     */
    public static void fetchItemsByDownloadCount(IntentHandler callback, String pageNo, String messageType) {
        StoreRequest request = new StoreRequest(AppContext.getAppStore().getApplicationContext());
        request.getItemsByDownloadCount(pageNo, messageType);
        request.setCallback(callback);
        request.sendResponse();
    }

    public static void fetchItemsByRating(IntentHandler callback, String pageNo, String messageType) {
        StoreRequest request = new StoreRequest(AppContext.getAppStore().getApplicationContext());
        request.getItemsByRating(pageNo, messageType);
        request.setCallback(callback);
        request.sendResponse();
    }
}
