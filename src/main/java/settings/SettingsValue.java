/*
 * Abstract description of a single setting. It is read through getters and changed either in place
 * through setPolicy or through the with-methods, which return a SettingsValue; its name comes
 * through Named.
 */
package settings;

import app.core.Policy;
import config.Options;

import java.util.List;

public abstract class SettingsValue implements Named {

    public abstract Options getOptions();

    public abstract List getEntries();

    public abstract Policy getPolicy();

    public abstract String getTitle();

    public abstract SettingsValue withEntries(List entries);

    public abstract String getKey();

    public abstract boolean isEnabled();

    public abstract void setPolicy(Policy policy);

    public abstract SettingsValue withEnabled(boolean value);

    public abstract String getLabel();

}
