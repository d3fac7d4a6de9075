package error;

/**
 * An error that a command reports back to the server. The description is the message under its
 * other name: reportError sends getMessage().
 */
public class ErrorInfo {

    private String message;
    /**
     * Null unless setStatus is called.
     */
    private String status;

    public ErrorInfo() {
    }

    public ErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Overwrites message: whichever of setMessage or setDescription runs last wins.
     */
    public void setDescription(String description) {
        this.message = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
