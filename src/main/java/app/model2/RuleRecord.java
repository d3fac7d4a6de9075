/*
 * Serializable data holder for one rule: sensor and node identifiers, operation, operand, values,
 * actions, expression, timing and display fields, each set and read through plain accessors.
 * Identity rests on id alone, because equals and hashCode consult only that field. Two records
 * with the same id therefore match in sets and maps whatever else differs.
 */
package app.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class RuleRecord implements Serializable {

    private String name;
    private String sensorId;
    private String nodeId;
    private String type;
    private String description;
    private String label;
    private String unit;
    private String expression;
    private String sensorType;
    private String status;
    private String value;
    private String operand;
    private String operation;
    private String id;
    /**
     * Raw List and ArrayList; their elements must themselves be serializable for a RuleRecord to
     * serialize.
     */
    private List actions;
    private ArrayList values;
    private String duration, data;

    public void setOperand(String s) {
        operand = s;
    }

    public void setDuration(String s) {
        duration = s;
    }

    public void setData(String s) {
        data = s;
    }

    public String getOperand() {
        return operand;
    }

    public String getDuration() {
        return duration;
    }


    public String getData() {
        return data;
    }

    public void setType(String s) {
        type = s;
    }

    public void setName(String s) {
        name = s;
    }

    public void setStatus(String s) {
        status = s;
    }

    public void setValue(String s) {
        value = s;
    }

    public void setUnit(String s) {
        unit = s;
    }

    public void setId(String s) {
        id = s;
    }

    public void setDescription(String s) {
        description = s;
    }

    public void setSensorId(String s) {
        sensorId = s;
    }

    public void setNodeId(String s) {
        nodeId = s;
    }

    public void setLabel(String s) {
        label = s;
    }

    public void setExpression(String s) {
        expression = s;
    }

    public void setSensorType(String s) {
        sensorType = s;
    }

    public void setOperation(String s) {
        operation = s;
    }

    /**
     * Stored by reference, so the caller's list and this record share any later changes.
     */
    public void setValues(ArrayList arraylist) {
        values = arraylist;
    }

    public void setActions(List list) {
        actions = list;
    }


    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns false for null or any non-RuleRecord; otherwise compares ids with EqualsBuilder,
     * which treats two null ids as equal, so records that never had setId called all equal one
     * another.
     */
    public boolean equals(Object obj) {
        boolean flag = true;
        if (!(obj instanceof RuleRecord)) {
            flag = false;
        } else {
            RuleRecord other = (RuleRecord) obj;
            flag = (new EqualsBuilder().append(id, other.id)).isEquals();
        }
        return flag;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public String getId() {
        return id;
    }

    /**
     * Built from id alone to stay consistent with equals; changing id after a record is used as a
     * HashSet element or HashMap key leaves it filed under its old hash.
     */
    public int hashCode() {
        return (new HashCodeBuilder()).append(id).toHashCode();
    }

    public ArrayList getValues() {
        return values;
    }

    public String getSensorId() {
        return sensorId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getExpression() {
        return expression;
    }

    public String getOperation() {
        return operation;
    }
}
