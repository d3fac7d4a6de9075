/*
 * Validates and resolves the tokens of a text expression against configured names, special symbols
 * and an inclusive integer range. The constructor keeps read-only views of the given maps and set
 * and compiles three patterns. validateExpression deletes everything those patterns accept and
 * rejects any leftover text. parseValue turns a token into an int through the name map or plain
 * parsing, and checkInRange enforces the bounds.
 */
package app.expression;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.Validate;

import app.symbols.ExpressionSymbol;

public class ExpressionValidator {

    private int maxValue;
    private int minValue;
    private Map<String, Integer> stringMapping;
    private Map<Integer, Integer> integerMapping;
    private Set<ExpressionSymbol> specialChars;
    private Pattern specialCharPattern;
    private Pattern keyPattern;
    private Pattern invalidCharPattern;


    public ExpressionValidator(Map<String, Integer> stringMap, Map<Integer, Integer> integerMap,
                        Set<ExpressionSymbol> specialChars,
                        int minValue, int maxValue) {

        Validate.notNull(stringMap, "String mapping must not be null");
        Validate.notNull(integerMap, "Integer mapping must not be null");
        Validate.notNull(specialChars, "Special (non-standard) chars set must not be null");

        stringMapping = Collections.unmodifiableMap(stringMap);
        integerMapping = Collections.unmodifiableMap(integerMap);
        this.specialChars = Collections.unmodifiableSet(specialChars);
        this.minValue = minValue;
        this.maxValue = maxValue;

        specialCharPattern = buildSpecialPattern(this.specialChars);
        keyPattern = buildKeyPattern(stringMap.keySet());
        invalidCharPattern = Pattern.compile("[#\\?/\\*0-9]");
    }


    /**
     * Only L, LW and W can enter this pattern, and only when present in the given set; any other
     * symbol in the set is still reported by isSpecialChar but is never stripped.
     */
    Pattern buildSpecialPattern(Set<ExpressionSymbol> specialChars) {

        Set<String> chars = Sets.newHashSet();
        for (ExpressionSymbol c : new ExpressionSymbol[]{
                ExpressionSymbol.L,
                ExpressionSymbol.LW,
                ExpressionSymbol.W
        }) {
            if (specialChars.contains(c)) {
                chars.add(c.name());
            }
        }
        return buildAlternationPattern(chars);
    }


    Pattern buildKeyPattern(Set<String> keys) {

        return buildAlternationPattern(keys);
    }


    /**
     * Joins the strings into one word-bounded alternation in the set's iteration order, so {"MON",
     * "TUE"} gives \b(MON|TUE)\b. An empty set gives \b()\b, which matches only empty text, so
     * replacing its matches removes nothing.
     */
    Pattern buildAlternationPattern(Set<String> strings) {

        StringBuilder b = new StringBuilder("\\b(");
        boolean first = true;
        for (String k : strings) {
            if (!first) {
                b.append("|");
            } else {
                first = false;
            }
            b.append(k);
        }
        b.append(")\\b");
        return Pattern.compile(b.toString());
    }


    public int getMaxValue() {

        return maxValue;
    }


    public int getMinValue() {

        return minValue;
    }


    /**
     * Returns the mapped value when the key is in the integer map and the key itself otherwise:
     * with the map {7=0}, an input of 7 gives 0 and an input of 5 gives 5.
     */
    public int resolveIntegerMapping(Integer key) {
        if(this.integerMapping.containsKey(key)){
            return integerMapping.get(key);
        }
        return key;
    }


    public boolean isInRange(int value) {

        return (minValue <= value && value <= maxValue);
    }


    public boolean isSpecialChar(ExpressionSymbol c) {

        return specialChars.contains(c);
    }


    /**
     * Digits and the other listed characters go first so that a name glued to a number becomes its
     * own word: in "5L" the digit removal leaves "L", which \bL\b then matches, while on the raw
     * text it would not. Whatever survives all four steps, such as the comma in "1,2", is not
     * accepted syntax.
     */
    String stripInvalidChars(String expression) {
        // strip all invalid chars
        Matcher invalidM = invalidCharPattern.matcher(expression);
        expression = invalidM.replaceAll("");

        // strip all nonstandard keys
        Matcher m = keyPattern.matcher(expression);
        expression = m.replaceAll("");

        // strip all special chars
        m = specialCharPattern.matcher(expression);
        expression = m.replaceAll("");

        // strip spaces
        return expression.replaceAll("\\s+", "");
    }


    /**
     * Method used to resolve Strings and numbers to correct Integer values.
     *
     * @param expr
     *            - String to parse
     * @return Integer value
     */
    public int parseValue(String expr) {

        int result;

        // A name in the string map wins over numeric parsing, so a key such as "7" resolves
        // through the map. No range check happens here; checkInRange does that.
        if (stringMapping.containsKey(expr)) {
            result = stringMapping.get(expr);
        } else {
            try {
                result = Integer.parseInt(expr);
            } catch (NumberFormatException nfe1) {
                throw new IllegalArgumentException(nfe1);
            }
        }

        return result;
    }


    public void validateExpression(String expression) {

        String invalidChars = stripInvalidChars(expression);
        if (!invalidChars.isEmpty()) {
            throw new IllegalArgumentException(
                    String.format(
                            "Invalid chars in expression! Expression: %s "
                                    + "Invalid chars: %s",
                                    expression, invalidChars));
        }
    }


    /**
     * Checks that a number is within configured min and max value. If not, an
     * exception is thrown.
     *
     * @param i
     *            - the number
     * @return i if OK
     */
    public int checkInRange(int i) {

        // Returns its argument unchanged so it can wrap a value inline, as in
        // checkInRange(parseValue(token)).
        if (!isInRange(i)) {
            throw new IllegalArgumentException(String.format(
                    "Number %s out of range [%s,%s]", i, minValue, maxValue));
        }

        return i;
    }
}
