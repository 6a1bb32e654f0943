package com.dorrotec.transfer.util.logger;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

/**
 * Implements log4j's TriggeringEventEvaluator: ERROR and FATAL events trigger, while WARN and
 * lower do not.
 */
public class DefaultEvaluator implements TriggeringEventEvaluator {

	/**
	 * This method returns true if the level of the event parameter is equal
	 * to or greater than Level.ERROR,
	 * otherwise it returns false.
	 */
	public boolean isTriggeringEvent(LoggingEvent event) {
		return event.getLevel().isGreaterOrEqual(Level.ERROR);
	}
}
