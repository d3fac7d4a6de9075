/*
 * Mutable task with an id, start and end times and a TaskStatus, built either in one call with all
 * four values or empty and then filled by setters.
 */
package app.model3;

public class Task {
    private int id;
    private long startTime;
    private long endTime;
    private TaskStatus status;

    public Task(int id, long startTime, long endTime, TaskStatus status) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }

    /**
     * Leaves id and both times at 0 and status null until setters run.
     */
    public Task() {
    }

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }
    
    public TaskStatus getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    
    public void setStatus(TaskStatus status) {
        this.status = status;
    }
}
