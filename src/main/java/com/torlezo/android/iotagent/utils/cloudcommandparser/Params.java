package com.torlezo.android.iotagent.utils.cloudcommandparser;

/**
 * One action of a sendSensorAgent command: which thing (header) and what to do (body).
 */
public class Params {

    /**
     * The header or body is null when that object is missing from the action's JSON.
     */
    private HeaderInner header;
    private BodyInner body;

    public HeaderInner getHeader() {
        return header;
    }

    public BodyInner getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "Params [header=" + header + ", body=" + body + "]";
    }
}
