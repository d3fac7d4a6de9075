/*
 * Describes one rule: a FlowSource to watch, an operation string applied with a list of string
 * values, a publish flag, and the numeric fields priority, expireDuration and schedule. Every
 * member only reads or writes a field, so the units and meanings of the numbers come from the code
 * that consumes them.
 */
package app.flow;

import java.util.List;

public class FlowRule {
    private FlowSource source;
    private List<String> values;
    private String operation;
    private String name;
    private boolean publish;
    private int priority;
    private long expireDuration;
    private long schedule;
    /**
     * Parameter order differs from field order. expireDuration and schedule are both long and sit
     * on either side of the int priority, so swapping those two arguments still compiles and
     * silently stores the wrong values.
     */
    public FlowRule(String name, FlowSource source, String operation, List<String> values, boolean publish, long expireDuration, int priority, long schedule) {
        this.name = name;
        this.source = source;
        this.operation = operation;
        this.values = values;
        this.publish = publish;
        this.expireDuration = expireDuration;
        this.priority = priority;
        this.schedule = schedule;
    }
    public long getExpireDuration() {
        return this.expireDuration;
    }
    public String getName() {
        return this.name;
    }
    public String getOperation() {
        return this.operation;
    }
    public int getPriority() {
        return this.priority;
    }
    public long getSchedule() {
        return this.schedule;
    }
    public FlowSource getSource() {
        return this.source;
    }
    public List<String> getValues() {
        return this.values;
    }
    public boolean isPublish() {
        return this.publish;
    }
    public void setExpireDuration(long expireDuration) {
        this.expireDuration = expireDuration;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setOperation(String operation) {
        this.operation = operation;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    public void setPublish(boolean publish) {
        this.publish = publish;
    }
    public void setSchedule(long schedule) {
        this.schedule = schedule;
    }
    public void setSource(FlowSource source) {
        this.source = source;
    }
    public void setValues(List<String> values) {
        this.values = values;
    }
    /**
     * Leaves the references null, the numbers at 0 and publish false.
     */
    public FlowRule() { }
}
