/*
 * Fluent builder that collects rule entries into four lists: macros, rules, positive rules and
 * negative rules. Each list keeps insertion order and allows duplicates. Every add method returns
 * the builder, so calls can be chained before build.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class RulesBuilder {
    private final List macros = new ArrayList();
    private final List rules = new ArrayList();
    private final List positiveRules = new ArrayList();
    private final List negativeRules = new ArrayList();

    public final RuleSet build() {
        // The builder's own lists are passed to RuleSet, not copies made here, so repeated build
        // calls hand over the same list objects.
        return new RuleSet(this.macros, this.rules, this.positiveRules, this.negativeRules);
    }

    public final RulesBuilder addMacro(RuleEntry entry) {
        this.macros.add(entry);
        return this;
    }

    public final RulesBuilder addRule(RuleEntry entry) {
        this.rules.add(entry);
        return this;
    }

    public final RulesBuilder addPositiveRule(RuleEntry entry) {
        this.positiveRules.add(entry);
        return this;
    }

    public final RulesBuilder addNegativeRule(RuleEntry entry) {
        this.negativeRules.add(entry);
        return this;
    }
}
