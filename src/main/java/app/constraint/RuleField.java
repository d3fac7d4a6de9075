/*
 * Constraint that carries one IntegerRule and substitutes a rule of value 1 when none is given, so
 * getRule never returns null.
 */
package app.constraint;

import app.expression.ExpressionValidator;

import app.rule.IntegerRule;

/**
 * Integer rule field
 */
public class RuleField extends Constraint {

    private IntegerRule rule;

    public RuleField(ExpressionValidator fieldConstraints, IntegerRule i) {
        super(fieldConstraints);
        rule = i == null ? new IntegerRule(1) : i;
    }

    public IntegerRule getRule() {
        return rule;
    }
}
