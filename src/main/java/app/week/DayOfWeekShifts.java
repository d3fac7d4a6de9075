/*
 * Predefined DayOfWeek settings, plus a static entry point that shifts a day number between two
 * settings.
 */
package app.week;

public abstract class DayOfWeekShifts {
    public static final DayOfWeek FORWARD_TWO = new DayOfWeek(2, false);
    public static final DayOfWeek FORWARD_ONE = new DayOfWeek(1, false);
    public static final DayOfWeek BACKWARD_ONE = new DayOfWeek(1, true);

    /**
     * Example: FORWARD_ONE to FORWARD_TWO with day 7 wraps in 1..7, so 8 becomes 1.
     */
    public static int shiftDay(final DayOfWeek fromDay, final DayOfWeek toDay, final int dayOfTheWeek) {
        return fromDay.shiftFrom(dayOfTheWeek, toDay);
    }

}
