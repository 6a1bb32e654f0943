package com.dorrotec.transfer.util.logger;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Gives the program's log4j logger (configured by log4j.properties) and sends its file output to
 * logging/<name>/.
 */
public class LoggerMan {

	private Logger log = Logger.getRootLogger();

	/**
	 * Redirects the FileAppenders to logging/<logName>/<data>.log through PersonalityFile.
	 */
	public void setLogName(String logName) throws IOException {
		new PersonalityFile(getLog()).modify(logName);
	}

	public Logger getLog() {
		return log;
	}
}
