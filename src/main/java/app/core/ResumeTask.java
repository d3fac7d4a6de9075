/*
 * ScheduledTask for a TaskHost that resumes the owning TaskController when runTask is invoked.
 */
package app.core;

final class ResumeTask extends ScheduledTask {
    private TaskController owner;

    ResumeTask(TaskController thisValue, TaskHost host) {
        super(host);
        this.owner = thisValue;
    }

    @Override
    public final void runTask() {
        this.owner.resume();
    }
}
