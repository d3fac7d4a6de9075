/*
 * Describes one flow as an id, a name, a description, a list of FlowRule conditions, a list of
 * FlowAction results and a numeric version. The lists are stored as the references passed in, so
 * later changes the caller makes to them show through the getters.
 */
package app.flow;

import java.util.List;

public class FlowDefinition {
    private String id;
    private String name;
    private String description;
    private List<FlowRule> rules;
    private List<FlowAction> actions;
    private long version;
    /**
     * Sets id and name through their setters and the other fields directly; those setters only
     * assign the field.
     */
    public FlowDefinition(String id, String name, String description,
                          List<FlowRule> rules, List<FlowAction> actions, long version) {
        setId(id);
        setName(name);
        this.description = description;
        this.rules = rules;
        this.actions = actions;
        this.version = version;
    }
    public List<FlowAction> getActions() {
        return this.actions;
    }
    public String getDescription() {
        return this.description;
    }
    public String getId() {
        return this.id;
    }
    public String getName() {
        return this.name;
    }
    public List<FlowRule> getRules() {
        return this.rules;
    }
    public long getVersion() {
        return this.version;
    }
    public void setActions(List<FlowAction> actions) {
        this.actions = actions;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setRules(List<FlowRule> rules) {
        this.rules = rules;
    }
    public void setVersion(long version) {
        this.version = version;
    }
    /**
     * Leaves both lists null and the version at 0, so code reading a definition built this way
     * must handle null rules and actions.
     */
    public FlowDefinition() { }
}
