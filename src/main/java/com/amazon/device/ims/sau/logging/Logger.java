/*
 * Wraps Android's Log calls with a separate on/off switch for each severity and a tag that can
 * carry a sub-name. The constructors build the tag and then call enableFrom, which switches on the
 * given level and every level above it. When no level is given, enableFrom uses the
 * build-dependent default. The v/d/i/w/e/wtf shortcuts all lead into the private log method, which
 * checks the switch for that level and only then formats the message and passes it to Log. Levels
 * can also be toggled one at a time afterwards, so the enabled set need not be a contiguous range.
 */
package com.amazon.device.ims.sau.logging;

import android.util.Log;

import com.amazon.device.ims.sau.ParamCheck;

public class Logger
{
	public static final String STARTS_HERE = "vvvvvvvvvvvvvvvvvvvv";
	public static final String ENDS_HERE = "^^^^^^^^^^^^^^^^^^^^";

	//***********************************************************
	// Static members
	//***********************************************************

	private static final int NUM_LEVELS = LogLevel.values().length;
	private static final String NAME_PREFIX = "[";
	private static final String NAME_SUFFIX = "]";

	//***********************************************************
	// Members
	//***********************************************************

	private final String tag;
	private final String name;
	/**
	 * Tag passed to every Log call. It is the plain tag when name is null, otherwise the tag
	 * followed by the name in brackets, e.g. tag "Net" and name "Conn" give "Net[Conn]".
	 */
	private final transient String contextualTag;
	/**
	 * Holds one flag per LogLevel, indexed by ordinal, so its length always matches the number of
	 * enum constants.
	 */
	private final boolean[] enabled;

	//***********************************************************
	// Constructors
	//***********************************************************

	public Logger(String tag, String name, LogLevel logLevel)
	{
		this.tag = tag;
		this.name = name;

		if (this.name == null)
			contextualTag = this.tag;
		else
			contextualTag = this.tag + NAME_PREFIX + name + NAME_SUFFIX;

		// The array must exist before enableFrom runs, because enableFrom writes into it and also
		// logs through it.
		enabled = new boolean[NUM_LEVELS];
		enableFrom(logLevel);
	}

	public Logger(String tag)
	{
		// A null level here makes enableFrom fall back to the build-dependent default.
		this(tag, null, null);
	}

	public Logger(String tag, String name)
	{
		this(tag, name, null);
	}

	//***********************************************************
	// Accessors
	//***********************************************************

	public String getContextualTag()
	{
		return contextualTag;
	}

	public String getTag()
	{
		return tag;
	}

	public String getName()
	{
		return name;
	}

	//***********************************************************
	// Functions
	//***********************************************************

	public void resetToDefaults()
	{
		// Clears every level, leaving the logger silent until something is enabled again.
		for (LogLevel level : LogLevel.values())
			enabled[level.ordinal()] = false;
	}

	public boolean isEnabled(LogLevel level)
	{
		ParamCheck.notNull(level);
		return enabled[level.ordinal()];
	}

	public void enable(LogLevel level, boolean enable)
	{
		ParamCheck.notNull(level);
		// Changes only this one level, so gaps such as Error on and Warning off are possible.
		enabled[level.ordinal()] = enable;
	}

	public void enableFrom(LogLevel minimum)
	{
		if (minimum == null)
			minimum = LogLevel.getDefault();

		// Clearing first makes this call replace any earlier setting rather than add to it.
		resetToDefaults();

		// Falls through on purpose: every level from the minimum upwards is enabled
		switch (minimum)
		{
			// Example: a minimum of Info enters at the Info case and runs through to the break,
			// enabling Info, Warning, Error and Wtf while Verbose and Debug stay off.
			case Verbose:
				enabled[LogLevel.Verbose.ordinal()] = true;
			case Debug:
				enabled[LogLevel.Debug.ordinal()] = true;
			case Info:
				enabled[LogLevel.Info.ordinal()] = true;
			case Warning:
				enabled[LogLevel.Warning.ordinal()] = true;
			case Error:
				enabled[LogLevel.Error.ordinal()] = true;
			case Wtf:
				enabled[LogLevel.Wtf.ordinal()] = true;
				break;
		}

		// Logged at Verbose, so this confirmation appears only when the new minimum is Verbose
		// itself.
		log(LogLevel.Verbose, null, "Log level set to: " + minimum.name());  
	}

	//************************************************************************************
	// Functions: verbose, debug, info, warning, error, wtf
	//************************************************************************************

	//***********************************************************
	// Simple message
	//***********************************************************

	public void v(String messageFormat, Object... args)
	{
		// These shortcuts pass a null Throwable.
		log(LogLevel.Verbose, null, messageFormat, args);
	}

	public void d(String messageFormat, Object... args)
	{
		log(LogLevel.Debug, null, messageFormat, args);
	}

	public void i(String messageFormat, Object... args)
	{
		log(LogLevel.Info, null, messageFormat, args);
	}

	public void w(String messageFormat, Object... args)
	{
		log(LogLevel.Warning, null, messageFormat, args);
	}

	public void e(String messageFormat, Object... args)
	{
		log(LogLevel.Error, null, messageFormat, args);
	}

	public void wtf(String messageFormat, Object... args)
	{
		log(LogLevel.Wtf, null, messageFormat, args);
	}

	//***********************************************************
	// Message plus Throwable
	//***********************************************************

	public void v(Throwable exception, String messageFormat, Object... args)
	{
		// These are the same as the simple forms, except that the Throwable is handed to Log along
		// with the message.
		log(LogLevel.Verbose, exception, messageFormat, args);
	}

	public void d(Throwable exception, String messageFormat, Object... args)
	{
		log(LogLevel.Debug, exception, messageFormat, args);
	}

	public void i(Throwable exception, String messageFormat, Object... args)
	{
		log(LogLevel.Info, exception, messageFormat, args);
	}

	public void w(Throwable exception, String messageFormat, Object... args)
	{
		log(LogLevel.Warning, exception, messageFormat, args);
	}

	public void e(Throwable exception, String messageFormat, Object... args)
	{
		log(LogLevel.Error, exception, messageFormat, args);
	}

	public void wtf(Throwable exception, String messageFormat, Object... args)
	{
		log(LogLevel.Wtf, exception, messageFormat, args);
	}

	//************************************************************************************
	// Stuffing
	//************************************************************************************

	private void log(LogLevel level, Throwable exception, String messageFormat, Object... args)
	{
		// The level is checked before String.format runs, so a disabled level costs no formatting;
		// the caller's arguments are still evaluated.
		if (enabled[level.ordinal()])
		{
			switch (level)
			{
				case Verbose:
					// messageFormat is a java.util.Formatter pattern, so a literal percent sign
					// must be written as %%. A PrivateObject argument under %s formats itself
					// through its formatTo.
					Log.v(contextualTag, String.format(messageFormat, args), exception);
					break;
	
				case Debug:
					Log.d(contextualTag, String.format(messageFormat, args), exception);
					break;
	
				case Info:
					Log.i(contextualTag, String.format(messageFormat, args), exception);
					break;
	
				case Warning:
					Log.w(contextualTag, String.format(messageFormat, args), exception);
					break;
	
				case Error:
					Log.e(contextualTag, String.format(messageFormat, args), exception);
					break;
	
				case Wtf:
					Log.wtf(contextualTag, String.format(messageFormat, args), exception);
					break;
			}
		}
	}
}
