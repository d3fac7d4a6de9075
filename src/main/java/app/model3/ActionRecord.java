/*
 * Mutable record describing one action: its timing (start, end, timeout, deadline, last update), a
 * priority, text fields (title, description, source, payload) and an ActionStatus. Each field is
 * set on its own through a setter, with no checks on ranges or on how the times relate, so endTime
 * may precede startTime unless callers keep that order.
 */
package app.model3;

public class ActionRecord {
    private long startTime;
    private long endTime;
    private int priority;
    private String description;
    private String source;
    private String payload;
    /**
     * Null until setStatus runs; no default ActionStatus is assigned.
     */
    private ActionStatus status;
    private long lastUpdate;
    private String title;
    private long timeout;
    private long deadline;

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getPriority() {
        return priority;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getPayload() {
        return payload;
    }
    
    public long getTimeout() {
        return timeout;
    }

    public String getDescription() {
        return description;
    }
    
    public ActionStatus getStatus() {
        return status;
    }

    public String getSource() {
        return source;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
    
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLastUpdate(long lastUpdate){
        this.lastUpdate = lastUpdate;
    }

    public void setStatus(ActionStatus status) {
        this.status = status;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
     * NullPointerException; every other time setter here takes a primitive long.
     */
    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
