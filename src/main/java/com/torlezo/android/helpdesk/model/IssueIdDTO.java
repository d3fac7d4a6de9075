package com.torlezo.android.helpdesk.model;

/** The body of the session requests: the id that createIssue returned. */
public class IssueIdDTO {
    /**
     * Gson writes this field under the JSON key "issueId", so renaming it changes the request
     * body.
     */
    private String issueId;

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }
}
