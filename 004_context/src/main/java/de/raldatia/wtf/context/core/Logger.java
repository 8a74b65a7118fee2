/*
 * Writes timestamped lines to standard output for info and to standard error for errors and
 * persistence exceptions. Each line is a severity prefix directly followed by the message.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.persistence.exception.PersistenceException;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {

	/**
	 * The pattern is day.month.year hour:minute:second, followed by the milliseconds padded to
	 * four digits.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat(
			"dd.MM.yyyy HH:mm:ss:SSSS");

	private static Logger instance = null;

	public static synchronized Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return new Logger();
	}

	private Logger() {
	}

	/**
	 * The prefix has the form "[<timestamp>;<severity>] :", and the message follows directly.
	 */
	private String getLoggerPrefix(String severity) {
		return new StringBuilder("[").append(this.format.format(new Date()))
				.append(";").append(severity).append("] :").toString();
	}

	/**
	 * Only the exception's message is written, not its stack trace or cause.
	 */
	public void log(PersistenceException e) {
		System.err.println(new StringBuilder(getLoggerPrefix("Exception"))
				.append(e.getMessage()).toString());
	}

	public void logError(String message) {
		System.err.println(new StringBuilder(getLoggerPrefix("Error")).append(
				message).toString());
	}

	public void logInfo(String message) {
		System.out.println(new StringBuilder(getLoggerPrefix("Info")).append(
				message).toString());
	}
}
