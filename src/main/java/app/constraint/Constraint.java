/*
 * Base for constraints, each holding a non-null ExpressionValidator that it uses to check rules.
 */
package app.constraint;

import app.expression.ExpressionValidator;

import org.apache.commons.lang3.Validate;

import app.rule.IntegerRule;
import app.rule.Rule;
import app.rule.StringRule;

/**
 * Base class for constraints
 */
public abstract class Constraint {
    protected ExpressionValidator fieldConstraints;
    public Constraint(ExpressionValidator fc) {
        Validate.notNull(fc, "FieldConstraints cannot be null");
        fieldConstraints = fc;
    }

    public ExpressionValidator getFieldConstraints() {
        return fieldConstraints;
    }

    /**
     * An integer rule's value is mapped through resolveIntegerMapping, and the mapped value is
     * passed to checkInRange. Any other rule is cast to StringRule, and its value is passed to
     * isSpecialChar. The same rule object is returned.
     */
    protected Rule applyRule(Rule rule) {
        if(rule instanceof IntegerRule) {
            int value = ((IntegerRule) rule).getValue();
            int min = getFieldConstraints().resolveIntegerMapping(value);
            getFieldConstraints().checkInRange(min);
        } else {
           getFieldConstraints().isSpecialChar(((StringRule) rule).getValue());
        }
        return rule;
    }
}
