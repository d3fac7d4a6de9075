/*
 * Holds the sorted, non-empty list of allowed values for one schedule part and finds the next
 * allowed value. It counts how often the search wraps past the largest value, so callers can carry
 * into the next larger unit. The constructor sorts the list it is given in place and keeps it, and
 * getValues exposes it read-only.
 */
package app.cron;

import app.logging.LogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.Validate;

class CronField {
    private static final LogFactory.TaggedLogger LOG = LogFactory.newLogger(CronField.class);
    protected List values;

    public CronField(List values) {
        Validate.notEmpty(values, "Values must not be empty");
        this.values = values;
        Collections.sort(values);
    }

    /**
     * With an incStep of 0, a value in the list is returned as is, while an absent value moves to
     * the first larger one, which counts as one step. With {10, 20, 30}, 25 gives 30 with offset
     * 0, and 35 gives 10 with offset 1.
     */
    NextValue findNext(int currentValue, int incStep) {
        List<Integer> values = new ArrayList(this.values);
        boolean foundValue = false;
        int index = 0;
        AtomicInteger dayOffset = new AtomicInteger(0);
        if (!values.contains(currentValue)) {
            Iterator iterator = values.iterator();

            while (iterator.hasNext()) {
                Integer val = (Integer) iterator.next();
                if (val > currentValue) {
                    foundValue = true;
                    index = values.indexOf(val);
                    --incStep;
                    break;
                }
            }

            if (!foundValue) {
                dayOffset.incrementAndGet();
            }
        } else {
            index = values.indexOf(currentValue);
        }

        int nextValue = (Integer) values.get(index);
        for (int i = 0; i < incStep; ++i) {
            nextValue = this.valueAt(values, index + 1, dayOffset);
            index = values.indexOf(nextValue);
        }

        return new NextValue(nextValue, dayOffset.get());
    }

    public NextValue next(int currentValue, int incStep) {
        return this.findNext(currentValue, incStep);
    }

    /**
     * Wraps the index into range recursively, adding one to the offset for each wrap: with three
     * values, index 3 becomes 0 and index -1 becomes 2.
     */
    int valueAt(List values, int index, AtomicInteger dayOffset) {
        Validate.notEmpty(values, "List must not be empty");
        int maxIndex = values.size();
        if (index < 0) {
            dayOffset.incrementAndGet();
            return this.valueAt(values, index + maxIndex, dayOffset);
        } else if (index >= maxIndex) {
            int v = index - values.size();
            dayOffset.incrementAndGet();
            return this.valueAt(values, v, dayOffset);
        } else {
            return (Integer) values.get(index);
        }
    }

    public List getValues() {
        return Collections.unmodifiableList(this.values);
    }
}
