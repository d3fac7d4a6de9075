/*
 * Base for values identified by a name: equality and hash code depend only on the name, so
 * instances of different subclasses with the same name compare equal. Subclasses decide how a
 * value or a name/value pair is set.
 */
package app.model;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class NamedValue {
    private String name;

    public NamedValue(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NamedValue)) {
            return false;
        }

        NamedValue namedValue = (NamedValue) obj;

        EqualsBuilder equalsBuilder = new EqualsBuilder();
        equalsBuilder.append(name, namedValue.name);

        return equalsBuilder.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(name);

        return hashCodeBuilder.hashCode();
    }

    public abstract void setValue(String value);

    public abstract void setPair(String name, String value);

}
