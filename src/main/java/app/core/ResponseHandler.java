/*
 * Handles a response map for one QueryRequest registered with a ConnectionManager. It reads a
 * status under "s" and data under "d" and forwards any warnings. It reports the outcome to the
 * request's listener only while that request is still the active one for its query spec.
 */
package app.core;

import java.util.List;
import java.util.Map;

final class ResponseHandler implements ResponseListener {
    private ConnectionManager owner;
    private QueryRequest callback;

    ResponseHandler(ConnectionManager thisValue, QueryRequest request) {
        this.owner = thisValue;
        this.callback = request;
    }

    @Override
    public final void onResponse(Map map) {
        String str = (String) map.get("s");
        if (str.equals("ok")) {
            Map data = (Map) map.get("d");
            // Warnings are forwarded for any ok response, even if the request has since been
            // replaced.
            if (data.containsKey("w")) {
                this.owner.onWarnings((List) data.get("w"), this.callback.query);
            }
        }
        // This is an identity comparison: if the spec was re-registered with another request or
        // removed, a stale response notifies no listener.
        if (((QueryRequest) this.owner.activeQueries.get(this.callback.getQuerySpec())) == this.callback) {
            if (!str.equals("ok")) {
                // On a failure status the query is removed before the listener is told, and "d" is
                // read as a string here, whereas an ok response carries a map there.
                this.owner.removeQuery(this.callback.getQuerySpec());
                this.callback.listener.onRequestResult(str, (String) map.get("d"));
            } else {
                // Success is reported as a null status and a null message.
                this.callback.listener.onRequestResult(null, null);
            }
        }
    }
}
