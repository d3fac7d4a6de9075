/*
 * Computes the next instant that satisfies a cron-style schedule whose year, month, day, hour,
 * minute and second parts are each held as sets of allowed values. create copies each field
 * present in a configuration's field map into a builder and builds the expression, and next then
 * asks findNextTime for a candidate. findNextTime inspects the given time from the year down to
 * the second. At the first part that is not allowed, it moves that part to its next allowed value
 * and resets every smaller part to its first allowed value. When a part has to wrap, the search
 * restarts from the start of the next larger unit, so one call can recurse several times, and the
 * allowed days are rebuilt for each month through getDaysField.
 */
package app.cron;

import app.logging.LogFactory;

import app.constraint.BasicConstraint;
import app.constraint.SingleRuleField;
import app.week.DayOfWeek;

import cron.CronConfiguration;
import cron2.CronDefinition;

import model.CronFieldType;
import model.ThingRecord;

import query.AbstractValueQuery;
import query.LogDetail;
import query.ValueQueryFactory;

import rules.DayOfWeekRuleField;

import expression.ExpressionSymbol;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.Validate;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class CronExpression {
    private static final LogFactory.TaggedLogger LOG = LogFactory.newLogger(CronExpression.class);
    /**
     * Definition passed to getDaysField; its DAY_OF_WEEK entry decides whether the day-of-week or
     * the day-of-month list is built, and it supplies the DayOfWeek argument.
     */
    private CronDefinition expression;
    /**
     * Asked about the current year alone; an empty answer sends findNextTime to nextYear instead.
     */
    private AbstractValueQuery years;
    /**
     * The day records are not CronFields: the type of each getConfig result picks which query
     * builds the day list for a given month.
     */
    private ThingRecord dayOfMonth;
    private ThingRecord dayOfWeek;
    /**
     * Each CronField keeps its values sorted, so element 0 is the earliest allowed value, which is
     * used when a smaller part is reset.
     */
    private CronField months;
    private CronField hours;
    private CronField minutes;
    private CronField seconds;

    /**
     * All eight parts are required; Validate.notNull throws NullPointerException for any null
     * argument, so an instance never holds a null field.
     */
    CronExpression(CronDefinition expression, AbstractValueQuery years, ThingRecord dayOfMonth, ThingRecord dayOfWeek, CronField months, CronField hours, CronField minutes, CronField seconds) {
        Validate.notNull(expression);
        Validate.notNull(years);
        Validate.notNull(dayOfMonth);
        Validate.notNull(dayOfWeek);
        Validate.notNull(months);
        Validate.notNull(hours);
        Validate.notNull(minutes);
        Validate.notNull(seconds);
        this.expression = expression;
        this.years = years;
        this.dayOfMonth = dayOfMonth;
        this.dayOfWeek = dayOfWeek;
        this.months = months;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    /**
     * Only non-null map entries reach the builder; a field type missing from the map gets no
     * setter call, and the builder alone decides what that part becomes.
     */
    public static CronExpression create(CronConfiguration expressionConfiguration) {
        Map<CronFieldType, ThingRecord> fieldExpressionMap = expressionConfiguration.getFields();
        CronExpressionBuilder cronExpressionBuilder = new CronExpressionBuilder(expressionConfiguration.getDefinition());
        // Walks the enum in declaration order, so the setters are called in that order rather than
        // in map order.
        Iterator<CronFieldType> fieldTypes = Arrays.asList(CronFieldType.values()).iterator();

        while (fieldTypes.hasNext()) {
            CronFieldType fieldType = fieldTypes.next();
            if (fieldExpressionMap.get(fieldType) != null) {
                switch (fieldType) {
                    case YEAR:
                        cronExpressionBuilder.setYears(fieldExpressionMap.get(fieldType));
                        break;
                    case MONTH:
                        cronExpressionBuilder.setMonths(fieldExpressionMap.get(fieldType));
                        break;
                    case DAY_OF_MONTH:
                        cronExpressionBuilder.setDaysOfMonth(fieldExpressionMap.get(fieldType));
                        break;
                    case DAY_OF_WEEK:
                        cronExpressionBuilder.setDaysOfWeek(fieldExpressionMap.get(fieldType));
                        break;
                    case HOUR:
                        cronExpressionBuilder.setHours(fieldExpressionMap.get(fieldType));
                        break;
                    case MINUTE:
                        cronExpressionBuilder.setMinutes(fieldExpressionMap.get(fieldType));
                        break;
                    case SECOND:
                        cronExpressionBuilder.setSeconds(fieldExpressionMap.get(fieldType));
                }
            }
        }

        return cronExpressionBuilder.build();
    }

    /**
     * Returns the sorted, distinct days of the given month that the day records allow, querying
     * the range 1 to the month's last day. When both configs are SingleRuleField, or only
     * dayOfMonth's is, only the day-of-week query runs; when only dayOfWeek's is, only the
     * day-of-month query runs; otherwise the two results are merged.
     */
    private List getDaysOfMonth(int year, int month, DayOfWeek dayOfWeek) {
        // Built only to read the month's length: a February in a leap year gives query(1, 29).
        DateTime date = new DateTime(year, month, 1, 1, 1);
        // A set, so a day returned by both queries appears once.
        Set<Integer> results = Sets.newHashSet();
        if (this.dayOfWeek.getConfig() instanceof SingleRuleField && this.dayOfMonth.getConfig() instanceof SingleRuleField) {
            results.addAll(ValueQueryFactory.createQuery(this.dayOfWeek, year, month).query(1, date.dayOfMonth().getMaximumValue()));
        } else if (this.dayOfWeek.getConfig() instanceof SingleRuleField) {
            results.addAll(ValueQueryFactory.createDayQuery(this.dayOfMonth, year, month, dayOfWeek).query(1, date.dayOfMonth().getMaximumValue()));
        } else if (this.dayOfMonth.getConfig() instanceof SingleRuleField) {
            results.addAll(ValueQueryFactory.createQuery(this.dayOfWeek, year, month).query(1, date.dayOfMonth().getMaximumValue()));
        } else {
            results.addAll(ValueQueryFactory.createDayQuery(this.dayOfMonth, year, month, dayOfWeek).query(1, date.dayOfMonth().getMaximumValue()));
            results.addAll(ValueQueryFactory.createQuery(this.dayOfWeek, year, month).query(1, date.dayOfMonth().getMaximumValue()));
        }

        // Sorted ascending so the first element is the earliest day, which findNextTime uses as
        // the reset day.
        List<Integer> list = new ArrayList(results);
        Collections.sort(list);
        return list;
    }

    /**
     * Same shape as getDaysOfMonth, but the middle branches test for BasicConstraint. The chosen
     * query's result is merged after the branch, and in the last branch the day-of-month query is
     * merged as well.
     */
    private List getDaysOfWeek(int year, int month, DayOfWeek dayOfWeek) {
        DateTime date = new DateTime(year, month, 1, 1, 1);
        Set<Integer> results = Sets.newHashSet();
        List query;
        if (this.dayOfWeek.getConfig() instanceof SingleRuleField && this.dayOfMonth.getConfig() instanceof SingleRuleField) {
            query = ValueQueryFactory.createQuery(this.dayOfWeek, year, month).query(1, date.dayOfMonth().getMaximumValue());
        } else if (this.dayOfWeek.getConfig() instanceof BasicConstraint) {
            query = ValueQueryFactory.createDayQuery(this.dayOfMonth, year, month, dayOfWeek).query(1, date.dayOfMonth().getMaximumValue());
        } else if (this.dayOfMonth.getConfig() instanceof BasicConstraint) {
            query = ValueQueryFactory.createQuery(this.dayOfWeek, year, month).query(1, date.dayOfMonth().getMaximumValue());
        } else {
            results.addAll(ValueQueryFactory.createDayQuery(this.dayOfMonth, year, month, dayOfWeek).query(1, date.dayOfMonth().getMaximumValue()));
            query = ValueQueryFactory.createQuery(this.dayOfWeek, year, month).query(1, date.dayOfMonth().getMaximumValue());
        }

        results.addAll(query);
        List<Integer> list = new ArrayList(results);
        Collections.sort(list);
        return list;
    }

    /**
     * Adds each part to midnight on the first of January of year 0 in the given zone, then, from
     * seconds up to years, fixes each part the additions moved by adding the signed difference.
     * For example, day 31 of month 2 in a non-leap year first lands on the third of March. The day
     * fix adds 28 days to reach the 31st, and the month fix subtracts one month, which Joda clamps
     * to the 28th of February.
     */
    private DateTime buildDateTime(int year, int month, int day, int hour, int minute, int seconds, DateTimeZone timeZone) {
        DateTime buildDate = (new DateTime(0, 1, 1, 0, 0, 0, timeZone)).plusYears(year).plusMonths(month - 1).plusDays(day - 1).plusHours(hour).plusMinutes(minute).plusSeconds(seconds);
        if (buildDate.getSecondOfMinute() != seconds) {
            buildDate = buildDate.plusSeconds(seconds - buildDate.getSecondOfMinute());
        }

        if (buildDate.getMinuteOfHour() != minute) {
            buildDate = buildDate.plusMinutes(minute - buildDate.getMinuteOfHour());
        }

        if (buildDate.getHourOfDay() != hour) {
            buildDate = buildDate.plusHours(hour - buildDate.getHourOfDay());
        }

        if (buildDate.getDayOfMonth() != day) {
            buildDate = buildDate.plusDays(day - buildDate.getDayOfMonth());
        }

        if (buildDate.getMonthOfYear() != month) {
            buildDate = buildDate.plusMonths(month - buildDate.getMonthOfYear());
        }

        if (buildDate.getYear() != year) {
            buildDate = buildDate.plusYears(year - buildDate.getYear());
        }

        return buildDate;
    }

    /**
     * Uses getDaysOfWeek when the definition's DAY_OF_WEEK config has the question-mark symbol,
     * and getDaysOfMonth otherwise. The DAY_OF_WEEK field must be a DayOfWeekRuleField or the cast
     * throws ClassCastException, and an empty day list makes the CronField constructor throw.
     */
    CronField getDaysField(CronDefinition cronDef, DateTime date) {
        CronField cronField;
        if (cronDef.getField(CronFieldType.DAY_OF_WEEK).getConfig().hasSymbol(ExpressionSymbol.QUESTION_MARK)) {
            cronField = new CronField(this.getDaysOfWeek(date.getYear(), date.getMonthOfYear(), ((DayOfWeekRuleField) cronDef.getField(CronFieldType.DAY_OF_WEEK)).getDayOfWeek()));
        } else {
            cronField = new CronField(this.getDaysOfMonth(date.getYear(), date.getMonthOfYear(), ((DayOfWeekRuleField) cronDef.getField(CronFieldType.DAY_OF_WEEK)).getDayOfWeek()));
        }

        return cronField;
    }

    /**
     * Returns currentTime unchanged when every part is allowed. Otherwise it returns the candidate
     * built at the first disallowed part, or recurses from the start of a later unit when that
     * part wraps.
     */
    DateTime findNextTime(DateTime currentTime) throws LogDetail {
        DateTime next = currentTime;
        // A one-year query: a non-empty result means the current year is allowed.
        List<Integer> yearList = this.years.query(currentTime.getYear(), currentTime.getYear());
        // Reset values for the smaller parts; CronField rejects empty lists, so index 0 exists.
        int startMonth = (Integer)this.months.getValues().get(0);
        int startHour = (Integer)this.hours.getValues().get(0);
        int startMinute = (Integer)this.minutes.getValues().get(0);
        int startSecond = (Integer)this.seconds.getValues().get(0);
        CronField daysField;
        NextValue val;
        DateTime nextTime;
        // Year not allowed: jump to the first allowed month, day, hour, minute and second of the
        // year that years.nextYear returns.
        if (yearList.isEmpty()) {
            int nextYear = this.years.nextYear(currentTime.getYear());
            daysField = this.getDaysField(this.expression, new DateTime(nextYear, startMonth, 1, 0, 0));
            next = this.buildDateTime(this.years.nextYear(currentTime.getYear()), startMonth, (Integer)daysField.getValues().get(0), startHour, startMinute, startSecond, currentTime.getZone());
        } else if (!this.months.getValues().contains(currentTime.getMonthOfYear())) {
            // With an incStep of 0, CronField.next returns the first allowed value above the
            // current one with offset 0, or wraps to the smallest value with offset 1. With months
            // {3, 6}, month 4 gives 6, and month 7 gives 3 with offset 1.
            val = this.months.next(currentTime.getMonthOfYear(), 0);
            int month = val.getValue();
            // A wrap restarts the whole search at midnight on the first of January, offset years
            // later, so the year is checked again.
            if (val.getOffset() > 0) {
                nextTime = (new DateTime(currentTime.getYear(), 1, 1, 0, 0, 0, currentTime.getZone())).plusYears(val.getOffset());
                return this.findNextTime(nextTime);
            }

            if (val.getValue() < currentTime.getMonthOfYear()) {
                next = currentTime.plusYears(1);
            }

            // Earliest allowed day of the chosen month, paired with the reset hour, minute and
            // second.
            daysField = this.getDaysField(this.expression, new DateTime(next.getYear(), month, 1, 0, 0));
            next = this.buildDateTime(next.getYear(), month, (Integer)daysField.getValues().get(0), startHour, startMinute, startSecond, next.getZone());
        } else {
            // Month allowed: the day list is rebuilt here because the day queries depend on the
            // year and month.
            daysField = this.getDaysField(this.expression, currentTime);
            if (!daysField.getValues().contains(currentTime.getDayOfMonth())) {
                // With days {5, 20}, day 25 gives 5 with offset 1, which restarts the search at
                // the first of the next month.
                val = daysField.next(currentTime.getDayOfMonth(), 0);
                if (val.getOffset() > 0) {
                    nextTime = (new DateTime(currentTime.getYear(), currentTime.getMonthOfYear(), 1, 0, 0, 0, currentTime.getZone())).plusMonths(val.getOffset());
                    return this.findNextTime(nextTime);
                }

                if (val.getValue() < currentTime.getDayOfMonth()) {
                    next = currentTime.plusMonths(1);
                }

                // Keeps the year and month, moves to the found day and resets the time of day to
                // the first allowed values.
                next = this.buildDateTime(next.getYear(), next.getMonthOfYear(), val.getValue(), startHour, startMinute, startSecond, next.getZone());
            } else if (!this.hours.getValues().contains(currentTime.getHourOfDay())) {
                // Hour not allowed: a wrap restarts at midnight of the following day; otherwise
                // the hour moves forward and the minute and second are reset.
                val = this.hours.next(currentTime.getHourOfDay(), 0);
                int hour = val.getValue();
                if (val.getOffset() > 0) {
                    nextTime = (new DateTime(currentTime.getYear(), currentTime.getMonthOfYear(), currentTime.getDayOfMonth(), 0, 0, 0, currentTime.getZone())).plusDays(val.getOffset());
                    return this.findNextTime(nextTime);
                }

                if (val.getValue() < currentTime.getHourOfDay()) {
                    next = currentTime.plusDays(1);
                }

                next = this.buildDateTime(next.getYear(), next.getMonthOfYear(), next.getDayOfMonth(), hour, startMinute, startSecond, next.getZone());
            } else if (!this.minutes.getValues().contains(currentTime.getMinuteOfHour())) {
                // Minute not allowed: a wrap restarts at the top of the next hour, where the hour
                // is checked again.
                val = this.minutes.next(currentTime.getMinuteOfHour(), 0);
                int minute = val.getValue();
                if (val.getOffset() > 0) {
                    nextTime = (new DateTime(currentTime.getYear(), currentTime.getMonthOfYear(), currentTime.getDayOfMonth(), currentTime.getHourOfDay(), 0, 0, currentTime.getZone())).plusHours(val.getOffset());
                    return this.findNextTime(nextTime);
                }

                if (val.getValue() < currentTime.getMinuteOfHour()) {
                    next = currentTime.plusHours(1);
                }

                next = this.buildDateTime(next.getYear(), next.getMonthOfYear(), next.getDayOfMonth(), next.getHourOfDay(), minute, startSecond, next.getZone());
            } else if (!this.seconds.getValues().contains(currentTime.getSecondOfMinute())) {
                // Second not allowed: with seconds {0, 30}, second 45 gives 0 with offset 1 and
                // restarts at the start of the next minute.
                val = this.seconds.next(currentTime.getSecondOfMinute(), 0);
                int second = val.getValue();
                if (val.getOffset() > 0) {
                    nextTime = (new DateTime(currentTime.getYear(), currentTime.getMonthOfYear(), currentTime.getDayOfMonth(), currentTime.getHourOfDay(), currentTime.getMinuteOfHour(), 0, currentTime.getZone())).plusMinutes(val.getOffset());
                    return this.findNextTime(nextTime);
                }

                if (val.getValue() < currentTime.getSecondOfMinute()) {
                    next = currentTime.plusMinutes(1);
                }

                next = this.buildDateTime(next.getYear(), next.getMonthOfYear(), next.getDayOfMonth(), next.getHourOfDay(), next.getMinuteOfHour(), second, next.getZone());
            }
        }

        // Still equal to currentTime when no part needed a change; next depends on this.
        return next;
    }

    /**
     * findNextTime returns its input when the input already matches, so that case is retried one
     * second later to move past now. A LogDetail thrown by the search is rethrown as
     * IllegalArgumentException.
     */
    public DateTime next(DateTime now) {
        Validate.notNull(now);

        try {
            DateTime next = this.findNextTime(now);
            if (next.equals(now)) {
                next = this.findNextTime(now.plusSeconds(1));
            }

            return next;
        } catch (LogDetail e) {
            throw new IllegalArgumentException(e);
        }
    }
}
