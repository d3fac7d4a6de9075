package cron;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

import cron2.CronDefinition;
import model.ThingRecord;

/**
 * Holds a cron definition and the fields of this configuration.
 *
 */
public class CronConfiguration {

	private Map fieldMap;
	private CronDefinition definition;

	/**
	 * Creates custom cron configuration.
	 * 
	 * @param definition
	 *                The {@linkplain CronDefinition Cron Definition} which this configuration is based on. This instance will be returned when a call to {@linkplain #getDefinition()}
	 *                is made. Must not be null.
	 * @param fields
	 *                The fields of this configuration, accessible through {@linkplain #getFields()}. Must not be null.
	 */
	public CronConfiguration(CronDefinition definition, List fields) {
		// Both arguments must be non-null; the field list may be empty.
		Validate.notNull(definition, "CronDefinition must not be null");
		this.definition = definition;
		Validate.notNull(fields, "CronFields cannot be null");
        fieldMap = Maps.newHashMap();
        Iterator it = fields.iterator();
        while (it.hasNext()){
            ThingRecord field = (ThingRecord) it.next();
            fieldMap.put(field.getListener(), field);
        }
    }

	/**
	 * Retrieves an unmodifiable map of the fields that this configuration is composed of.
	 */
	public Map getFields() {
        // Callers get a read-only view, but it still reflects this map.
        return Collections.unmodifiableMap(fieldMap);
	}

	/**
	 * Getter of this Configuration's {@link CronDefinition}.
	 * 
	 * @return instance of {@link CronDefinition}.
	 */
	public CronDefinition getDefinition() {
		return definition;
	}

}
