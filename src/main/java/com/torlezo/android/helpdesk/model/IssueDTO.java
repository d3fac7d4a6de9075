package com.torlezo.android.helpdesk.model;

/** The body of a createIssue request: the issue text. */
public class IssueDTO {
    /**
     * Gson writes this field under the JSON key "issue", so renaming it changes the request body.
     */
    private String issue;

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }
}
