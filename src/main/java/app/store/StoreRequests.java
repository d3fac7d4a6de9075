/*
 * Static entry points that each build one store request, fill its SOAP body, attach the handler
 * for the reply and send it. Each call uses a new StoreSoapRequest, so requests share no body or
 * category state.
 */
package app.store;

import app.intent2.IntentHandler;
import app.state.SharedState;
import appcontext.AppContext;

import org.json.JSONObject;

public abstract class StoreRequests {

    public static void requestComment(IntentHandler intentHandler, String id, JSONObject jsonObject) {
        // The body is set before sending because buildMessageXml wraps requestBody. The callback
        // is what onParseComplete hands the reply Intent to.
        StoreSoapRequest request = new StoreSoapRequest(SharedState.getContentStore().getApplicationContext());
        request.addComment(jsonObject, id);
        request.setCallback(intentHandler);
        request.sendResponse();
    }

    public static void requestContent(IntentHandler intentHandler, String id) {
        StoreSoapRequest request = new StoreSoapRequest(SharedState.getContentStore().getApplicationContext());
        request.getContent(id);
        request.setCallback(intentHandler);
        request.sendResponse();
    }

    public static void requestItems(IntentHandler intentHandler, String pageNr, String subCategoryId) {
        StoreSoapRequest request = new StoreSoapRequest(SharedState.getContentStore().getApplicationContext());
        request.getItems(pageNr,subCategoryId);
        request.setCallback(intentHandler);
        request.sendResponse();
    }

    public static void requestMainCategories(IntentHandler intentHandler, String items_per_page, String categoryId) {
        // These two take their Context from AppContext rather than from the content store used
        // above.
        StoreSoapRequest request = new StoreSoapRequest(AppContext.getContext());
        // items_per_page is passed as the pageNo argument and so is sent in the pageNo element.
        request.getMainCategories(items_per_page, categoryId);
        request.setCallback(intentHandler);
        request.sendResponse();
    }

    public static void requestItemsByKeyValues(IntentHandler intentHandler, String paginationItem, JSONObject keyValues) {
        StoreSoapRequest request = new StoreSoapRequest(AppContext.getContext());
        request.getItemsByKeyValues(paginationItem, keyValues);
        request.setCallback(intentHandler);
        request.sendResponse();
    }
}
