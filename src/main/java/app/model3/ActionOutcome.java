/*
 * Mutable holder for the outcome of an action: a ResultCode, an int code, a message and a
 * duration, each written through its own setter.
 */
package app.model3;

public class ActionOutcome {
    private ResultCode result;
    private int code;
    private String message;
    private long duration;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public ResultCode getResult() {
        return result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Null is accepted here, and getResult then returns null.
     */
    public void setResult(ResultCode result) {
        this.result = result;
    }
}
