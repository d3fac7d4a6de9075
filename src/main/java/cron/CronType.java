/*
 * Names three cron dialects; the constants hold no data or behaviour.
 */
package cron;

public enum CronType {
	
	CRON4J(),
	
	QUARTZ(),

	UNIX()

}
