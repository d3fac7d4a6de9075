/*
 * Script function that collects its arguments, in order, into a new ListValue; calling it with no
 * arguments gives an empty list.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class CreateListFunction extends AbstractScriptFunction {
    @Override
    protected final ScriptValue evaluate(ScriptEnvironment environment, ScriptValue... args) {
        common.Checks.checkArgument(true);
        List arrayList = new ArrayList();
        for (ScriptValue arg : args) {
            // A sentinel argument is accepted only if it is UNDEFINED or NULL; any other sentinel
            // fails the check before the list is built.
            common.Checks.checkArgument(!(arg instanceof SentinelValue) || arg == SentinelValue.UNDEFINED || arg == SentinelValue.NULL);
            arrayList.add(arg);
        }
        return new ListValue(arrayList);
    }
}
