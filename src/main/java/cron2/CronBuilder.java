/*
 * Collects cron field definitions into a map keyed by field name and turns them into a Cron
 * object. Fields are added either step by step after newBuilder or through one of three preset
 * layouts chosen by definitionFor. Each field method hands a new field builder a reference to this
 * builder, and the and() call after each field returns to a builder that offers the next field
 * method. build passes the stored fields and the strict-mode flag to Cron.
 */
package cron2;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Map;

import cron.CronType;
import model.CronField;
import fields.ConfirmationDialog;
import fields.DayOfMonthField;
import fields.DayOfWeekField;
import fields.RangeField;

public class CronBuilder {
    /**
     * Keyed by field name, so adding a field with an existing name replaces the earlier one.
     */
    private Map fields = Maps.newHashMap();
    /**
     * Set only by withStrictMode and passed unchanged to Cron; once set, it cannot be turned off.
     */
    private boolean strictMode = false;

    private CronBuilder() {
    }

    /**
     * Five fields from minute to day of week; day of week is valid from 0 to 6, with Monday as 1.
     */
    private static Cron cron4jDefinition() {
        return CronBuilder
                .newBuilder()
                .minuteField().and().hourField().and().dayOfMonthField().and().monthField().and()
                .dayOfWeekField().withValidRange(0, 6).withMondayDoWValue(1).and()
                .build();
    }

    public static CronBuilder newBuilder() {
        return new CronBuilder();
    }

    public static Cron definitionFor(CronType cronType) {
        switch (cronType) {
            case CRON4J:
                return cron4jDefinition();
            case QUARTZ:
                return quartzDefinition();
            case UNIX:
                return unixDefinition();
        }
        // Reached for an enum value that has no case; a null cronType fails at the switch with a
        // NullPointerException before this line.
        throw new RuntimeException(String.format("No cron definition found for %s", new Object[]{cronType}));
    }

    /**
     * Seven fields starting with seconds and the only preset in strict mode. It sets the year
     * range to 1970 to 2099 and day of week to 1 to 7 with Monday as 2. Both day fields get the
     * hash, L, W and question-mark options, and day of month also gets LW.
     */
    private static Cron quartzDefinition() {
        return CronBuilder
                .newBuilder()
                .secondField().and()
                .minuteField().and()
                .hourField().and()
                .dayOfMonthField().supportsHash().supportsL().supportsW().supportsLW().supportsQuestionMark().and()
                .monthField().and()
                .dayOfWeekField().withValidRange(1, 7).withMondayDoWValue(2).supportsHash().supportsL().supportsW().supportsQuestionMark().and()
                .yearField().withValidRange(1970, 2099).and()
                .withStrictMode()
                .build();
    }

    /**
     * Like the cron4j layout, but day of week accepts 0 to 7 and registers an int mapping from 7
     * to 0.
     */
    private static Cron unixDefinition() {
        return CronBuilder
                .newBuilder()
                .minuteField().and().hourField().and().dayOfMonthField().and().monthField().and()
                .dayOfWeekField().withValidRange(0, 7).withMondayDoWValue(1).withIntMapping(7, 0).and()
                .build();
    }

    public Cron build() {
        // Copies the map values into a new list, so later addField calls do not change the list
        // handed to this Cron.
        return new Cron(new ArrayList(this.fields.values()), this.strictMode);
    }

    public CronBuilder withStrictMode() {
        this.strictMode = true;
        return this;
    }

    public void addField(ConfirmationDialog confirmationdialog) {
        fields.put(confirmationdialog.getFieldName(), confirmationdialog);
    }

    public DayOfMonthField dayOfMonthField() {
        return new DayOfMonthField(this, CronField.DAY_OF_MONTH);
    }

    public DayOfWeekField dayOfWeekField() {
        return new DayOfWeekField(this, CronField.DAY_OF_WEEK);
    }

    public RangeField hourField() {
        return new RangeField(this, CronField.HOUR);
    }

    public RangeField minuteField() {
        return new RangeField(this, CronField.MINUTE);
    }

    public RangeField monthField() {
        return new RangeField(this, CronField.MONTH);
    }

    public RangeField secondField() {
        return new RangeField(this, CronField.SECOND);
    }

    public RangeField yearField() {
        return new RangeField(this, CronField.YEAR);
    }
}
