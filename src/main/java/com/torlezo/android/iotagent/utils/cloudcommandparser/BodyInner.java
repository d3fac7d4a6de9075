package com.torlezo.android.iotagent.utils.cloudcommandparser;

/**
 * The action itself: its type and its message.
 */
public class BodyInner {

    /**
     * Set only by Gson from the JSON "type" field; null when the field is missing.
     */
    private String type;
    private ActionParams params;

    public String getType() {
        return type;
    }

    public ActionParams getParams() {
        return params;
    }

    public static class ActionParams {
        private String message;

        public String getMessage() {
            return message;
        }
    }

    @Override
    public String toString() {
        // A body without "params" prints message=null instead of throwing.
        return "BodyInner [type=" + type + ", message=" + (params != null ? params.message : null) + "]";
    }
}
