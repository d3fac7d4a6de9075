/*
 * Plain data holder that pairs a target FlowSource with an untyped values payload and a text
 * description. Each accessor reads or writes its field directly with no checks, so nulls pass
 * through unchanged.
 */
package app.flow;

public class FlowAction {
    private FlowSource destination;
    /**
     * Typed as Object, so callers must know the payload's runtime type before casting it.
     */
    private Object values;
    private String description;
    public FlowAction(FlowSource destination, Object values, String description) {
        this.destination = destination;
        this.values = values;
        this.description = description;
    }
    public String getDescription() {
        return this.description;
    }
    public FlowSource getDestination() {
        return this.destination;
    }
    public Object getValues() {
        return this.values;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setDestination(FlowSource destination) {
        this.destination = destination;
    }
    public void setValues(Object values) {
        this.values = values;
    }
    public FlowAction() { }
}
