package pss.core.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JDateTools {

	/**
	 * Formats date with pattern; an unset date gives null.
	 */
	public static String DateToString(Date date, String pattern) {
		if (date == null)
			return null;
		// A new SimpleDateFormat per call, because that class keeps state while formatting and
		// must not be shared between threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date StringToDate(String value, String pattern) throws Exception {
		// Throws ParseException when the start of value does not match pattern.
		return new SimpleDateFormat(pattern).parse(value);
	}

	/**
	 * The day of date at the time of day that time gives (read with timePattern).
	 */
	public static Date DateTimeToDate(Date date, String time, String timePattern) throws Exception {
		Calendar timeOfDay = Calendar.getInstance();
		timeOfDay.setTime(StringToDate(time, timePattern));
		Calendar result = Calendar.getInstance();
		result.setTime(date);
		// Only the time fields are copied, so the day of date stays: date 4 March 10:00 with time
		// "08:30:00" read as "HH:mm:ss" gives 4 March 08:30:00.000.
		result.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
		result.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
		result.set(Calendar.SECOND, timeOfDay.get(Calendar.SECOND));
		result.set(Calendar.MILLISECOND, timeOfDay.get(Calendar.MILLISECOND));
		return result.getTime();
	}

	public static String CurrentTime(String pattern) {
		return DateToString(new Date(), pattern);
	}
}
