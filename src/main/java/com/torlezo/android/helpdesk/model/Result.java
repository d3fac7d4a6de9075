package com.torlezo.android.helpdesk.model;

/** The help-desk server's answer: type SUCCESS or an error type, a message and a description. */
public class Result {
    /**
     * Gson fills these fields from the keys type, message and desc; a key missing from the reply
     * leaves its field null.
     */
    private String type;
    private String message;
    private String desc;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getDesc() {
        return desc;
    }
}
