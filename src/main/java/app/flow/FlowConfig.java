/*
 * Holds a list of flow definitions and a modified flag. The constructor is private, so no other
 * class can create one with new.
 */
package app.flow;

import java.util.List;

public class FlowConfig {
    private List<FlowDefinition> flows;
    /**
     * Boxed Boolean, so isModified returns null rather than false until setModified is called.
     */
    private Boolean modified;
    public List<FlowDefinition> getFlows() {
        return flows;
    }
    public Boolean isModified() {
        return modified;
    }
    public void setFlows(List<FlowDefinition> flows) {
        this.flows = flows;
    }
    public void setModified(Boolean modified) {
        this.modified = modified;
    }
    private FlowConfig() { }
}
