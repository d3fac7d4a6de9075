/*
 * Script function that searches a string for the first match of a regular expression. It returns
 * the match as a one-element ListValue, or SentinelValue.NULL when nothing matches.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexFindFunction extends AbstractScriptFunction {
    @Override
    protected final ScriptValue evaluate(ScriptEnvironment environment, ScriptValue... args) {
        common.Checks.checkArgument(true);
        // It takes one or two arguments: the subject, which must already be a StringValue, and an
        // optional pattern, which is converted to a string whatever its type.
        common.Checks.checkArgument(args.length == 1 || args.length == 2);
        common.Checks.checkArgument(args[0] instanceof StringValue);
        String str = (String) ((StringValue) args[0]).getValue();
        String pattern = args.length < 2 ? "" : ValueConversions.asString(args[1]);
        // The pattern is compiled on every call; a malformed pattern makes Pattern.compile throw
        // PatternSyntaxException out of evaluate.
        Matcher matcher = Pattern.compile(pattern).matcher(str);
        if (matcher.find()) {
            List arrayList = new ArrayList();
            // group() returns the whole match, not a capture group. For example, subject
            // "ab12cd34" with pattern "\\d+" yields ["12"].
            arrayList.add(new StringValue(matcher.group()));
            return new ListValue(arrayList);
        }
        return SentinelValue.NULL;
    }
}
