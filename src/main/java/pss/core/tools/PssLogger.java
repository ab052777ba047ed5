/*
 * Prints each message as one standard-output line of time, level and text. A new SimpleDateFormat
 * is built on every call, so concurrent callers never share that class's mutable state. The
 * Throwable overloads print String.valueOf(e): its toString, or "null", and never a stack trace.
 */
package pss.core.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes one line per call to the standard output: time, level and message.
 */
public class PssLogger {

	private static void log(String level, String message) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		System.out.println(time + " " + level + " " + message);
	}

	public static void logDebug(String message) {
		log("DEBUG", message);
	}

	public static void logDebug(Throwable e) {
		log("DEBUG", String.valueOf(e));
	}

	public static void logInfo(String message) {
		log("INFO", message);
	}

	public static void logError(String message) {
		log("ERROR", message);
	}

	public static void logError(Throwable e) {
		log("ERROR", String.valueOf(e));
	}
}
