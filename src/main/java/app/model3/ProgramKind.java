/*
 * Kinds a ScheduledProgram can carry: a rule, a flow or an action.
 */
package app.model3;

public enum ProgramKind {
    rule,
    flow,
    action,
}
