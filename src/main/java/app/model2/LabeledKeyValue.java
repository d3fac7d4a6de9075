/*
 * Mutable holder for a label, key and value; the label can be set but has no getter here, so only
 * key and value are read back.
 */
package app.model2;

public class LabeledKeyValue {

    private String label;
    private String value;
    private String key;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
