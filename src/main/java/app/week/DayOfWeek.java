/*
 * Converts a day-of-week number between two DayOfWeek settings by shifting it by the difference of
 * their day fields. It wraps within 0..6 when both are Sunday-first and within 1..7 when neither
 * is. Mixed pairs are reduced to one of these cases and then corrected by one.
 */
package app.week;

import com.google.common.base.Function;

import org.apache.commons.lang3.Validate;

public class DayOfWeek {

    private int day;
    private boolean sundayFirst;

    public DayOfWeek(final int day, final boolean sundayFirst) {
        Validate.isTrue(day >= 0, "Monday Day of Week value must be greater or equal to zero");
        this.day = day;
        this.sundayFirst = sundayFirst;
    }

    /**
     * Adds toDay.day - fromDay.day to the input and wraps once around [min, max]. Example with
     * 1..7: a shift of +2 turns 6 into 8, then 8 - 7 = 1. A shift of -2 turns 1 into -1, which is
     * over by 2, so 7 + 1 - 2 = 6.
     */
    private Function createShiftFunction(final int min, final int max, final DayOfWeek fromDay, final DayOfWeek toDay) {
        return new Function() {
            @Override
            public Integer apply(Object input) {
                return shift((Integer) input);
            }
            public Integer shift(Integer value) {
                int shiftValue = toDay.getDay() - fromDay.getDay();
                if (shiftValue == 0) {
                    return value;
                }
                // shift backwards, wrapping below min
                if (shiftValue < 0) {
                    value = value + shiftValue;
                    int minusOverValue = min - value;
                    if (value < min) {
                        value = max + 1 - minusOverValue;
                    }
                }
                // shift forwards, wrapping above max
                if (shiftValue > 0) {
                    value = value + shiftValue;
                    if (value > max) {
                        value = value - (max + 1 - min);
                    }
                }
                return value;
            }
        };
    }


    public int getDay() {
        return day;
    }

    public boolean isSundayFirst() {
        return sundayFirst;
    }

    public int shiftFrom(final int dayOfTheWeek, final DayOfWeek otherDay) {
        if (this.sundayFirst && otherDay.isSundayFirst()) {
            return (Integer) createShiftFunction(0, 6, this, otherDay).apply(dayOfTheWeek);
        } else if (this.sundayFirst || otherDay.isSundayFirst()) {
            // The target is rebuilt in the opposite convention with its day moved by one, and the
            // result is moved back by one. Example: this (1, true) with target (2, false) becomes
            // target (1, true), a shift of 0, so 3 gives 3 + 1 = 4. A target with day 0 that is
            // not Sunday-first makes Validate throw IllegalArgumentException.
            if (otherDay.isSundayFirst()) {
                return this.shiftFrom(dayOfTheWeek, new DayOfWeek(otherDay.getDay() + 1, !otherDay.isSundayFirst())) - 1;
            } else {
                return this.shiftFrom(dayOfTheWeek, new DayOfWeek(otherDay.getDay() - 1, !otherDay.isSundayFirst())) + 1;
            }
        } else {
            return (Integer) createShiftFunction(1, 7, this, otherDay).apply(dayOfTheWeek);
        }
    }

}
