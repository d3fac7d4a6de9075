package app.constraint;

import app.expression.ExpressionValidator;

/**
 * Basic field with simple constraints
 */
public class BasicConstraint extends Constraint {

    /**
     * Adds no rules beyond the base validator.
     */
    public BasicConstraint(ExpressionValidator fc) {
        super(fc);
    }
}
