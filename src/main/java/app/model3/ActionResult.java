/*
 * Mutable result of an action: an int code, a title, message and detail, and timestamps for
 * creation, start and finish. Every field has a setter, while getters exist for code, message,
 * detail and finishedAt.
 */
package app.model3;

public class ActionResult {
    private int code;
    private String title;
    private String message;
    private String detail;
    /**
     * The long timestamps stay 0 until their setters run.
     */
    private long createdAt;
    private long startedAt;
    private long finishedAt;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public long getFinishedAt() {
        return finishedAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public void setFinishedAt(long finishedAt) {
        this.finishedAt = finishedAt;
    }
}
