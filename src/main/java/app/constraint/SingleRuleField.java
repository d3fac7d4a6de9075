/*
 * Wraps one RuleField that shares this constraint's validator; both constructors end in the
 * two-argument one.
 */
package app.constraint;

import app.expression.ExpressionValidator;

import app.rule.IntegerRule;

/**
 * Constraint holding a single rule field
 */
public class SingleRuleField extends Constraint {

    private RuleField ruleField;

    public SingleRuleField(ExpressionValidator fc) {
        this(fc, null);
    }

    public RuleField getRuleField() {
        return ruleField;
    }

    public SingleRuleField(ExpressionValidator fc, IntegerRule ir) {
        super(fc);
        // A null rule yields IntegerRule(1), matching RuleField's own default for null.
        ruleField = ir != null ? new RuleField(getFieldConstraints(), ir) : new RuleField(getFieldConstraints(), new IntegerRule(1));
    }
}
