/*
 * Wraps a value for log formatting so that it prints either as itself or as a fixed mask. The
 * choice depends on a system property and on whether the device runs a user build. Both formatTo
 * and toString first call checkSettings, which refreshes the shared privatized flag at most once
 * every twenty seconds of uptime. Unmasked values keep the caller's flags, width and precision,
 * either by delegating to the value or by rebuilding an equivalent %s specifier.
 */
package com.amazon.device.ims.sau.logging;

import android.os.Build;
import android.os.SystemClock;

import com.amazon.device.ims.sau.system.SystemProperties;

import java.util.Formattable;
import java.util.FormattableFlags;
import java.util.Formatter;
import java.util.concurrent.atomic.AtomicLong;

public final class PrivateObject implements Formattable
{
	private static final long SETTING_CHECK_TIMEOUT = 20000L;
	private static final boolean USER_BUILD;
	private static volatile boolean privatized;
	/**
	 * Starts more than one timeout in the past so that the first checkSettings call always reads
	 * the property. At uptime 0, the difference 0 - (-20001) is 20001, which exceeds 20000.
	 */
	private static AtomicLong lastCheckedProperty = new AtomicLong(-SETTING_CHECK_TIMEOUT - 1);

	static
	{
		String ver = Build.VERSION.INCREMENTAL;
		// Looks only at the second-to-last character, e.g. an incremental ending in "20" counts as
		// a user build. The string needs at least two characters here.
		USER_BUILD = (ver.charAt(ver.length() - 2) == '2');
	}

	private final Object value;

	private PrivateObject(Object value)
	{
		this.value = value;
	}

	public static Formattable wrap(Object value)
	{
		return new PrivateObject(value);
	}

	@Override
	public void formatTo(Formatter formatter, int flags, int width, int precision)
	{
		checkSettings();

		if (privatized)
			formatString("*****", formatter, flags, width, precision);
		else
		{
			if (value == null)
				formatString("null", formatter, flags, width, precision);
			else if (value instanceof Formattable)
				((Formattable)value).formatTo(formatter, flags, width, precision);
			else if (value instanceof CharSequence)
				formatString((CharSequence)value, formatter, flags, width, precision);
			else
				formatString(value.toString(), formatter, flags, width, precision);
		}
	}

	@Override
	public String toString()
	{
		checkSettings();
		if (privatized)
			return "*****";
		return value == null ? "null" : value.toString();
	}

	// Re-reads the logging property at most once per timeout period
	private static void checkSettings()
	{
		long time = SystemClock.uptimeMillis();
		long last = lastCheckedProperty.get();

		if (time - last > SETTING_CHECK_TIMEOUT)
		{
			String privatize = SystemProperties.get("com.amazon.kindle.logpii", "not set");
			// Property "1" always shows values and "0" always masks them. Any other value,
			// including the "not set" fallback, masks only on a user build.
			privatized = !privatize.equals("1") && (privatize.equals("0") || USER_BUILD);
			lastCheckedProperty.set(time);
		}
	}

	private static void formatString(CharSequence string, Formatter formatter, int flags, int width, int precision)
	{
		StringBuilder formatBuilder = new StringBuilder(16);

		formatBuilder.append('%');

		if ((flags & FormattableFlags.LEFT_JUSTIFY) == FormattableFlags.LEFT_JUSTIFY)
			formatBuilder.append('-');

		if ((flags & FormattableFlags.ALTERNATE) == FormattableFlags.ALTERNATE)
			formatBuilder.append('#');

		// A negative width or precision means none was given. For example, LEFT_JUSTIFY with width
		// 8 and precision 3 builds "%-8.3s".
		if (width >= 0)
			formatBuilder.append(width);

		if (precision >= 0)
			formatBuilder.append('.').append(precision);

		if ((flags & FormattableFlags.UPPERCASE) == FormattableFlags.UPPERCASE)
			formatBuilder.append('S');
		else
			formatBuilder.append('s');

		formatter.format(formatBuilder.toString(), string);
	}
}
