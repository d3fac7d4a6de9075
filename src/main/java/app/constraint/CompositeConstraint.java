/*
 * Groups child constraints under one constraint that uses the factory's validator; children are
 * kept in the order added and exposed read-only.
 */
package app.constraint;

import app.expression.ExpressionValidatorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Composite constraint
 */
public class CompositeConstraint extends Constraint {

    private List<Constraint> constraints = new ArrayList<>();

    public CompositeConstraint() {
        super(ExpressionValidatorFactory.getInstance().getValidator());
    }

    public CompositeConstraint addConstraint(Constraint c) {
        constraints.add(c);
        return this;
    }

    public List<Constraint> getConstraints() {
        // Callers get a live read-only view, so later addConstraint calls show up through it.
        return Collections.unmodifiableList(constraints);
    }
}
